/*
 * Runs an InterfaceTest listener's connect on a background thread, with Debug as a listener that
 * only logs each call.
 */
package com.landicorp.xml;

import com.landicorp.poslog.Log;

public class CallInterface {
	/**
	 * Volatile so the thread started by startTrans sees a listener swapped in through setLinster
	 * from another thread on its next pass.
	 */
	volatile InterfaceTest test;
	private static final String TAG = "";

	public CallInterface(InterfaceTest test) {
		this.test = test;
	}

	public void setLinster(InterfaceTest test) {
		this.test = test;
	}

	public void startTrans(final String data) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				while (true) {
					test.connect(data);
				}
			}
		}.start();
	}

	public static void main() {
	}

	static class Debug implements InterfaceTest {

		@Override
		public void connect(String address) {
			Log.i(TAG, "connect");
		}

		@Override
		public void disconnect(String address) {
			Log.i(TAG, "disConnect");

		}

	}
}
