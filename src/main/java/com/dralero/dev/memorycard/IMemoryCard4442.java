/*
 * Defines a Binder contract for a memory card and carries each call across processes. The card
 * operations are reset, state, byte reads and writes, protect-data, secure-data, verify, ATR and
 * password change. A client gets an implementation through Stub.asInterface: in the same process
 * that is the Stub subclass itself, otherwise a Proxy that writes the interface token and
 * arguments into a Parcel and calls transact with one of twelve codes. On the service side
 * Stub.onTransact reads the arguments in the same order and calls the abstract method. It then
 * writes a no-exception header followed by either the int result or a presence flag and a
 * BinderRet. Proxy and Stub must agree on codes, argument order and argument types for every
 * method.
 */
package com.dralero.dev.memorycard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

/**
 * Methods returning int send exactly one int back, while methods returning BinderRet send a flag
 * and, when non-null, the parcelable, so a null result reaches the remote caller as null.
 */
public interface IMemoryCard4442 extends IInterface {
	public int reset() throws RemoteException;
	public int write(byte address, byte[] data) throws RemoteException;
	/**
	 * len is a signed byte here, so lengths above 127 cannot be expressed; for example 200 cast to
	 * byte becomes -56. read2 carries the length as an int instead.
	 */
	public BinderRet read(byte address, byte len) throws RemoteException;
	public int state() throws RemoteException;
	public BinderRet readProtectData() throws RemoteException;
	public int writeProtectData(byte address, byte[] data) throws RemoteException;
	public BinderRet readSecureData() throws RemoteException;
	public int verify(byte type, byte[] data) throws RemoteException;
	public BinderRet readAtrData() throws RemoteException;
	public int changePassword(byte[] data) throws RemoteException;
	/**
	 * len travels separately from data, and neither Proxy nor Stub compares it with data.length;
	 * both values reach the implementation exactly as given.
	 */
	public int write2(byte address, int len, byte[] data) throws RemoteException;
	public BinderRet read2(byte address, int len) throws RemoteException;
	
    public static abstract class Stub extends Binder implements IMemoryCard4442 {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact;
         * it also keys attachInterface and queryLocalInterface, so both sides must use the
         * identical string.
         */
        private static final java.lang.String DESCRIPTOR = "com.dralero.dev.memorycard.IMemoryCard4442";
        /**
         * These codes are the wire identity of each method: Proxy sends them and onTransact
         * switches on them, so renumbering one side without the other routes calls to the wrong
         * method.
         */
        static final int TRANSACTION_reset = 1;
        static final int TRANSACTION_write = 2;
        static final int TRANSACTION_read = 3;
        static final int TRANSACTION_state = 4;
        static final int TRANSACTION_readProtectData = 5;
        static final int TRANSACTION_writeProtectData = 6;
        static final int TRANSACTION_readSecureData = 7;
        static final int TRANSACTION_verify = 8;
        static final int TRANSACTION_readAtrData = 9;
        static final int TRANSACTION_changePassword = 10;
        static final int TRANSACTION_write2 = 11;
        static final int TRANSACTION_read2 = 12;
        
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface on the same binder
            // return it, which is how asInterface skips the Proxy when caller and service share a
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public static IMemoryCard4442 asInterface(IBinder iBinder) {
        	// A null binder yields a null interface rather than a Proxy wrapped around nothing.
        	if(iBinder == null) {
        		return null;
        	}
        	IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
        	// A local object registered under this descriptor is returned only if it really
        	// implements IMemoryCard4442; otherwise, or when there is no local object, the binder
        	// is wrapped in a Proxy.
        	if(iInterface != null &&	iInterface instanceof IMemoryCard4442) {
        		return (IMemoryCard4442) iInterface;
        	}
        	return new Proxy(iBinder);
        }

