package com.example.bluedemo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Stand-in for the Bluetooth receipt printer's service (com.example.bluedemo, a vendor demo
 * library, not served). A plain device: what the app prints (text in the printer's GBK code, and
 * raw ESC commands) is kept, and a run reads it back with {@link #printed()} / {@link #printedText()}.
 */
public class BlueToothService {
    private static final Charset GBK = Charset.forName("GBK");
    private static final ByteArrayOutputStream PAPER = new ByteArrayOutputStream();

    public void PrintCharacters(String text) {
        write(text.getBytes(GBK));
    }

    public void write(byte[] data) {
        synchronized (PAPER) {
            PAPER.write(data, 0, data.length);
        }
    }

    /** Every byte sent to the printer so far. */
    public static byte[] printed() {
        synchronized (PAPER) {
            return PAPER.toByteArray();
        }
    }

    /** The printed text, with the ESC commands (ESC and the two bytes after it) left out. */
    public static String printedText() {
        byte[] all = printed();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int i = 0; i < all.length; i++) {
            if (all[i] == 0x1B) {
                i += 2;
            } else {
                text.write(all[i]);
            }
        }
        return new String(text.toByteArray(), GBK);
    }
}
