package com.landicorp.android.eptapi.utils;

/** Stand-in for the Landi EPTAPI QrCode: the text and error-correction level of a QR to print. */
public class QrCode {
    private final String text;

    public QrCode(String text, int level) {
        this.text = text;
    }

    /** A QR of the given bytes (UTF-8 text). */
    public QrCode(byte[] data, int level) {
        this(new String(data, java.nio.charset.StandardCharsets.UTF_8), level);
    }

    public String getText() {
        return text;
    }
}
