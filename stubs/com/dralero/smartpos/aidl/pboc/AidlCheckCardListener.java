/*
 * Card-detection callbacks; this Stub lacks AIDL's generated onTransact, and asInterface gives
 * null, not a Proxy, for a remote binder.
 */
package com.dralero.smartpos.aidl.pboc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Dralero V8 smart-POS AIDL interface pboc.AidlCheckCardListener
 * In-process binder: asInterface hands back the local object.
 */
public interface AidlCheckCardListener extends IInterface {
    void onFindMagCard(ParcelableTrackData trackData) throws RemoteException;

    void onFindICCard() throws RemoteException;

    void onFindRFCard() throws RemoteException;

    void onSwipeCardFail() throws RemoteException;

    void onCanceled() throws RemoteException;

    void onError(int code) throws RemoteException;

    void onTimeout() throws RemoteException;

    abstract class Stub extends Binder implements AidlCheckCardListener {
        private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.pboc.AidlCheckCardListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlCheckCardListener asInterface(IBinder binder) {
            return binder == null ? null : (AidlCheckCardListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
