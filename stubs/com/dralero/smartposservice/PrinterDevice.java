/*
 * Sends printed output to the shared SimulatedV8.printed buffer instead of to paper, writes bar
 * codes, images and QR codes there as bracketed tags, and tells each job's listener at once
 * whether it finished or ran out of paper.
 */
package com.dralero.smartposservice;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.dralero.smartpos.aidl.printer.AidlPrinter;
import com.dralero.smartpos.aidl.printer.AidlPrinterStateChangeListener;
import com.dralero.smartpos.aidl.printer.PrintDataObject;

import java.util.List;

/** Stand-in for the Dralero V8 printer (device 8195): prints into {@link SimulatedV8#printed}. */
class PrinterDevice extends AidlPrinter.Stub {
    private void done(AidlPrinterStateChangeListener listener) throws RemoteException {
        if (SimulatedV8.paperOut) {
            listener.onPrintOutOfPaper();
        } else {
            listener.onPrintFinish();
        }
    }

    private void print(String text, AidlPrinterStateChangeListener listener) throws RemoteException {
        if (!SimulatedV8.paperOut) {
            SimulatedV8.printed.append(text);
        }
        done(listener);
    }

    @Override
    public void initPrinter() {
    }

    @Override
    public void setPrintQueue(boolean queue) {
    }

    @Override
    public void printText(List<PrintDataObject> lines, AidlPrinterStateChangeListener listener)
            throws RemoteException {
        StringBuilder sb = new StringBuilder();
        for (PrintDataObject line : lines) {
            sb.append(line.getText()).append('\n');
        }
        print(sb.toString(), listener);
    }

    @Override
    public void printBarCodeExtend(String code, int type, int width, int height, int align,
                                   AidlPrinterStateChangeListener listener) throws RemoteException {
        print("[BARCODE " + code + "]\n", listener);
    }

    @Override
    public void printBmpFast(Bitmap bitmap, int align, AidlPrinterStateChangeListener listener)
            throws RemoteException {
        print("[IMAGE]\n", listener);
    }

    @Override
    public void printQRCodeFast(String text, int width, int align, AidlPrinterStateChangeListener listener)
            throws RemoteException {
        print("[QR " + text + "]\n", listener);
    }

    @Override
    public void spitPaper(int lines) {
        for (int i = 0; i < lines; i++) {
            SimulatedV8.printed.append('\n');
        }
    }
}
