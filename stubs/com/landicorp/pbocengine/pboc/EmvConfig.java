package com.landicorp.pbocengine.pboc;

import com.landicorp.android.eptapi.emv.data.TerminalConfiguration;
import com.landicorp.android.eptapi.emv.data.TerminalFixData;

/** Stand-in for the Landi PBOC engine's terminal EMV configuration holder. */
public class EmvConfig {
    private static TerminalFixData fixData;
    private static TerminalConfiguration config;

    public static synchronized void init() {
        if (fixData == null) {
            fixData = new TerminalFixData();
            config = new TerminalConfiguration();
        }
    }

    public static TerminalFixData getTerminalFixData() {
        return fixData;
    }

    public static TerminalConfiguration getTerminalConfig() {
        return config;
    }
}
