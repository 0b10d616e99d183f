/*
 * Printer calls; unlike AIDL-generated code, the Stub has no onTransact, and asInterface returns
 * null instead of a Proxy when the binder is remote.
 */
package com.dralero.smartpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Dralero V8 smart-POS AIDL interface printer.AidlPrinter
 * In-process binder: asInterface hands back the local object.
 */
public interface AidlPrinter extends IInterface {
    void initPrinter() throws RemoteException;

    void setPrintQueue(boolean queue) throws RemoteException;

    void printText(java.util.List<PrintDataObject> lines, AidlPrinterStateChangeListener listener) throws RemoteException;

    void printBarCodeExtend(String code, int type, int width, int height, int align, AidlPrinterStateChangeListener listener) throws RemoteException;

    void printBmpFast(android.graphics.Bitmap bitmap, int align, AidlPrinterStateChangeListener listener) throws RemoteException;

    void printQRCodeFast(String text, int width, int align, AidlPrinterStateChangeListener listener) throws RemoteException;

    void spitPaper(int lines) throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinter {
        private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.printer.AidlPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPrinter asInterface(IBinder binder) {
            return binder == null ? null : (AidlPrinter) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
