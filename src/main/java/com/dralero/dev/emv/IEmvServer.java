/*
 * Binder interface through which one service connection yields three more binders, one per command
 * group. Stub is the service side: it decodes the transaction code, checks the interface token,
 * calls the matching getter and writes the returned binder into the reply. Proxy is the client
 * side: each getter writes the token, makes a blocking transact, rethrows any exception the
 * service reported and reads back the binder. asInterface chooses between the two.
 */
package com.dralero.dev.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEmvServer extends IInterface {

    public IBinder getICCardFinancialAppCmd() throws RemoteException;

    public IBinder getICCardFinancialKernelCmd() throws RemoteException;

    public IBinder getICCardLoadToKernelRequstCmd() throws RemoteException;

    public abstract static class Stub extends Binder implements IEmvServer {
        /**
         * Both sides must agree on this value: the proxy writes it as the interface token, and the
         * stub's enforceInterface rejects a parcel carrying a different one.
         */
        private static final String DESCRIPTOR = "com.dralero.dev.emv.IEmvServer";
        /**
         * The codes must be identical in Stub and Proxy, since the proxy sends them and onTransact
         * dispatches on them. The value 1 equals IBinder.FIRST_CALL_TRANSACTION, below which codes
         * are not used for interface calls.
         */
        static final int TRANSACTION_getICCardFinancialAppCmd = 1;
        static final int TRANSACTION_getICCardFinancialKernelCmd = 2;
        static final int TRANSACTION_getICCardLoadToKernelRequstCmd = 3;


        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface finds it for callers
         * in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when queryLocalInterface finds an
         * IEmvServer in this process, and otherwise a Proxy that marshals each call.
         */
        public static IEmvServer asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IEmvServer))) {
                return ((IEmvServer) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Lets a remote caller ask for the descriptor; it is answered without an interface
                // token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getICCardFinancialAppCmd:
                    data.enforceInterface(DESCRIPTOR);
                    // _result is declared in this case and reused by the later ones, since all
                    // cases of a switch share one scope.
                    IBinder _result = this.getICCardFinancialAppCmd();
                    // The exception marker is written before the result because the proxy calls
                    // readException before readStrongBinder, reading the reply in that order.
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                case TRANSACTION_getICCardFinancialKernelCmd:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.getICCardFinancialKernelCmd();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                case TRANSACTION_getICCardLoadToKernelRequstCmd:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.getICCardLoadToKernelRequstCmd();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;

            }
            // Unknown codes go to Binder.onTransact, which handles the framework's own codes and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that holds the remote binder; every method is a synchronous
         * round trip, because flags 0 means the call is not oneway.
         */
        static class Proxy implements IEmvServer {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder getICCardFinancialAppCmd() throws RemoteException {
                // Parcels come from the pool and are recycled in finally, so they are returned
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder _result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getICCardFinancialAppCmd, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply; only after that
                    // check is the binder read.
                    reply.readException();
                    // This is null if the service wrote a null binder.
                    _result = reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Same round trip as getICCardFinancialAppCmd, using transaction code 2.
             */
            @Override
            public IBinder getICCardFinancialKernelCmd() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder _result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getICCardFinancialKernelCmd, data, reply, 0);
                    reply.readException();
                    _result = reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Same round trip as getICCardFinancialAppCmd, using transaction code 3.
             */
            @Override
            public IBinder getICCardLoadToKernelRequstCmd() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder _result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getICCardLoadToKernelRequstCmd, data, reply, 0);
                    reply.readException();
                    _result = reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

        }
    }
}
