package com.dralero.dev.util;

import android.webkit.MimeTypeMap;

/** Stand-in for the Dralero SDK's Mime: a file name's MIME type by its extension (null when unknown). */
public class Mime {
    public static String getMimeType(String fileName) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
    }
}
