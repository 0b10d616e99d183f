package com.dralero.smartpos.aidl.pboc;

import devicesim.SimCard;

/** Stand-in for the Dralero V8 AIDL swiped-card data. */
public class ParcelableTrackData {
    private final SimCard card;
    private final byte[] encrypted;

    public ParcelableTrackData(SimCard card, byte[] encrypted) {
        this.card = card;
        this.encrypted = encrypted;
    }

    /** 0 plain magnetic card, 1 magnetic stripe of a chip card (service code 2xx/6xx). */
    public byte getCardType() {
        return (byte) (card.serviceCode.startsWith("2") || card.serviceCode.startsWith("6") ? 1 : 0);
    }

    public String getCardNo() {
        return card.pan;
    }

    public String getMaskedCardNo() {
        return card.maskedPan();
    }

    public byte[] getSecondTrackData() {
        return card.track2.getBytes();
    }

    public byte[] getThirdTrackData() {
        return card.track3.getBytes();
    }

    public byte[] getTrackDataEncrypeData() {
        return encrypted;
    }
}
