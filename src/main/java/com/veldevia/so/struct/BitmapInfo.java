package com.veldevia.so.struct;

/**
 * One frame handed to the SDK: packed RGB bytes (3 per pixel, row by row) and its size.
 */
public class BitmapInfo {
    private final byte[] rgb;
    private final int width;
    private final int height;

    public BitmapInfo(byte[] rgb, int width, int height) {
        this.rgb = rgb;
        this.width = width;
        this.height = height;
    }

    public byte[] getRgb() {
        return rgb;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
