/*
 * Print result callbacks; the Stub lacks generated onTransact, and asInterface gives null, not a
 * Proxy, for remote binders.
 */
package com.dralero.smartpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Dralero V8 smart-POS AIDL interface printer.AidlPrinterStateChangeListener
 * In-process binder: asInterface hands back the local object.
 */
public interface AidlPrinterStateChangeListener extends IInterface {
    void onPrintError(int errorCode) throws RemoteException;

    void onPrintFinish() throws RemoteException;

    void onPrintOutOfPaper() throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinterStateChangeListener {
        private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.printer.AidlPrinterStateChangeListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPrinterStateChangeListener asInterface(IBinder binder) {
            return binder == null ? null : (AidlPrinterStateChangeListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
