/*
 * Scans a code with the camera through the zxing helper classes and returns the decoded text under
 * "result" with result -1, while the back key returns 1. The camera opens in initCamera once the
 * preview surface exists. That happens directly from onResume when hasSurface is already set,
 * otherwise from surfaceCreated. The CaptureActivityHandler made there is quit and dropped in
 * onPause. For channel type "0102", canScan starts false and a sign-in is run through
 * messageHandler: decodes are ignored until it succeeds, and a failure closes the screen. A beep
 * and a short vibration confirm each accepted decode.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.core.CameraManager;
import com.google.zxing.core.CaptureActivityHandler;
import com.google.zxing.core.InactivityTimer;
import com.google.zxing.core.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends BaseActivity2 implements SurfaceHolder.Callback {

	/**
	 * Exists only while the camera is open: created in initCamera and nulled in onPause, so
	 * getHandler returns null in between.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Set between surfaceCreated and surfaceDestroyed; tells onResume whether it can open the
	 * camera right away.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null on every resume and passed as is to the CaptureActivityHandler along with
	 * characterSet.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_MS = 200L;
	private TextView moneyView;
	private boolean flashOn;
	/**
	 * Starts true and is set false for channel "0102" until onSignSuccess sets it back.
	 */
	private boolean canScan; // 是否可以扫描
	private ImageView lightView, closeView;
	/**
	 * Taken from CameraManager after openDriver and used by the flash toggle; set to null when
	 * opening fails.
	 */
	private Camera camera;
	/**
	 * Message 3, sent from onCreate for channel "0102", starts the sign-in.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 签到消息
			case 3:
				signIn();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (TerminalConfig.IS_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(ResourceHelper.getLayoutId("R.layout.activity_caputure"));

		TitleBarBuilder.with((Activity) this).showBackButton().setTitle("扫码").hideRightButton();
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(ResourceHelper.getViewId("R.id.viewfinder_view"));
		moneyView = (TextView) findViewById(ResourceHelper.getViewId("R.id.tv_transMoney"));
		// A formatted amount of "0" hides the amount; any other value is shown after a ￥ sign.
		if (AmountUtil.formatAmount(TerminalConfig.transMoney).equals("0"))
			moneyView.setText("");
		else
			moneyView.setText("￥" + AmountUtil.formatAmount(TerminalConfig.transMoney));

		flashOn = false;
		canScan = true;
		lightView = (ImageView) findViewById(ResourceHelper.getViewId("R.id.image_light"));
		closeView = (ImageView) findViewById(ResourceHelper.getViewId("R.id.image_close"));
		setupButtons();
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		if ("0102".equals(TerminalConfig.channelType)) {
			canScan = false;
			// 先签到，签到成功后才允许扫描
			AmountUtil.sendMessage(messageHandler, null, 3);
		}
	}

	/**
	 * Both outcomes close the waiting dialog; success allows scanning, and failure shows a toast
	 * and closes the screen.
	 */
	private void signIn() {
		DeviceSignManager.getInstance().signIn(CaptureActivity.this, new DeviceSignManager.SignListener() {

			@Override
			public void onSignSuccess() {
				// 关闭等待框
				Logger.debug("onSignSuccess", "onSignSuccess");
				dismissDialog();
				canScan = true;

			}

			@Override
			public void onSignFail(String errorMsg) {
				Logger.debug("onSignFail", errorMsg);
				dismissDialog();
				ToastUtil.show("签到失败，请重试");
				finish();
			}
		});
	}

	private void setupButtons() {
		lightView.setOnClickListener(new TextViewClickLogger(this, "屏幕变亮") {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				// Switches the camera between TORCH and OFF, with the icon's selected state
				// mirroring flashOn.
				if (flashOn) {
					flashOn = false;
					lightView.setSelected(false);
					Camera.Parameters parameter = camera.getParameters();
					parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); // 关闭
					camera.setParameters(parameter);
				} else {
					flashOn = true;
					lightView.setSelected(true);
					Camera.Parameters parameter = camera.getParameters();
					parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH); // 开启
					camera.setParameters(parameter);
				}
			}

		});
		closeView.setOnClickListener(new TextViewClickLogger(this, "关闭") {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				finish();
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(ResourceHelper.getViewId("R.id.preview_view"));
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// After a pause the surface can still exist, and surfaceCreated will not fire again, so
		// the camera is opened here instead.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push buffers are required for camera preview surfaces on older Android versions.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is played only in normal ringer mode; silent or vibrate mode leaves only the
		// vibration.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeep();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Decoding is stopped before the driver is closed. Closing the camera drops the torch, so
		// flashOn and the icon are reset to match.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		flashOn = false;
		lightView.setSelected(false);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
		CameraManager.get().closeDriver();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Both failure paths show a toast and finish. The handler is made only when none exists, so
	 * one handler serves each resume.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
			camera = CameraManager.get().getCamera();
		} catch (IOException ioe) {
			CameraManager.get().closeDriver();
			camera = null;
			ToastUtil.show("相机打开失败");
			finish();
			return;
		} catch (RuntimeException e) {
			camera = null;
			ToastUtil.show("相机打开失败");
			finish();
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void refreshViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public void handleDecode(Result obj, Bitmap barcode) {
		// While a sign-in is pending, decodes are dropped and the scan goes on.
		if (canScan) {
			inactivityTimer.onActivity();
			viewfinderView.drawResultBitmap(barcode);
			playBeepAndVibrate();
			Intent intent = new Intent();
			Logger.debug("扫描二维码结果", obj.getText());
			intent.putExtra("result", obj.getText());
			// -1 is Activity.RESULT_OK; the caller reads the text from the "result" extra.
			setResult(-1, intent);
			finish();
		}
	}

	private void initBeep() {
		// One player is built per activity and reused. If loading fails it stays null, and
		// playBeepAndVibrate then skips the sound.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(ResourceHelper.getRawId("R.raw.beep"));
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				// 0.10 on both channels keeps the beep quiet against the music stream volume.
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_MS);
		}
	}

	/*
	 * 当一个beep声音的播放结束时，寻位到开始位置
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onBackPressed() {
		// Result 1 marks that the user backed out, as opposed to -1 for a decoded code.
		setResult(1);
		super.onBackPressed();
	}
}
