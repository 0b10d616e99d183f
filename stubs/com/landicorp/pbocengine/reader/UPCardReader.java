package com.landicorp.pbocengine.reader;

import com.landicorp.android.eptapi.SimulatedA8;
import com.landicorp.android.eptapi.card.RFCpuCardDriver;
import com.landicorp.pbocengine.util.TLVDataList;

import devicesim.SimCard;
import devicesim.SimCrypto;
import devicesim.SimEmv;

/** Stand-in for the Landi PBOC engine UnionPay contactless card reader (reads the tapped card). */
public abstract class UPCardReader {
    private final RFCpuCardDriver driver;

    public UPCardReader(RFCpuCardDriver driver) {
        this.driver = driver;
    }

    protected abstract void onDataReaded(String pan, String track2, String track3, byte[] cardSN,
                                         String expiredDate, TLVDataList upcardTlvData);

    protected abstract void onReadError(int errorCode, String msg);

    protected abstract void onServiceCrash();

    public void startRead() {
        SimCard card = SimulatedA8.card;
        if (card == null || card.kind != SimCard.RF) {
            onReadError(1, "no contactless card");
            return;
        }
        SimEmv emv = new SimEmv(card, 0, 0, 0x00, null, null);
        onDataReaded(card.pan, card.track2, card.track3, SimCrypto.hex(card.cardSeq), card.expiry,
                TLVDataList.fromBinary(SimCrypto.hex(emv.tlv("4F", "50", "5A", "5F24", "5F34"))));
    }
}
