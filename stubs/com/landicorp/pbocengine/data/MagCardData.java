package com.landicorp.pbocengine.data;

import devicesim.SimCard;

/** Stand-in for the Landi PBOC engine swiped-card data. */
public class MagCardData {
    private final SimCard card;

    public MagCardData(SimCard card) {
        this.card = card;
    }

    public String getPAN() {
        return card.pan;
    }

    public String getTrack1() {
        return card.track1;
    }

    public String getTrack2() {
        return card.track2;
    }

    public String getTrack3() {
        return card.track3;
    }

    public String getServiceCode() {
        return card.serviceCode;
    }

    public String getExpireDate() {
        return card.expiry;
    }
}
