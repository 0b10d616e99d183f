/*
 * PIN entry callbacks; the Stub omits AIDL's generated onTransact, and asInterface returns null,
 * not a Proxy, for remote binders.
 */
package com.dralero.smartpos.aidl.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Dralero V8 smart-POS AIDL interface pinpad.PinPadInputPinCallback
 * In-process binder: asInterface hands back the local object.
 */
public interface PinPadInputPinCallback extends IInterface {
    void onError(int code, String message) throws RemoteException;

    void onReadPinCancel() throws RemoteException;

    void onReadPinException() throws RemoteException;

    void onReadPinSuccess(byte[] pinBlock) throws RemoteException;

    void onReadPinTimeout() throws RemoteException;

    void onReadingPin(int length, String message) throws RemoteException;

    abstract class Stub extends Binder implements PinPadInputPinCallback {
        private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.pinpad.PinPadInputPinCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PinPadInputPinCallback asInterface(IBinder binder) {
            return binder == null ? null : (PinPadInputPinCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
