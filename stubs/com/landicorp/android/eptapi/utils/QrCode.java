package com.landicorp.android.eptapi.utils;

/** Stand-in for the Landi EPTAPI QrCode: the text and error-correction level of a QR to print. */
public class QrCode {
    private final String text;

    public QrCode(String text, int level) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
