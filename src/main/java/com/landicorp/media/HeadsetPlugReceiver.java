/*
 * Keeps a flag showing whether a headset with a microphone is plugged in; the flag is updated from
 * each broadcast received and read through getDetected.
 */
package com.landicorp.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landicorp.poslog.Log;

/**
 * 此类实现：检测手机有线耳机插入状态
 *
 */
public class HeadsetPlugReceiver extends BroadcastReceiver{
	
	private static final String TAG="landi_tag_andcomlib_HeadsetPlugReceiver";
	/**
	 * Stays false until the first broadcast arrives.
	 */
	private boolean isDetect=false;		//是否检测到有耳机插入,false:未检测到 true:检测到

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both extras default to -1 when absent. Only state 1 with microphone 1 sets the flag and
		// every other combination clears it, so a headset without a mic (state 1, microphone 0)
		// reads as not detected.
		int microphonePlugValue = intent.getIntExtra("microphone", -1);//microphone:MIC拔插状态
		int microphoneExistValue = intent.getIntExtra("state", -1);//state:有线耳机插入状态  
		Log.d(TAG, "STATE:" + microphoneExistValue + " microphone:"+ microphonePlugValue);
		if ((microphoneExistValue == 1) && (microphonePlugValue == 1)) {
			Log.d(TAG, "Plug!");
			setDetected(true);
		} else if((microphoneExistValue == 0) && (microphonePlugValue == 1)){
			Log.d(TAG, "UnPlug!");  
			setDetected(false);
		}else{
			Log.d(TAG, "Not Mic!");
			setDetected(false);
		}
	}
	/*
	 * set detect flag
	 */
	private void setDetected(boolean isDetected){
		this.isDetect=isDetected;
	}
	/**
	 * 是否检测到有线耳机插入
	 * @return  true:检测到 false:未检测到
	 */
	public boolean getDetected(){
		return this.isDetect;
	}

}
