// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosCardHolderValidResult: the cardholder verification done, handed to EMVContinueTrade.
package com.landicorp.mpos.reader.model;

public class MPosCardHolderValidResult {
    private CardHolderValidationStep step;
    private MPosEMVProcessResult.CardHolderAuthentication way;

    public void setStep(CardHolderValidationStep step) { this.step = step; }
    public void setWay(MPosEMVProcessResult.CardHolderAuthentication way) { this.way = way; }
    public MPosEMVProcessResult.CardHolderAuthentication getWay() { return way; }
}
