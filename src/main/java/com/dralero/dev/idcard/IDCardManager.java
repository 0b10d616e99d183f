/*
 * Gives apps one shared handle to the ID card reader service over Binder and turns its callbacks
 * into main-thread calls. onServiceStart wraps the service binder in an IIDCard proxy. open, close
 * and searchIDCard forward to that proxy and only print a RemoteException. searchIDCard wraps the
 * caller's listener in a ListenerProxy. The service calls this back on a Binder thread, and it
 * reposts each event to the main Looper's Handler.
 */
package com.dralero.dev.idcard;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.DeviceName;

@DeviceName(bName="dralero_device_idcard_service",sName="DeviceIDCardService")
public class IDCardManager extends AbstractDeviceManager {
	
	private Handler mHandler;
	
	private static IDCardManager mInstance = null;
	private IIDCard mService;
	
	private IDCardManager(Context context) throws Exception{
		super(context);
		
		// Bound to the main Looper, so listener methods run on the UI thread whichever thread the
		// remote callback arrives on.
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void onServiceStart(IBinder binder) {
		mService = IIDCard.Stub.asInterface(binder);
	}
	
	public static IDCardManager getManager(Context context){
		if(mInstance == null){
			try {
				mInstance = new IDCardManager(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}
	
	public void searchIDCard(int timeout, OnReadIDCardListener listener){
		try {
			// A new ListenerProxy is created for each search, so each search passes its own
			// callback binder to the service.
			mService.searchIDCard(timeout, new ListenerProxy(listener));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void close(){
		try {
			mService.close();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

    public void open(){
        try {
            mService.open();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public interface OnReadIDCardListener{
		void onFindIDCard(final IDCardInfo idcard);
		void onTimeout();
		void onError(final int errorCode);
	}
	
	// Forwards remote callbacks to the listener on the main thread
	class ListenerProxy extends IOnIDCardReadListener.Stub{

		OnReadIDCardListener listener = null;
		
		public ListenerProxy(OnReadIDCardListener l) {
			listener = l;
		}

		@Override
		public void onFindIDCard(final IDCardInfo idcard) throws RemoteException {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onFindIDCard(idcard);
				}
			});
		}

		@Override
		public void onTimeout() throws RemoteException {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onTimeout();
				}
			});
		}

		@Override
		public void onError(final int errorCode) throws RemoteException {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(errorCode);
				}
			});
		}
		
	}
    
}
