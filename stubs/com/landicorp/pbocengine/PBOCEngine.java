package com.landicorp.pbocengine;

import android.os.Bundle;

import com.landicorp.android.eptapi.emv.data.CandidateAppInfo;

import java.util.List;

/** Stand-in for the Landi PBOC engine API that PBOCEngineImpl implements. */
public interface PBOCEngine {
    void checkCard(Bundle opts, int timeout, CheckCardListener listener);

    void stopCheckCard();

    void startPBOC(int transType, Bundle opts, PBOCHandler handler);

    void abortPBOC();

    boolean updateAID(int operation, String aid);

    boolean updateRID(int operation, String rid);

    void importAmount(int amount);

    void importAppSelect(int index);

    void importCardConfirmResult(boolean pass);

    void importPin(int opt, byte[] pin);

    void importCertConfirmResult(int result);

    void inputOnlineResult(Bundle responseData, OnlineResultHandler handler);

    void setEMVData(List<String> tlv);

    String getAppTLVList(String[] taglist);

    byte[] getCardData(String tag);

    String getPBOCData(String tag);

    CandidateAppInfo getCandidateAppInfo();

    void readUPCard(UPCardListener listener);

    interface CheckCardListener {
        void onCardSwiped(Bundle data);

        void onCardPowerUp();

        void onCardActivate();

        void onTimeout();

        void onError(int errorCode, String message);
    }

    interface PBOCHandler {
        void onSelectApplication(List<String> appNames);

        void onRequestOnlineProcess(Bundle data);

        void onRequestInputPIN(boolean isOnlinePin, int retryTimes);

        void onRequestAmount();

        void onConfirmCertInfo(String certType, String certNo);

        void onConfirmCardInfo(Bundle data);

        void onTransactionResult(int result, Bundle data);
    }

    interface OnlineResultHandler {
        void onProccessResult(int result, Bundle data);
    }

    interface UPCardListener {
        void onRead(Bundle data);

        void onError(int errorCode, String message);
    }
}
