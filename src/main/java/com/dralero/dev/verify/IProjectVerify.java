/*
 * Defines a Binder interface with two calls, each sending one string and getting back an int, plus
 * the Stub and Proxy that carry those calls between processes. A client turns an IBinder into an
 * IProjectVerify through Stub.asInterface; across processes it gets a Proxy that packs each call
 * into a Parcel, and a Stub subclass unpacks it in onTransact and runs its own implementation.
 * Both sides must agree on the descriptor string and the codes: 1 for writeProjectInfo, 2 for
 * verifyProjectInfo.
 */
package com.dralero.dev.verify;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProjectVerify extends IInterface {
    int verifyProjectInfo(String info) throws RemoteException;

    int writeProjectInfo(String info) throws RemoteException;

    abstract class Stub extends Binder implements IProjectVerify {
        /**
         * The Proxy writes this descriptor as the interface token and onTransact checks it with
         * enforceInterface; the literals below repeat the same text, so a change here must be made
         * in every one of them.
         */
        private static final String DESCRIPTOR = "com.dralero.dev.verify.IProjectVerify";
        static final int TRANSACTION_verifyProjectInfo = 2;
        static final int TRANSACTION_writeProjectInfo = 1;

        /**
         * Client side: holds the remote binder and, since flags are 0, blocks on each transact
         * until the reply arrives.
         */
        static class Proxy implements IProjectVerify {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.dralero.dev.verify.IProjectVerify";
            }

            public int verifyProjectInfo(String projectInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dralero.dev.verify.IProjectVerify");
                    _data.writeString(projectInfo);
                    // Code 2 must match case 2 in onTransact, which routes to verifyProjectInfo;
                    // readException rethrows any exception the server wrote before the int is
                    // read.
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int writeProjectInfo(String projectInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dralero.dev.verify.IProjectVerify");
                    _data.writeString(projectInfo);
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "com.dralero.dev.verify.IProjectVerify");
        }

        /**
         * Returns null for a null binder, the local object itself when the binder lives in this
         * process and implements the interface, and otherwise a Proxy that marshals every call.
         */
        public static IProjectVerify asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.dralero.dev.verify.IProjectVerify");
            if (iin == null || !(iin instanceof IProjectVerify)) {
                return new Proxy(binder);
            }
            return (IProjectVerify) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each known code checks the interface token, reads the string in the order the Proxy
         * wrote it, then replies with the no-exception marker followed by the int result. The
         * third code only writes back the descriptor; any other code goes to Binder's default
         * handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.dralero.dev.verify.IProjectVerify");
                    int _result = writeProjectInfo(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case 2:
                    data.enforceInterface("com.dralero.dev.verify.IProjectVerify");
                    int _result2 = verifyProjectInfo(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case 1598968902:
                    reply.writeString("com.dralero.dev.verify.IProjectVerify");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
