package com.landicorp.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;

import com.landicorp.poslog.Log;

/**
 * Thin wrappers over android.hardware.Camera. openCamera keeps the instance it opens in the camera
 * field, releasing any camera it opened before.
 */
public class LCamera {
	private static final String TAG = "landi_tag_andcomlib_Camera";
	android.hardware.Camera camera = null;
	/**
	 * 摄像头是否存在
	 */
	private boolean checkCameraHardware(Context context)
	{
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			/* this device has a camera **/
			Log.i(TAG, "camera is exists");
			return true;
		} else {
			Log.i(TAG, "camera is not exists");
			return false;  
		}
	}
	
	/** 
	 * 获取摄像头数量
	 * @return 摄像头数量
	 */
	@TargetApi(9)
	public int getNumberOfCameras()
	{
		return android.hardware.Camera.getNumberOfCameras();

	}
	
	@TargetApi(9)
	public void openCamera(int which)
	{
		releaseCamera();
		camera = android.hardware.Camera.open(which);
	}

	private void releaseCamera()
	{
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}
	
	public void openCamera()
	{
		// With no id, open picks the first back-facing camera.
		releaseCamera();
		camera = android.hardware.Camera.open();
	}
	
	@TargetApi(9)
	public void getCameraInfo(int cameraId, android.hardware.Camera.CameraInfo cameraInfo)
	{
		android.hardware.Camera.getCameraInfo(cameraId, cameraInfo);	
	}
}
