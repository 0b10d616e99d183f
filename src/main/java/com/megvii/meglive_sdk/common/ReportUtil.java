/*
 * Builds JSON events for the usage report. init stores one type in a static field that every later
 * createEvent and createInfoEvent call writes into its event, so init belongs before the first
 * event.
 */
package com.megvii.meglive_sdk.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the events of the SDK's usage report.
 */
public final class ReportUtil {
    private static String reportType = "";

    private ReportUtil() {
    }

    /** The kind of report the next events belong to. */
    public static void init(String type) {
        reportType = type;
    }

    public static JSONObject createEvent(String name, String bizToken, int livenessType) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", reportType);
            event.put("event", name);
            event.put("biz_token", bizToken);
            event.put("liveness_type", livenessType);
            // Time is the wall clock in milliseconds when the event is built, not when it is sent.
            event.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    public static JSONObject createInfoEvent(Map<String, Object> info) {
        // A missing biz_token entry becomes the text "null"; the liveness type is fixed at 0.
        JSONObject event = createEvent("info", String.valueOf(info.get("biz_token")), 0);
        try {
            event.put("info", new JSONObject(info));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }
}
