/*
 * Drives the newer print service, bound by explicit component and action. Each print operation
 * fills the shared ReceiptBuilder, builds a ReceiptObject, sends it with print, and clears the
 * builder in a finally block. PrinterResult errors become the same codes Printer uses: 0 ok, -2
 * out of paper, -3 low power, -4 overheated, -5 bad argument, -6 unbound. getPrinterStatus only
 * reports whether the service is connected and does not query the device.
 */
package com.cylalix.smartpos.support.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.cylalix.smartpos.printerreceipt.PrinterResult;
import com.cylalix.smartpos.printerreceipt.ReceiptBuilder;
import com.cylalix.smartpos.printerreceipt.ReceiptObject;
import com.cylalix.smartpos.typrintermanager.IPrinterInterface;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

public class PrinterV30 {
	private final String TAG = PrinterV30.class.getSimpleName();

	private IPrinterInterface mPrinterService;
	private PrinterInitListener mInitListener;
	private final Context mContext;
	private boolean mBound;

	/**
	 * One builder is reused for every receipt. It is cleared after each print so the next receipt
	 * starts empty.
	 */
	private ReceiptBuilder mBuilder;

	public PrinterV30(Context context) {
		this.mContext = context;

		mBuilder = new ReceiptBuilder();
	}

	public boolean initPrinter(PrinterInitListener printerInitListener) {
		boolean result = true;
		mInitListener = printerInitListener;
		if (mPrinterService == null && conn != null) {
			TYLog.d(TAG, "print service bind");
			Intent intent = new Intent();

			// The target is named by package and class, in addition to the action, unlike Printer,
			// which gives only package and action.
			intent.setClassName("com.cylalix.smartpos.typrintermanager",
					"com.cylalix.smartpos.typrintermanager.PrinterService");
			intent.setAction("com.cylalix.smartpos.typrintermanager.PrinterService.ACTION_BIND");

			result = mContext.getApplicationContext().bindService(intent, conn,
					Context.BIND_AUTO_CREATE);
			if (result) {
				mBound = true;
			}
		} else {
			TYLog.d(TAG, "print service has bound");
		}
		return result;
	}

	/**
	 * 解绑打印机
	 */
	public void releasePrinter() {
		if (mBound) {
			TYLog.d(TAG, "print service unbind");
			mContext.getApplicationContext().unbindService(conn);
			mBound = false;
			mPrinterService = null;
		} else {
			TYLog.d(TAG, "print service not bound");
		}
	}

	/**
	 * 走纸
	 * @param length:走纸长度，单位毫米
	 */
	public int feedPaper(int length){
		int resultCode = -1;
		// The unbound check comes before the length check, unlike Printer. With length -1 and no
		// service this returns -6, where Printer returns -5.
		if (mPrinterService == null) {
			return -6;
		}
		if (length < 0) {
			TYLog.e(TAG, "params error !");
			resultCode = -5;
			return resultCode;
		}
		try {
			ReceiptObject receiptObject = mBuilder.setFeedPaperMm(length).build();

			PrinterResult printResult = mPrinterService.print(receiptObject);
			int error = printResult.getError();
			printResult.getMessage();

			// Error codes outside the four handled ones leave resultCode at its initial -1.
			if (error == PrinterResult.PRINTER_OK.getError()) {
				resultCode = 0;
			} else if (error == PrinterResult.ERROR_PRINTER_DRIVER_OUT_OF_PAPER.getError()) {
				resultCode = -2;
			} else if (error == PrinterResult.ERROR_PRINTER_DRIVER_PRINT_LOW_POWER.getError()) {
				resultCode = -3;
			} else if (error == PrinterResult.ERROR_PRINTER_DRIVER_PRINT_OVERHEATED.getError()) {
				resultCode = -4;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs even when build or print throws, so a failed receipt does not leak into
			// the next one.
			mBuilder.clearBuilder();
		}

		return resultCode;
	}

	/**
	 * 打印Bitmap
	 */
	public int printBitmap(Bitmap bitmap) {
		int resultCode = -6;

		if (mPrinterService == null) {
			return resultCode;
		}
		if (bitmap == null) {
			TYLog.e(TAG, "params is null !");
			resultCode = -5;
			return resultCode;
		}

		try {

			ReceiptObject receiptObject = mBuilder.writeToBuf(0, bitmap).build();

			PrinterResult printResult = mPrinterService.print(receiptObject);
			int error = printResult.getError();
			printResult.getMessage();

			if (error == PrinterResult.PRINTER_OK.getError()) {
				resultCode = 0;
			} else if (error == PrinterResult.ERROR_PRINTER_DRIVER_OUT_OF_PAPER.getError()) {
				resultCode = -2;
			} else if (error == PrinterResult.ERROR_PRINTER_DRIVER_PRINT_LOW_POWER.getError()) {
				resultCode = -3;
			} else if (error == PrinterResult.ERROR_PRINTER_DRIVER_PRINT_OVERHEATED.getError()) {
				resultCode = -4;
			} else {
				// An unrecognised driver error is reported as a general failure.
				resultCode = -1;
			}
		} catch (Exception e) {
			resultCode = -1;
			e.printStackTrace();
		} finally {
			mBuilder.clearBuilder();
		}
		return resultCode;
	}

	/**
	 * 获取当前打印机状态，仅判断打印服务是否已绑定
	 */
	public int getPrinterStatus() {
		int status = -6;
		if (mPrinterService == null) {
			TYLog.e(TAG, "print service not bound !");
			return status;
		}

		// Returns 0 whenever the service is connected, even when the printer is out of paper;
		// those conditions only show up in print results.
		return 0;
	}

	private final ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			TYLog.e(TAG, "onServiceDisconnected");
			mPrinterService = null;
			if (mInitListener != null) {
				mInitListener.onPrinterInit(false);
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				TYLog.i(TAG, "onServiceConnected");
				mPrinterService = IPrinterInterface.Stub.asInterface(service);
				// 使能debug接口
				mPrinterService.enableDebug(true);
				if (mInitListener != null) {
					mInitListener.onPrinterInit(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


}
