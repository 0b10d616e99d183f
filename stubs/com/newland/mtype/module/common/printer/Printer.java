// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.printer.Printer.
package com.newland.mtype.module.common.printer;

import android.graphics.Bitmap;

import com.newland.me.SimulatedMe;
import com.newland.mtype.Module;

import java.util.concurrent.TimeUnit;

/** Keeps what it prints: SimulatedMe.printedLines() (a blank line per paper line thrown). */
public class Printer implements Module {

    public void init() {
    }

    public void setLineSpace(int space) {
    }

    public void setFontType(LiteralType literal, FontSettingScope scope, FontType font) {
    }

    public void print(String text, long timeout, TimeUnit unit) {
        SimulatedMe.print(text);
    }

    public void print(int offset, Bitmap bitmap, long timeout, TimeUnit unit) {
        SimulatedMe.print("[image " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
    }

    public void paperThrow(ThrowType type, int lines) {
        for (int i = 0; i < lines; i++) {
            SimulatedMe.print("");
        }
    }

    public PrinterStatus getStatus() {
        return PrinterStatus.NORMAL;
    }
}
