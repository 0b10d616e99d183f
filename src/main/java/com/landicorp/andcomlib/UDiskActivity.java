/*
 * Activity that reports USB storage state through the OTG and UDisk helpers. onCreate registers
 * both helpers' broadcast receivers and onDestroy unregisters them, pairing each registration with
 * a removal. The button writes mount flags and paths via writeLog, which posts each line to
 * handler for appending to the status EditText.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landicorp.udisk.OTG;
import com.landicorp.udisk.UDisk;

public class UDiskActivity extends Activity
{
	private static final String TAG = "landi_tag_andcomlib_UDiskActivity";	
	
	OTG otg;
	UDisk uDisk;

	EditText udiskStatus;	
	Button udiskTestStart;
	
	/**
	 * Created on the main thread, so appends to udiskStatus happen there whichever thread called
	 * writeLog.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			String showMsg = msg.getData().getString(TAG) + "\r\n";
			udiskStatus.append(showMsg);
			udiskStatus.invalidate();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.udisk_layout);

		otg = new OTG(this);
		uDisk = new UDisk(this);
		
		otg.registerUDiskOtgBroadcastReceiver();
		uDisk.registerUDiskBroadcastReceiver();

		initView();
	}

	private void initView()
	{
		udiskTestStart = (Button) findViewById(R.id.udiskTestStart);
		udiskStatus = (EditText) findViewById(R.id.udiskStatus);
		
		udiskTestStart.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Four separate messages, so lines appear in this order: OTG mount flag, UDisk
				// mount flag, OTG path, UDisk path.
				writeLog("is OTG mount: " + otg.isUDiskOtgMount());
				writeLog("is Udisk mount: " + uDisk.isUDiskMount());
				
				writeLog("this OTG path : " + otg.getUDiskOtgPath());
				writeLog("this UDisk path : " + uDisk.getUDiskPath());
			}
		});
	}
	
	/**
	 * Only posts a Message carrying the text under the TAG key; nothing is sent to logcat here.
	 */
	public void writeLog(String message)
	{
		android.os.Message sendMsg = new android.os.Message();
		Bundle bundle = new Bundle();
		bundle.putString(TAG, message);
		sendMsg.setData(bundle);
		handler.sendMessage(sendMsg);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Mirrors the two registrations in onCreate; otg and uDisk are non-null here because
		// onCreate assigns them before registering.
		otg.unRegisterUDiskOtgBroadcastReceiver();
		uDisk.unRegisterUDiskBroadcastReceiver();
	}
}
