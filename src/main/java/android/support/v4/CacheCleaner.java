/*
 * Recursively empties the app's internal and external cache folders, keeping the two folders
 * themselves.
 */
package android.support.v4;

import android.content.Context;

import java.io.File;

/**
 * Deletes the app's cached files (internal and external cache folders).
 */
public class CacheCleaner {

    public static void clean(Context context) {
        delete(context.getCacheDir());
        // Null when external storage is unavailable, in which case delete returns early.
        delete(context.getExternalCacheDir());
    }

    private static void delete(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // A folder's contents go first because File.delete fails on a non-empty directory;
            // failed deletions are ignored.
            if (f.isDirectory()) {
                delete(f);
            }
            f.delete();
        }
    }
}
