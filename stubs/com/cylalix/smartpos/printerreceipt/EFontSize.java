package com.cylalix.smartpos.printerreceipt;

/** Stand-in for the Cylalix receipt library's font sizes; the width is the pixel width of a character. */
public enum EFontSize {
    SMALL(8), NORMAL(12), LARGE(16);

    private final int width;

    EFontSize(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
