package com.megvii.meglive_sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the last report that could not be sent, to go with the next licence request.
 */
public final class StorageHelper {

    private StorageHelper() {
    }

    private static File reportFile(Context context) {
        return new File(context.getFilesDir(), "megvii_report");
    }

    public static void saveReport(Context context, String report) {
        try (FileOutputStream out = new FileOutputStream(reportFile(context))) {
            out.write(report.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The kept report, empty when there is none. */
    public static String loadReport(Context context) {
        try {
            return new String(Files.readAllBytes(reportFile(context).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
