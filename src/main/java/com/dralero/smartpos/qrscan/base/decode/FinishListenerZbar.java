/*
 * Stops the camera preview, releases the camera and finishes the given activity, whether triggered
 * by a dialog click, a dialog cancel or being run directly.
 */
package com.dralero.smartpos.qrscan.base.decode;

import android.app.Activity;
import android.content.DialogInterface;

import com.dralero.smartpos.qrscan.base.camera.CameraManagerZbar;

public final class FinishListenerZbar implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

    private final Activity activityToFinish;

    public FinishListenerZbar(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        run();
    }

    /**
     * Requires CameraManagerZbar.init to have run, since get returns null before then. Preview
     * stops before the camera is released.
     */
    public void run() {
        CameraManagerZbar.get().stopPreview();
        CameraManagerZbar.get().closeDriver();
        activityToFinish.finish();
    }

}
