package com.cylalix.smartpos.printerreceipt;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the Cylalix receipt library's content attributes of a receipt line. */
public class ContentAttr implements Parcelable {
    private String fontLibName = "";
    private String fontFileName = "";
    private String charset = "GBK";
    private int language = 1;
    private EFontSize textSize = EFontSize.NORMAL;
    private EAlign horizontalAlign = EAlign.LEFT;
    private EGrayscale grayscale = EGrayscale.NORMAL;
    private boolean boldStyle;
    private int lineSpace;
    private int charSpacing;
    private int horizontalPosition;
    private int bitmapWidth;
    private int bitmapHeight;

    public ContentAttr() {
    }

    protected ContentAttr(Parcel in) {
        fontLibName = in.readString();
        fontFileName = in.readString();
        charset = in.readString();
        language = in.readInt();
        textSize = EFontSize.values()[in.readInt()];
        horizontalAlign = EAlign.values()[in.readInt()];
        grayscale = EGrayscale.values()[in.readInt()];
        boldStyle = in.readInt() != 0;
        lineSpace = in.readInt();
        charSpacing = in.readInt();
        horizontalPosition = in.readInt();
        bitmapWidth = in.readInt();
        bitmapHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fontLibName);
        out.writeString(fontFileName);
        out.writeString(charset);
        out.writeInt(language);
        out.writeInt(textSize.ordinal());
        out.writeInt(horizontalAlign.ordinal());
        out.writeInt(grayscale.ordinal());
        out.writeInt(boldStyle ? 1 : 0);
        out.writeInt(lineSpace);
        out.writeInt(charSpacing);
        out.writeInt(horizontalPosition);
        out.writeInt(bitmapWidth);
        out.writeInt(bitmapHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentAttr> CREATOR = new Creator<ContentAttr>() {
        @Override
        public ContentAttr createFromParcel(Parcel in) {
            return new ContentAttr(in);
        }

        @Override
        public ContentAttr[] newArray(int size) {
            return new ContentAttr[size];
        }
    };

    public void setFontLibrary(String fontLibName, String fontFileName, String charset, int language) {
        this.fontLibName = fontLibName;
        this.fontFileName = fontFileName;
        this.charset = charset;
        this.language = language;
    }

    public String getFontLibName() {
        return fontLibName;
    }

    public String getFontFileName() {
        return fontFileName;
    }

    public String getCharset() {
        return charset;
    }

    public int getLanguage() {
        return language;
    }

    public EFontSize getTextSize() {
        return textSize;
    }

    public void setTextSize(EFontSize textSize) {
        this.textSize = textSize;
    }

    public EAlign getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(EAlign horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public EGrayscale getGrayscale() {
        return grayscale;
    }

    public void setGrayscale(EGrayscale grayscale) {
        this.grayscale = grayscale;
    }

    public boolean isBoldStyle() {
        return boldStyle;
    }

    public void setBoldStyle(boolean boldStyle) {
        this.boldStyle = boldStyle;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public int getCharSpacing() {
        return charSpacing;
    }

    public int getHorizontalPosition() {
        return horizontalPosition;
    }

    public void setHorizontalPosition(int horizontalPosition) {
        this.horizontalPosition = horizontalPosition;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }
}
