package com.cylalix.smartpos.tysmartposapi.modules.pos;

/** Stand-in for the Cylalix TY SmartPOS SDK terminal module interface (the members PosTerminalImpl implements). */
public interface PosTerminal {
    boolean switchAppEnable(String packageName, boolean enable);

    boolean setLauncherApp(String packageName, String activityName);

    boolean switchGPS(boolean enable);

    String getLogcat(boolean clear);

    boolean isDebugMode();
}
