package com.landicorp.testframe;

import android.app.Activity;
import android.os.Bundle;

import com.landicorp.poslog.OutputRet;

import java.util.LinkedHashMap;

/**
 * A test case screen: init() on the main thread, then test() on a worker thread, whose result()
 * is written to the case's result file; messages show in a LogView that fills the screen. Leaving
 * the screen calls destory() and interrupts the test.
 */
public abstract class LandiTestView extends Activity {
	LogView logView;
	ShowLogHandler showLogHandler;
	Thread testThread;

	public abstract String getCaseName();

	public abstract void init();

	public abstract void test();

	public abstract LinkedHashMap<String, LinkedHashMap<String, String>> result();

	public abstract void destory();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logView = new LogView(this);
		setContentView(logView);
		showLogHandler = new ShowLogHandler(logView);
		setTitle(getCaseName());
		init();
		testThread = new Thread() {
			@Override
			public void run() {
				showMessage(getCaseName() + " start", true);
				test();
				boolean saved = OutputRet.writeOutputResult(getCaseName(), result(), false);
				showMessage(getCaseName() + " end, result saved:" + saved, true);
			}
		};
		testThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destory();
		// ends the waits of a test still running; what it shows from now on is dropped
		testThread.interrupt();
		showLogHandler.close();
	}

	public void showMessage(String msg, boolean showTime) {
		showLogHandler.showMessage(msg, showTime);
	}
}
