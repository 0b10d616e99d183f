package com.cylalix.smartpos.typrintermanager.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the Cylalix P20L printer-manager AIDL (in-process binder). */
public interface IPrinter extends IInterface {
    void startPrint() throws RemoteException;

    void feedPaper(int length) throws RemoteException;

    int printBitmap(Bitmap bitmap) throws RemoteException;

    int getPrinterDeviceStatus() throws RemoteException;

    abstract class Stub extends Binder implements IPrinter {
        private static final String DESCRIPTOR = "com.cylalix.smartpos.typrintermanager.aidl.IPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrinter asInterface(IBinder binder) {
            // A remote binder gives null here, unlike generated AIDL code, which wraps it in a
            // proxy.
            return binder == null ? null : (IPrinter) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
