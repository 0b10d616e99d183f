/*
 * Defines the Binder IPC contract for an external PIN pad service, together with both sides that
 * carry it between processes: Stub, which a service subclasses to receive calls, and Proxy, which
 * a client uses to send them. A client passes an IBinder to asInterface. In the same process it
 * gets the service object itself; otherwise it gets a Proxy that packs the arguments into a
 * Parcel, sends them under a numeric transaction code and unpacks the reply. On the service side
 * onTransact maps each code back to one abstract method, reading arguments in the order the Proxy
 * wrote them. Int results travel as a bare int, while BinderRet results and parcelable arguments
 * travel behind a 1/0 presence marker so that null survives the trip.
 */
package com.dralero.dev.externalpinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

/**
 * Every method here is one remote call. Int methods return the status int the service produced,
 * unchanged. BinderRet methods may return null, which the Proxy rebuilds from a 0 marker in the
 * reply.
 */
public interface IExternalPinPad extends IInterface {
    /**
     * mode is sent as a full int under code 1, unlike most other scalar arguments here, which
     * travel as single bytes.
     */
    int open(int mode) throws RemoteException;

    int close() throws RemoteException;

    int reset() throws RemoteException;

    /**
     * Takes no arguments, so only the interface token is sent; the BinderRet comes back as null
     * when the service returns null.
     */
    BinderRet getRandom() throws RemoteException;

    int selectDirectory(byte directory) throws RemoteException;

    /**
     * uid is written with writeByteArray, so a null array reaches the service as null rather than
     * as an empty array.
     */
    int setUID(byte[] uid) throws RemoteException;

    int setPSW(byte value, byte[] password) throws RemoteException;

    /**
     * The three bytes go on the wire first and the three arrays after them, regardless of how the
     * caller interleaves thinking about them.
     */
    int downloadMkey1(byte value1, byte value2, byte value3, byte[] data1, byte[] data2, byte[] data3) throws RemoteException;

    int downloadMkey2(byte value1, byte value2, byte[] data) throws RemoteException;

    /**
     * The wire order follows the parameter order exactly: two arrays, the byte, then two more
     * arrays. Both sides hard-code that order.
     */
    BinderRet publishPINPad(byte[] data1, byte[] data2, byte value, byte[] data3, byte[] data4) throws RemoteException;

    BinderRet getVersion() throws RemoteException;

    int disperseWkey(byte value1, byte value2, byte value3, byte[] data1, byte[] data2, byte[] data3) throws RemoteException;

    BinderRet selectPIK(byte value1, byte value2, byte[] data1, byte[] data2) throws RemoteException;

    int cancelGetPin() throws RemoteException;

    /**
     * pinInfo may be null. The Proxy then writes only a 0 marker, and the service receives null
     * rather than an empty object.
     */
    BinderRet getPin(ExPinInfo pinInfo) throws RemoteException;

    int display(int mode, byte[] data, byte value) throws RemoteException;

    BinderRet getMac(ExMacInfo macInfo, byte[] data) throws RemoteException;

    /**
     * flag crosses the boundary as an int, 1 for true and 0 for false. It is decoded with != 0, so
     * the service sees true for any nonzero value.
     */
    BinderRet getMac2(ExMacInfo macInfo, byte[] data, boolean flag) throws RemoteException;

    int tranEncryptData(byte value1, byte value2, byte[] data) throws RemoteException;

    BinderRet encryptData1(ExEncryptDataInfo encryptInfo, byte[] data) throws RemoteException;

    BinderRet encryptData2(ExEncryptDataInfo encryptInfo, byte[] data) throws RemoteException;

    int clearWKey(byte value1, byte value2, byte[] data) throws RemoteException;

    int clearWKey1(byte value1, byte value2) throws RemoteException;

    BinderRet readLog(byte value1, byte value2, byte value3, byte value4, byte[] data) throws RemoteException;

    /**
     * All eight bytes are written and read strictly in parameter order. Reordering writes in the
     * Proxy without reordering the reads in onTransact would hand the values to the wrong
     * parameters without any error.
     */
    BinderRet setTime(byte value1, byte value2, byte value3, byte value4, byte value5, byte value6, byte value7, byte value8) throws RemoteException;

    BinderRet getTime() throws RemoteException;

