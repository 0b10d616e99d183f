/*
 * Saves images to the device gallery from either Base64 text or a network URL. Both public methods
 * do their work in a Runnable on a single-thread pool from ThreadPoolHelp, decode to a Bitmap, and
 * hand it to saveImageToGallery, which writes a JPEG under external storage, registers it with
 * MediaStore and broadcasts a media scan. Results go to the SaveImgListener on the pool's thread,
 * not the caller's, so any UI work in the listener must be moved to the main thread by the caller.
 */
package com.qd.pay.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.qd.pay.common.listener.SaveImgListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtils {

    /**
     * 保存图片到系统相册
     */
    public static void base64ToPicture(final Context base64Context, final String imgBase64, final SaveImgListener listener) {
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Malformed Base64 throws here and is caught below, which reports onFail.
                    byte[] base64Bytes = Base64.decode(imgBase64, Base64.DEFAULT);
                    // Data that is not an image yields a null Bitmap rather than an exception;
                    // saveImageToGallery turns that into onFail.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.length);
                    saveImageToGallery(base64Context, bitmap, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail();
                }
            }
        });
    }

    public static void saveImage(final Context context, final String netUrl, final SaveImgListener listener) {

        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(netUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    listener.onFail();
                    // Stops the task so no connection is tried after a bad URL has been reported.
                    return;
                }
                Bitmap bitmap = null;
                HttpURLConnection connection = null;
                InputStream is = null;
                try {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    is = connection.getInputStream();
                    // decodeStream returns null for a response that is not an image, which again
                    // ends in onFail.
                    bitmap = BitmapFactory.decodeStream(is);
                    saveImageToGallery(context, bitmap, listener);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Network or read failures report onFail; the finally block below then closes
                    // the stream and disconnects.
                    listener.onFail();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * bmp may be null when decoding failed, and listener must not be null. On success the file is
     * written first, then inserted into MediaStore, and onSuccess comes only if that insert does
     * not throw.
     */
    private static void saveImageToGallery(Context context, Bitmap bmp, SaveImgListener listener) {
        if (bmp == null) {
            listener.onFail();
            return;
        }

        // The folder sits directly under the external storage root and is created once if absent.
        File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp gives each save a distinct name, so earlier images are not
        // overwritten unless two saves land in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Quality 100 keeps maximum JPEG quality at the cost of file size.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onFail();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            listener.onFail();
            return;
        }

        String uriString = null;
        try {
            uriString = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
                    fileName, null);
            listener.onSuccess();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onFail();
        }
        // 最后通知图库更新

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
