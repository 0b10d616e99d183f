package com.dralero.mid.util;

/** Stand-in for the Dralero mid-layer version probe: this simulated terminal is a V8 (version 2). */
public class VersionHelper {
    private static final VersionHelper INSTANCE = new VersionHelper();

    public static VersionHelper getInstance() {
        return INSTANCE;
    }

    public int getVersion() {
        return 2;
    }
}
