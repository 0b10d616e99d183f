/*
 * Checks MainActivity's list of tests: which rows open which screens, which open none, and the
 * three rows that start the logcat capture, pause it and delete its folder. Each test builds a
 * fresh activity after setUpDevice and finds rows by title, so the order of the list does not
 * matter.
 */
package com.landicorp.andcomlib;

import static com.landicorp.andcomlib.ToolTestSupport.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.landicorp.bluetooth.test.BluetoothTransTest;
import com.landicorp.poslog.LoggerConfig;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.test.Beam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity;
	ListView listView;

	@Before
	public void launch() {
		ToolTestSupport.setUpDevice();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		listView = activity.findViewById(R.id.listView);
	}

	/**
	 * Returns the index of the first row whose adapter item equals the title; a missing title
	 * fails the test.
	 */
	private int row(String title) {
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			if (title.equals(listView.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void eachTestRowOpensItsScreen() {
		// The 13 mapped rows, the 5 rows below that open nothing and the 3 log rows in the next
		// test account for all 21.
		assertEquals(21, listView.getAdapter().getCount());
		Map<String, Class<?>> screens = new LinkedHashMap<String, Class<?>>();
		screens.put("Local Adb", LocalAdbTest.class);
		screens.put("SD卡测试", SDCardActivity.class);
		screens.put("U盘测试", UDiskActivity.class);
		screens.put("蓝牙测试", BluetoothActivity.class);
		screens.put("照相测试", CameraActivity.class);
		screens.put("文件测试", FileActivity.class);
		screens.put("多媒体测试", MediaActivity.class);
		screens.put("传感器测试", SensorActivity.class);
		screens.put("系统测试", SystemActivity.class);
		screens.put("FTP测试", FtpTestActivity.class);
		screens.put("BLE", BluetoothLeActivity.class);
		screens.put("蓝牙连接测试", BluetoothTransTest.class);
		screens.put("NFC", Beam.class);
		// getNextStartedActivity removes the intent it returns, so each check sees only the intent
		// from its own click.
		for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
			clickRow(listView, row(screen.getKey()));
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screen.getKey(), screen.getValue().getName(), started.getComponent().getClassName());
		}
		// These rows may do work in place but must start no activity.
		for (String title : new String[] { "Test", "FTP", "ServerTest", "外场测试", "THandlerThread" }) {
			clickRow(listView, row(title));
			assertNull(title, shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void logRowsStartAndStopLogcatAndDeleteTheLogDir() throws Exception {
		File logDir = new File(LoggerConfig.getTestLogPath());
		clickRow(listView, row("GPS测试"));
		// the capture runs once it has made its folder and started its first logcat command
		ToolTestSupport.waitUntil("logcat capture", () -> logDir.isDirectory() && ShadowLog
				.getLogsForTag("landi_tag_andcomlib_Logcat").stream().anyMatch(l -> l.msg.startsWith("logcat cmd:")), 5000);
		clickRow(listView, row("Dial测试"));
		// Gives the Dial row's work 300 ms before the MMS row removes the folder.
		Sleeper.sleep(300);
		clickRow(listView, row("MMS测试"));
		// The MMS row deletes the log folder and reports the result in a toast.
		assertEquals("delete result :true", ShadowToast.getTextOfLatestToast());
		assertFalse(logDir.exists());
	}
}
