// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.me.ConnUtils, the entry to the one device manager.
package com.newland.me;

public class ConnUtils {
    private static final DeviceManager MANAGER = new DeviceManager();

    public static DeviceManager getDeviceManager() {
        return MANAGER;
    }
}
