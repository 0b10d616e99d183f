/*
 * The download, decode and write run on a new thread, and only the result toast is posted back to
 * the UI thread; saveWebImage returns before any of it finishes.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Images of the H5 host: toBase64Jpeg(bitmap) is the picture as Base64 JPEG text;
 * saveWebImage(activity, data, url, dir) downloads a web picture into the folder dir of the
 * external storage, lets the media scanner see it and tells the user.
 */
public class HostImageUtil {

    public static String toBase64Jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Base64.DEFAULT breaks the output into lines, so the text carries newlines.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static void saveWebImage(final Activity activity, String data, final String imgUrl, final String dir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                // Both streams close even when decoding or writing throws; any exception leaves
                // saved false and shows the failure toast.
                try (InputStream in = new URL(imgUrl).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    File folder = new File(Environment.getExternalStorageDirectory(), dir);
                    // If the folder cannot be made, opening the file throws and the save counts as
                    // failed.
                    folder.mkdirs();
                    File file = new File(folder, System.currentTimeMillis() + ".jpg");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // decodeStream gives null for data that is not an image, which counts as a
                        // failure.
                        saved = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    if (saved) {
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    } else {
                        // A failed write leaves no empty or partial file behind.
                        file.delete();
                    }
                } catch (Exception e) {
                    Logger.error("aco", "save " + imgUrl, e);
                }
                final String text = saved ? "图片已保存到相册" : "图片保存失败";
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
