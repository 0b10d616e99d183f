package com.landicorp.media;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers a HeadsetPlugReceiver for headset plug broadcasts and reports what it detected.
 */
public class HeadsetPlug {
	Context context;
	HeadsetPlugReceiver headsetPlugReceiver;

	public HeadsetPlug(Context context) {
		this.context = context;
		headsetPlugReceiver = new HeadsetPlugReceiver();
		context.registerReceiver(headsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	/**
	 * @return true while a headset with a microphone is plugged in
	 */
	public boolean isDetect() {
		return headsetPlugReceiver.getDetected();
	}

	public void unRegisterHeadsetPlug() {
		if (headsetPlugReceiver != null) {
			context.unregisterReceiver(headsetPlugReceiver);
			headsetPlugReceiver = null;
		}
	}
}
