/*
 * Success and failure callback that BitmapUtils uses to report how an image save ended.
 */
package com.qd.pay.common.listener;

public interface SaveImgListener {
    void onSuccess();

    void onFail();
}
