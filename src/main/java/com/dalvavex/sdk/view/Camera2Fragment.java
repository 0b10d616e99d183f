/*
 * Runs a camera2 preview into the presenter's TextureView and feeds each shown frame back to the
 * presenter. onResume makes a camera thread and asks for the camera on it. The preview session
 * starts once both the opened camera and the surface texture exist, whichever comes last. Each
 * texture update copies the frame to a Bitmap and posts it to the camera thread, one frame at a
 * time. onPause drops the thread and closes the camera, while openingThread keeps a thread with a
 * pending open alive until that open's callback arrives and shuts both down.
 */
package com.dalvavex.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalvavex.sdk.CameraType;
import com.dalvavex.sdk.IPresenter;

import java.util.Collections;

/**
 * Camera preview (camera2) for a presenter. The presenter is set up when the fragment is
 * created, gives the preview view (a TextureView), hears when the camera opens and closes, gets
 * each preview frame as a Bitmap on the camera thread, and is released with the fragment. The
 * camera opens while the fragment is resumed. One that the framework restores has no presenter: it
 * shows nothing until the screen replaces it.
 */
public class Camera2Fragment extends Fragment {
    private static final String TAG = "Camera2Fragment";

    /**
     * Null when the framework recreated the fragment with its no-argument constructor; onCreate,
     * onCreateView and onDestroy skip their work in that case.
     */
    private IPresenter presenter;
    private CameraType cameraType = CameraType.FONT;
    private TextureView textureView;
    /**
     * Made in onResume and cleared in onPause under the fragment's lock; callbacks compare their
     * own thread with this one to tell whether the fragment was paused after they began.
     */
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    /**
     * Written on the camera thread when the device opens and read on the main thread by the
     * preview and frame code, hence volatile.
     */
    private volatile CameraDevice camera;
    private CameraCaptureSession session;
    /**
     * True from the time a frame is posted until the presenter returns from it; set on the main
     * thread and cleared on the camera thread.
     */
    private volatile boolean frameBusy;
    /**
     * The camera thread whose openCamera call has had no answer yet; onPause leaves such a thread
     * running so its callback can still arrive and close the device it gets.
     */
    private HandlerThread openingThread;

    /**
     * The presenter is kept only in a field, so it does not survive the fragment being recreated.
     */
    public static Camera2Fragment newInstance(IPresenter presenter) {
        Camera2Fragment fragment = new Camera2Fragment();
        fragment.presenter = presenter;
        return fragment;
    }

    /**
     * Read by openCamera, so a change takes effect at the next onResume.
     */
    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment has no presenter and sets nothing up.
        if (presenter == null) {
            return;
        }
        try {
            presenter.init(getContext());
        } catch (RuntimeException e) {
            // The SDK could not be set up (for instance its licence was refused): the preview
            // still runs and the SDK answers each frame with its error.
            Log.e(TAG, "init: " + e.getMessage());
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (presenter == null) {
            return null;
        }
        View view = presenter.getView(inflater, container, savedInstanceState);
        // The presenter's view must be a TextureView; the cast fails otherwise.
        textureView = (TextureView) view;
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Starts the preview if the camera opened first; otherwise onOpened starts it.
                startPreview();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Called on the main thread for each new frame drawn into the texture.
                deliverFrame();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh thread on each resume, so callbacks left from an earlier resume can tell they
        // are stale.
        cameraThread = new HandlerThread("camera2");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        openCamera();
    }

    @Override
    public void onPause() {
        synchronized (this) {
            // A thread with an open in flight is left for the open's callback to quit; quitting it
            // here would mean that callback never runs and the opened device stays open.
            if (openingThread != cameraThread) {
                cameraThread.quitSafely();
            }
            cameraThread = null;
            cameraHandler = null;
        }
        closeCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    private void openCamera() {
        CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        // Captured so each callback can compare it with the current cameraThread.
        final HandlerThread thread = cameraThread;
        synchronized (this) {
            openingThread = thread;
        }
        try {
            manager.openCamera(cameraType.getCamera2Id(), new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice device) {
                    synchronized (Camera2Fragment.this) {
                        // Clears the pending mark only if no newer open has replaced it.
                        if (openingThread == thread) {
                            openingThread = null;
                        }
                        // The fragment was paused after this open began: the device is not wanted,
                        // and this callback now shuts down the old thread.
                        if (cameraThread != thread) {
                            device.close();
                            thread.quitSafely();
                            return;
                        }
                        camera = device;
                    }
                    // Runs on the camera thread; calling startPreview here covers the case where
                    // the surface was ready first.
                    presenter.onCameraOpened();
                    startPreview();
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice device) {
                    device.close();
                    openEnded(thread);
                    // Reports the closing only if this device was the current camera, so a stale
                    // device causes no second onCameraClosed.
                    cameraGone(device);
                }

                @Override
                public void onError(@NonNull CameraDevice device, int error) {
                    Log.e(TAG, "camera error " + error);
                    device.close();
                    openEnded(thread);
                    cameraGone(device);
                }
            }, cameraHandler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            // A failed call brings no callback, so the pending mark is cleared here.
            openEnded(thread);
            Log.e(TAG, "openCamera: " + e.getMessage());
        }
    }

    /**
     * Shared end of an open that gave no usable camera: clears the pending mark and quits the
     * thread if the fragment no longer uses it.
     */
    private synchronized void openEnded(HandlerThread thread) {
        if (openingThread == thread) {
            openingThread = null;
        }
        if (cameraThread != thread) {
            thread.quitSafely();
        }
    }

    private void cameraGone(CameraDevice device) {
        if (camera == device) {
            camera = null;
            session = null;
            presenter.onCameraClosed();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.close();
            // Clearing camera makes later onConfigured and deliverFrame calls return without using
            // the closed device.
            camera = null;
            session = null;
            presenter.onCameraClosed();
        }
    }

    /** Starts the repeating preview once both the camera and the preview surface are there. */
    private void startPreview() {
        // Local copy, because camera can change on the camera thread between the check and the
        // use.
        final CameraDevice device = camera;
        if (device == null || textureView == null || !textureView.isAvailable()) {
            return;
        }
        try {
            final Surface surface = new Surface(textureView.getSurfaceTexture());
            final CaptureRequest.Builder request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(surface);
            device.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession captureSession) {
                    // The camera was closed or replaced while the session was being configured, so
                    // this session is not used.
                    if (camera != device) {
                        return;
                    }
                    session = captureSession;
                    try {
                        // Frames go to the TextureView's surface, and deliverFrame reads them back
                        // from the view.
                        captureSession.setRepeatingRequest(request.build(), null, cameraHandler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.e(TAG, "preview: " + e.getMessage());
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession captureSession) {
                    Log.e(TAG, "preview session failed");
                }
            }, cameraHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "startPreview: " + e.getMessage());
        }
    }

    /**
     * Hands the frame now shown to the presenter on the camera thread, which may block while the
     * screen shows a step; frames that come meanwhile are skipped.
     */
    private void deliverFrame() {
        final Handler handler = cameraHandler;
        if (frameBusy || handler == null || camera == null) {
            return;
        }
        // getBitmap copies the view's current contents on the main thread.
        final Bitmap frame = textureView.getBitmap();
        if (frame == null) {
            return;
        }
        // Set before posting, so texture updates that arrive while the presenter works are dropped
        // rather than queued.
        frameBusy = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    presenter.updatePreview(frame);
                } finally {
                    // Cleared in finally, so an exception from the presenter does not stop later
                    // frames.
                    frameBusy = false;
                }
            }
        });
    }
}
