package com.megvii.meglive_sdk.listener;

/**
 * Receives the best image of a detection.
 */
public interface ImageCallBack {
    void onImageCallBack(String image);
}
