/*
 * Keeps one android.hardware.Camera behind a process-wide singleton, which init creates and get
 * returns. Callers open the camera with openDriver and start frames with startPreview. They then
 * ask for single preview frames and autofocus rounds through requestPreviewFrame and
 * requestAutoFocus, which pass a Handler and a message code to the preview and focus callbacks.
 * stopPreview clears those handlers and turns the torch off, and closeDriver releases the camera.
 * The camera reference, the previewing flag and the exposure settings are shared by all of these
 * calls.
 */
package com.dralero.smartpos.qrscan.base.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dralero.smartpos.aidl.qrscan.CameraBeanZbar;
import com.dralero.smartpos.qrscan.base.QuickScanLibraryZbar;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

public class CameraManagerZbar {

    /**
     * Holds the only instance. It stays null until init runs, so get returns null before that.
     */
    private static CameraManagerZbar cameraManager;
    /**
     * The SDK level is read once at class load. The catch falls back to a very large value, so
     * later version checks treat the device as new.
     */
    static final int SDK_INT;
    static {
        int sdkInt;
        try {
            sdkInt = Build.VERSION.SDK_INT;
        } catch (NumberFormatException nfe) {
            // Just to be safe
            sdkInt = 10000;
        }
        SDK_INT = sdkInt;
    }

    private final CameraConfigurationManagerZbar configManager;
    private final boolean useOneShotPreviewCallback;

    private final PreviewCallbackZbar previewCallback;

    private final AutoFocusCallbackZbar autoFocusCallback;
    private Camera.Parameters parameter;

    private CameraManagerZbar(Context context, CameraBeanZbar cb) {
        this.configManager = new CameraConfigurationManagerZbar(context);
        // One-shot callbacks are used on any API level above CUPCAKE (3). Otherwise a persistent
        // preview callback is installed, and stopPreview has to clear it explicitly.
        useOneShotPreviewCallback = SDK_INT > Build.VERSION_CODES.CUPCAKE;

        previewCallback = new PreviewCallbackZbar(context ,configManager, useOneShotPreviewCallback);
        autoFocusCallback = new AutoFocusCallbackZbar();
    }

    /**
     * Only the first call creates the instance. Later calls with another context or bean are
     * ignored and keep the first instance.
     */
    public static void init(Context context, CameraBeanZbar cb) {
        if (cameraManager == null) {
            cameraManager = new CameraManagerZbar(context, cb);
        }
    }

    public static CameraManagerZbar get() {
        return cameraManager;
    }

    private Camera camera;
    private boolean previewing;

    /**
     * These settings persist across startPreview calls. Once a bean sets AutoExposureLock or
     * setExposureValue to true, nothing in this class sets them back to false.
     */
    private boolean AutoExposureLock = false;
    private int ExposureValue = 12;
    private boolean setExposureValue = false;
    /**
     * -1 means no bean has chosen a camera yet.
     */
    private int requestedCameraId = -1;


    public void openDriver(SurfaceHolder holder, QuickScanLibraryZbar.CameraType mCameraType, CameraBeanZbar cb) throws IOException {
        Camera theCamera = camera;
        // Any non-zero camera id in the bean becomes 1, so only ids 0 and 1 are ever requested.
        // With no bean, the previous choice (or -1) is kept.
        if (cb != null) {
            if (cb.getCameraId() != 0) {
                requestedCameraId = 1;
            } else {
                requestedCameraId = 0;

            }
        }
        // The camera is opened only once. Later calls reuse it and only rebind the preview
        // surface.
        if (theCamera == null) {
            if (requestedCameraId >= 0) {
                theCamera = OpenCameraInterfaceZbar.open(requestedCameraId , mCameraType);
            } else {
                theCamera = OpenCameraInterfaceZbar.open(requestedCameraId, mCameraType);
            }

            // If the camera cannot be opened, the camera field stays null and an IOException is
            // thrown.
            if (theCamera == null) {
                throw new IOException();
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);

        // Resolutions are read from the camera only on the first open. A framing size requested
        // before that point was stored by setManualFramingRect, is applied now, and is then
        // cleared.
        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(theCamera);
            if (requestedFramingRectWidth > 0 && requestedFramingRectHeight > 0) {
                setManualFramingRect(requestedFramingRectWidth, requestedFramingRectHeight);
                requestedFramingRectWidth = 0;
                requestedFramingRectHeight = 0;
            }
        }

        Camera.Parameters parameters = theCamera.getParameters();
        // Snapshot of the current parameters as a flattened string, so they can be restored if
        // applying the desired parameters throws.
        String parametersFlattened = parameters == null ? null : parameters.flatten(); // Save
        // these,
        // temporarily
        try {
            // The first attempt passes false. If it throws, the snapshot is restored and the call
            // is retried once with true. A second failure is swallowed, so the method still
            // returns normally.
            configManager.setDesiredCameraParameters(theCamera, false, cb);
        } catch (RuntimeException re) {
            // Reset:
            if (parametersFlattened != null) {
                parameters = theCamera.getParameters();
                parameters.unflatten(parametersFlattened);
                try {
                    theCamera.setParameters(parameters);
                    configManager.setDesiredCameraParameters(theCamera, true, cb);
                } catch (RuntimeException re2) {
                    // Well, darn. Give up
                }
            }
        }
    }

