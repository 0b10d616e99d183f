/*
 * Kernel callbacks for one PBOC transaction; unlike AIDL-generated code, this Stub leaves out
 * onTransact, and asInterface gives null instead of a Proxy for a remote binder.
 */
package com.dralero.smartpos.aidl.pboc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Dralero V8 smart-POS AIDL interface pboc.PBOCListener
 * In-process binder: asInterface hands back the local object.
 */
public interface PBOCListener extends IInterface {
    void onTransResult(byte result) throws RemoteException;

    void requestUserAuth(int certType, String certNo) throws RemoteException;

    void onRequestOnline() throws RemoteException;

    void onReadCardTransLog(CardTransLog[] logs) throws RemoteException;

    void requestTipsConfirm(String message) throws RemoteException;

    void requestImportPin(int type, boolean lastTime, String amount) throws RemoteException;

    void requestImportAmount(int type) throws RemoteException;

    void requestEcashTipsConfirm() throws RemoteException;

    void requestAidSelect(int times, String[] aids) throws RemoteException;

    void onError(int code) throws RemoteException;

    void onReadCardOffLineBalance(String firstCurrency, String firstBalance, String secondCurrency, String secondBalance) throws RemoteException;

    void onReadCardLoadLog(String atc, String logCheckCode, CardLoadLog[] logs) throws RemoteException;

    void onConfirmCardInfo(CardInfoData cardInfo) throws RemoteException;

    abstract class Stub extends Binder implements PBOCListener {
        private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.pboc.PBOCListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PBOCListener asInterface(IBinder binder) {
            return binder == null ? null : (PBOCListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
