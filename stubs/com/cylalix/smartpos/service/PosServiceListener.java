package com.cylalix.smartpos.service;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/** Stand-in for the Cylalix P20L POS service listener AIDL (in-process binder). */
public interface PosServiceListener extends IInterface {
    void onSearchMagCard(byte[] value) throws RemoteException;

    void onSearchRFCard(byte[] value) throws RemoteException;

    void onSearchSmartCard(int value) throws RemoteException;

    void onSecurityChipStarted(byte[] value) throws RemoteException;

    void getChannelType(int channelType) throws RemoteException;

    void onGetPinBlock(byte[] pinBlock) throws RemoteException;

    int onWaitAppSelect(List<String> appNameList, boolean isFirstSelect) throws RemoteException;

    int onConfirmEC() throws RemoteException;

    int onConfirmCardNo(String cardNo) throws RemoteException;

    int onCertVerfiy(String certType, String certNo) throws RemoteException;

    PINResult onCardHolderPwd(boolean isOnlinePin, int leftTime) throws RemoteException;

    OnlineResult onOnlineProc() throws RemoteException;

    void onPbocTerGetInputDisp(byte[] terminalInputDisplay) throws RemoteException;

    void onTransResult(int retCode, String desc) throws RemoteException;

    abstract class Stub extends Binder implements PosServiceListener {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
