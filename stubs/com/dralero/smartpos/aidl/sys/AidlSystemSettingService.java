/*
 * Serial-number query; asInterface gives null, not the AIDL-generated Proxy, for a remote binder.
 */
package com.dralero.smartpos.aidl.sys;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Dralero V8 smart-POS AIDL interface sys.AidlSystemSettingService
 * In-process binder: asInterface hands back the local object.
 */
public interface AidlSystemSettingService extends IInterface {
    String readSerialNum() throws RemoteException;

    abstract class Stub extends Binder implements AidlSystemSettingService {
        private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.sys.AidlSystemSettingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlSystemSettingService asInterface(IBinder binder) {
            return binder == null ? null : (AidlSystemSettingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
