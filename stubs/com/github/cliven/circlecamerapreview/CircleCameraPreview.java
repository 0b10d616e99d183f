/*
 * When attached, opens the last front-facing camera, or camera 0 if none faces front, and turns
 * its preview 90 degrees; the view is clipped to an oval and the camera is released on detach,
 * while a camera that fails to open is only logged and the view stays blank.
 */
package com.github.cliven.circlecamerapreview;

import android.content.Context;
import android.graphics.Outline;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.io.IOException;

/**
 * Stand-in for the CircleCameraPreview library view (a round front-camera preview), which no
 * registry here serves: a view clipped to a circle that shows the front camera while it is
 * attached and hands each preview frame to the callback set with setOnPreview.
 */
public class CircleCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CircleCameraPreview";
    private Camera camera;
    private Camera.PreviewCallback onPreview;

    public CircleCameraPreview(Context context) {
        this(context, null);
    }

    public CircleCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    public void setOnPreview(Camera.PreviewCallback callback) {
        onPreview = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
            }
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.e(TAG, "no camera: " + e.getMessage());
            return;
        }
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(onPreview);
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            surfaceCreated(getHolder());
        }
        camera.startPreview();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(TAG, "preview: " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
