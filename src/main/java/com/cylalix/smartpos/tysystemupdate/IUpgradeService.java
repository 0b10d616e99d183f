/*
 * Defines one Binder call that passes a string path to an upgrade service. On the serving side, a
 * Stub subclass supplies upgradeAndroidOS and onTransact unpacks incoming calls into it. On the
 * calling side, asInterface returns either the local object or a Proxy that packs the path into a
 * Parcel and sends transaction 1. The Proxy writes the interface token and then the string, the
 * same order in which onTransact checks and reads them, so both sides must change together.
 */
package com.cylalix.smartpos.tysystemupdate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpgradeService extends IInterface {
    void upgradeAndroidOS(String str) throws RemoteException;

    public static abstract class Stub extends Binder implements IUpgradeService {
        private static final String DESCRIPTOR = "com.cylalix.smartpos.tysystemupdate.IUpgradeService";
        static final int TRANSACTION_upgradeAndroidOS = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * queryLocalInterface finds the object only when the Stub lives in this process, and then
         * calls skip marshalling. Otherwise they go through a Proxy around the binder.
         */
        public static IUpgradeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IUpgradeService) {
                return  (IUpgradeService) iInterface;
            }
            return new Proxy(binder);  //调用Proxy的构造函数  把iBinder赋值过去
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int transact, Parcel data, Parcel reply, int n) throws RemoteException {
            switch (transact) {
                // INTERFACE_TRANSACTION asks for the descriptor. Unknown codes fall through to
                // Binder's own handling.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_upgradeAndroidOS: {
                    data.enforceInterface(DESCRIPTOR);
                    String path = data.readString();
                    this.upgradeAndroidOS(path);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(transact, data, reply, n);
        }

        static class Proxy implements IUpgradeService {
            public static IUpgradeService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void upgradeAndroidOS(String path) throws RemoteException {
                Parcel data = Parcel.obtain();  //发送者
                Parcel reply = Parcel.obtain();  //接收者   接收返回状态的
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    // When transact returns false and a fallback was registered through
                    // setDefaultImpl, the call goes to that fallback instead. Otherwise
                    // readException rethrows any exception the service wrote back. Both Parcels
                    // are recycled in finally, so they go back to the pool even on failure.
                    if (!this.mRemote.transact(TRANSACTION_upgradeAndroidOS, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().upgradeAndroidOS(path);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * The fallback can be set only once: a second call throws, and passing null leaves it
         * unset and returns false.
         */
        public static boolean setDefaultImpl(IUpgradeService iUpgradeService) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iUpgradeService != null) {
                Proxy.sDefaultImpl = iUpgradeService;
                return true;
            }
            return false;
        }

        public static IUpgradeService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Does nothing on upgradeAndroidOS, and asBinder returns null.
     */
    public static class Default implements IUpgradeService {
        @Override
        public void upgradeAndroidOS(String str) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
