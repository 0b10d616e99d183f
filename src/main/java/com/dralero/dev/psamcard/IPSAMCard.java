/*
 * Binder IPC contract for a PSAM card service: reset the card, exchange an APDU, and set ETU and
 * clock. Stub.asInterface returns the local implementation when the binder lives in this process;
 * otherwise it returns a Proxy that packs each call into a Parcel and runs a transaction. On the
 * service side, Stub.onTransact reads the arguments in the same order and calls the
 * implementation. reset and sendApdu reply with a presence int followed by a BinderRet, while
 * setETU and setCLK reply with a plain int.
 */
package com.dralero.dev.psamcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

public interface IPSAMCard extends IInterface {
    public static abstract class Stub extends Binder implements IPSAMCard {
        /**
         * The proxy writes this as the interface token, and enforceInterface checks it on the
         * service side; it is also the reply to the interface-descriptor query.
         */
        private static final String DESCRIPTOR = "com.dralero.dev.psamcard.IPSAMCard";
        /**
         * Codes need not follow declaration order (setETU is 3, setCLK is 4); both sides only need
         * the same numbers.
         */
        static final int TRANSACTION_reset = 1;
        static final int TRANSACTION_sendApdu = 2;
        static final int TRANSACTION_setCLK = 4;
        static final int TRANSACTION_setETU = 3;

        /**
         * Each client-side method obtains two Parcels and recycles both in finally, even when the
         * transaction throws.
         */
        static class Proxy implements IPSAMCard {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public BinderRet reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(IPSAMCard.Stub.TRANSACTION_reset, data, reply, 0);
                    // Rethrows an exception the service side wrote, before any result is read.
                    reply.readException();
                    // A marker of 1 means a BinderRet follows; 0 makes the method return null, so
                    // callers must handle null.
                    BinderRet binderRet = reply.readInt() != 0 ? BinderRet.CREATOR.createFromParcel(reply) : null;
                    return binderRet;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public BinderRet sendApdu(byte[] apduCmd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeByteArray writes the length and then the bytes; a null array is written
                    // as length -1, and createByteArray reads it back as null.
                    data.writeByteArray(apduCmd);
                    this.mRemote.transact(IPSAMCard.Stub.TRANSACTION_sendApdu, data, reply, 0);
                    reply.readException();
                    BinderRet binderRet = reply.readInt() != 0 ? BinderRet.CREATOR.createFromParcel(reply) : null;
                    return binderRet;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int setETU(byte etu) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The byte is written with writeByte and read back with readByte in
                    // onTransact, so both sides must use this pairing.
                    data.writeByte(etu);
                    this.mRemote.transact(IPSAMCard.Stub.TRANSACTION_setETU, data, reply, 0);
                    reply.readException();
                    int readInt = reply.readInt();
                    return readInt;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int setCLK(byte clk) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeByte(clk);
                    this.mRemote.transact(IPSAMCard.Stub.TRANSACTION_setCLK, data, reply, 0);
                    reply.readException();
                    int readInt = reply.readInt();
                    return readInt;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * attachInterface registers this object, so queryLocalInterface returns it to callers in
         * the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPSAMCard asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            // A null binder gives null. An in-process binder is used directly with no marshalling;
            // any other binder is wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IPSAMCard)) ? new Proxy(obj) : (IPSAMCard) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Every interface case calls enforceInterface first, which throws SecurityException if the
         * caller's token does not match DESCRIPTOR.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            BinderRet _result;
            switch (code) {
                case TRANSACTION_reset:
                    data.enforceInterface(DESCRIPTOR);
                    _result = reset();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the parcel as a return
                        // value.
                        _result.writeToParcel(reply, 1);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                case TRANSACTION_sendApdu:
                    data.enforceInterface(DESCRIPTOR);
                    _result = sendApdu(data.createByteArray());
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                case TRANSACTION_setETU:
                    data.enforceInterface(DESCRIPTOR);
                    // _result2 is declared in this case and reused by the setCLK case, since all
                    // switch cases share one scope.
                    int _result2 = setETU(data.readByte());
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    break;
                case TRANSACTION_setCLK:
                    data.enforceInterface(DESCRIPTOR);
                    _result2 = setCLK(data.readByte());
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    break;
                // This is the value of IBinder.INTERFACE_TRANSACTION; the case replies with the
                // descriptor without checking a token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    // Unknown codes go to Binder's default handling, which decides the return
                    // value.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }

    /**
     * Implemented by the service and reached from clients through Proxy.
     */
    BinderRet reset() throws RemoteException;

    BinderRet sendApdu(byte[] apduCmd) throws RemoteException;

    int setCLK(byte clk) throws RemoteException;

    int setETU(byte etu) throws RemoteException;
}
