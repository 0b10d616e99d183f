/*
 * Shows a dialog, then unpacks the zip at zipFilePath into unzipFilePath on a new background
 * thread and posts the result to the main looper. There the listener gets onSuccess, or onFailure
 * with a message. setParams must be called before show, because the thread builds File objects
 * from those paths. The static unzip checks that each entry's resolved path lies inside the target
 * folder before writing it.
 */
package com.qd.pay.common.unzip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qd.pay.common.dialog.BaseDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A dialog shown while a zip is unpacked into a folder; the listener hears the outcome on the
 * main thread.
 */
public class UnZipDialogUtils extends BaseDialog {

    public interface StateListener {
        void onSuccess();

        void onFailure(String errMsg);
    }

    private String zipFilePath;
    private String unzipFilePath;
    private StateListener listener;

    public UnZipDialogUtils(Context context) {
        super(context);
    }

    public void setParams(String zipFilePath, String unzipFilePath) {
        this.zipFilePath = zipFilePath;
        this.unzipFilePath = unzipFilePath;
    }

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(Boolean outCanceled) {
        super.show(outCanceled);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on success; only an IOException becomes a failure message.
                String error = null;
                try {
                    unzip(new File(zipFilePath), new File(unzipFilePath));
                } catch (IOException e) {
                    error = "解压失败:" + e.getMessage();
                }
                // Copied into a final local so the posted Runnable can capture it.
                final String fail = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the post runs, so one set after show but
                        // before the unzip ends is still called.
                        if (listener == null) {
                            return;
                        }
                        if (fail == null) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure(fail);
                        }
                    }
                });
            }
        }).start();
    }

    /** Unpacks zip into dir (created when missing). */
    public static void unzip(File zip, File dir) throws IOException {
        // Fails before opening the zip when the target folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (InputStream fin = new FileInputStream(zip); ZipInputStream in = new ZipInputStream(fin)) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            // Adding the separator to the canonical base stops a sibling such as /data/app2 from
            // passing a prefix test against /data/app.
            String base = dir.getCanonicalPath() + File.separator;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // An entry name such as ../x resolves outside the base and aborts the whole unzip
                // with IOException; files written before it remain.
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Creates parent folders for files whose directory entries come later in the
                // archive or are absent.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, so this loop copies one
                    // entry, not the rest of the archive.
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
