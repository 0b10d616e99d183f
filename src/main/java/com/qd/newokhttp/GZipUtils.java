/*
 * Compresses and expands byte arrays with GZIP entirely in memory, and each method builds a fresh
 * stream pair per call with no shared state. Null input yields null from both methods. Errors are
 * printed and swallowed, so compress then returns null while uncompress returns an empty array.
 */
package com.qd.newokhttp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {
    /**
     * gzip压缩
     */
    public static byte[] compress(byte[] data) {
        byte[] b = null;
        if (data != null){
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                try {
                    GZIPOutputStream gzip = new GZIPOutputStream(bos);
                    gzip.write(data);
                    // Closing the GZIP stream before reading the buffer writes the final block and
                    // trailer; reading the buffer first would give a truncated stream.
                    gzip.close();
                    b = bos.toByteArray();
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable ignored) {
                // errors are swallowed as well
            }
        }

        return b;
    }

    /**
     * gzip解压缩
     */
    public static byte[] uncompress(byte[] data) {
        byte[] b = null;
        if (data != null) {
            // Set before decoding so that corrupt or non-GZIP input returns zero bytes instead of
            // null.
            b = new byte[0];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ByteArrayInputStream bis = new ByteArrayInputStream(data);

            try {
                try {
                    GZIPInputStream gzip = new GZIPInputStream(bis);
                    byte[] buf = new byte[1024];
                    // Each read fills up to 1024 bytes and only the count it returns is copied, so
                    // a short final read adds no stale bytes from the buffer.
                    for (int num = gzip.read(buf); num != -1; num = gzip.read(buf)) {
                        bos.write(buf, 0, num);
                    }
                    gzip.close();
                    bos.close();
                    b = bos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable ignored) {
                // errors are swallowed as well
            }
        }
        return b;
    }
}
