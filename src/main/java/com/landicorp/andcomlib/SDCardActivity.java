/*
 * Shows the SD card layout, then logs once whether SDCard reports a mounted card and which path
 * getSDCardPath returns.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.landicorp.sdcard.SDCard;

public class SDCardActivity extends Activity
{
	private static final String TAG = "landi_tag_andcomlib_sdcard";
	SDCard sdCard;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdcard_layout);
		
		sdCard = new SDCard();
		boolean isMount;
		isMount = sdCard.isSDCardMount();
		Log.i(TAG, "SD card mount:" + isMount);
		Log.i(TAG,"sdcard path = " + sdCard.getSDCardPath());
	}
}
