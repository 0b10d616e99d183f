/*
 * Describes one on-screen key of a custom keyboard: its position and size, a function string, a
 * display text, and its text and border styling. As a Parcelable it can be passed between
 * processes or put into Intents. writeToParcel and the private Parcel constructor must handle the
 * same eleven fields in the same order, because values are read back in sequence with no names.
 * CREATOR uses that constructor to rebuild keys.
 */
package com.cylalix.tysecuritypin.customkeyboard.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class KeyInfo implements Parcelable {
    private int x;
    private int y;
    private int w;
    private int h;
    private String keyFuc;//功能
    /**
     * No constructor sets this field, so it stays null until setKeyText is called. The Parcel
     * writes and reads it as a nullable string.
     */
    private String keyText;//显示值
    private int txvSize;
    private int txvColor;
    private int bgColor;
    private int strokeColor;//描边颜色
    private int strokeWidth;

    /**
     * Fills in default styling: text size 24, black text on a white background, and a black border
     * of width 1.
     */
    public KeyInfo(int x, int y, int w, int h, String keyFuc) {
        this(x, y, w, h, keyFuc, 24, Color.BLACK, Color.WHITE, Color.BLACK, 1);
    }

    public KeyInfo(int x, int y, int w, int h, String keyFuc, int txvSize, int txvColor, int bgColor, int strokeColor, int strokeWidth) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.keyFuc = keyFuc;
        this.txvSize = txvSize;
        this.txvColor = txvColor;
        this.bgColor = bgColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    public int getTxvColor() {
        return txvColor;
    }

    public void setTxvColor(int txvColor) {
        this.txvColor = txvColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getTxvSize() {
        return txvSize;
    }

    public void setTxvSize(int txvSize) {
        this.txvSize = txvSize;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getKeyFuc() {
        return keyFuc;
    }

    public void setKeyFuc(String keyFuc) {
        this.keyFuc = keyFuc;
    }

    public String getKeyText() {
        return keyText;
    }

    public void setKeyText(String keyText) {
        this.keyText = keyText;
    }

    @Override
    public String toString() {
        return "KeyInfo{" +
                "x=" + x +
                ", y=" + y +
                ", w=" + w +
                ", h=" + h +
                ", keyFuc='" + keyFuc + '\'' +
                ", keyText='" + keyText + '\'' +
                ", txvSize=" + txvSize +
                ", txvColor=" + txvColor +
                ", bgColor=" + bgColor +
                ", strokeColor=" + strokeColor +
                ", strokeWidth=" + strokeWidth +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    /**
     * The order of these writes is the wire format. A new field must be written here and read at
     * the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.x);
        parcel.writeInt(this.y);
        parcel.writeInt(this.w);
        parcel.writeInt(this.h);
        parcel.writeString(this.keyFuc);
        parcel.writeString(this.keyText);
        parcel.writeInt(this.txvSize);
        parcel.writeInt(this.txvColor);
        parcel.writeInt(this.bgColor);
        parcel.writeInt(this.strokeColor);
        parcel.writeInt(this.strokeWidth);
    }

    public static final Creator<KeyInfo> CREATOR = new Creator<KeyInfo>() {
        @Override
        public KeyInfo[] newArray(int size) {
            // The array starts with every slot null, and the Parcel framework fills it from
            // createFromParcel.
            KeyInfo[] keyInfos = new KeyInfo[size];
            return keyInfos;
        }

        @Override
        public KeyInfo createFromParcel(Parcel parcel) {
            KeyInfo keyInfo = new KeyInfo(parcel);
            return keyInfo;
        }
    };

    private KeyInfo(Parcel in) {
        this.x = in.readInt();
        this.y = in.readInt();
        this.w = in.readInt();
        this.h = in.readInt();
        this.keyFuc = in.readString();
        this.keyText = in.readString();
        this.txvSize = in.readInt();
        this.txvColor = in.readInt();
        this.bgColor = in.readInt();
        this.strokeColor = in.readInt();
        this.strokeWidth = in.readInt();
    }
}
