package com.dalvavex.sdk.utils;

import android.graphics.Bitmap;

/**
 * Bitmap conversions for the SDK.
 */
public final class BmpUtils {

    private BmpUtils() {
    }

    /**
     * The pixels as packed RGB bytes, 3 per pixel, row by row; alpha is dropped.
     */
    public static byte[] bmpToRGBBuf(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            rgb[3 * i] = (byte) (pixels[i] >> 16);
            rgb[3 * i + 1] = (byte) (pixels[i] >> 8);
            rgb[3 * i + 2] = (byte) pixels[i];
        }
        return rgb;
    }
}