		@Override
		public IBinder asBinder() {
			// The Stub is itself the binder, so it returns this, whereas Proxy.asBinder returns
			// the remote binder it wraps.
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
	            // Descriptor query from the framework; it answers with the descriptor string and,
	            // unlike the method cases, does not call enforceInterface.
	            case INTERFACE_TRANSACTION:
	                java.lang.String descriptor = DESCRIPTOR;
	                reply.writeString(descriptor);
	                return true;
	                
	            case TRANSACTION_reset: {
	                // enforceInterface consumes the token the Proxy wrote first and rejects the
	                // parcel if it does not match DESCRIPTOR, so the argument reads below start
	                // right after it.
	                data.enforceInterface(DESCRIPTOR);
	                int ret = reset();
	                // writeNoException must come before the result because every Proxy method
	                // calls readException before readInt; without the header the proxy would
	                // misread the reply.
	                reply.writeNoException();
	                reply.writeInt(ret);
	                return true;
	            }
	            
	            case TRANSACTION_write: {
	                data.enforceInterface(DESCRIPTOR);
	                // Arguments are read in the order Proxy.write wrote them: one byte address,
	                // then a length-prefixed byte array, which createByteArray returns as null
	                // when the proxy sent a null array.
	                byte address = data.readByte();
	                byte[] tmpVar = data.createByteArray();
	                int ret = write(address, tmpVar);
	                reply.writeNoException();
	                reply.writeInt(ret);
	                return true;
	            }
	            
	            case TRANSACTION_read: {
	                data.enforceInterface(DESCRIPTOR);
	                byte address = data.readByte();
	                byte len = data.readByte();
	                BinderRet retObject = read(address, len);
	                reply.writeNoException();
	                // A leading int flag tells the Proxy whether a BinderRet follows: 1 followed
	                // by the parcelable, or 0 alone for null. Proxy.read reads this flag before
	                // deciding to unmarshal anything.
	                if (retObject != null) {
	                	reply.writeInt(1);
	                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
	                    // being written as a method result.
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
	            
	            case TRANSACTION_readProtectData: {
	                data.enforceInterface(DESCRIPTOR);
	                BinderRet retObject = readProtectData();
	                reply.writeNoException();
	                if (retObject != null) {
	                	reply.writeInt(1);
	                    retObject.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	                } else {
	                	reply.writeInt(0);
	                }
	                return true;
	            }
	            
	            case TRANSACTION_writeProtectData: {
	                data.enforceInterface(DESCRIPTOR);
	                byte address = data.readByte();
	                byte[] tmpVar = data.createByteArray();
	                int bret = writeProtectData(address, tmpVar);
	                reply.writeNoException();
	                reply.writeInt(bret);
	                return true;
	            }
	            
	            case TRANSACTION_readSecureData: {
	                data.enforceInterface(DESCRIPTOR);
	                BinderRet retObject = readSecureData();
	                reply.writeNoException();
	                if (retObject != null) {
	                	reply.writeInt(1);
	                    retObject.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	                } else {
	                	reply.writeInt(0);
	                }
	                return true;
	            }
	            
	            case TRANSACTION_verify: {
	                data.enforceInterface(DESCRIPTOR);
	                // type is read as a raw byte and passed through unchanged; the Stub gives it
	                // no meaning of its own.
	                byte type = data.readByte();
	                byte[] tmpVar = data.createByteArray();
	                int bret = verify(type, tmpVar);
	                reply.writeNoException();
	                reply.writeInt(bret);
	                return true;
	            }
	            
	            case TRANSACTION_readAtrData: {
	                data.enforceInterface(DESCRIPTOR);
	                BinderRet retObject = readAtrData();
	                reply.writeNoException();
	                if (retObject != null) {
	                	reply.writeInt(1);
	                    retObject.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	                } else {
	                	reply.writeInt(0);
	                }
	                return true;
	            }
	            
	            case TRANSACTION_changePassword: {
	                data.enforceInterface(DESCRIPTOR);
	                byte[] tmpVar = data.createByteArray();
	                int ret = changePassword(tmpVar);
	                reply.writeNoException();
	                reply.writeInt(ret);
	                return true;
	            }
	            
	            case TRANSACTION_write2: {
	                data.enforceInterface(DESCRIPTOR);
	                byte address = data.readByte();
	                // write2 reads an int length between the address and the array, matching the
	                // writeByte, writeInt, writeByteArray order in Proxy.write2; reading a byte
	                // here would shift every later field.
	                int len = data.readInt();
	                byte[] tmpVar = data.createByteArray();
	                int ret = write2(address, len, tmpVar);
	                reply.writeNoException();
	                reply.writeInt(ret);
	                return true;
	            }
	            
	            case TRANSACTION_read2: {
	                data.enforceInterface(DESCRIPTOR);
	                byte address = data.readByte();
	                // The length is read as a four-byte int, unlike the single byte used by the
	                // read case.
	                int len = data.readInt();
	                BinderRet retObject = read2(address, len);
	                reply.writeNoException();
	                if (retObject != null) {
	                	reply.writeInt(1);
	                    retObject.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	                } else {
	                	reply.writeInt(0);
	                }
	                return true;
	            }
	            
	            default: {
	                // Codes not handled above go to Binder.onTransact, which handles framework
	                // codes and returns false for the rest.
	                return super.onTransact(code, data, reply, flags);
	            }
	        }
		}
		
        /**
         * Client-side implementation used when the service lives in another process. Each method
         * marshals into a pooled Parcel, calls transact synchronously and unmarshals the reply,
         * keeping no state besides the remote binder.
         */
        static class Proxy implements IMemoryCard4442 {
        	private IBinder mRemote;
        	
        	Proxy(IBinder r) {
        		mRemote = r;
        	}
        	
        	
			@Override
			public IBinder asBinder() {
				return mRemote;
			}

        	/**
        	 * Not declared by IMemoryCard4442; it returns the same token this Proxy writes at the
        	 * head of every call.
        	 */
        	public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

			@Override
			public int reset() throws RemoteException {
				// Both Parcels come from the framework pool and are recycled in the finally block,
				// so they go back to the pool even when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // Flags 0 make the call synchronous: transact blocks until the Stub has filled
	                // _reply.
	                mRemote.transact(TRANSACTION_reset, _data, _reply, 0);
	                // readException rethrows any exception the remote side wrote in place of the
	                // no-exception header, so the result is read only on success.
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            // The int was copied out of _reply before the finally block recycled it.
	            return _result;
	        }

			@Override
			public int write(byte address, byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeByte(address);
	                // writeByteArray writes the length and then the bytes; a null array goes out
	                // as length -1 and the Stub's createByteArray turns it back into null.
	                _data.writeByteArray(data);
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
			public BinderRet read(byte address, byte len) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				// Stays null when the Stub wrote a 0 flag, meaning the service returned no
				// BinderRet.
				BinderRet _result = null;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeByte(address);
	                _data.writeByte(len);
	                mRemote.transact(TRANSACTION_read, _data, _reply, 0);
	                _reply.readException();
	                if((0!=_reply.readInt())) {
	                    // CREATOR reads the fields in the order BinderRet.writeToParcel wrote them
	                    // on the Stub side, so the two must stay in step.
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
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

			@Override
			public BinderRet readProtectData() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				BinderRet _result = null;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(TRANSACTION_readProtectData, _data, _reply, 0);
	                _reply.readException();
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
			public int writeProtectData(byte address, byte[] data)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // Same layout as write: one address byte, then the length-prefixed array, read
	                // back in that order by the writeProtectData case.
	                _data.writeByte(address);
	                _data.writeByteArray(data);
	                mRemote.transact(TRANSACTION_writeProtectData, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

			@Override
			public BinderRet readSecureData() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				BinderRet _result = null;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(TRANSACTION_readSecureData, _data, _reply, 0);
	                _reply.readException();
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
			public int verify(byte type, byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // type goes first, before the array, to match the two reads in the verify case
	                // of onTransact.
	                _data.writeByte(type);
	                _data.writeByteArray(data);
	                mRemote.transact(TRANSACTION_verify, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

			@Override
			public BinderRet readAtrData() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				BinderRet _result = null;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(TRANSACTION_readAtrData, _data, _reply, 0);
	                _reply.readException();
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
			public int changePassword(byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // The password bytes are sent as given; no length is checked at this layer.
	                _data.writeByteArray(data);
	                mRemote.transact(TRANSACTION_changePassword, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

			@Override
			public int write2(byte address, int len, byte[] data)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeByte(address);
	                // len goes between address and data so the write2 case in onTransact reads
	                // each field at the right offset.
	                _data.writeInt(len);
	                _data.writeByteArray(data);
	                mRemote.transact(TRANSACTION_write2, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}
			
			@Override
			public BinderRet read2(byte address, int len) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				BinderRet _result = null;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeByte(address);
	                // The length is sent as an int here, so values above 127 that read cannot
	                // carry are possible.
	                _data.writeInt(len);
	                mRemote.transact(TRANSACTION_read2, _data, _reply, 0);
	                _reply.readException();
	                // A 0 flag leaves the result null instead of reading a BinderRet that was
	                // never written.
	                if((0!=_reply.readInt())) {
	                    _result = BinderRet.CREATOR.createFromParcel(_reply);
	                }
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}
        	
        }
    }
}
