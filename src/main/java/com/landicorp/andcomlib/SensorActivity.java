/*
 * Shows a SensorTest view as the content. updateThread builds a text summary of the sensor X
 * values once a second, for as long as isUpdate stays true. It posts the text to handler, which
 * writes it into sensorStatus. That loop needs the four sensor fields and sensorStatus set, and
 * isUpdate true, before it starts.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.landicorp.sensor.Accelerometer;
import com.landicorp.sensor.Magnetic;
import com.landicorp.sensor.Orientation;
import com.landicorp.sensor.Proximity;
import com.landicorp.sensor.SensorTest;
import com.landicorp.system.ProductInfo;

public class SensorActivity extends Activity 
{
	private static final String TAG = "landi_tag_andcomlib_SensorActivity";
	Accelerometer accelerometer;
	Magnetic magnetic;
	Proximity proximity;
	Orientation orientation;
	boolean isUpdate;
	SensorTest sensorTest;
	TextView sensorStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The same getSrcWidth value is passed for both size arguments.
		sensorTest = new SensorTest(this, ProductInfo.getSrcWidth(this),
				ProductInfo.getSrcWidth(this));
		setContentView(sensorTest);

	}

	class updateThread extends Thread
	{
		@Override
		public void run()
		{
			// isUpdate is checked once per pass, so clearing it stops the loop within about one
			// second.
			while (isUpdate)
			{
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString(TAG, 
						"Accelerometer"+
						accelerometer.getAccelerometerValueX()+
						";\r\n magnetic："+magnetic.getMagneticValueX()+
						";\r\n proximity "+proximity.getProximityValue()+
						";\r\n orientation "+orientation.getOrientationValueX()
						);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}
	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String string = msg.getData().getString(TAG);
			string += "\r\n";
			
			sensorStatus.setText(string);
			sensorStatus.invalidate();// 重绘
		}
	};

}
