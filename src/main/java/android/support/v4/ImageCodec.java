package android.support.v4;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Base64;

import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of the web hosts and the check-code views: a drawn check code (expectedCode holds the
 * code last drawn), a picture as Base64 JPEG text, saving it as a file, and cropping a picked one
 * to a square (android-crop).
 */
public class ImageCodec {

    private static final String CODE_CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";

    /** the check code drawn last */
    public static String expectedCode = "";

    /** a picture of width x height pixels with a new 4-character check code on it */
    public static Bitmap createBitmap(int width, int height, float density) {
        StringBuilder code = new StringBuilder();
        java.util.Random random = new java.security.SecureRandom();
        for (int i = 0; i < 4; i++) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        expectedCode = code.toString();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(Math.max(height * 0.6f, 12 * density));
        canvas.drawText(expectedCode, width * 0.1f, height * 0.75f, paint);
        return bitmap;
    }

    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static boolean saveImage(Bitmap bitmap, String dir, String fileName) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.error("ImageCodec", "save " + fileName, e);
            return false;
        }
    }

    /** crops the picked picture to a square; the result comes back as Crop.REQUEST_CROP */
    public static void startCrop(Uri source, Activity activity) {
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
        Crop.of(source, destination).asSquare().start(activity);
    }
}
