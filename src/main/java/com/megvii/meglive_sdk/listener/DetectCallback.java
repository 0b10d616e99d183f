package com.megvii.meglive_sdk.listener;

/**
 * End of a liveness detection: a result code (1000 = done), its message and the result data.
 */
public interface DetectCallback {
    void onDetectFinish(String bizToken, int errorCode, String errorMessage, String data);
}
