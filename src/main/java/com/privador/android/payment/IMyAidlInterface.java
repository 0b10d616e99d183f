/*
 * Defines a two-method Binder interface and the Stub/Proxy pair that carries its calls between
 * processes. A client passes the service's IBinder to Stub.asInterface. That returns the service
 * object itself when it lives in the same process, and otherwise wraps the binder in a Proxy.
 * Proxy methods write an interface token and the arguments into a Parcel, call transact with a
 * method code, and read back any exception and result. On the service side Stub.onTransact checks
 * the token, reads the arguments in the same order, and dispatches to the abstract methods that a
 * subclass implements.
 */
package com.privador.android.payment;

import android.os.IBinder;

public interface IMyAidlInterface extends android.os.IInterface {
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException;

    public java.lang.String getServiceName() throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements com.privador.android.payment.IMyAidlInterface {
        /**
         * Both proxy methods write this token first and onTransact checks it with
         * enforceInterface, so client and service must use the same string or the call is
         * rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.privador.android.payment.IMyAidlInterface";

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it, so callers in the same process get the object directly and skip
            // marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.privador.android.payment.IMyAidlInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // For a binder from another process this yields null, so control falls through to
            // wrapping it in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.privador.android.payment.IMyAidlInterface))) {
                return ((com.privador.android.payment.IMyAidlInterface) iin);
            }
            return new com.privador.android.payment.IMyAidlInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; it is answered with
                // DESCRIPTOR and no token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_basicTypes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    // Booleans travel as ints; any nonzero value reads as true, matching the 1 or
                    // 0 written by Proxy.basicTypes.
                    _arg2 = (0 != data.readInt());
                    float _arg3;
                    _arg3 = data.readFloat();
                    double _arg4;
                    _arg4 = data.readDouble();
                    java.lang.String _arg5;
                    _arg5 = data.readString();
                    this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    // The no-exception header must come before any result, because the proxy calls
                    // readException before reading anything else.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getServiceName: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getServiceName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements com.privador.android.payment.IMyAidlInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException {
                // Parcels come from a shared pool, and the finally block recycles both even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes must match the read order in onTransact exactly: int, long, boolean
                    // as int, float, double, string.
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    _data.writeInt(((aBoolean) ? (1) : (0)));
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    // Rethrows on the client side any exception that the service side wrote into
                    // the reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getServiceName() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getServiceName, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException, mirroring onTransact, which
                    // writes the status header before the string.
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Method codes are offsets from FIRST_CALL_TRANSACTION; Proxy and onTransact must agree on
         * these values for calls to reach the right method.
         */
        static final int TRANSACTION_basicTypes = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getServiceName = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
