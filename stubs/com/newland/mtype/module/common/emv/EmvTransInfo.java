// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.emv.EmvTransInfo: what the kernel knows of a card transaction.
package com.newland.mtype.module.common.emv;

import devicesim.SimCard;
import devicesim.SimCrypto;
import devicesim.SimEmv;

public class EmvTransInfo {
    /** The card's data and the data elements that go online (field 55). */
    private static final String[] ONLINE_TAGS = {"5A", "57", "5F24", "5F34", "9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C", "9F02",
            "5F2A", "82", "9F1A", "9F03", "9F33", "9F34", "9F35", "9F1E", "84", "9F09", "9F41"};

    private final String cardNo, amountAuthorisedNumeric;
    private final Integer executeRslt;
    private final byte[] errorcode;
    private String track2, expiry, cardSequenceNumber;
    private byte[] onlinePin, icData;

    public EmvTransInfo(String cardNo, String amountAuthorisedNumeric, Integer executeRslt, byte[] errorcode) {
        this.cardNo = cardNo;
        this.amountAuthorisedNumeric = amountAuthorisedNumeric;
        this.executeRslt = executeRslt;
        this.errorcode = errorcode;
    }

    /** A card the kernel read for this amount (in cents), with the PIN block it took online (null: none). */
    EmvTransInfo(SimCard card, long cents, byte[] onlinePin) {
        this(card.pan, String.format("%012d", cents), 0, new byte[] {0x00});
        card.atc++;
        track2 = card.track2.replace('=', 'D');
        expiry = card.expiry;
        cardSequenceNumber = card.cardSeq;
        this.onlinePin = onlinePin;
        icData = new SimEmv(card, cents, 0, 0x00, null, null).tlv(ONLINE_TAGS);
    }

    public String getCardNo() { return cardNo; }
    public String getAmountAuthorisedNumeric() { return amountAuthorisedNumeric; }
    public Integer getExecuteRslt() { return executeRslt; }
    public byte[] getErrorcode() { return errorcode; }
    /** Track 2 equivalent data, the separator as 'D'. */
    public String getTrack2() { return track2; }
    /** Expiry, YYMM. */
    public String getExpiry() { return expiry; }
    public String getCardSequenceNumber() { return cardSequenceNumber; }
    public byte[] getOnlinePin() { return onlinePin; }
    /** The card's data and the online data elements as TLVs, hex. */
    public String getIcData() { return icData == null ? null : SimCrypto.hex(icData); }
}
