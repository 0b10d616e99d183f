/*
 * A test Service that logs and toasts each lifecycle callback. Each start command launches a
 * thread that logs a counter about once a second until onDestroy sets isExit. It also sends a
 * "debug" broadcast and asks to be sticky. Binding returns no binder.
 */
package com.landicorp.server.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.landicorp.poslog.Log;

public class MyTestServer extends Service {

	private static final String TAG = "landi_tag_andcomlib_" + MyTestServer.class.getSimpleName();

	/**
	 * Volatile because onDestroy writes it on the main thread while worker threads poll it.
	 */
	volatile boolean isExit = false;

	@Override
	public IBinder onBind(Intent intent) {

		Log.v(TAG, "onBind");
		return null;

	}

	@Override
	public boolean onUnbind(Intent intent) {

		Log.v(TAG, "onUnbind");
		return super.onUnbind(intent);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(TAG, "onStart");

		Toast.makeText(this, "onStart", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy");
		isExit = true;

		Toast.makeText(this, "onDestroy", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate() {

		Log.v(TAG, "onCreate");
		Toast.makeText(this, "onCreate", Toast.LENGTH_SHORT).show();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "onStartCommand");
		Toast.makeText(this, "onStartCommand", Toast.LENGTH_SHORT).show();
		// Reset so that a thread started after an earlier destroy runs. Every command adds another
		// thread, and all of them share this flag and stop together.
		isExit = false;
		new Thread() {
			public void run() {

				super.run();
				int sleep_time = 0;
				while (!isExit) {

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
					// Counts loop passes, roughly seconds since the thread started.
					sleep_time++;
					Log.i(TAG, "########" + sleep_time + "#########");
				}
			}

		}.start();

		this.sendBroadcast(new Intent("debug"));

		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

}
