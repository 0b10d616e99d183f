/*
 * Defines a Binder callback with three calls: excute carrying a string, onFailed carrying an int
 * code and a message, and onSuccess with no arguments. Stub is the receiving side. It registers
 * its descriptor and turns each incoming transaction code into a call to one of the three abstract
 * methods. Proxy is the sending side. It writes the descriptor token and the arguments into a
 * Parcel, hands them to the remote binder and waits for the reply. The codes and the argument
 * order in Proxy must match the switch in Stub.onTransact.
 */
package com.dralero.dev.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProduceTestCallBack extends IInterface {


    public void excute(String str) throws RemoteException;


    public void onFailed(int i, String str) throws RemoteException;


    public void onSuccess() throws RemoteException;


    public static abstract class Stub extends Binder implements IProduceTestCallBack {
        private static final String DESCRIPTOR = "com.dralero.dev.pinpad.IProduceTestCallBack";
        /**
         * Proxy passes these constants to transact, but onTransact switches on the literals 1, 2
         * and 3, so the two must be kept equal by hand.
         */
        static final int TRANSACTION_excute = 1;
        static final int TRANSACTION_onFailed = 2;
        static final int TRANSACTION_onSuccess = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns
            // this object, which lets asInterface skip the proxy when caller and receiver share a
            // process.
            attachInterface(this, DESCRIPTOR);
        }


        public static IProduceTestCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A null or mismatched local interface means the binder lives elsewhere, so each call
            // must be marshalled through a Proxy instead.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IProduceTestCallBack)) {
                return new Proxy(binder);
            }
            return (IProduceTestCallBack) queryLocalInterface;
        }


        public IBinder asBinder() {
            return this;
        }


        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    // Rejects the call if the caller's interface token differs from DESCRIPTOR;
                    // the reads that follow use the same order in which Proxy wrote the arguments.
                    parcel.enforceInterface(DESCRIPTOR);
                    excute(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface(DESCRIPTOR);
                    onFailed(parcel.readInt(), parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    parcel2.writeNoException();
                    return true;
                // For this code the descriptor is written back as the reply, and none of the three
                // callback methods is called.
                case 1598968902:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        static class Proxy implements IProduceTestCallBack {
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


            public void excute(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(str);
                    // Flag 0 makes a blocking two-way call, and readException then rethrows any
                    // exception the receiving side reported.
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }


            public void onFailed(int i, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }


            public void onSuccess() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
