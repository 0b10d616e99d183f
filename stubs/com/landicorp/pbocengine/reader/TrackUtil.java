package com.landicorp.pbocengine.reader;

/** Stand-in for the Landi PBOC engine track helpers. */
public class TrackUtil {
    /** The card sequence number with an even digit count, e.g. "1" gives "01". */
    public static String getCardSN(String cardSN) {
        if (cardSN == null || cardSN.length() % 2 == 0) return cardSN;
        return "0" + cardSN;
    }

    /** The three digits after the separator ('=' or 'D') and the YYMM expiry. */
    public static String getServiceCode(String track2) {
        if (track2 == null) return null;
        String t = track2.toUpperCase().replace('=', 'D');
        int sep = t.indexOf('D');
        return sep < 0 || t.length() < sep + 8 ? null : t.substring(sep + 5, sep + 8);
    }
}
