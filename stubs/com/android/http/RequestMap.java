package com.android.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Volley request helper's RequestMap (com.android.http): form fields and files,
 * sent by {@link RequestManager} as a multipart/form-data body.
 */
public class RequestMap {
    final Map<String, String> params = new LinkedHashMap<String, String>();
    final Map<String, File> files = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            files.put(key, file);
        }
    }
}
