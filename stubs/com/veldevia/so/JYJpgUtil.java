package com.veldevia.so;

import android.graphics.Bitmap;

import com.veldevia.so.struct.BufParam;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the liveness SDK's native JPEG encoder: encodes packed RGB bytes (3 per pixel)
 * with Android's own JPEG encoder.
 */
public final class JYJpgUtil {

    private JYJpgUtil() {
    }

    /**
     * Puts the JPEG of the frame into out and answers 0; a buffer too short for the size answers
     * -5002 (wrong parameter). The flags are not used.
     */
    public static int getJpgBuf(byte[] rgb, int width, int height, int quality, int flags, BufParam out) {
        if (rgb == null || width <= 0 || height <= 0 || rgb.length < width * height * 3) {
            return -5002;
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | (rgb[3 * i] & 0xFF) << 16 | (rgb[3 * i + 1] & 0xFF) << 8 | (rgb[3 * i + 2] & 0xFF);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpg);
        bitmap.recycle();
        out.set(jpg.toByteArray());
        return 0;
    }
}
