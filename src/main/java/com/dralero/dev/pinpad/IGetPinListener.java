/*
 * Defines a four-method callback for PIN entry results and carries it across process boundaries
 * through Binder. Proxy, on the calling side, writes the interface token and the arguments into a
 * Parcel and sends them under one transaction code. Stub, on the receiving side, checks the token,
 * reads the arguments back in the same order and calls the implementation. asInterface joins the
 * two: it returns the local object within one process and a Proxy otherwise.
 */
package com.dralero.dev.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetPinListener extends IInterface{
	//获取密码成功
	void onSuccess(byte[] data) throws RemoteException;
	//获取密码失败
	void onFailed(int errorCode, String msg) throws RemoteException;
	//返回输入长度
	void onInputChanged(int len) throws RemoteException;
	//用户取消
	void onCancel() throws RemoteException;
	
	abstract class Stub extends Binder implements IGetPinListener{
		private static final String DESCRIPTOR = "com.dralero.dev.pinpad.IGetPinListener";
		
		public Stub(){
			this.attachInterface(this,DESCRIPTOR);
		}
		
		/**
		 * queryLocalInterface finds the object attached in the Stub constructor when the binder
		 * lives in this process, so calls skip Parcel marshalling. Any other binder is wrapped in
		 * a Proxy, and null gives null.
		 */
		public static IGetPinListener asInterface(IBinder obj){
			if(obj==null){
				return null;
			}
			android.os.IInterface iin=obj.queryLocalInterface(DESCRIPTOR);
			if(iin!=null&&iin instanceof IGetPinListener){
				return (IGetPinListener) iin;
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
			switch (code){
			// INTERFACE_TRANSACTION answers the descriptor query that identifies this interface.
			case INTERFACE_TRANSACTION:{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onSuccess:{
				// enforceInterface rejects a Parcel whose token does not match DESCRIPTOR before
				// any argument is read.
				data.enforceInterface(DESCRIPTOR);
				byte[] _arg0;
				_arg0=data.createByteArray();
				this.onSuccess(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onFailed:{
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0=data.readInt();
				String _arg1;
				_arg1=data.readString();
				this.onFailed(_arg0,_arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onInputChanged:{
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0=data.readInt();
				this.onInputChanged(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onCancel:{
				data.enforceInterface(DESCRIPTOR);
				this.onCancel();
				reply.writeNoException();
				return true;
			}	
			}
			// Codes not handled above go to the default Binder handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Both ends must agree on these codes. They do not follow the order in which the interface
		 * declares its methods, so renumbering one breaks dispatch in any peer that uses other
		 * values.
		 */
		static final int TRANSACTION_onSuccess=(android.os.IBinder.FIRST_CALL_TRANSACTION+0);
		static final int TRANSACTION_onCancel=(android.os.IBinder.FIRST_CALL_TRANSACTION+1);
		static final int TRANSACTION_onFailed=(android.os.IBinder.FIRST_CALL_TRANSACTION+2);
		static final int TRANSACTION_onInputChanged=(android.os.IBinder.FIRST_CALL_TRANSACTION+3);
		
		static class Proxy implements IGetPinListener{
			private IBinder mRemote;
			Proxy(IBinder remote){
				mRemote=remote;
			}
			@Override
			public IBinder asBinder() {
				return mRemote;
			}
			public String getInterfaceDescriptor(){
				return DESCRIPTOR;
			}
			@Override
			public void onSuccess(byte[] data) throws RemoteException {
				Parcel _data=Parcel.obtain();
				Parcel _reply=Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(data);
					// Flag 0 makes the call synchronous: it blocks until the remote onTransact
					// returns, and readException rethrows any exception that the remote side
					// reported.
					mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
					_reply.readException();
				}finally{
					// Parcels come from a shared pool, and they are returned in finally even when
					// transact throws.
					_reply.recycle();
					_data.recycle();
				}
				
			}

			@Override
			public void onCancel() throws RemoteException {
				Parcel _data=Parcel.obtain();
				Parcel _reply=Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onCancel, _data, _reply, 0);
					_reply.readException();
				}finally{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onFailed(int errorCode, String msg)
					throws RemoteException {
				Parcel _data=Parcel.obtain();
				Parcel _reply=Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(errorCode);
					_data.writeString(msg);
					mRemote.transact(Stub.TRANSACTION_onFailed, _data, _reply, 0);
					_reply.readException();
				}finally{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onInputChanged(int len) throws RemoteException {
				Parcel _data=Parcel.obtain();
				Parcel _reply=Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(len);
					mRemote.transact(Stub.TRANSACTION_onInputChanged, _data, _reply, 0);
					_reply.readException();
				}finally{
					_reply.recycle();
					_data.recycle();
				}
			}
			
		}
	}
}
