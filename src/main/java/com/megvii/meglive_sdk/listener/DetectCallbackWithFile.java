package com.megvii.meglive_sdk.listener;

/**
 * End of a liveness detection, with the file the result was also written to.
 */
public interface DetectCallbackWithFile {
    void onDetectFinish(String bizToken, int errorCode, String errorMessage, String data, String filePath);
}
