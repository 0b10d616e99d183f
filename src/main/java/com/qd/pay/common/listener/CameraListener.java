/*
 * Callback that hands a captured Bitmap to its implementer.
 */
package com.qd.pay.common.listener;

import android.graphics.Bitmap;

public interface CameraListener {
    void onCaptured(Bitmap bitmap);
}
