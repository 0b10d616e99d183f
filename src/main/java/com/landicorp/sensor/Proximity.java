/*
 * Subscribes to the default proximity sensor at game rate and keeps the latest distance reading
 * for getProximityValue, which returns 0 until an event arrives. Unlike the other sensor wrappers,
 * it does not log readings; only registration, unregistration and accuracy changes are logged.
 */
package com.landicorp.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.landicorp.poslog.Log;

public class Proximity implements SensorEventListener {
	private static final String TAG = "landi_tag_andcomlib_Proximity";

	private SensorManager mSensorMgr = null;
	Sensor mSensor = null;
	float proximityMaxValue;
	float proximityValue;
	Context context;

	public Proximity(Context con){
		context = con;
	}

	public void registerProximity() {
		// mSensorMgr is cleared by unregisterProximity, so a later call here registers
		// again.
		if(mSensorMgr == null){
			// Logged only when a new registration actually happens, not on repeated calls.
			Log.i(TAG,"registerProximity...");
			mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unregisterProximity() {
		if(mSensorMgr != null){
			Log.i(TAG,"unregisterProximity...");
			mSensorMgr.unregisterListener(this);
			mSensorMgr = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_PROXIMITY){
			// values[0] is the measured distance in centimetres.
			proximityValue = event.values[0];
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		Log.i(TAG,"onAccuracyChanged... acc:"+accuracy);
	}

	public float getProximityValue() {
		return proximityValue;
	}

}
