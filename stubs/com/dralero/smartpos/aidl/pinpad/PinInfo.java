package com.dralero.smartpos.aidl.pinpad;

/**
 * Stand-in for the Dralero V8 AIDL PIN entry request: key index, the card number, amount shown,
 * PIN length limits and the PIN block mode (1 with the card number, else without).
 */
public class PinInfo {
    public final byte keyIndex;
    public final String cardNo;
    public final String amount;
    public final int minLength;
    public final int maxLength;
    public final byte pinMode;

    public PinInfo(byte keyIndex, byte keyType, String cardNo, String amount, int minLength, int maxLength,
                   String iv, byte encryptMode, byte pinMode, byte timeout) {
        this.keyIndex = keyIndex;
        this.cardNo = cardNo;
        this.amount = amount;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.pinMode = pinMode;
    }

    public void setCanclable(boolean cancelable) {
    }

    public void setShowInputBox(boolean show) {
    }

    public void setRandomKeybord(boolean random) {
    }
}