    private boolean initialized;

    private int requestedFramingRectWidth;
    private int requestedFramingRectHeight;

    /**
     * Before initialization the size is only stored, and openDriver applies it later. After
     * initialization each side is clipped to the screen resolution, e.g. 2000x500 on a 1080x1920
     * screen becomes 1080x500.
     */
    public synchronized void setManualFramingRect(int width, int height) {
        if (initialized) {
            Point screenResolution = configManager.getScreenResolution();
            if (width > screenResolution.x) {
                width = screenResolution.x;
            }
            if (height > screenResolution.y) {
                height = screenResolution.y;
            }
        } else {
            requestedFramingRectWidth = width;
            requestedFramingRectHeight = height;
        }
    }

    public Point getCameraResolution() {
        return configManager.getCameraResolution();
    }

    /**
     * Does nothing when no camera is open. Otherwise it detaches the preview callback, releases
     * the camera and drops the reference, so the next openDriver opens the camera anew.
     */
    public void closeDriver() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }


    /**
     * Nothing happens without a camera or while a preview is already running, so bean settings are
     * applied only when a preview starts.
     */
    public void startPreview(CameraBeanZbar cb) {
        if (camera != null && !previewing) {
            camera.startPreview();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (cb != null) {
                // The torch turns on for any non-zero light mode below 5, including negative
                // values.
                if (cb.getLightMode() !=0 && cb.getLightMode() < 5) {
                    openLight();
                }
                // A bean preview size overrides the configured one. The preview is stopped around
                // the change because Android does not allow the preview size to change while a
                // preview is running.
                if (cb.getWidth() != 0 && cb.getHeight() != 0) {
                    Camera.Parameters parameters = camera.getParameters();
                    camera.stopPreview();
                    parameters.setPreviewSize(cb.getWidth(), cb.getHeight());
                    camera.setParameters(parameters);
                    camera.startPreview();

                }
                // The angle is made positive and rounded down to a multiple of 90. For example,
                // -200 becomes 200 and then 180, 300 becomes 270, and 45 becomes 0.
                if (cb.getSpinDegree() != 0) {
                    int temp = cb.getSpinDegree() ;
                    if (temp < 0) {
                        temp = -temp;
                    }
                    int mdegree =0 ;
                    if (temp < 90) {
                        mdegree = 0;
                    } else if (temp < 180) {
                        mdegree = 90;
                    } else if (temp < 270) {
                        mdegree =180;
                    } else {
                        mdegree =270;
                    }
                    camera.setDisplayOrientation(mdegree);

                }
                // Only three keys are read. Their values must be of the Boolean or Integer types
                // cast below, or the cast or unboxing throws.
                if(cb.getExternalMap() !=null && cb.getExternalMap().size() !=0) {
                    Set<String> keys =  cb.getExternalMap().keySet();
                    Iterator<String> iterator =keys.iterator();
                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        if (key.equals("AutoExposureLock")) {
                            if ((Boolean) cb.getExternalMap().get(key)) {
                                AutoExposureLock = true;
                            }
                        }

                        if (key.equals("setExposureValue")) {
                            if ((Boolean) cb.getExternalMap().get(key)) {
                                setExposureValue = true;
                            }
                        }

                        // Clamped to the range -12..12, so 20 becomes 12 and -15 becomes -12.
                        if (key.equals("ExposureValue")) {
                            ExposureValue = (Integer) cb.getExternalMap().get(key);
                            if (ExposureValue < -12) {
                                Log.d("CameraConfiguration", "ExposureValue must more than -12");
                                ExposureValue = -12;
                            } else if (ExposureValue > 12) {
                                ExposureValue = 12;
                                Log.d("CameraConfiguration", "ExposureValue must less than 12");
                            }
                        }
                    }
                }

            }

            // Runs on every preview start, even without a bean. The exposure lock always comes
            // from the field, and compensation is set only once setExposureValue has been switched
            // on.
            Camera.Parameters parameters = camera.getParameters();
            parameters.setAutoExposureLock(AutoExposureLock);
            if (setExposureValue) {
                parameters.setExposureCompensation(ExposureValue);

            }
            camera.setParameters(parameters);
            previewing = true;
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            // A one-shot callback detaches itself after one frame, so only the persistent callback
            // needs clearing.
            if (!useOneShotPreviewCallback) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            offLight();
            // Stopping the preview also switches the torch off and clears the handlers of both
            // callbacks.
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }


    /**
     * With one-shot callbacks this delivers only the next frame, so the caller must ask again for
     * each further frame. Nothing happens unless a preview is running.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            if (useOneShotPreviewCallback) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * Starts a single focus round. Repeated rounds happen only if the handler asks again when the
     * message arrives.
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, message);
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * Reads the current parameters, sets torch mode and writes them back. The parameter field
     * keeps the last object written by openLight or offLight.
     */
    public void openLight() {
        if (camera != null) {
            parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameter);
        }
    }

    public void offLight() {
        if (camera != null) {
            parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameter);
        }
    }
}
