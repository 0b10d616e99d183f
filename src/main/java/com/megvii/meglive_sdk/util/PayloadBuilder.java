/*
 * Turns a detection's state into JSON text; buildExtended reuses build's output and adds the
 * colour channels.
 */
package com.megvii.meglive_sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payload sent with a usage report: the detection's state and, for the colour detection,
 * its light values.
 */
public final class PayloadBuilder {

    private PayloadBuilder() {
    }

    public static String build(int status, int code, String image, int retries) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("status", status);
            payload.put("code", code);
            // A null image is written as "" so the key is always present.
            payload.put("image", image == null ? "" : image);
            payload.put("retries", retries);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload.toString();
    }

    public static String buildExtended(int status, int code, float red, float green, float blue, String image, int retries) {
        try {
            // Parsing build's text back keeps the shared keys identical: build(1, 0, null, 2)
            // gives status 1, code 0, image "", retries 2.
            JSONObject payload = new JSONObject(build(status, code, image, retries));
            payload.put("red", red);
            payload.put("green", green);
            payload.put("blue", blue);
            return payload.toString();
        } catch (JSONException e) {
            return build(status, code, image, retries);
        }
    }
}
