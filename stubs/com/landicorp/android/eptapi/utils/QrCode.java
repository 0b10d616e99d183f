package com.landicorp.android.eptapi.utils;

/** Stand-in for the Landi EPTAPI QrCode: the text and error-correction level of a QR to print. */
public class QrCode {
    private final String text;
    private final int level;

    public QrCode(String text, int level) {
        this.text = text;
        this.level = level;
    }

    public String getText() {
        return text;
    }

    public int getLevel() {
        return level;
    }
}
