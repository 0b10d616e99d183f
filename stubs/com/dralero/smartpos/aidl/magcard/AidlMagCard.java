package com.dralero.smartpos.aidl.magcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Dralero V8 smart-POS AIDL interface magcard.AidlMagCard
 * In-process binder: asInterface hands back the local object.
 */
public interface AidlMagCard extends IInterface {
    abstract class Stub extends Binder implements AidlMagCard {
        private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.magcard.AidlMagCard";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlMagCard asInterface(IBinder binder) {
            return binder == null ? null : (AidlMagCard) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
