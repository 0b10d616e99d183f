/*
 * Defines a Binder call, onPosEvent, that carries an int event type and a byte array to a listener
 * and returns nothing. The listener side extends Stub, whose onTransact checks the interface
 * token, reads the int and then the array, and calls onPosEvent. Callers get an instance from
 * asInterface: the local object when it is in the same process, otherwise a Proxy that writes the
 * token, the int and the array into a parcel and transacts. When the remote does not handle the
 * transaction, Proxy falls back to a default implementation that can be set once.
 */
package com.cylalix.smartpos.service.v30;

public interface PosServiceListener extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements com.cylalix.smartpos.service.v30.PosServiceListener {
        private static final java.lang.String DESCRIPTOR = "com.cylalix.smartpos.service.v30.PosServiceListener";

        /**
         * FIRST_CALL_TRANSACTION plus zero, the first code open to applications. Proxy and
         * onTransact both match on this constant.
         */
        static final int TRANSACTION_onPosEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * Null binder gives null, and a same-process object found under DESCRIPTOR is returned
         * directly. Any other binder gets a new Proxy.
         */
        public static com.cylalix.smartpos.service.v30.PosServiceListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.cylalix.smartpos.service.v30.PosServiceListener))) {
                return ((com.cylalix.smartpos.service.v30.PosServiceListener) iin);
            }
            return new com.cylalix.smartpos.service.v30.PosServiceListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPosEvent: {
                    // The reads must follow Proxy's write order: first the int type, then the byte
                    // array.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    _arg1 = data.createByteArray();
                    this.onPosEvent(_arg0, _arg1);
                    // Only the no-exception header is written back, because onPosEvent returns
                    // nothing. Proxy's readException consumes this header.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        static class Proxy implements com.cylalix.smartpos.service.v30.PosServiceListener {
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
            public void onPosEvent(int type, byte[] data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeByteArray(data);
                    // Flags 0 makes this a blocking call that waits for the reply, which lets
                    // readException surface a remote error. If the code is not handled, the
                    // registered default, when there is one, gets the event instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPosEvent, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPosEvent(type, data);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static com.cylalix.smartpos.service.v30.PosServiceListener sDefaultImpl;
        }

        /**
         * The first non-null impl wins. Later calls return false and leave it unchanged.
         */
        public static boolean setDefaultImpl(com.cylalix.smartpos.service.v30.PosServiceListener impl) {
            if (com.cylalix.smartpos.service.v30.PosServiceListener.Stub.Proxy.sDefaultImpl == null && impl != null) {
                com.cylalix.smartpos.service.v30.PosServiceListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.cylalix.smartpos.service.v30.PosServiceListener getDefaultImpl() {
            return com.cylalix.smartpos.service.v30.PosServiceListener.Stub.Proxy.sDefaultImpl;
        }
    }

    void onPosEvent(int type, byte[] data) throws android.os.RemoteException;

    public static class Default implements com.cylalix.smartpos.service.v30.PosServiceListener {
        /**
         * Ignores every event.
         */
        @Override
        public void onPosEvent(int type, byte[] data) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
