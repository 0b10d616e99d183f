// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.log.DeviceLoggerFactory.
package com.newland.mtype.log;

public class DeviceLoggerFactory {
    public static DeviceLogger getLogger(Class<?> clazz) {
        return new DeviceLogger(clazz.getSimpleName());
    }
}
