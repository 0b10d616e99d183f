/*
 * put overwrites a key's file in full and getAsString reads it back as UTF-8; get only prepares
 * the folder and a handle over it.
 */
package com.qd.common.commonutils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A small file cache: each key is one file in the app's cache folder "ACache".
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    /**
     * Each call returns a new instance over the same folder, so all instances see the same data.
     */
    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    private File file(String key) {
        // The file name is the key's hashCode in decimal, e.g. key "a" gives file "97"; a null key
        // throws.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.error("ACache", "put " + key, e);
        }
    }

    /** The value saved under key, or null. */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends, and only the n bytes read are decoded.
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.error("ACache", "get " + key, e);
            // A read error looks the same to callers as a missing key.
            return null;
        }
    }

}
