/*
 * Chooses the printer implementation by device model and forwards each call to it. init must run
 * first; before that, or for a model it does not recognise, initPrinter returns false and the
 * other calls return -1 or do nothing.
 */
package com.cylalix.smartpos.support.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;

public class PrinterSupport {
	private Printer mPrinter;
	private PrinterV30 mPrinterV30;


	public void init(Context context,String deviceModel){
		// "P20L" is tested first, so a model string containing both "P20L" and "P30" gets the
		// older Printer.
		if(deviceModel.contains("P20L")) {
			mPrinter = new Printer(context);
		}else if(deviceModel.contains("P30") || deviceModel.contains("S30")){
			mPrinterV30 = new PrinterV30(context);
		}
	}
	
	public boolean initPrinter(PrinterInitListener printerInitListener) {
		if (mPrinter != null) {
			return mPrinter.initPrinter(printerInitListener);
		} else if (mPrinterV30 != null) {
			return mPrinterV30.initPrinter(printerInitListener);
		}
		return false;
	}
	
	/**
	 * 解绑打印机
	 */
	public void releasePrinter() {
		// Unlike the other methods, both are released. If init ran twice with different models and
		// left both set, both get released.
		if (mPrinter != null) {
			mPrinter.releasePrinter();
		}
		if (mPrinterV30 != null) {
			mPrinterV30.releasePrinter();
		}
	}

	/**
	 * 获取当前打印机状态
	 * @return 状态码
	 */
	public int getPrinterStatus(){
		if (mPrinter != null) {
			return mPrinter.getPrinterStatus();
		}
		if (mPrinterV30 != null) {
			return mPrinterV30.getPrinterStatus();
		}

		return -1;
	}
	
	/**
	 * 走纸
	 * @param length:走纸长度
	 */
	public int feedPaper(int length){
		if (mPrinter != null) {
			return mPrinter.feedPaper(length);
		} else if (mPrinterV30 != null) {
			return mPrinterV30.feedPaper(length);
		}

		return -1;
	}
	
	/**
	 * 打印Bitmap
	 */
	public int printBitmap(Bitmap bitmap){

		if (mPrinter != null) {
			return mPrinter.printBitmap(bitmap);
		} else if (mPrinterV30 != null) {
			return mPrinterV30.printBitmap(bitmap);
		}

		return -1;
	}
}
