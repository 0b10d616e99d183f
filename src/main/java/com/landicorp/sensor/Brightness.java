/*
 * Reads and changes screen brightness in three ways: the system brightness mode and level in
 * Settings.System, the brightness of the current Activity window only, and a light-sensor reading
 * cached from listener callbacks. The settings readers fall back to fixed values when a setting is
 * missing, and the setters write through the context's ContentResolver. registerLightSensor must
 * be called before getLightSensorValue reports anything but 0.
 */
package com.landicorp.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import com.landicorp.poslog.Log;

/**                                                                                   
  * 亮度控制类                                                                                    
  */
public class Brightness implements SensorEventListener {
	private final String TAG = "landi_tag_andcomlib_Brightness";
	private float lightSensorValue = 0;
	SensorManager sensorManager;
	Sensor lightSensor;
	Context context;

	public Brightness(Context con) {
		context = con;
	}

	/**
	 * 检查屏幕亮度模式是否为自动模式
	 * 
	 * @return true:自动模式 false:手动模式
	 */
	public boolean isAutoBrightness() {
		// A missing mode setting is treated as manual.
		boolean automicBrightness = false;
		try {
			automicBrightness = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			automicBrightness = false;
		}
		Log.i(TAG, "isAutoBrightness:" + automicBrightness);
		return automicBrightness;
	}

	/**
	 * 获取当前屏幕亮度
	 */
	public int getScreenBrightness() {
		// -1 signals that the brightness setting could not be read.
		int nowBrightnessValue = -1;
		try {
			nowBrightnessValue = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "getScreenBrightness:" + nowBrightnessValue);
		return nowBrightnessValue;
	}

	/**
	 * 设置当前亮度
	 * 
	 * @param nowBrightnessValue
	 *            0-255
	 */
	public void setBrightness(int nowBrightnessValue) {
		// The context must be an Activity; the change applies to this window only and leaves the
		// system setting unchanged.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		// Maps 0–255 onto the window's 0–1 scale: 128 gives 128 / 255 ≈ 0.502.
		lp.screenBrightness = nowBrightnessValue * (1f / 255f);
		((Activity) context).getWindow().setAttributes(lp);
	}

	/**
	 * 设置自动模式
	 */
	public void setAutoBrightness(boolean auto) {
		// Writes only when the requested mode differs from the current one; writing system
		// settings needs the WRITE_SETTINGS permission.
		if (isAutoBrightness() != auto) {
			if (auto) {
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				Settings.System
						.putInt(context.getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS_MODE,
								Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

			}
		}
	}

	/**
	 * 保存当前的亮度设置状态
	 */
	public void saveBrightness(int prevBrightness) {
		Uri uri = Settings.System
				.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, prevBrightness);
		// Notifying the brightness URI tells registered content observers that the value changed.
		context.getContentResolver().notifyChange(uri, null);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
			// values[0] is the ambient light level in lux.
			lightSensorValue = event.values[0];
			Log.i(TAG, "lightSensorValue:" + lightSensorValue);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public float getLightSensorValue() {
		return lightSensorValue;
	}

	public void registerLightSensor() {
		// unregisterLightSensor clears sensorManager, so a later call here registers again.
		if (sensorManager == null) {
			// The NORMAL delay is slower than the game rate used by the motion-sensor classes.
			sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			sensorManager.registerListener(this, lightSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void unregisterLightSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
	}
}
