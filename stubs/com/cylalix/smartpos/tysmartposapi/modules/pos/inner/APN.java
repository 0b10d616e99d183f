package com.cylalix.smartpos.tysmartposapi.modules.pos.inner;

import android.content.Context;

/**
 * Stand-in for the Cylalix TY SmartPOS SDK APN editor (the telephony APN table is a system
 * provider the app can't write): entries are kept in memory and one is made current.
 */
public class APN {
    private static final java.util.List<String[]> entries = new java.util.ArrayList<>();
    private static int current = -1;

    public APN(Context context) {
    }

    public int addAPN(String name, String apn, String user, String password) {
        entries.add(new String[]{name, apn, user, password});
        return entries.size() - 1;
    }

    public boolean setAPN(int id) {
        if (id < 0 || id >= entries.size()) {
            return false;
        }
        current = id;
        return true;
    }
}
