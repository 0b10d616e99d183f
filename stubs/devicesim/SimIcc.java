package devicesim;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in support: the contact interface of a {@link SimCard}, answering command APDUs as a PBOC
 * debit/credit application does. SELECT (by the AID or a prefix of it) returns the FCI with the PDOL
 * 9F7A 9F02 5F2A; GET PROCESSING OPTIONS returns format 1 (AIP 7C00, AFL SFI 1 records 1-2); READ
 * RECORD returns record 1 (57, 5F20) and 2 (5A, 5F24, 5F34); GENERATE AC returns format 1 with the
 * ARQC, a retail MAC under the card's AC key over the command data, AIP and ATC (the ATC goes up by
 * one); EXTERNAL AUTHENTICATE is accepted. Anything else answers 6D00.
 */
public final class SimIcc {
    public static final String ATR = "3B6800000073C84013009000";
    private static final byte[] AIP = {0x7C, 0x00};

    private SimIcc() {
    }

    public static byte[] respond(SimCard card, byte[] apdu) {
        int ins = apdu[1] & 0xFF;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + (apdu[4] & 0xFF))) : new byte[0];
        switch (ins) {
            case 0xA4:
                if (data.length == 0 || !card.aid.toUpperCase().startsWith(SimCrypto.hex(data))) {
                    return SimCrypto.hex("6A82");
                }
                byte[] a5 = cat(SimEmv.tlv("50", card.appLabel.getBytes()), SimEmv.tlv("9F38", SimCrypto.hex("9F7A019F02065F2A02")));
                return ok(SimEmv.tlv("6F", cat(SimEmv.tlv("84", SimCrypto.hex(card.aid)), SimEmv.tlv("A5", a5))));
            case 0xA8:
                return ok(SimEmv.tlv("80", cat(AIP, SimCrypto.hex("08010200"))));
            case 0xB2:
                int record = apdu[2] & 0xFF;
                if ((apdu[3] & 0xFF) >> 3 != 1 || record < 1 || record > 2) {
                    return SimCrypto.hex("6A83");
                }
                byte[] body = record == 1
                        ? cat(SimEmv.tlv("57", SimCrypto.hex(card.track2.replace('=', 'D'))), SimEmv.tlv("5F20", card.holderName.getBytes()))
                        : cat(cat(SimEmv.tlv("5A", SimCrypto.hex(card.pan)), SimEmv.tlv("5F24", SimCrypto.hex(card.expiry + "31"))),
                        SimEmv.tlv("5F34", SimCrypto.hex(card.cardSeq)));
                return ok(SimEmv.tlv("70", body));
            case 0xAE:
                card.atc++;
                byte[] atc = {(byte) (card.atc >> 8), (byte) card.atc};
                byte[] arqc = SimCrypto.macX919(SimCrypto.hex(card.acKey), cat(cat(data, AIP), atc));
                byte[] iad = Arrays.copyOf(SimCrypto.hex("07010103A00000010A010000000000"), 19);
                return ok(SimEmv.tlv("80", cat(cat(new byte[] {(byte) 0x80}, atc), cat(arqc, iad))));
            case 0x82:
                return SimCrypto.hex("9000");
            default:
                return SimCrypto.hex("6D00");
        }
    }

    private static byte[] ok(byte[] body) {
        return cat(body, new byte[] {(byte) 0x90, 0x00});
    }

    private static byte[] cat(byte[] a, byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(a, 0, a.length);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }
}
