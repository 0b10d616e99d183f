/*
 * Gives apps one shared handle to an IC card service over Binder. getManager builds the instance,
 * and onServiceStart, when handed the service binder, wraps it in an IICCard proxy that every card
 * method then calls. Each call passes the service's status code to
 * DeviceErrorHandler.throwException before any returned data is used. A RemoteException is only
 * printed, so the caller gets the method's default result instead.
 */
package com.dralero.dev.iccard;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;

@DeviceName(bName="dralero_device_iccard", sName="DeviceICCardService")
public class ICCardManager extends AbstractDeviceManager {
	
	private IICCard mService;
	
	private static ICCardManager mInstance = null;
	
	private ICCardManager(Context context) throws Exception{
		super(context);
	}
	
	/**
	 * Creates the single instance on the first call. If construction throws, the exception is
	 * printed, null is returned, and a later call tries again.
	 */
	public static ICCardManager getManager(Context context) {
		if( mInstance == null) {
			try {
				mInstance = new ICCardManager(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}
	
	@Override
	protected void onServiceStart(IBinder binder) {
		mService = IICCard.Stub.asInterface(binder);
	}
	
	public int state() throws DeviceBaseException {
		int ret = 0;
       
        try {
			ret = mService.state();
			DeviceErrorHandler.throwException(ret);

		} catch (RemoteException e) {
			e.printStackTrace();

		}
        
        return ret;
	}
	
	/**
	 * Returns the data part of the reset reply only after its status code has gone through the
	 * error check. Returns null when the remote call itself fails.
	 */
	public byte[] reset() throws DeviceBaseException {
		byte[] ret = null;
		try {

			BinderRet binder = mService.reset();
			DeviceErrorHandler.throwException(binder.getRet());
			ret = binder.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	public byte[] apdu(byte[] apdu) throws DeviceBaseException {
		byte[] ret = null;
		try {

			BinderRet binder = mService.sendApdu(apdu);
			DeviceErrorHandler.throwException(binder.getRet());
			ret = binder.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * True means the service's code passed the error handler. False means the remote call failed
	 * before any code came back.
	 */
	public boolean set(byte[] info) throws DeviceBaseException {
		boolean ret = false;
		try {

			int iRet = mService.setInfo(info);
			DeviceErrorHandler.throwException(iRet);
			ret  = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	public boolean halt() throws DeviceBaseException {
		boolean ret = false;
		try {

			int iRet = mService.halt();
			DeviceErrorHandler.throwException(iRet);
			ret  = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

}
