package devicesim;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in support: the EMV/PBOC kernel of a simulated smart-POS terminal. It runs one
 * transaction on a {@link SimCard} and keeps every data element by tag (hex); the card's ARQC is
 * a retail MAC over the usual CDOL1 data under the card's AC key.
 */
public class SimEmv {
    public final SimCard card;
    public final Map<String, byte[]> tags = new LinkedHashMap<>();

    /**
     * @param transType the 9C transaction type, e.g. 0x00 goods, 0x31 inquiry
     * @param date yyMMdd, or null for today; time HHmmss, or null for now
     */
    public SimEmv(SimCard card, long amount, long otherAmount, int transType, String date, String time) {
        this.card = card;
        Date now = new Date();
        if (date == null) date = new SimpleDateFormat("yyMMdd", Locale.US).format(now);
        if (time == null) time = new SimpleDateFormat("HHmmss", Locale.US).format(now);
        byte[] un = new byte[4];
        new SecureRandom().nextBytes(un);
        put("4F", SimCrypto.hex(card.aid));
        put("84", SimCrypto.hex(card.aid));
        put("50", card.appLabel.getBytes());
        put("5A", SimCrypto.hex(card.pan));
        put("57", SimCrypto.hex(card.track2.replace('=', 'D')));
        put("5F20", card.holderName.getBytes());
        put("5F24", SimCrypto.hex(card.expiry + "31"));
        put("5F34", SimCrypto.hex(card.cardSeq));
        put("82", new byte[]{0x7C, 0x00});
        put("9F36", new byte[]{(byte) (card.atc >> 8), (byte) card.atc});
        put("9F02", bcd(amount, 6));
        put("9F03", bcd(otherAmount, 6));
        put("9F1A", SimCrypto.hex("0156"));
        put("5F2A", SimCrypto.hex("0156"));
        put("95", new byte[5]);
        put("9B", new byte[]{0x68, 0x00});
        put("9A", SimCrypto.hex(date));
        put("9F21", SimCrypto.hex(time));
        put("9C", new byte[]{(byte) transType});
        put("9F37", un);
        put("9F33", SimCrypto.hex("E0E1C8"));
        put("9F35", new byte[]{0x22});
        put("9F1E", "00000001".getBytes());
        put("9F09", new byte[]{0x00, 0x30});
        put("9F41", bcd(card.atc, 4));
        put("9F34", SimCrypto.hex("420300"));
        put("9F27", new byte[]{(byte) 0x80});
        put("9F10", SimCrypto.hex("07010103A00000010A010000000000"));
        put("9F79", bcd(card.ecBalance, 6));
        put("9F5D", bcd(card.ecBalance, 6));
        put("9F26", arqc());
    }

    private byte[] arqc() {
        byte[] data = concat("9F02", "9F03", "9F1A", "95", "5F2A", "9A", "9C", "9F37", "82", "9F36");
        return SimCrypto.macX919(SimCrypto.hex(card.acKey), data);
    }

    private byte[] concat(String... names) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String t : names) {
            byte[] v = tags.get(t);
            out.write(v, 0, v.length);
        }
        return out.toByteArray();
    }

    public void put(String tag, byte[] value) {
        tags.put(tag.toUpperCase(Locale.US), value);
    }

    public byte[] get(String tag) {
        return tags.get(tag.toUpperCase(Locale.US));
    }

    /** The named tags that are present, as concatenated TLVs. */
    public byte[] tlv(String... names) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String t : names) {
            byte[] v = get(t);
            if (v != null) {
                byte[] one = tlv(t, v);
                out.write(one, 0, one.length);
            }
        }
        return out.toByteArray();
    }

    public static byte[] tlv(String tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] t = SimCrypto.hex(tag);
        out.write(t, 0, t.length);
        if (value.length > 127) out.write(0x81);
        out.write(value.length);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    public static byte[] bcd(long value, int bytes) {
        String s = String.valueOf(value);
        while (s.length() < bytes * 2) s = "0" + s;
        return SimCrypto.hex(s);
    }
}
