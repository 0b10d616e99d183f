/*
 * PIN pad calls; this Stub omits AIDL's generated onTransact, and asInterface returns null, not a
 * Proxy, for a remote binder.
 */
package com.dralero.smartpos.aidl.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Dralero V8 smart-POS AIDL interface pinpad.AidlPinPad
 * In-process binder: asInterface hands back the local object.
 */
public interface AidlPinPad extends IInterface {
    byte[] getHardWareSN() throws RemoteException;

    byte[] getRandom() throws RemoteException;

    byte[] getMacForSNK(String hardwareSn, String random) throws RemoteException;

    byte[] enCryptData(byte mode, byte keyIndex, byte[] iv, byte[] data) throws RemoteException;

    byte[] getMac(MacInfo macInfo) throws RemoteException;

    void getPin(PinInfo pinInfo, PinPadInputPinCallback callback) throws RemoteException;

    void stopGetPin() throws RemoteException;

    abstract class Stub extends Binder implements AidlPinPad {
        private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.pinpad.AidlPinPad";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPinPad asInterface(IBinder binder) {
            return binder == null ? null : (AidlPinPad) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
