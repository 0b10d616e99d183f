/*
 * Wraps android.hardware.Camera in a SurfaceView whose preview is shown either in a Dialog it
 * builds or wherever the caller places the view, and adds still capture and MediaRecorder video.
 * Calls are expected in the order construct, openCamera, startPreview, then takePicture or
 * startRecord/stopRecord, then stopPreview and closeCamera. A capture goes from takePicture to the
 * JPEG callback, which decodes the bytes into a Bitmap and hands it to a SaveImageThread. That
 * thread writes the file into mPicDir, restarts the preview and sets isFin. takePicture polls that
 * flag, while asynTakePicture returns at once and leaves polling to isTakePicFin.
 */
package com.landicorp.camera;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class Camera extends SurfaceView implements SurfaceHolder.Callback{
	private static final String TAG = "landi_tag_andcomlib_Camera";
	/**
	 * Prefixes that file names are appended to directly; both stay null when external storage was
	 * not mounted at construction.
	 */
	private String mPicDir = null;
	private String mVideoDir = null;
	private int mCameraW, mCameraH;
	
	/* Showing preview place by dialog or surfaceView **/
	private char showPlace;
	/**
	 * showPlace starts as '\0', matching neither constant, unless the constructor's flag set
	 * SP_DIALOG; only SP_DIALOG makes startPreview and stopPreview show or dismiss the dialog.
	 */
	public final char SP_DIALOG = '\1'; 
	public final char SP_VIEW = '\2';
	
	/* Need surfaceView for video preview **/
	private MediaRecorder mMediaRecorder = null;
	private Bitmap bitmap = null;
	
	/* For take a picture **/
	private Dialog mDlg = null;
	private SurfaceHolder mHolder = null;
	private android.hardware.Camera mCamera = null;
	
	/**
	 * Persists across calls: the boolean overloads set it and the no-argument overloads reuse
	 * whatever was set last.
	 */
	boolean isSavePic = true;
	FileCfg fileCfg;
	private final static char YES = '\1';
	private final static char NO = '\0';
	
	/* try to save a picture from a Bitmap**/
	private volatile SaveImageThread mSaveImageThread; 
	
	/**
	 * With flag true the view is put into a new Dialog at once, so it already has a parent and
	 * cannot be added to another layout.
	 */
	public Camera(Context context, Boolean flag, int cw, int ch)
	{
		super(context);
		this.mCameraW = cw;
		this.mCameraH = ch;
		
		fileCfg = new FileCfg();
		
		/* Do some init* */
		doSomeInit(context);
		
		/* Show a dialog to preview**/
		if (flag) {
			initDialog(context);
			showPlace = SP_DIALOG;
		}
	}
	
	private void doSomeInit(Context context)
	{
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(android.view.SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Storage is checked only once here; later mounting does not fill mPicDir or mVideoDir.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mPicDir = getSDCardPath();
			mVideoDir = getSDCardPath();
		}
	}
	
	private String getSDCardPath()
	{
		File sd = Environment.getExternalStorageDirectory();
		String path = sd.getAbsolutePath() + File.separator;
		return path;
	}
	
	private void initDialog(Context context)
	{
		mDlg = new Dialog(context);
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
		ll.addView(this);
		mDlg.setContentView(ll);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	public boolean openCamera()
	{
		// Assigns mCamera directly; a camera already held in the field is not released here, which
		// only closeCamera does.
		mCamera = android.hardware.Camera.open(0);
		if (mCamera != null) {
			return true;
		}
		return false;
	}
	
	public boolean openCamera(int which)
	{
		mCamera = android.hardware.Camera.open(which);
		if (mCamera != null)
			return true;
		return false;
	}
	
	public void startPreview()
	{
		if(mDlg != null){
			if (showPlace == SP_DIALOG) 
				mDlg.show();
		}
		
		// mCamera is dereferenced before any null check, so openCamera must have succeeded first.
		android.hardware.Camera.Parameters parameters = mCamera.getParameters();
		parameters.setPreviewFrameRate(5);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.set("jpeg-quality", 100); 
        android.hardware.Camera.Size ss = getFitSupportedPreviewSize(mCameraW, mCameraH);
        // When no supported size fits, the camera keeps its current preview size.
        if (ss != null) {
        	parameters.setPreviewSize(ss.width, ss.height);
        }

        parameters.setFocusMode("auto");
        parameters.setPictureSize(320, 240);
        parameters.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(parameters);
        
        try {
    		mCamera.setPreviewDisplay(mHolder);
    	} catch (IOException e) {
			e.printStackTrace();
    	}
        
        if (mCamera != null) {
        	mCamera.startPreview();
        }
	}
	
	public void cameraOn(boolean on)
	{
	}
	
	android.hardware.Camera.ShutterCallback mShutterCallback = new android.hardware.Camera.ShutterCallback() 
	{  
        public void onShutter() {  
			}  
	};  
	
	android.hardware.Camera.PictureCallback myRawCallback = new android.hardware.Camera.PictureCallback() {
		public void onPictureTaken(byte[] rawData, android.hardware.Camera camera) {
			
		}
	};
	
	private android.hardware.Camera.PictureCallback mPictureCallback = new android.hardware.Camera.PictureCallback(){
		@Override
		public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
			/* 数据转换成mBitmap**/
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			
			/* 新建一个线程存储图片*/
			mSaveImageThread = new SaveImageThread(bitmap);
			if (isSavePic) {
				mSaveImageThread.isFin = false; 
				mSaveImageThread.start();
			} else {
				/* 不保存图片**/
				mSaveImageThread.isFin = true; 
			}
		}
	};
	
	public void takePicture()
	{
		// Cleared first so the poll below cannot mistake the previous capture's finished thread
		// for this one; the field is volatile because the callback thread writes it while this
		// thread reads it.
		mSaveImageThread = null;
		
		if (mCamera != null) {
			/* 调用回调函数 **/
			mCamera.takePicture(mShutterCallback, myRawCallback, mPictureCallback);
		} else {
			return;
		}
		
		// Waits in 50 ms steps with no timeout until the callback has created the thread and it
		// has set isFin; camera callbacks are delivered through the Looper of the thread that
		// opened the camera, so that thread must not be the one waiting here.
		while (mSaveImageThread == null || !mSaveImageThread.isFin)
		{
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void takePicture(boolean isSaveToSd)
	{
		isSavePic = isSaveToSd;
		takePicture();
	}
	
	public boolean isTakePicFin()
	{
		// False before the callback arrives and while the saving thread is still writing.
		return (mSaveImageThread != null && mSaveImageThread.isFin);
	}
	
	public void asynTakePicture()
	{
		mSaveImageThread = null;
		
		if (mCamera != null) {
			mCamera.takePicture(mShutterCallback, myRawCallback, mPictureCallback);
		}
	}
	
	public void asynTakePicture(boolean isSaveToSd)
	{
		isSavePic = isSaveToSd;
		asynTakePicture();
	}
	
	public void stopPreview()
	{
		/* Close the preview window. */
		if(mDlg != null){
			if (showPlace == SP_DIALOG) 
				mDlg.dismiss();
		}
		
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
	
	public void closeCamera()
	{
		/* Release the resouces. */
		if (mCamera != null) {
			mCamera.release();
			// Nulled so later null checks skip the released camera.
			mCamera = null;
		}
	}
	
	/** 
	 * Start recording video for surfaceView  
	 */
	public boolean startRecord() 
	{
		boolean bRet = true;
		boolean bExist = false;
		// Video goes into mPicDir, created here if missing; false only when it can neither be
		// found nor made.
		bExist = fileCfg.isExists(mPicDir);
		if (bExist == false) {
			bExist = fileCfg.mkDir(mPicDir);
			if (bExist == false) {
				return false;
			}
		}
		
		mMediaRecorder = new MediaRecorder();  
		mMediaRecorder.reset();
		if (mCamera != null) {
			// Unlocked so MediaRecorder can use the camera; stopRecord and the failure path lock
			// it again.
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
		}
		mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
		/* 指定video的捕获源为相机 **/
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setVideoSize(320, 240);
		mMediaRecorder.setVideoFrameRate(15);
		// The name is a timestamp to the second plus .mp4, so two recordings started in the same
		// second share it.
		@SuppressWarnings("deprecation")
		String fileName=mPicDir+ 
		DateFormat.format("yyyyMMddHHmmss",Calendar .getInstance(Locale.CHINA))+".mp4";
		mMediaRecorder.setOutputFile(fileName);
		
		// Only IOException is caught here; the recorder is released and the camera relocked before
		// returning false.
		try {
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (IOException e) {
			Log.e("Camera.java[startRecord]", e.getMessage());
			e.printStackTrace();
			mMediaRecorder.release();
			mMediaRecorder = null;
			if (mCamera != null) {
				mCamera.lock();
			}
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 *  Stop recording video for surfaceview 
	 */
	public boolean stopRecord()
	{
		boolean bRet = true;
		// Returns true when nothing is recording; if stop throws IllegalStateException, false is
		// returned with the recorder not released and the camera still unlocked.
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
	            mMediaRecorder.release();  
	            mMediaRecorder = null; 
				if (mCamera != null) {
					mCamera.lock();
				}
			} catch (IllegalStateException  e) {
				Log.e("Camera.java[stopRecord]", e.getMessage());
				e.printStackTrace();
				bRet = false;
			}
		}
		return bRet;
	}

	/* 判断sdcard是否已经挂载**/
	public boolean checkExternalStorage()
	{
		if (mPicDir != null && mVideoDir != null) {
			return true;
		}
		return false;
	}
	
	/* 设置预览显示位置 **/
	public void setShowPlace(char showPlace)
	{
		this.showPlace = showPlace;
	}
	
	private android.hardware.Camera.Size getFitSupportedPreviewSize(int w, int h)
	{
		// The smaller of w and h picks the axis, widths against w when w is smaller or equal,
		// otherwise heights against h, and the supported size strictly below the target and
		// closest to it wins. Example w=640, h=480 compares heights: 640x480 gives 0 and is
		// skipped, 352x288 gives 192, 320x240 gives 240, so 352x288 is returned, and null if
		// nothing qualifies.
		int ww = (w < h ? w :h);
		boolean which = true;
		if (w == ww)
			which = true;
		else
			which = false;
		
        android.hardware.Camera.Size result = null;  
        int resultSize = 1000;
        android.hardware.Camera.Size ss;
        List<android.hardware.Camera.Size> list = mCamera.getParameters().getSupportedPreviewSizes();
        
		for (Iterator<android.hardware.Camera.Size> iterator = list.iterator(); iterator.hasNext();) {
			 ss = iterator.next();
			 if (which) {
				 if (w - ss.width > 0 && w - ss.width < resultSize) {
					 resultSize = w - ss.width;
					 result = ss;
				 }
			} else {
				if (h - ss.height > 0
						&& h - ss.height < resultSize) {
					resultSize = h - ss.height;
					result = ss;
				}
			}
		}
        return result;
	}
	
	public void setPicSavePath(String path)
	{
		mPicDir = path;
	}
	
	private List<Integer> getSupportedPictureSize()
	{
		// Returns the supported picture formats as ImageFormat codes, not sizes.
		List<Integer> l = mCamera.getParameters().getSupportedPictureFormats();
		return l;
	}
	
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
	
	/**
	 *	保存图片到SD卡的线程 
	 */
	class SaveImageThread extends Thread
	{
		private Bitmap bitmap;
		private volatile boolean isFin;  
		public SaveImageThread(Bitmap bitmap)
		{
			this.isFin = false;
			this.bitmap = bitmap;
		}
		public void run()
		{
			boolean bExist = false;
			// The mkDir result is ignored; a missing directory then shows up as an IOException
			// from createNewFile, which is only logged.
			bExist = fileCfg.isExists(mPicDir);
			if (bExist == false) {
				fileCfg.mkDir(mPicDir);
			}
			
			@SuppressWarnings("deprecation")
			String fileName=
			mPicDir + DateFormat.format("yyyyMMddHHmmss",Calendar .getInstance(Locale.CHINA))+".jpg";
			File file = new File(fileName);
			BufferedOutputStream bos = null;
			
			try {
				boolean result = file.createNewFile();
				Log.i(TAG, "create camera " + file.getAbsolutePath() + " :" + result);
				bos = new BufferedOutputStream(
						new FileOutputStream(file));
				// Re-encodes the decoded bitmap at quality 50 instead of writing the camera's
				// bytes.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
				bos.flush();
				bos.close();

			} catch (IOException e) {
				Log.e("Camera Log", "Save Pic Failed" + e.getMessage());
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						Log.e("Camera Log", "Close Pic Failed" + e.getMessage());
					}
				}
				// Runs even after a failed save: Android stops preview after takePicture, so it
				// restarts here, and postInvalidate is used because this is not the UI thread.
				mCamera.startPreview();
				postInvalidate();
			}
			// Set only after the finally block, so pollers see completion once preview is running
			// again.
			isFin = true;
		}
	}
	
}
