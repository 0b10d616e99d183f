/*
 * Decodes only the image bounds first, then picks the largest power-of-two sample size that keeps
 * both sides at or above the requested size before the real decode.
 */
package com.qd.pay.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Reads a picture file scaled down to about the size asked for. */
public class BitmapCompressUtils {

    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Example: for 4000x3000 with a request of 1000x1000, sample 2 gives 2000x1500 and passes,
        // sample 4 would give 750 height, so 2 is used.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
