/*
 * Drives a printer through a bound Android print service. initPrinter sends a bind intent, and the
 * ServiceConnection fills mPrinter asynchronously and reports the outcome to the
 * PrinterInitListener. Every print call checks mPrinter first and calls startPrint before the
 * actual operation. Status codes are: 0 ready, -2 from device status 1, -1 general failure, -3 and
 * -4 from device codes -11 and -12, -5 bad argument, -6 service not connected. Callers should wait
 * for onPrinterInit(true) before printing, otherwise they get -6.
 */
package com.cylalix.smartpos.support.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.cylalix.smartpos.typrintermanager.aidl.IPrinter;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

public class Printer {
	private final String TAG = Printer.class.getSimpleName();
	
	private IPrinter mPrinter;
	private PrinterInitListener mInitListener;
	private final Context mContext;
	/**
	 * True once bindService accepted the request, which can be before mPrinter is set;
	 * releasePrinter relies on it to decide whether to unbind.
	 */
	private boolean mBound;

	public Printer(Context context){
		this.mContext = context;
	}
	
	public boolean initPrinter(PrinterInitListener printerInitListener) {
		boolean result = true;
		mInitListener = printerInitListener;
		if (mPrinter == null) {
			TYLog.d(TAG,"print service bind");
			Intent intent = new Intent();
			intent.setPackage("com.cylalix.smartpos.typrintermanager");
			intent.setAction("com.cylalix.smartpos.typrintermanager.PRINT_SERVICE");
			// A true result only means the bind was accepted. mPrinter stays null until
			// onServiceConnected runs.
			result = mContext.getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
			if (result) {
				mBound = true;
			}
		} else {
			TYLog.d(TAG,"print service has bound");
		}
		return result;
	}
	
	/**
	 * 解绑打印机
	 */
	public void releasePrinter() {
		if (mBound) {
			TYLog.d(TAG,"print service unbind");
			mContext.getApplicationContext().unbindService(conn);
			mBound = false;
			// Android does not call onServiceDisconnected on an explicit unbind, so the interface
			// is cleared here.
			mPrinter = null;
		} else {
			TYLog.w(TAG,"print service not bound");
		}
	}

	
	/**
	 * 走纸
	 * @param length:走纸长度
	 */
	public int feedPaper(int length){
		int resultCode = -1;
		if(length<0){
			TYLog.e(TAG,"params error !");
			resultCode = -5;
			return resultCode;
		}
		try {
			// The status check also covers the unbound case, because it returns -6 when mPrinter
			// is null. This makes the later mPrinter calls reach only a connected service.
			resultCode = getPrinterStatus();
			TYLog.i(TAG,"printer status : "+ resultCode);
			if(resultCode != 0){ //如果返回值不为0，则不能打印
				return resultCode;
			}
			mPrinter.startPrint();
			mPrinter.feedPaper(length);
			// Success is reported once both service calls return without throwing.
			resultCode = 0;
			TYLog.i(TAG,"printService feedpaper success");
		}catch (Exception e){
			resultCode = -1;
			e.printStackTrace();
		}
		
		return resultCode;
	}

	/**
	 * 打印Bitmap
	 */
	public int printBitmap(Bitmap bitmap){
		int resultCode = -1;
		if(bitmap==null){
			TYLog.e(TAG,"params is null !");
			resultCode = -5;
			return resultCode;
		}
		if(mPrinter==null){
			return -6; //打印机服务未绑定
		}
		try {
			mPrinter.startPrint();
			// The service's bitmap result is returned as is, without the checkStatus mapping used
			// for the status query.
			resultCode = mPrinter.printBitmap(bitmap);
		}catch (Exception e){
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 获取当前打印机状态
	 * @return 状态码
	 */
	public int getPrinterStatus(){
		int status = -6;
		int mStatus = 0;
		if(mPrinter==null){
			return status; //打印机服务未绑定
		}
		try {
			mPrinter.startPrint();
			mStatus = mPrinter.getPrinterDeviceStatus();
		}catch (Exception e){
			// A failed query becomes -1, which checkStatus maps to -1 again.
			mStatus = -1;
			e.printStackTrace();
		}
		status = checkStatus(mStatus);
		return status;
	}

	
	// 将打印服务返回的设备状态转换为本类的返回码
	private int checkStatus(int status){
		if (status == 0) {
			status = 0;
		} else if(status == 1){
			status = -2;
		} else if(status == -1
				|| status == -2
				|| status == -3){
			status = -1;
		} else if(status == -11){
			status = -3;
		} else if(status == -12){
			status = -4;
		}
		return status;
	}
	
	private final ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			TYLog.e(TAG,"onServiceDisconnected");
			// mBound stays true here, so a later releasePrinter still unbinds.
			mPrinter = null;
			if (mInitListener != null) {
				mInitListener.onPrinterInit(false);
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				TYLog.i(TAG,"onServiceConnected");
				mPrinter = IPrinter.Stub.asInterface(service);
				if (mInitListener != null) {
					mInitListener.onPrinterInit(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
