package com.landicorp.testframe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landicorp.poslog.Log;
import com.landicorp.system.SystemLib;

/**
 * Carries messages from any thread to a LogView on the main thread.
 */
public class ShowLogHandler extends Handler {
	private static final String TAG = "landi_tag_andcomlib_ShowLogHandler";
	LogView logView;

	public ShowLogHandler(LogView logView) {
		super(Looper.getMainLooper());
		this.logView = logView;
	}

	/**
	 * @param showTime true puts the current time in front of the message
	 */
	public void showMessage(String msg, boolean showTime) {
		String line = showTime ? "[" + SystemLib.getCurrentTime() + "] " + msg : msg;
		Log.i(TAG, line);
		Message message = obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(TAG, line);
		message.setData(bundle);
		sendMessage(message);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (logView != null) {
			logView.showLine(msg.getData().getString(TAG));
		}
	}

	/**
	 * Drops the pending and later messages, once the screen is gone.
	 */
	public void close() {
		logView = null;
		removeCallbacksAndMessages(null);
	}
}
