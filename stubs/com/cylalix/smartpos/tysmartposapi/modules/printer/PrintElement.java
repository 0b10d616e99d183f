package com.cylalix.smartpos.tysmartposapi.modules.printer;

import android.graphics.Bitmap;

/**
 * Stand-in for the Cylalix TY SmartPOS SDK print element: a text (align 1 left, 2 centre,
 * 3 right; text size mode, 3 normal) or a bitmap.
 */
public class PrintElement {
    private String text;
    private Bitmap bitmap;
    private int align = 1;
    private int textSize = 3;
    private boolean bold;

    public PrintElement() {
    }

    public PrintElement(String text) {
        this.text = text;
    }

    public PrintElement(String text, int align) {
        this.text = text;
        this.align = align;
    }

    public PrintElement(String text, int align, int textSize) {
        this(text, align);
        this.textSize = textSize;
    }

    public PrintElement(String text, int align, int textSize, boolean bold) {
        this(text, align, textSize);
        this.bold = bold;
    }

    public PrintElement(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return false;
    }

    public boolean isUnderline() {
        return false;
    }

    public boolean isStrikeout() {
        return false;
    }
}
