package com.cylalix.smartpos.tysmartposapi.modules.printer.util;

/** Stand-in for the Cylalix TY SmartPOS SDK print-template line. */
public class PrintLine {
    private String name;
    private String type;
    private String title;
    private String text;
    private String align;
    private String textsize;
    private String feedpaper;
    private int gray;
    private String bitmap;
    private String barcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getTextsize() {
        return textsize;
    }

    public void setTextsize(String textsize) {
        this.textsize = textsize;
    }

    public String getFeedpaper() {
        return feedpaper;
    }

    public void setFeedpaper(String feedpaper) {
        this.feedpaper = feedpaper;
    }

    public int getGray() {
        return gray;
    }

    public void setGray(int gray) {
        this.gray = gray;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
