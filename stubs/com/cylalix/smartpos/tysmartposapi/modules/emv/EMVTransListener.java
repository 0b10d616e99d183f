package com.cylalix.smartpos.tysmartposapi.modules.emv;

import com.cylalix.smartpos.tysmartposapi.inner.model.PINResult;

import java.util.List;

/** Stand-in for the Cylalix TY SmartPOS SDK EMV transaction listener. */
public interface EMVTransListener {
    int onWaitAppSelect(List<String> appList, boolean isFirstSelect);

    long onInputAmount();

    int onConfirmEC();

    int onConfirmCardNo(String cardNo);

    int onCertVerfiy(String certType, String certNo);

    PINResult onCardHolderPwd(boolean isOnlinePin, int leftCounts);

    void onTransResult(int status, TransResult transResult);

    void onOffLinePinVerify(boolean success);

    void onOffLinePinLastTimeVerify(int leftCounts);

    void onEmvTerGetInputDisp(byte[] termInput);
}
