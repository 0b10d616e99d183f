package com.megvii.meglive_sdk.util;

/**
 * Text of an unexpected error for the callbacks.
 */
public final class ErrorFormatter {

    private ErrorFormatter() {
    }

    public static String format(Throwable e) {
        return ResultCode.LIVENESS_UNKNOWN_ERROR.message + ":" + e.getClass().getSimpleName() + ":" + e.getMessage();
    }
}
