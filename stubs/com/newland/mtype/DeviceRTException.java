// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.DeviceRTException: a device error with its code (1003 cancelled, -101 timeout).
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {
    public final int code;

    public DeviceRTException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DeviceRTException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
