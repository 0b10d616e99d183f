// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.emv.EmvTransInfo: what the kernel knows of a card transaction.
package com.newland.mtype.module.common.emv;

public class EmvTransInfo {
    private final String cardNo, amountAuthorisedNumeric;
    private final Integer executeRslt;
    private final byte[] errorcode;

    public EmvTransInfo(String cardNo, String amountAuthorisedNumeric, Integer executeRslt, byte[] errorcode) {
        this.cardNo = cardNo;
        this.amountAuthorisedNumeric = amountAuthorisedNumeric;
        this.executeRslt = executeRslt;
        this.errorcode = errorcode;
    }

    public String getCardNo() { return cardNo; }
    public String getAmountAuthorisedNumeric() { return amountAuthorisedNumeric; }
    public Integer getExecuteRslt() { return executeRslt; }
    public byte[] getErrorcode() { return errorcode; }
}
