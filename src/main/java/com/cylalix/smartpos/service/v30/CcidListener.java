/*
 * Defines a Binder call, onCcidReceived, that takes a command byte, a slot byte and a byte array
 * and returns a byte array. The receiving side extends Stub, whose onTransact unpacks the parcel
 * and calls its own onCcidReceived. A caller wraps an IBinder with asInterface, which gives either
 * the local object or a Proxy that packs the arguments into a parcel and transacts. Both sides
 * must agree on the descriptor and transaction code, and must write and read the fields in the
 * same order. A default implementation can be registered once and is used by Proxy when the remote
 * does not handle the call.
 */
package com.cylalix.smartpos.service.v30;

public interface CcidListener extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements com.cylalix.smartpos.service.v30.CcidListener {
        private static final java.lang.String DESCRIPTOR = "com.cylalix.smartpos.service.v30.CcidListener";

        /**
         * Transaction code shared by Proxy.transact and Stub.onTransact, so both sides must use
         * this same value. Here it is the literal 1001, not a value derived from
         * FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onCcidReceived = 1001;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * Returns null for a null binder. If queryLocalInterface finds an object under DESCRIPTOR,
         * that object is returned and same-process calls skip marshalling; otherwise the binder is
         * wrapped in a new Proxy.
         */
        public static com.cylalix.smartpos.service.v30.CcidListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.cylalix.smartpos.service.v30.CcidListener))) {
                return ((com.cylalix.smartpos.service.v30.CcidListener) iin);
            }
            return new com.cylalix.smartpos.service.v30.CcidListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCcidReceived: {
                    // Rejects a parcel whose interface token is not DESCRIPTOR. The reads below
                    // must match Proxy's write order: command byte, slot byte, then array.
                    data.enforceInterface(DESCRIPTOR);
                    byte _arg0;
                    _arg0 = data.readByte();
                    byte _arg1;
                    _arg1 = data.readByte();
                    byte[] _arg2;
                    _arg2 = data.createByteArray();
                    byte[] _result = this.onCcidReceived(_arg0, _arg1, _arg2);
                    // The no-exception header goes before the result, so Proxy's readException
                    // passes and createByteArray then reads the array.
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        static class Proxy implements com.cylalix.smartpos.service.v30.CcidListener {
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
            public byte[] onCcidReceived(byte ccidCmd, byte usingSlot, byte[] requester) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(ccidCmd);
                    _data.writeByte(usingSlot);
                    _data.writeByteArray(requester);
                    // A false return means the remote did not handle this code. Only then, and
                    // only if a default implementation is registered, is the call rerouted to it.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCcidReceived, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().onCcidReceived(ccidCmd, usingSlot, requester);
                    }
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    // Both parcels are recycled on every path, including the early return through
                    // the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public static com.cylalix.smartpos.service.v30.CcidListener sDefaultImpl;
        }

        /**
         * Stores impl only when no default is set yet and impl is non-null. Otherwise it returns
         * false and keeps the existing one.
         */
        public static boolean setDefaultImpl(com.cylalix.smartpos.service.v30.CcidListener impl) {
            if (com.cylalix.smartpos.service.v30.CcidListener.Stub.Proxy.sDefaultImpl == null && impl != null) {
                com.cylalix.smartpos.service.v30.CcidListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.cylalix.smartpos.service.v30.CcidListener getDefaultImpl() {
            return com.cylalix.smartpos.service.v30.CcidListener.Stub.Proxy.sDefaultImpl;
        }
    }

    byte[] onCcidReceived(byte ccidCmd, byte usingSlot, byte[] requester) throws android.os.RemoteException;

    public static class Default implements com.cylalix.smartpos.service.v30.CcidListener {
        /**
         * Fallback that returns null for every call and has no binder.
         */
        @Override
        public byte[] onCcidReceived(byte ccidCmd, byte usingSlot, byte[] requester) throws android.os.RemoteException {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
