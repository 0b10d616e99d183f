/*
 * Subscribes to the default magnetic-field sensor at game rate and caches each event's three axis
 * values, which the getters return (0 before any event). The manager field acts as the registered
 * flag, so further registerMagnetic calls are ignored while a subscription exists.
 */
package com.landicorp.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.landicorp.poslog.Log;

public class Magnetic implements SensorEventListener {
	private static final String TAG = "landi_tag_andcomlib_Magnetic";

	private SensorManager mSensorMgr = null;
	Sensor mSensor = null;
	float magneticValueX;
	float magneticValueY;
	float magneticValueZ;
	Context context;

	public Magnetic(Context con){
		context = con;
	}

	public void registerMagnetic() {
		// mSensorMgr is cleared by unregisterMagnetic, so a later call here registers
		// again.
		if(mSensorMgr == null){
			mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		}

	}

	public void unregisterMagnetic() {
		if(mSensorMgr != null){
			mSensorMgr.unregisterListener(this);
			mSensorMgr = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Other sensor types are ignored; the three values are field strength in microtesla along
		// the x, y and z axes, and each event is logged.
		if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
			magneticValueX = event.values[0];
			magneticValueY = event.values[1];
			magneticValueZ = event.values[2];
			Log.i(TAG, "X:"+magneticValueX+" ; Y:"+magneticValueY+" ; Z:"+magneticValueZ);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public float getMagneticValueX() {
		return magneticValueX;
	}

	public float getMagneticValueY() {
		return magneticValueY;
	}

	public float getMagneticValueZ() {
		return magneticValueZ;
	}

}
