/*
 * Exposes printer operations through one lazily created shared instance that forwards each call to
 * a single PrinterHelper. The constructor builds the helper from the base-class context,
 * initializes a PrinterSupport with that context and the device model, and then attaches it. As a
 * result, the helper holds a model-specific support object before any printing call. Methods that
 * return a value fall back to a default when no helper exists: -1 for print, feed and element
 * calls, 2 for status, and false for init and parameter calls.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;

import com.cylalix.smartpos.support.printer.PrinterSupport;
import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.helper.PrinterHelper;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrintElement;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterDevice;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterListener;

import java.util.HashMap;
import java.util.Map;

public class PrinterDeviceImpl extends BasePos implements PrinterDevice {


    private final String TAG = PosTerminalImpl.class.getSimpleName();

    /**
     * Receives the initialized PrinterSupport in the constructor; every printing call here goes
     * through this one helper.
     */
    private final PrinterHelper mPrinterHelper;

    private static PrinterDeviceImpl printerDevice;

    public static Map<String, String> printerMap = new HashMap<>();

    /**
     * The support object is initialized with context and model before being handed to the helper,
     * so the helper receives it already set up.
     */
    private PrinterDeviceImpl() {
        mPrinterHelper = new PrinterHelper(getContext());
        PrinterSupport printerSupport = new PrinterSupport();
        printerSupport.init(getContext(), getModel());
        mPrinterHelper.setPrinterSupport(printerSupport);
    }

    /**
     * Double-checked creation so that concurrent first calls build only one instance.
     */
    public static PrinterDeviceImpl getInstance() {
        if (printerDevice == null) {
            synchronized (PrinterDeviceImpl.class) {
                if (printerDevice == null) {
                    printerDevice = new PrinterDeviceImpl();
                }
            }
        }
        return printerDevice;
    }

    /**
     * Returns false only when there is no helper; otherwise the helper's own result.
     */
    public boolean initPrinter(PrinterInitListener listener) {
        if (mPrinterHelper != null) {
            return mPrinterHelper.initPrinter(listener);
        }
        return false;
    }

    public void releasePrinter() {
        if (mPrinterHelper != null) {
            mPrinterHelper.releasePrinter();
        }
    }

    public boolean setPrinterParameters(Bundle settings) {
        if (mPrinterHelper != null) {
            return mPrinterHelper.setPrintParameters(settings);
        }
        return false;
    }

    public int printText(String text) {
        int result = -1;
        if (mPrinterHelper != null) {
            result = mPrinterHelper.printText(text);
        }
        return result;
    }

    public int feedPaper(int value) {
        int result = -1;
        if (mPrinterHelper != null) {
            result = mPrinterHelper.feedPaper(value);
        }
        return result;
    }

    public int printBitmap(Bitmap bitmap) {
        int result = -1;
        if (mPrinterHelper != null) {
            result = mPrinterHelper.printBitmap(bitmap);
        }
        return result;
    }

    public int printBarcode(int barcodeType, String content) {
        int result = -1;
        if (mPrinterHelper != null) {
            result = mPrinterHelper.printBarcode(barcodeType, content);
        }
        return result;
    }

    /**
     * Has no return value, so the listener argument is the only channel this method offers for a
     * result.
     */
    public void printTemplate(Map data, String gray, int isBCTC, int step,
                              int offset, PrinterListener listener) {
        if (mPrinterHelper != null) {
            mPrinterHelper.printTemplate(data, gray, isBCTC, step, offset, listener);
        }
    }

    public void printCustomTemplate(Map<String, String> map, String bitmapParam,
                                    String barcodeParam, int mIconResId, PrinterListener printerListener) {
        if (mPrinterHelper != null) {
            mPrinterHelper.printCustomTemplate(map, bitmapParam, barcodeParam, mIconResId, printerListener);
        }
    }

    /**
     * Defaults to 2 when there is no helper; any other value is the helper's own status code.
     */
    public int getPrinterStatus() {
        int result = 2;
        if (mPrinterHelper != null) {
            result = mPrinterHelper.getPrinterStatus();
        }
        return result;
    }

    /**
     * The append methods report nothing back; startPrint is the only call in this group that takes
     * a listener.
     */
    public void appendText(String text) {
        if (mPrinterHelper != null) {
            mPrinterHelper.appendText(text);
        }
    }

    public void appendBitmap(Bitmap bitmap) {
        if (mPrinterHelper != null) {
            mPrinterHelper.appendBitmap(bitmap);
        }
    }

    public void appendBarcode(int barcodeType, String content) {
        if (mPrinterHelper != null) {
            mPrinterHelper.appendBarcode(barcodeType, content);
        }
    }

    public void appendScript(String script) {
        if (mPrinterHelper != null) {
            mPrinterHelper.appendScript(script);
        }
    }

    public void startPrint(PrinterListener listener) {
        if (mPrinterHelper != null) {
            mPrinterHelper.startPrint(listener);
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (mPrinterHelper != null) {
            mPrinterHelper.setTypeface(tf);
        }
    }

    @Override
    public void setLineSpace(int space) {
        if (mPrinterHelper != null) {
            mPrinterHelper.setLineSpace(space);
        }
    }

    @Override
    public void appendPrintElement(PrintElement element) {
        if (mPrinterHelper != null) {
            mPrinterHelper.appendPrintElement(element);
        }
    }

    /**
     * Returns an int instead of taking a listener like startPrint, and returns -1 when there is no
     * helper.
     */
    @Override
    public int startPrintElement() {
        int result = -1;
        if (mPrinterHelper != null) {
            result = mPrinterHelper.startPrintElement();
        }
        return result;
    }
}
