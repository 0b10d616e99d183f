package com.landicorp.andcomlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;


import com.landicorp.aidl.AndComLibService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Wiring the tests share: the device set-up, list rows tapped as a user would, and waits that run
 * the main looper until a worker is done.
 */
final class ToolTestSupport {

	private ToolTestSupport() {
	}

	/**
	 * The device the tool runs on: an SD card is mounted and the AndComLib service stand-in
	 * answers bindService as Android would.
	 */
	static void setUpDevice() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		AndComLibService service = Robolectric.buildService(AndComLibService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndComLibService.class),
				service.onBind(null));
	}

	static void clickRow(ListView listView, int position) {
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
	}

	static void waitUntil(String what, BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
