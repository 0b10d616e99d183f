/*
 * Defines a Binder callback interface under the platform package delete observer's descriptor,
 * carrying a package name and a result code. Stub unpacks incoming calls and dispatches them to
 * packageDeleted, while Proxy packs the same arguments for a remote object. Both sides must write
 * and read a String and then an int under the same transaction code.
 */
package android.support.v4;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PackageDeleteObserver extends IInterface
{
	void packageDeleted(String pkgName, int result) throws RemoteException;

	abstract class Stub extends Binder implements PackageDeleteObserver
	{
		private final static String DESCRIPTOR = "android.content.pm.IPackageDeleteObserver";
		/**
		 * Must equal the code the caller uses for this method; the first method of an interface
		 * takes FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_packageDeleted = (IBinder.FIRST_CALL_TRANSACTION + 0);

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code){
			case INTERFACE_TRANSACTION:{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_packageDeleted:{
				// Rejects a parcel whose interface token differs from DESCRIPTOR before any
				// argument is read.
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				this.packageDeleted(_arg0, _arg1);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		public static PackageDeleteObserver asInterface(IBinder obj)
		{
			if ((obj == null)){
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Same-process callers get the local object directly; otherwise calls go through a
			// Proxy.
			if (((iin != null) && (iin instanceof PackageDeleteObserver))){
				return ((PackageDeleteObserver) iin);
			}
			return new Stub.Proxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		static class Proxy implements PackageDeleteObserver
		{
			private IBinder remote;

			Proxy(IBinder remote)
			{
				this.remote = remote;
			}

			public IBinder asBinder()
			{
				return remote;
			}

			public String getInterfaceDescriptor()
			{
				return Stub.DESCRIPTOR;
			}

			public void packageDeleted(String pkgName, int returnCode) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try{
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeString(pkgName);
					_data.writeInt(returnCode);
					// FLAG_ONEWAY makes transact return without waiting, so no reply parcel is
					// passed, and recycle in finally releases the parcel even if transact throws.
					remote.transact(Stub.TRANSACTION_packageDeleted, _data, null, FLAG_ONEWAY);
				} finally{
					_data.recycle();
				}
			}

		}

	}

}
