/*
 * Subscribes to the default orientation sensor at game rate, stores each event's three angles for
 * the getters (0 before the first event), and logs every reading. The manager field doubles as the
 * registered flag: while it is set, registerOrientation does nothing, and unregisterOrientation
 * unsubscribes before clearing it.
 */
package com.landicorp.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.landicorp.poslog.Log;

public class Orientation implements SensorEventListener {
	private static final String TAG = "landi_tag_andcomlib_Orientation";

	private SensorManager mSensorMgr = null;
	Sensor mSensor = null;
	float orientationValueX;
	float orientationValueY;
	float orientationValueZ;
	Context context;

	public Orientation(Context con){
		context = con;
	}

	public void registerOrientation() {
		// unregisterOrientation clears mSensorMgr, so a later call here registers again.
		if(mSensorMgr == null){
			mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		}

	}

	public void unregisterOrientation() {
		if(mSensorMgr != null){
			mSensorMgr.unregisterListener(this);
			mSensorMgr = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For this sensor type, values[0], [1] and [2] are azimuth, pitch and roll in degrees,
		// which the getters expose as X, Y and Z.
		if(event.sensor.getType() == Sensor.TYPE_ORIENTATION){
			orientationValueX = event.values[0];
			orientationValueY = event.values[1];
			orientationValueZ = event.values[2];
			Log.i(TAG, "X:"+orientationValueX+" ; Y:"+orientationValueY+" ; Z:"+orientationValueZ);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public float getOrientationValueX() {
		return orientationValueX;
	}

	public float getOrientationValueY() {
		return orientationValueY;
	}

	public float getOrientationValueZ() {
		return orientationValueZ;
	}

}
