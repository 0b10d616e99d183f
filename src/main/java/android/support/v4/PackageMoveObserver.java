/*
 * Binder interface that delivers a package name and a return code to a packageMoved callback.
 * asInterface returns the local Stub when the binder lives in the same process and otherwise wraps
 * it in a Proxy. The Proxy writes the descriptor, string and int into a Parcel and transacts code
 * 1. Stub.onTransact reads them back in that order before calling packageMoved.
 */
package android.support.v4;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PackageMoveObserver extends IInterface {
    void packageMoved(String packageName, int returnCode) throws RemoteException;

    public static abstract class Stub extends Binder implements PackageMoveObserver {
        private static final String DESCRIPTOR = "android.content.pm.IPackageMoveObserver";
        static final int TRANSACTION_PACKAGE_MOVED = 1;

        static class Proxy implements PackageMoveObserver {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void packageMoved(String packageName, int returnCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(returnCode);
                    // Flags value 1 is IBinder.FLAG_ONEWAY and no reply Parcel is passed, so the
                    // call returns without waiting for the receiver.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it for same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static PackageMoveObserver asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy wrapping nothing.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof PackageMoveObserver)) {
                return new Proxy(obj);
            }
            return (PackageMoveObserver) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Rejects parcels whose interface token is not DESCRIPTOR. The string must be
                    // read before the int to match the Proxy's write order.
                    data.enforceInterface(DESCRIPTOR);
                    packageMoved(data.readString(), data.readInt());
                    return true;
                case 1598968902:
                    // Answers this code by writing DESCRIPTOR into reply, without calling
                    // packageMoved.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
