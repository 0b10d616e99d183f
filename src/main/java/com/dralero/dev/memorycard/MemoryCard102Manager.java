/*
 * Gives app code a process-wide singleton that wraps a memory card binder service and exposes
 * state, read, verifyPassword, write, reset, swipeData and changePassword. onServiceStart turns
 * the raw binder it receives into the IMemoryCard102 that every method calls. Each method passes
 * the service's status code to DeviceErrorHandler.throwException, which may raise a
 * DeviceBaseException. A RemoteException is mapped to a fallback value of 0, null or false, except
 * in changePassword, which rethrows it wrapped.
 */
package com.dralero.dev.memorycard;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceArgsException;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;

@DeviceName(
		sName = "DeviceMemoryCardService",
		bName = "dralero_device_memorycard_102_service"
)
public class MemoryCard102Manager extends AbstractDeviceManager {
	
	private IMemoryCard102 mService;
	
	/**
	 * The instance is created lazily on the first getManager call; if the constructor throws, the
	 * exception is printed, null is returned and a later call tries again.
	 */
	private static MemoryCard102Manager mInstance;
	
	public static MemoryCard102Manager getManager(Context context) {
		if(mInstance == null) {
			try {
				mInstance = new MemoryCard102Manager(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}
	
	private MemoryCard102Manager(Context context) throws Exception {
		super(context);
	}

	@Override
	protected void onServiceStart(IBinder rawService) {
		// mService is assigned only here, so the public methods rely on this having run before
		// they are called.
		mService = IMemoryCard102.Stub.asInterface(rawService);
	}
	
	/**
	 * 当前卡的状态
	 * @return 状态编号，远程调用失败时返回0
	 */
	public int state() throws DeviceBaseException {
		// 0 is also what a failed remote call yields, since the caught RemoteException leaves ret
		// unchanged.
		int ret = 0;
		try {
			ret = mService.state();
			DeviceErrorHandler.throwException(ret);
		} catch (RemoteException e) {
		}
		return ret;
	}
	
	/**
	 * 读取卡内EEPROM
	 * @param address 起始地址
	 * @param datalen 数据长度
	 * @return 获取的字节数组
	 */
	public byte[] read(int address, int datalen) throws DeviceBaseException {
		byte[] data = null;
		try {
			BinderRet binderRet = mService.read(address, datalen);
			// The status in binderRet is checked before its data is taken, so on an error code no
			// bytes are returned.
			DeviceErrorHandler.throwException(binderRet.getRet());
			data = binderRet.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 判断密码是否正确
	 * @param password 密码
	 */
	public boolean verifyPassword(byte[] password) throws DeviceBaseException {
		boolean ret = false;
		try {
			DeviceErrorHandler.throwException(mService.verifyPassword(password));
			// Reached only when throwException returned normally for the service's code.
			ret = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 写EEPROM
	 * @param address EEPROM起始地址
	 * @param datalen  数据长度
	 * @param data 数据内容
	 */
	public boolean write(int address, int datalen, byte[] data) throws DeviceBaseException {
		boolean flag = true;
		try {
			DeviceErrorHandler.throwException(mService.write(address, datalen, data));
		} catch (RemoteException e) {
			// A failed binder call is reported as false rather than as an exception.
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 复位
	 */
	public boolean reset() throws DeviceBaseException {
		boolean flag = true;
		try {
			DeviceErrorHandler.throwException(mService.reset());
		} catch (RemoteException e) {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 上电
	 */
	public boolean swipeData(int address, int timeout) throws DeviceBaseException {
		boolean flag = true;
		try {
			DeviceErrorHandler.throwException(mService.swipeData(address, timeout));
		} catch (RemoteException e) {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 修改卡片密码
	 * @param data 新密码，长度须为2
	 */
	public void changePassword(byte[] data) throws DeviceBaseException {
		// Exactly two bytes are required; null or any other length is rejected with
		// DeviceArgsException before the service is called.
		if(data == null || data.length != 2) {
			System.err.println("Password length should specific be 2");
			throw new DeviceArgsException();
		}
		try {
			DeviceErrorHandler.throwException(mService.changePassword(data));
		} catch (RemoteException e) {
			// Unlike the other methods, a RemoteException here surfaces as an unchecked
			// RuntimeException instead of a false or null return.
			throw new RuntimeException(e);
		}
	}
	
	
}
