// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.log.DeviceLogger: logs to android.util.Log.
package com.newland.mtype.log;

import android.util.Log;

public class DeviceLogger {
    private final String tag;

    DeviceLogger(String tag) {
        this.tag = tag;
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }
}
