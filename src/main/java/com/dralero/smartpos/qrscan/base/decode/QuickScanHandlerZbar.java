/*
 * Drives the scan loop on the thread that creates it. The constructor starts a decode thread and
 * the camera preview, then requests the first frame and focus round. A failed decode (10005)
 * requests another frame, while a successful one (10004) hands the text to the library and leaves
 * the loop idle until a restart message (10003). The state field ties this together: focus repeats
 * only in PREVIEW, plain restarts happen only from SUCCESS, and DONE, set by quitSynchronously,
 * stops both.
 */
package com.dralero.smartpos.qrscan.base.decode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dralero.smartpos.aidl.qrscan.CameraBeanZbar;
import com.dralero.smartpos.qrscan.base.QuickScanLibraryZbar;
import com.dralero.smartpos.qrscan.base.camera.CameraManagerZbar;

public class QuickScanHandlerZbar extends Handler {

    private DecodeThreadZbar decodeThread = null;
    private State state;
    private QuickScanLibraryZbar mQuickScanLibrary = null;
    private Context mContext = null;

    public QuickScanHandlerZbar(Context context, QuickScanLibraryZbar mQuickScanLibrary, CameraBeanZbar cb) {
        mContext = context;
        this.mQuickScanLibrary = mQuickScanLibrary;
        decodeThread = new DecodeThreadZbar(mContext,this.mQuickScanLibrary);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below proceed.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        CameraManagerZbar.get().startPreview(cb);
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 10002: // auto focus
                // when one autofocus operation finishes, start another one
                if (state == State.PREVIEW) {
                    CameraManagerZbar.get().requestAutoFocus(this, 10002);
                }
                break;
            case 10003: // restart preview
                // A non-null obj forces SUCCESS, so the restart happens from any state. With a
                // null obj it only restarts after a success.
                if(message.obj !=null){
                    state = State.SUCCESS;;
                }
                restartPreviewAndDecode();
                break;
            case 10004: // decode succeeded
                state = State.SUCCESS;

                mQuickScanLibrary.onDecodeSuccess((String)message.obj,mContext);

                break;
            case 10005: // decode failed
                // We're decoding as fast as possible, so when one decode fails,
                // start another.
                state = State.PREVIEW;
                // Frames go to the decode thread's handler with code 10000, which
                // DecodeHandlerZbar treats as a frame to decode.
                CameraManagerZbar.get().requestPreviewFrame(decodeThread.getHandler(), 10000);

                break;
        }
    }

    public void quitSynchronously() {
        // DONE stops the focus loop and blocks restarts. Queued messages are dropped and the
        // decode thread is quit.
        state = State.DONE;
        CameraManagerZbar.get().stopPreview();
        // Quits the decode looper and waits for the thread to end, so no decode is still running
        // when this returns. An interrupt during the wait is restored on the current thread.
        decodeThread.getHandler().getLooper().quit();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Pending focus, restart and result messages are dropped, so none of them can restart the
        // loop after DONE.
        removeMessages(10002);
        removeMessages(10003);
        removeMessages(10004);
        removeMessages(10005);

    }

    private void restartPreviewAndDecode() {
        // Moves to PREVIEW and asks for one frame and one focus round. In any other state this
        // does nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManagerZbar.get().requestPreviewFrame(decodeThread.getHandler(), 10000);
            CameraManagerZbar.get().requestAutoFocus(this,  10002);
        }
    }

    enum State {
        PREVIEW, SUCCESS, DONE
    }
}