    BinderRet termMkeyParallelDownload(byte value, byte[] data1, byte[] data2) throws RemoteException;

    BinderRet restorePINPad(byte[] data1, byte[] data2) throws RemoteException;

    BinderRet setBps(byte value1, byte value2, byte[] data) throws RemoteException;

    int dirSecurityAuthenticate(byte value, byte[] data1, byte[] data2) throws RemoteException;

    BinderRet factoryLogo() throws RemoteException;

    int updateWKey(byte value1, byte value2, byte value3, byte[] data1, byte[] data2) throws RemoteException;

    /**
     * mode goes as an int and data as an array. A reader that used readByte for mode would misread
     * the array length.
     */
    int downKEY(int mode, byte[] data) throws RemoteException;

    int downTMK(int mode, byte[] data1, byte[] data2, byte value) throws RemoteException;

    int downloadKekEncryptMKey(byte value1, byte value2, byte value3, byte[] data1, byte[] data2) throws RemoteException;

    /**
     * An int precedes four bytes and two arrays. The Stub must therefore read an int first, or
     * every later field would be misaligned.
     */
    int downloadKekEncryptWKey(int mode, byte value1, byte value2, byte value3, byte value4, byte[] data1, byte[] data2) throws RemoteException;

    /**
     * Base class for the service implementation: a subclass supplies the interface methods, and
     * this class decodes incoming transactions into calls on them. asBinder returns the stub
     * itself, so the object a service publishes is the same object that handles the calls.
     */
    public static abstract class Stub extends Binder implements IExternalPinPad {
        /**
         * This token is checked by enforceInterface on each incoming call, and the constructor
         * registers the object under it. The Proxy writes the same string, so changing it on only
         * one side makes every call fail the token check.
         */
        private static final String DESCRIPTOR = "com.dralero.dev.externalpinpad.IExternalPinPad";
        /**
         * There is one transaction code per interface method, numbered 1 to 36. Each value must
         * equal the literal used both in the matching onTransact case and in the matching Proxy
         * method. For example, encryptData1 is 20 in all three places.
         */
        static final int TRANSACTION_cancelGetPin = 14;
        static final int TRANSACTION_clearWKey = 22;
        static final int TRANSACTION_clearWKey1 = 23;
        static final int TRANSACTION_close = 2;
        static final int TRANSACTION_dirSecurityAuthenticate = 30;
        static final int TRANSACTION_disperseWkey = 12;
        static final int TRANSACTION_display = 16;
        static final int TRANSACTION_downKEY = 33;
        static final int TRANSACTION_downTMK = 34;
        static final int TRANSACTION_downloadKekEncryptMKey = 35;
        static final int TRANSACTION_downloadKekEncryptWKey = 36;
        static final int TRANSACTION_downloadMkey1 = 8;
        static final int TRANSACTION_downloadMkey2 = 9;
        static final int TRANSACTION_encryptData1 = 20;
        static final int TRANSACTION_encryptData2 = 21;
        static final int TRANSACTION_factoryLogo = 31;
        static final int TRANSACTION_getMac = 17;
        static final int TRANSACTION_getMac2 = 18;
        static final int TRANSACTION_getPin = 15;
        static final int TRANSACTION_getRandom = 4;
        static final int TRANSACTION_getTime = 26;
        static final int TRANSACTION_getVersion = 11;
        static final int TRANSACTION_open = 1;
        static final int TRANSACTION_publishPINPad = 10;
        static final int TRANSACTION_readLog = 24;
        static final int TRANSACTION_reset = 3;
        static final int TRANSACTION_restorePINPad = 28;
        static final int TRANSACTION_selectDirectory = 5;
        static final int TRANSACTION_selectPIK = 13;
        static final int TRANSACTION_setBps = 29;
        static final int TRANSACTION_setPSW = 7;
        static final int TRANSACTION_setTime = 25;
        static final int TRANSACTION_setUID = 6;
        static final int TRANSACTION_termMkeyParallelDownload = 27;
        static final int TRANSACTION_tranEncryptData = 19;
        static final int TRANSACTION_updateWKey = 32;

