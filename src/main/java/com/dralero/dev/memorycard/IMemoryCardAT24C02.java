/*
 * Defines a three-method Binder contract, write, read and state, in which read and write take a
 * slaveAddress byte before a memory address byte, and carries the calls between processes.
 * Stub.asInterface hands back the local Stub subclass when the binder is in the same process and
 * otherwise wraps it in a Proxy. Proxy writes the interface token and arguments, calls transact
 * with codes 1 to 3, and reads an exception header before the result. Stub.onTransact mirrors that
 * order and calls the abstract method.
 */
package com.dralero.dev.memorycard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

public interface IMemoryCardAT24C02 extends IInterface {
	public int write(byte slaveAddress, byte address, byte[] data) throws RemoteException;
	/**
	 * Only the two addresses are sent, so any length of the returned data comes from the BinderRet
	 * itself.
	 */
	public BinderRet read(byte slaveAddress, byte address) throws RemoteException;
	public int state() throws RemoteException;
	
    public static abstract class Stub extends Binder implements IMemoryCardAT24C02 {
        /**
         * Used as the interface token and as the key for attachInterface and queryLocalInterface,
         * so Proxy and Stub must share this exact string.
         */
        private static final java.lang.String DESCRIPTOR = "com.dralero.dev.memorycard.IMemoryCardAT24C02";
        /**
         * These codes only have to match this file's Proxy; they reuse numbers seen in other
         * interfaces because each Stub dispatches only calls on its own binder.
         */
        static final int TRANSACTION_write = 1;
        static final int TRANSACTION_read = 2;
        static final int TRANSACTION_state = 3;
        
        public Stub() {
            // Registering under DESCRIPTOR lets asInterface return this object directly to callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public static IMemoryCardAT24C02 asInterface(IBinder iBinder) {
        	if(iBinder == null) {
        		return null;
        	}
        	IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
        	// A local object is returned only if it implements IMemoryCardAT24C02; otherwise the
        	// binder is wrapped in a Proxy.
        	if(iInterface != null &&	iInterface instanceof IMemoryCardAT24C02) {
        		return (IMemoryCardAT24C02) iInterface;
        	}
        	return new Proxy(iBinder);
        }

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
	            case INTERFACE_TRANSACTION:
	                java.lang.String descriptor = DESCRIPTOR;
	                reply.writeString(descriptor);
	                return true;
	                
	            case TRANSACTION_write: {
	                data.enforceInterface(DESCRIPTOR);
	                // slaveAddress is read before address, the order Proxy.write writes them;
	                // since both are bytes, swapping the reads would silently exchange the two
	                // values.
	                byte slaveAddress = data.readByte();
	                byte address = data.readByte();
	                byte[] tmpVar = data.createByteArray();
	                int ret = write(slaveAddress, address, tmpVar);
	                reply.writeNoException();
	                reply.writeInt(ret);
	                return true;
	            }
	            
	            case TRANSACTION_read: {
	                data.enforceInterface(DESCRIPTOR);
	                byte slaveAddress = data.readByte();
	                byte address = data.readByte();
	                BinderRet retObject = read(slaveAddress, address);
	                reply.writeNoException();
	                // 1 followed by the parcelable, or 0 alone when read returned null, which
	                // Proxy.read checks before unmarshalling.
	                if (retObject != null) {
	                	reply.writeInt(1);
	                    retObject.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	                } else {
	                	reply.writeInt(0);
	                }
	                return true;
	            }
	            
	            case TRANSACTION_state: {
	                data.enforceInterface(DESCRIPTOR);
	                int ret = state();
	                reply.writeNoException();
	                reply.writeInt(ret);
	                return true;
	            }
	            
	            default: {
	                // Unknown codes fall back to Binder.onTransact.
	                return super.onTransact(code, data, reply, flags);
	            }
	        }
		}
		
        static class Proxy implements IMemoryCardAT24C02 {
        	/**
        	 * Remote binder supplied by asInterface; every call goes through its transact.
        	 */
        	private IBinder mRemote;
        	
        	Proxy(IBinder r) {
        		mRemote = r;
        	}
        	
        	
			@Override
			public IBinder asBinder() {
				return mRemote;
			}

        	public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


			@Override
			public int write(byte slaveAddress, byte address, byte[] data)
					throws RemoteException {
				// Parcels are taken from the pool and recycled in finally even if the call throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeByte(slaveAddress);
	                _data.writeByte(address);
	                _data.writeByteArray(data);
	                // Flags 0 make this a blocking call that returns only after the Stub has
	                // written the reply.
	                mRemote.transact(TRANSACTION_write, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

			@Override
			public BinderRet read(byte slaveAddress, byte address)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				BinderRet _result = null;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeByte(slaveAddress);
	                _data.writeByte(address);
	                mRemote.transact(TRANSACTION_read, _data, _reply, 0);
	                _reply.readException();
	                // The presence flag decides whether a BinderRet is unmarshalled; a 0 leaves
	                // the result null.
	                if((0!=_reply.readInt())) {
	                    _result = BinderRet.CREATOR.createFromParcel(_reply);
	                }
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}


			@Override
			public int state() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(TRANSACTION_state, _data, _reply, 0);
	                _reply.readException();
	                // Read only after readException has confirmed that the remote side wrote no
	                // exception.
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

        }
    }
}
