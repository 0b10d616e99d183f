/*
 * EMV kernel calls; unlike AIDL-generated code, this Stub has no onTransact, and asInterface gives
 * null, not a Proxy, for a binder from another process.
 */
package com.dralero.smartpos.aidl.pboc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Dralero V8 smart-POS AIDL interface pboc.AidlEMVL2
 * In-process binder: asInterface hands back the local object.
 */
public interface AidlEMVL2 extends IInterface {
    void checkCard(boolean mag, boolean ic, boolean rf, int timeout, AidlCheckCardListener listener) throws RemoteException;

    void cancelCheckCard() throws RemoteException;

    void processPBOC(EmvTransData data, PBOCListener listener) throws RemoteException;

    int readKernelData(byte[] tags, byte[] out) throws RemoteException;

    void importOnlineResp(boolean online, String respCode, String field55) throws RemoteException;

    void importMsgConfirmRes(boolean confirm) throws RemoteException;

    void importPin(String pinBlock) throws RemoteException;

    boolean importAmount(String amount) throws RemoteException;

    boolean importAidSelectRes(int index) throws RemoteException;

    void importConfirmCardInfoRes(boolean confirm) throws RemoteException;

    void endPBOC() throws RemoteException;

    void abortPBOC() throws RemoteException;

    abstract class Stub extends Binder implements AidlEMVL2 {
        private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.pboc.AidlEMVL2";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlEMVL2 asInterface(IBinder binder) {
            return binder == null ? null : (AidlEMVL2) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
