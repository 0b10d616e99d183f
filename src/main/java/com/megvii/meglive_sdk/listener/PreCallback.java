package com.megvii.meglive_sdk.listener;

/**
 * Progress of the liveness SDK's preparation (licence and config): started, then finished with
 * a result code (1000 = ready) and its message.
 */
public interface PreCallback {
    void onPreStart();

    void onPreFinish(String bizToken, int errorCode, String errorMessage);
}
