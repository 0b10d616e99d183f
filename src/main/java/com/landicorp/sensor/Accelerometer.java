/*
 * Wraps the device's default accelerometer as a listener. Register looks up the sensor service and
 * subscribes at game rate, and each accelerometer event overwrites the stored X, Y and Z. The
 * getters return those latest values, which read 0 until the first event arrives. Unregister drops
 * the subscription and clears the manager so that registration can be repeated.
 */
package com.landicorp.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.landicorp.poslog.Log;

public class Accelerometer implements SensorEventListener{
	private static final String TAG = "landi_tag_andcomlib_Accelerometer";

	private SensorManager mSensorMgr = null;
	Sensor mSensor = null;
	float accelerometerValueX;
	float accelerometerValueY;
	float accelerometerValueZ;
	Context context;
	
	public Accelerometer(Context con){
		context = con;
	}
	
	public void registerAccelerometer(){
		// mSensorMgr is cleared by unregisterAccelerometer, so a later call here
		// registers again.
		if(mSensorMgr == null){
			mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	public void unregisterAccelerometer(){
		if(mSensorMgr != null){
			mSensorMgr.unregisterListener(this);
			mSensorMgr = null;
		}
	}
	
	/**
	 * The type check ignores events from any other sensor; values[0..2] are the acceleration along
	 * the device's x, y and z axes, and each reading is logged.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
			accelerometerValueX = event.values[0];  
			accelerometerValueY = event.values[1];
			accelerometerValueZ = event.values[2];  
			Log.i(TAG, "X:"+accelerometerValueX+" ; Y:"+accelerometerValueY+" ; Z:"+accelerometerValueZ);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public float getAccelerometerValueX() {
		return accelerometerValueX;
	}
	
	public float getAccelerometerValueY() {
		return accelerometerValueY;
	}
	
	public float getAccelerometerValueZ() {
		return accelerometerValueZ;
	}
}
