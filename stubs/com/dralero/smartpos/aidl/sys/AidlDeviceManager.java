/*
 * Device lookup; asInterface gives null, not an AIDL Proxy, for a remote binder.
 */
package com.dralero.smartpos.aidl.sys;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Dralero V8 smart-POS AIDL interface sys.AidlDeviceManager
 * In-process binder: asInterface hands back the local object.
 */
public interface AidlDeviceManager extends IInterface {
    IBinder getDevice(int deviceType) throws RemoteException;

    abstract class Stub extends Binder implements AidlDeviceManager {
        private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.sys.AidlDeviceManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlDeviceManager asInterface(IBinder binder) {
            return binder == null ? null : (AidlDeviceManager) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
