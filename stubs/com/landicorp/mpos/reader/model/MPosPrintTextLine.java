// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosPrintTextLine: a text line of a slip; toString() is its text.
package com.landicorp.mpos.reader.model;

public class MPosPrintTextLine extends MPosPrintLine {
    private final String text;

    public MPosPrintTextLine(AlignPosition align, Font font, byte scale, String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
