package com.megvii.meglive_sdk.listener;

/**
 * Receives the mirrored best image of a detection.
 */
public interface MirrorImageCallBack {
    void onMirrorImageCallBack(String image);
}
