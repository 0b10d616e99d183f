package com.megvii.meglive_sdk.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The usage report being collected: its events, the report text in the making (reportData) and
 * extra data to send along.
 */
public final class ReportStore {
    public static String reportData = "";
    public static String extraData = "";
    private static final List<JSONObject> events = new ArrayList<>();

    private ReportStore() {
    }

    public static synchronized void clear() {
        events.clear();
    }

    public static synchronized void addEvent(JSONObject event) {
        events.add(event);
    }

    /** The events so far as a JSON array. */
    public static synchronized String load() {
        return new JSONArray(events).toString();
    }

    /** The whole report: the app, reportData (else the events so far) and the extra data. */
    public static synchronized String pack(Context context) {
        JSONObject report = new JSONObject();
        try {
            report.put("package", context.getPackageName());
            report.put("events", new JSONArray(reportData == null || reportData.isEmpty() ? load() : reportData));
            report.put("extra", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return report.toString();
    }
}