        /**
         * attachInterface registers this object under DESCRIPTOR. That registration is what lets
         * queryLocalInterface in asInterface find it, and so lets callers in the same process skip
         * parceling entirely.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder is a local object registered under
         * DESCRIPTOR that implements this interface, it is cast and returned, so calls become
         * direct method calls. Otherwise, for example a remote binder whose queryLocalInterface
         * yields null, a new Proxy wrapping it is created on each call.
         */
        public static IExternalPinPad asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof IExternalPinPad)) ? new Proxy(binder) : (IExternalPinPad) localInterface;
        }

        /**
         * The stub is its own binder. When the service is sent to clients, this object is what
         * transact calls reach.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming call. For each known code it checks the interface token, reads
         * the arguments in exactly the order the matching Proxy wrote them, calls the abstract
         * method, and writes a no-exception header followed by the result. Returning true tells
         * Binder that the code was handled.
         */
        public boolean onTransact(int code, Parcel request, Parcel reply, int flags) throws RemoteException {
            // These locals are shared across cases. The parcelable locals are therefore reset to
            // null inside every case that uses them, instead of carrying a value left over from an
            // earlier call.
            int result;
            BinderRet ret;
            ExMacInfo macInfo;
            ExEncryptDataInfo encryptInfo;
            // Any code other than this one goes through the switch. This code skips the switch and
            // only writes DESCRIPTOR back, with no token check.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // enforceInterface consumes the token written by writeInterfaceToken, so
                        // it must run before any argument is read. A token for a different
                        // descriptor makes it throw instead of dispatching.
                        request.enforceInterface(DESCRIPTOR);
                        result = open(request.readInt());
                        reply.writeNoException();
                        // The int result follows the no-exception header. On the client,
                        // readException consumes that header before readInt returns this value.
                        reply.writeInt(result);
                        return true;
                    case 2:
                        request.enforceInterface(DESCRIPTOR);
                        result = close();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 3:
                        request.enforceInterface(DESCRIPTOR);
                        result = reset();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 4:
                        request.enforceInterface(DESCRIPTOR);
                        // getRandom takes no arguments, so nothing beyond the token is read before
                        // the call.
                        BinderRet random = getRandom();
                        reply.writeNoException();
                        // A BinderRet reply is written as 1 followed by the object, or as 0 alone
                        // when the method returned null. The Proxy turns a 0 back into null.
                        if (random != null) {
                            reply.writeInt(1);
                            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE and marks this as
                            // a return value. The Proxy writes arguments with flag 0.
                            random.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 5:
                        request.enforceInterface(DESCRIPTOR);
                        // A single byte is read, matching the writeByte in the Proxy's
                        // selectDirectory.
                        result = selectDirectory(request.readByte());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 6:
                        request.enforceInterface(DESCRIPTOR);
                        // A null array written by the Proxy arrives here as null, so an
                        // implementation of setUID can receive a null uid.
                        result = setUID(request.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 7:
                        request.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the byte is read before the
                        // array. That matches the order in which setPSW writes them.
                        result = setPSW(request.readByte(), request.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 8:
                        request.enforceInterface(DESCRIPTOR);
                        // Three bytes are read, then three arrays, in the same order downloadMkey1
                        // writes them. For example, value3 is the third byte read, not the first
                        // array.
                        result = downloadMkey1(request.readByte(), request.readByte(), request.readByte(), request.createByteArray(), request.createByteArray(), request.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 9:
                        request.enforceInterface(DESCRIPTOR);
                        // Two bytes are read, then one array, matching downloadMkey2 under code 9.
                        result = downloadMkey2(request.readByte(), request.readByte(), request.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 10:
                        request.enforceInterface(DESCRIPTOR);
                        // Arrays and a single byte are interleaved here: two arrays, the byte,
                        // then two more arrays, exactly as publishPINPad writes them.
                        ret = publishPINPad(request.createByteArray(), request.createByteArray(), request.readByte(), request.createByteArray(), request.createByteArray());
                        reply.writeNoException();
                        if (ret != null) {
                            reply.writeInt(1);
                            ret.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 11:
                        request.enforceInterface(DESCRIPTOR);
                        // The version result uses the same 1/0 marker framing as every other
                        // BinderRet reply.
                        BinderRet version = getVersion();
                        reply.writeNoException();
                        if (version != null) {
                            reply.writeInt(1);
                            version.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 12:
                        request.enforceInterface(DESCRIPTOR);
                        // Same shape as downloadMkey1 (three bytes, then three arrays), but under
                        // code 12 and routed to disperseWkey.
                        result = disperseWkey(request.readByte(), request.readByte(), request.readByte(), request.createByteArray(), request.createByteArray(), request.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 13:
                        request.enforceInterface(DESCRIPTOR);
                        // Two bytes are read, then two arrays, and the result is framed with the
                        // BinderRet marker.
                        BinderRet selectPIK = selectPIK(request.readByte(), request.readByte(), request.createByteArray(), request.createByteArray());
                        reply.writeNoException();
                        if (selectPIK != null) {
                            reply.writeInt(1);
                            selectPIK.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 14:
                        request.enforceInterface(DESCRIPTOR);
                        // No arguments are read. The int status goes back after the header, like
                        // every other int method.
                        result = cancelGetPin();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 15:
                        request.enforceInterface(DESCRIPTOR);
                        // The marker int is read first. Only when it is nonzero does
                        // ExPinInfo.CREATOR consume the object's fields, so a null pinInfo from
                        // the client reaches getPin as null.
                        BinderRet pin = getPin(request.readInt() != 0 ? ExPinInfo.CREATOR.createFromParcel(request) : null);
                        reply.writeNoException();
                        if (pin != null) {
                            reply.writeInt(1);
                            pin.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 16:
                        request.enforceInterface(DESCRIPTOR);
                        // An int is read, then an array, then a byte. Reading the byte before the
                        // array would take the array's length field as data.
                        result = display(request.readInt(), request.createByteArray(), request.readByte());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 17:
                        request.enforceInterface(DESCRIPTOR);
                        // macInfo is cleared because the local is shared with case 18. A 0 marker
                        // then leaves it null instead of holding an earlier object.
                        macInfo = null;
                        if (request.readInt() != 0) {
                            macInfo = ExMacInfo.CREATOR.createFromParcel(request);
                        }
                        // The data array is read only after the optional ExMacInfo has been
                        // consumed, because the Proxy writes it after the object.
                        ret = getMac(macInfo, request.createByteArray());
                        reply.writeNoException();
                        if (ret != null) {
                            reply.writeInt(1);
                            ret.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 18:
                        request.enforceInterface(DESCRIPTOR);
                        // This case reuses the same marker-then-object read as case 17, followed
                        // by the array.
                        macInfo = null;
                        if (request.readInt() != 0) {
                            macInfo = ExMacInfo.CREATOR.createFromParcel(request);
                        }
                        // The flag is read after the array, because arguments are evaluated left
                        // to right. Any nonzero int becomes true.
                        BinderRet mac2 = getMac2(macInfo, request.createByteArray(), request.readInt() != 0);
                        reply.writeNoException();
                        if (mac2 != null) {
                            reply.writeInt(1);
                            mac2.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 19:
                        request.enforceInterface(DESCRIPTOR);
                        // Two bytes are read, then an array; the call returns an int status rather
                        // than a BinderRet.
                        result = tranEncryptData(request.readByte(), request.readByte(), request.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 20:
                        request.enforceInterface(DESCRIPTOR);
                        // The shared encryptInfo local is cleared, as in the MAC cases, so that a
                        // 0 marker leaves it null.
                        encryptInfo = null;
                        if (request.readInt() != 0) {
                            encryptInfo = ExEncryptDataInfo.CREATOR.createFromParcel(request);
                        }
                        // The data array follows the optional ExEncryptDataInfo, matching the
                        // write order in the Proxy's encryptData1.
                        ret = encryptData1(encryptInfo, request.createByteArray());
                        reply.writeNoException();
                        if (ret != null) {
                            reply.writeInt(1);
                            ret.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 21:
                        request.enforceInterface(DESCRIPTOR);
                        // This case uses the same layout as case 20 and differs only in code 21
                        // and the method it calls.
                        encryptInfo = null;
                        if (request.readInt() != 0) {
                            encryptInfo = ExEncryptDataInfo.CREATOR.createFromParcel(request);
                        }
                        ret = encryptData2(encryptInfo, request.createByteArray());
                        reply.writeNoException();
                        if (ret != null) {
                            reply.writeInt(1);
                            ret.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 22:
                        request.enforceInterface(DESCRIPTOR);
                        // Two bytes are read, then an array. Compare case 23, which takes the same
                        // two bytes without the array.
                        result = clearWKey(request.readByte(), request.readByte(), request.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 23:
                        request.enforceInterface(DESCRIPTOR);
                        // Only two bytes are read. A client that also wrote an array here would
                        // leave it unread without causing an error.
                        result = clearWKey1(request.readByte(), request.readByte());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 24:
                        request.enforceInterface(DESCRIPTOR);
                        // Four bytes are read, then one array, matching readLog's write order.
                        ret = readLog(request.readByte(), request.readByte(), request.readByte(), request.readByte(), request.createByteArray());
                        reply.writeNoException();
                        if (ret != null) {
                            reply.writeInt(1);
                            ret.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 25:
                        request.enforceInterface(DESCRIPTOR);
                        // Eight consecutive bytes are read, one per parameter, in the order
                        // setTime writes them.
                        ret = setTime(request.readByte(), request.readByte(), request.readByte(), request.readByte(), request.readByte(), request.readByte(), request.readByte(), request.readByte());
                        reply.writeNoException();
                        if (ret != null) {
                            reply.writeInt(1);
                            ret.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 26:
                        request.enforceInterface(DESCRIPTOR);
                        // getTime takes no arguments, and its reply uses the BinderRet marker
                        // framing.
                        BinderRet time = getTime();
                        reply.writeNoException();
                        if (time != null) {
                            reply.writeInt(1);
                            time.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 27:
                        request.enforceInterface(DESCRIPTOR);
                        // One byte is read, then two arrays, matching termMkeyParallelDownload
                        // under code 27.
                        ret = termMkeyParallelDownload(request.readByte(), request.createByteArray(), request.createByteArray());
                        reply.writeNoException();
                        if (ret != null) {
                            reply.writeInt(1);
                            ret.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 28:
                        request.enforceInterface(DESCRIPTOR);
                        // Two arrays are read, and the result goes back with the 1/0 marker.
                        ret = restorePINPad(request.createByteArray(), request.createByteArray());
                        reply.writeNoException();
                        if (ret != null) {
                            reply.writeInt(1);
                            ret.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 29:
                        request.enforceInterface(DESCRIPTOR);
                        // Two bytes are read, then an array; the reply is a BinderRet that may be
                        // null.
                        ret = setBps(request.readByte(), request.readByte(), request.createByteArray());
                        reply.writeNoException();
                        if (ret != null) {
                            reply.writeInt(1);
                            ret.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 30:
                        request.enforceInterface(DESCRIPTOR);
                        // One byte is read, then two arrays, and the call returns an int status.
                        result = dirSecurityAuthenticate(request.readByte(), request.createByteArray(), request.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 31:
                        request.enforceInterface(DESCRIPTOR);
                        // factoryLogo takes no arguments; its BinderRet reply is framed like the
                        // others.
                        ret = factoryLogo();
                        reply.writeNoException();
                        if (ret != null) {
                            reply.writeInt(1);
                            ret.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 32:
                        request.enforceInterface(DESCRIPTOR);
                        // Three bytes are read, then two arrays, as updateWKey writes them under
                        // code 32.
                        result = updateWKey(request.readByte(), request.readByte(), request.readByte(), request.createByteArray(), request.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 33:
                        request.enforceInterface(DESCRIPTOR);
                        // The first field is read as an int, not a byte, because downKEY writes
                        // mode with writeInt.
                        result = downKEY(request.readInt(), request.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 34:
                        request.enforceInterface(DESCRIPTOR);
                        // An int is read, then two arrays, then a trailing byte; this is the only
                        // case that ends with a byte after arrays besides display.
                        result = downTMK(request.readInt(), request.createByteArray(), request.createByteArray(), request.readByte());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 35:
                        request.enforceInterface(DESCRIPTOR);
                        // Three bytes are read, then two arrays, the same shape as case 32 but
                        // under code 35.
                        result = downloadKekEncryptMKey(request.readByte(), request.readByte(), request.readByte(), request.createByteArray(), request.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 36:
                        request.enforceInterface(DESCRIPTOR);
                        // An int is read, then four bytes, then two arrays. This is the longest
                        // argument list, and its order must match downloadKekEncryptWKey exactly.
                        result = downloadKekEncryptWKey(request.readInt(), request.readByte(), request.readByte(), request.readByte(), request.readByte(), request.createByteArray(), request.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    default:
                        // Codes outside 1 to 36 fall through to Binder's own onTransact, which
                        // handles its built-in codes and reports any others as unhandled.
                        return super.onTransact(code, request, reply, flags);
                }
            }
            // Interface descriptor query
            reply.writeString(DESCRIPTOR);
            // Returning true marks the descriptor query as handled.
            return true;
        }

        /**
         * Client-side implementation that turns each interface call into a synchronous transact on
         * mRemote. Each call obtains its own request and reply Parcels and recycles both when it
         * returns or throws.
         */
        static class Proxy implements IExternalPinPad {
            /**
             * This is the remote service's binder, set once by the constructor and used by every
             * call.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this proxy, so that callers can hand the
                // underlying binder on or pass it to asInterface again.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                // This literal equals DESCRIPTOR and must stay identical to it.
                return "com.dralero.dev.externalpinpad.IExternalPinPad";
            }

            @Override
            public BinderRet encryptData1(ExEncryptDataInfo encryptInfo, byte[] data) throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // This uses the literal rather than DESCRIPTOR. The two must stay identical,
                    // or enforceInterface on the service side rejects the call.
                    request.writeInterfaceToken("com.dralero.dev.externalpinpad.IExternalPinPad");
                    if (encryptInfo != null) {
                        request.writeInt(1);
                        // Flag 0 marks this as an argument write; the service writes its results
                        // with flag 1.
                        encryptInfo.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    request.writeByteArray(data);
                    // Flags 0 make this a blocking call that waits for the service to fill reply.
                    this.mRemote.transact(20, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        // The BinderRet is fully built from reply before the finally block
                        // recycles it, so the returned object does not depend on the recycled
                        // Parcel.
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    // Both Parcels are recycled on every exit path, including when transact or
                    // readException throws.
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet encryptData2(ExEncryptDataInfo encryptInfo, byte[] data) throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.dralero.dev.externalpinpad.IExternalPinPad");
                    if (encryptInfo != null) {
                        request.writeInt(1);
                        encryptInfo.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    request.writeByteArray(data);
                    this.mRemote.transact(21, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet factoryLogo() throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(31, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet getMac(ExMacInfo macInfo, byte[] data) throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if (macInfo != null) {
                        request.writeInt(1);
                        macInfo.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    request.writeByteArray(data);
                    this.mRemote.transact(17, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet getMac2(ExMacInfo macInfo, byte[] data, boolean flag) throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if (macInfo != null) {
                        request.writeInt(1);
                        macInfo.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    request.writeByteArray(data);
                    request.writeInt(flag ? 1 : 0);
                    this.mRemote.transact(18, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet getPin(ExPinInfo pinInfo) throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if (pinInfo != null) {
                        request.writeInt(1);
                        pinInfo.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    this.mRemote.transact(15, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet getRandom() throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(4, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet getTime() throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(26, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet getVersion() throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(11, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet publishPINPad(byte[] data1, byte[] data2, byte value, byte[] data3, byte[] data4) throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByteArray(data1);
                    request.writeByteArray(data2);
                    request.writeByte(value);
                    request.writeByteArray(data3);
                    request.writeByteArray(data4);
                    this.mRemote.transact(10, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet readLog(byte value1, byte value2, byte value3, byte value4, byte[] data) throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value1);
                    request.writeByte(value2);
                    request.writeByte(value3);
                    request.writeByte(value4);
                    request.writeByteArray(data);
                    this.mRemote.transact(24, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet restorePINPad(byte[] data1, byte[] data2) throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByteArray(data1);
                    request.writeByteArray(data2);
                    this.mRemote.transact(28, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet selectPIK(byte value1, byte value2, byte[] data1, byte[] data2) throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value1);
                    request.writeByte(value2);
                    request.writeByteArray(data1);
                    request.writeByteArray(data2);
                    this.mRemote.transact(13, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet setBps(byte value1, byte value2, byte[] data) throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value1);
                    request.writeByte(value2);
                    request.writeByteArray(data);
                    this.mRemote.transact(29, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet setTime(byte value1, byte value2, byte value3, byte value4, byte value5, byte value6, byte value7, byte value8) throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value1);
                    request.writeByte(value2);
                    request.writeByte(value3);
                    request.writeByte(value4);
                    request.writeByte(value5);
                    request.writeByte(value6);
                    request.writeByte(value7);
                    request.writeByte(value8);
                    this.mRemote.transact(25, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public BinderRet termMkeyParallelDownload(byte value, byte[] data1, byte[] data2) throws RemoteException {
                BinderRet binderRet;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value);
                    request.writeByteArray(data1);
                    request.writeByteArray(data2);
                    this.mRemote.transact(27, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        binderRet = BinderRet.CREATOR.createFromParcel(reply);
                    } else {
                        binderRet = null;
                    }
                    return binderRet;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int cancelGetPin() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(14, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int clearWKey(byte value1, byte value2, byte[] data) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value1);
                    request.writeByte(value2);
                    request.writeByteArray(data);
                    this.mRemote.transact(22, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int clearWKey1(byte value1, byte value2) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value1);
                    request.writeByte(value2);
                    this.mRemote.transact(23, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int close() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(2, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int dirSecurityAuthenticate(byte value, byte[] data1, byte[] data2) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value);
                    request.writeByteArray(data1);
                    request.writeByteArray(data2);
                    this.mRemote.transact(30, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int disperseWkey(byte value1, byte value2, byte value3, byte[] data1, byte[] data2, byte[] data3) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value1);
                    request.writeByte(value2);
                    request.writeByte(value3);
                    request.writeByteArray(data1);
                    request.writeByteArray(data2);
                    request.writeByteArray(data3);
                    this.mRemote.transact(12, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int display(int mode, byte[] data, byte value) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(mode);
                    request.writeByteArray(data);
                    request.writeByte(value);
                    this.mRemote.transact(16, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int downKEY(int mode, byte[] data) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(mode);
                    request.writeByteArray(data);
                    this.mRemote.transact(33, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int downTMK(int mode, byte[] data1, byte[] data2, byte value) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(mode);
                    request.writeByteArray(data1);
                    request.writeByteArray(data2);
                    request.writeByte(value);
                    this.mRemote.transact(34, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int downloadKekEncryptMKey(byte value1, byte value2, byte value3, byte[] data1, byte[] data2) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value1);
                    request.writeByte(value2);
                    request.writeByte(value3);
                    request.writeByteArray(data1);
                    request.writeByteArray(data2);
                    this.mRemote.transact(35, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int downloadKekEncryptWKey(int mode, byte value1, byte value2, byte value3, byte value4, byte[] data1, byte[] data2) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(mode);
                    request.writeByte(value1);
                    request.writeByte(value2);
                    request.writeByte(value3);
                    request.writeByte(value4);
                    request.writeByteArray(data1);
                    request.writeByteArray(data2);
                    this.mRemote.transact(36, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int downloadMkey1(byte value1, byte value2, byte value3, byte[] data1, byte[] data2, byte[] data3) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value1);
                    request.writeByte(value2);
                    request.writeByte(value3);
                    request.writeByteArray(data1);
                    request.writeByteArray(data2);
                    request.writeByteArray(data3);
                    this.mRemote.transact(8, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int downloadMkey2(byte value1, byte value2, byte[] data) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value1);
                    request.writeByte(value2);
                    request.writeByteArray(data);
                    this.mRemote.transact(9, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int open(int mode) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(mode);
                    this.mRemote.transact(1, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int reset() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(3, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int selectDirectory(byte directory) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(directory);
                    this.mRemote.transact(5, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int setPSW(byte value, byte[] password) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value);
                    request.writeByteArray(password);
                    this.mRemote.transact(7, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int setUID(byte[] uid) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByteArray(uid);
                    this.mRemote.transact(6, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int updateWKey(byte value1, byte value2, byte value3, byte[] data1, byte[] data2) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value1);
                    request.writeByte(value2);
                    request.writeByte(value3);
                    request.writeByteArray(data1);
                    request.writeByteArray(data2);
                    this.mRemote.transact(32, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public int tranEncryptData(byte value1, byte value2, byte[] data) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeByte(value1);
                    request.writeByte(value2);
                    request.writeByteArray(data);
                    this.mRemote.transact(19, request, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }
}
