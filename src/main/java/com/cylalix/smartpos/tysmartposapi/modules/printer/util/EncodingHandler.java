/*
 * Turns a text string into an Android bitmap of a 1-D barcode or a QR code using ZXing's
 * MultiFormatWriter. A numeric format code picks the symbology, the writer produces a BitMatrix,
 * and its set bits are copied row by row into an ARGB pixel array that becomes the returned
 * bitmap.
 */
package com.cylalix.smartpos.tysmartposapi.modules.printer.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * @title 条形码生成
 */
public class EncodingHandler {
    /**
     * Opaque black in ARGB. Pixels whose matrix bit is off keep the array's default value 0, which
     * is fully transparent in ARGB_8888.
     */
    private static final int BLACK = 0xff000000;

    /**
     * 生成条形码，未知格式码时生成250x250的二维码
     */
    public static Bitmap createQRCode(int formatCode, String contentsToEncode,
                                      int width, int height) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // The character-set hint asks ZXing to encode the content as UTF-8 where the chosen format
        // uses it.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BarcodeFormat format = BarcodeFormat.QR_CODE;
        // Codes 0 and 2 to 8 select a 1-D format at the caller's size. Code 1 returns null without
        // encoding. Any other code, such as 9, keeps QR_CODE and forces 250x250, overriding the
        // width and height passed in.
        switch (formatCode) {
            case 0:
                format = BarcodeFormat.UPC_A;
                break;
            case 1:
                return null;
            case 2:
                format = BarcodeFormat.EAN_13;
                break;
            case 3:
                format = BarcodeFormat.EAN_8;
                break;
            case 4:
                format = BarcodeFormat.CODE_39;
                break;
            case 5:
                format = BarcodeFormat.ITF;
                break;
            case 6:
                format = BarcodeFormat.CODABAR;
                break;
            case 7:
                format = BarcodeFormat.CODE_93;
                break;
            case 8:
                format = BarcodeFormat.CODE_128;
                break;
            default:
                height = 250;
                width = 250;
                break;
        }
        // 生成条形码图片的处理
        MultiFormatWriter writer = new MultiFormatWriter();
        // An encoding failure reported as WriterException is passed on to the caller.
        BitMatrix matrix = writer.encode(contentsToEncode,
                format, width, height, hints);

        // 二维矩阵转为一维像素数组（一直横着排）
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index. For width 384, pixel x=3, y=2 lands at 2*384+3 = 771.
                    pixels[y * width + x] = BLACK;
                }
            }
        }

        // 通过像素数组生成bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
