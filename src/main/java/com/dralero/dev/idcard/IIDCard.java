/*
 * Declares the Binder contract for the ID card reader service. Proxy marshals calls on the client
 * side, and Stub unmarshals them in onTransact on the service side. searchIDCard sends a timeout
 * and a listener binder that the service can call back later, while open and close carry only the
 * interface token. None of the calls returns a value, but each still waits for the reply, so
 * service-side exceptions reach the caller through readException.
 */
package com.dralero.dev.idcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIDCard extends IInterface{

	public static abstract class Stub extends Binder implements IIDCard {

		private static final String DESCRIPTOR = "com.dralero.dev.idcard.IIDCard";

		/**
		 * Codes are numbered from FIRST_CALL_TRANSACTION and must match on both sides.
		 * searchIDCard, close and open map to offsets 0, 1 and 2.
		 */
		static final int TRANSACTION_searchIDCard = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IIDCard asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Callers in the same process get the Stub object directly, while callers in other
			// processes get a Proxy.
			if (iin != null && iin instanceof IIDCard) {
				return (IIDCard) iin;
			}
			return new IIDCard.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_searchIDCard: {
				data.enforceInterface(DESCRIPTOR);
				int timeout = data.readInt();
				// Rebuilds the listener from the strong binder the proxy wrote after the timeout.
				// A null binder gives a null listener, which is passed on to searchIDCard.
				IOnIDCardReadListener listener = IOnIDCardReadListener.Stub.asInterface(data.readStrongBinder());
				searchIDCard(timeout, listener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_close: {
				data.enforceInterface(DESCRIPTOR);
				close();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_open:{
				data.enforceInterface(DESCRIPTOR);
				open();
				reply.writeNoException();
				return true;
			}
			default: {
				return super.onTransact(code, data, reply, flags);
			}
			}
		}

		static class Proxy implements IIDCard {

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
			public void searchIDCard(int timeout, IOnIDCardReadListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(timeout);
					// A null listener is sent as a null binder so that the reading side sees null
					// rather than failing to unparcel.
					data.writeStrongBinder(listener!=null?listener.asBinder():null);
					mRemote.transact(Stub.TRANSACTION_searchIDCard, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void close() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_close, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

            @Override
            public void open() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_open,data,reply,0);
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

	}

	public void searchIDCard(int timeout, IOnIDCardReadListener listener) throws RemoteException;
	
	public void close() throws RemoteException;

    public void open() throws RemoteException;

}
