/*
 * Runs a scan loop between the camera, a decode thread and the scanner screen by passing Handler
 * messages. The constructor starts the decode thread and the preview, then asks CameraManager to
 * send one frame as DECODE to the decode thread. The decode thread answers this main-thread
 * handler with DECODE_FAILED, which asks for the next frame, or with DECODE_SUCCEEDED, which hands
 * the code and its thumbnail to the screen. quitSynchronously has to be called before the screen
 * goes, so that the decode thread ends and no late result reaches the screen.
 */
package com.google.zxing.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The scanner screen's main-thread handler: it starts the preview and a decode thread, asks the
 * camera for one frame at a time, hands each frame to the decode thread and either asks for the
 * next frame (nothing found) or gives the result to CaptureActivity.handleDecode, going on
 * scanning while the screen stays open.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE and QUIT go to the decode thread's handler; DECODE_SUCCEEDED and DECODE_FAILED come
     * back to this handler.
     */
    static final int DECODE = 1;
    static final int QUIT = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    /**
     * True from a frame request until its result arrives; while it is false, failed decodes ask
     * for no more frames.
     */
    private boolean scanning;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so handleDecode and refreshViewfinder run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(decodeFormats, characterSet);
        decodeThread.start();
        // The preview must be running first, because requestPreviewFrame does nothing otherwise.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                // Cleared before handing over the result, so restartPreviewAndDecode can request a
                // new frame.
                scanning = false;
                activity.handleDecode((Result) ((Object[]) message.obj)[0], (Bitmap) ((Object[]) message.obj)[1]);
                // a code the screen did not take (0102 before its sign-in) leaves it scanning
                if (!activity.isFinishing()) {
                    restartPreviewAndDecode();
                }
                break;
            case DECODE_FAILED:
                if (scanning) {
                    CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                }
                break;
        }
    }

    /** Stops the preview and the decode thread; no message reaches the screen after it. */
    public void quitSynchronously() {
        // Cleared first, so a DECODE_FAILED that is still queued asks for no frame.
        scanning = false;
        // stopPreview also drops the pending frame target, so no new DECODE is sent.
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            // Waits at most 500 ms for the decode loop to end after QUIT.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Removes results that the decode thread posted before it quit.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (!scanning) {
            scanning = true;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            activity.refreshViewfinder();
        }
    }

    /** Decodes the framing square of each frame with ZXing off the main thread. */
    private final class DecodeThread extends Thread {

        private final MultiFormatReader reader = new MultiFormatReader();
        /**
         * Opened once the decode thread has made its handler inside run; getHandler waits on it.
         */
        private final CountDownLatch ready = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(Vector<BarcodeFormat> decodeFormats, String characterSet) {
            super("decode");
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            if (decodeFormats != null && !decodeFormats.isEmpty()) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            }
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
            // ZXing calls this on the decode thread, so the point is posted to the view to be
            // drawn on the UI thread.
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
                @Override
                public void foundPossibleResultPoint(final ResultPoint point) {
                    final ViewfinderView view = activity.getViewfinderView();
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.addPossibleResultPoint(point);
                        }
                    });
                }
            });
            reader.setHints(hints);
        }

        Handler getHandler() {
            try {
                ready.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == DECODE) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    } else if (message.what == QUIT) {
                        // Ends Looper.loop, which ends run and lets join return.
                        Looper.myLooper().quit();
                    }
                }
            };
            ready.countDown();
            Looper.loop();
        }

        private void decode(byte[] data, int width, int height) {
            // Decodes only the centred square of the frame: a 1280x720 preview gives side 720*5/8
            // = 450, with left 415 and top 135.
            PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
            Result result = null;
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // Clears the reader's state after every frame, whether or not it found a code.
                reader.reset();
            }
            if (result == null) {
                Message.obtain(CaptureActivityHandler.this, DECODE_FAILED).sendToTarget();
                return;
            }
            // A greyscale thumbnail of the decoded square is sent along with the result.
            Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            Message.obtain(CaptureActivityHandler.this, DECODE_SUCCEEDED, new Object[]{result, barcode}).sendToTarget();
        }
    }
}
