/*
 * Defines the Binder contract for the IC card service, with hand-written marshalling for both
 * sides. On the client side, Proxy writes the interface token and arguments into a Parcel, sends
 * them with a transaction code, then reads back an exception flag and the result. On the service
 * side, Stub checks the token in onTransact, reads the arguments in the same order, calls the
 * matching abstract method and writes the reply. The two sides stay compatible only while
 * transaction codes, argument order and reply layout match exactly. BinderRet replies travel
 * behind a 1/0 presence marker so that null can cross the process boundary.
 */
package com.dralero.dev.iccard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

public interface IICCard extends IInterface {

    abstract class Stub extends Binder implements IICCard {

        private static final String DESCRIPTOR = "com.dralero.dev.iccard.IICCard";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, and client and service
         * must agree on them. Reordering these lines renumbers the methods on the wire.
         */
        static final int TRANSACTION_state = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_reset = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_sendApdu = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setInfo = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_halt = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * When the binder lives in the same process and implements this interface, the object
         * itself is returned and no parceling happens. Otherwise the binder is wrapped in a Proxy
         * that marshals every call. A null binder gives null.
         */
        public static IICCard asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return ((iin == null) || !(iin instanceof IICCard))
                    ? new IICCard.Stub.Proxy(obj) : (IICCard) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {

                // Answers the framework's descriptor query, so callers can confirm which interface
                // this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_state:
                    // Rejects the call before any argument is read if the caller's interface token
                    // does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int ret_state = state();
                    reply.writeNoException();
                    reply.writeInt(ret_state);
                    return true;

                case TRANSACTION_reset:
                    data.enforceInterface(DESCRIPTOR);
                    BinderRet retReset = reset();
                    reply.writeNoException();
                    // Writes 1 followed by the object, or just 0 for null. Proxy.reset reads this
                    // marker before deciding whether to unparcel.
                    if (retReset != null) {
                        reply.writeInt(1);
                        retReset.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case TRANSACTION_sendApdu:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the bytes that Proxy.sendApdu wrote with writeByteArray. A null array
                    // on the client side arrives here as null.
                    byte[] apdu = data.createByteArray();
                    BinderRet retApdu = sendApdu(apdu);
                    reply.writeNoException();
                    if (retApdu != null) {
                        reply.writeInt(1);
                        retApdu.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case TRANSACTION_setInfo:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] info = data.createByteArray();
                    int ret_info = setInfo(info);
                    reply.writeNoException();
                    reply.writeInt(ret_info);
                    return true;

                case TRANSACTION_halt:
                    data.enforceInterface(DESCRIPTOR);
                    int ret_halt = halt();
                    reply.writeNoException();
                    reply.writeInt(ret_halt);
                    return true;

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IICCard {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int state() throws RemoteException {
                // Each proxy call takes two pooled Parcels and recycles them in finally, so they
                // are returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int ret = 0;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_state, data, reply, 0);
                    // Rethrows any exception the service side recorded in the reply, before the
                    // result is read.
                    reply.readException();
                    ret = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }


            @Override
            public BinderRet reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet ret = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reset, data, reply, 0);
                    reply.readException();
                    // A zero marker means the service returned null, so ret stays null and nothing
                    // more is read from the reply.
                    if (reply.readInt() != 0) {
                        ret = BinderRet.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }

            @Override
            public BinderRet sendApdu(byte[] apdu) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet ret = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(apdu);
                    mRemote.transact(Stub.TRANSACTION_sendApdu, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        ret = BinderRet.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return ret;
            }

            @Override
            public int setInfo(byte[] info) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The -2 start value is replaced by the reply's integer whenever the method
                // returns normally, because a failure in transact or readException throws instead.
                int ret = -2;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(info);
                    mRemote.transact(Stub.TRANSACTION_setInfo, data, reply, 0);
                    reply.readException();
                    ret = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return ret;
            }

            @Override
            public int halt() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int ret = -2;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_halt, data, reply, 0);
                    reply.readException();
                    ret = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }
        }
    }

    /**
     * Returns the service's state code unchanged. ICCardManager.state passes this code to
     * DeviceErrorHandler before returning it.
     */
    public int state() throws RemoteException;

    /**
     * @功能：复位卡片
     * @throws RemoteException
     */
    public BinderRet reset() throws RemoteException;

    /**
     * @param ：apdu 指令
     * @throws RemoteException
     * @功能：发送APDU指令
     */
    public BinderRet sendApdu(byte[] info) throws RemoteException;

    /**
     * @throws RemoteException
     * @功能：设置属性信息
     */
    public int setInfo(byte[] data) throws RemoteException;

    /**
     * @功能：断开ICC与终端连接
     * @throws RemoteException
     */
    public int halt() throws RemoteException;

}
