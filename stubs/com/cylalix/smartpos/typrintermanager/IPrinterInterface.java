package com.cylalix.smartpos.typrintermanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.cylalix.smartpos.printerreceipt.PrinterResult;
import com.cylalix.smartpos.printerreceipt.ReceiptObject;

/**
 * Stand-in for the Cylalix P30/S30 printer service AIDL (in-process binder). The simulated
 * terminal is a P20L; no P30 printer service runs.
 */
public interface IPrinterInterface extends IInterface {
    PrinterResult print(ReceiptObject receipt) throws RemoteException;

    void enableDebug(boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements IPrinterInterface {
        private static final String DESCRIPTOR = "com.cylalix.smartpos.typrintermanager.IPrinterInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrinterInterface asInterface(IBinder binder) {
            // A remote binder gives null here, unlike generated AIDL code, which wraps it in a
            // proxy.
            return binder == null ? null : (IPrinterInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
