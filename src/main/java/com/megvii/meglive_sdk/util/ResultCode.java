package com.megvii.meglive_sdk.util;

/**
 * Result codes handed to the callbacks; 1000 means done. A message with "%s" names the
 * parameter at fault.
 */
public enum ResultCode {
    LIVENESS_FINISH(1000, "LIVENESS_FINISH"),
    ILLEGAL_PARAMETER(1001, "ILLEGAL_PARAMETER:%s"),
    AUTHENTICATION_FAIL(1002, "AUTHENTICATION_FAIL"),
    MOBILE_PHONE_NOT_SUPPORT(1003, "MOBILE_PHONE_NOT_SUPPORT"),
    LOAD_LIB_FAILED(1004, "LOAD_LIB_FAILED"),
    NETWORK_ERROR(1005, "NETWORK_ERROR"),
    REQUEST_FREQUENTLY(1006, "REQUEST_FREQUENTLY"),
    LIVENESS_UNKNOWN_ERROR(1007, "LIVENESS_UNKNOWN_ERROR");

    public final int code;
    public final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
