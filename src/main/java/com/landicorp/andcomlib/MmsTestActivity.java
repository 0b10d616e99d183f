/*
 * Tests messaging with two buttons. SMS sends on the click thread; MMS sends on a new thread, and
 * its boolean result is logged. mms is created in onCreate before the listeners that use it.
 * updateThread posts a bundle to handler once a second, and handler writes the text into
 * resultView on the handler's thread.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landicorp.mms.MMS;

public class MmsTestActivity extends Activity
{
	private static final String TAG = "landi_tag_gpsTestActivity";
	TextView resultView;
	MMS mms;
	Button sendSMS,sendMMS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mms_layout);
		// Must exist before setClickListen runs, since both click listeners call into it.
		mms = new MMS(this);
		initBtn();
		setClickListen();
	}
	
	private void initBtn()
	{
		resultView = (TextView) findViewById(R.id.mmsResultView);
		sendSMS = (Button) findViewById(R.id.sendSMS);
		sendMMS = (Button) findViewById(R.id.sendMMS);
	}
	
	private void setClickListen()
	{
		sendSMS.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Log.i(TAG, "sendSMS");
				mms.sendSMS("10086", "hello");
			}
		});
		
		sendMMS.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The MMS send runs on a worker thread so the click handler returns at once.
				new Thread()
				{
					@Override
					public void run()
					{
						super.run();
						
						boolean result = mms.sendMMS("13900000000","file://mnt/sdcard//readCharacteristicNotification.jpg","彩信测试");
						Log.i(TAG, "sendMMS:" + result);
						
					}
				}.start();
				
			}
		});
		
	}

	/**
	 * Loops forever, one message per second. The bundle holds an empty string under TAG, so the
	 * view shows "\r\n".
	 */
	class updateThread extends Thread
	{
		@Override
		public void run()
		{
			while (true)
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
				bundle.putString(TAG,"");
						
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * A no-argument Handler binds to the Looper of the thread creating the activity, so
	 * handleMessage runs on the main thread and may update views.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String string = msg.getData().getString(TAG);
			string += "\r\n";
			
			resultView.setText(string);
			resultView.invalidate();// 重绘
		}
	};
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	
	}
	
}
