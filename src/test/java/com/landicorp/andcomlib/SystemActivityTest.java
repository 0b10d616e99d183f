package com.landicorp.andcomlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SystemActivityTest {

	/**
	 * Runs before each test, so every activity finds storage mounted and bindService answered by
	 * the AndComLibService instance.
	 */
	@Before
	public void setUp() {
		ToolTestSupport.setUpDevice();
	}

	@Test
	public void readsTheDeviceInfo() {
		SystemActivity activity = Robolectric.buildActivity(SystemActivity.class).setup().get();
		((Button) activity.findViewById(R.id.getSystemInfo)).performClick();
		// Runs what the click posted to the main looper; without it the result view may still be
		// empty when it is read.
		shadowOf(Looper.getMainLooper()).idle();
		String shown = ((EditText) activity.findViewById(R.id.systemResultView)).getText().toString();
		assertTrue(shown, shown.contains("设备型号：" + Build.MODEL + "\r\n"));
		assertTrue(shown, shown.contains("系统版本：" + Build.VERSION.RELEASE + "\r\n"));
		assertTrue(shown, shown.contains("SDK 版本：" + Build.VERSION.SDK_INT + "\r\n"));
		assertTrue(shown, shown.contains("CPU 个数：" + Runtime.getRuntime().availableProcessors() + "\r\n"));
		// Only the width and the '*' after it are checked, so the height part of the line may take
		// any form.
		assertTrue(shown, shown.contains("分辨率  ：" + activity.getResources().getDisplayMetrics().widthPixels + "*"));
	}

	@Test
	public void setsTheScreenOffTimeoutInSeconds() throws Exception {
		SystemActivity activity = Robolectric.buildActivity(SystemActivity.class).setup().get();
		((Button) activity.findViewById(R.id.setScrOffTimeout)).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom area is a FrameLayout whose first child is the input the activity
		// added.
		EditText input = (EditText) ((FrameLayout) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		input.setText("30");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The typed value is in seconds and is stored in milliseconds, so 30 becomes 30000.
		assertEquals(30000, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		((Button) activity.findViewById(R.id.getScrOffTimeout)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String shown = ((EditText) activity.findViewById(R.id.systemResultView)).getText().toString();
		assertTrue(shown, shown.contains("30000 ms后进休眠"));
	}

	@Test
	public void cancelAlarmCancelsTheAlarmThatWasSet() {
		SystemActivity activity = Robolectric.buildActivity(SystemActivity.class).setup().get();
		((Button) activity.findViewById(R.id.setAlarmTime)).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((FrameLayout) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("60");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		((Button) activity.findViewById(R.id.cancelAlarm)).performClick();
		// No looper idle runs here, so the cancel must take the alarm off within the click itself.
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void silentInstallGoesToTheAndComLibService() {
		// the tool's first screen binds the privileged service for the process
		Robolectric.buildActivity(MainActivity.class).setup();
		// Lets the bind started by MainActivity complete before SystemActivity is built, so its
		// click reaches the bound service.
		shadowOf(Looper.getMainLooper()).idle();
		SystemActivity activity = Robolectric.buildActivity(SystemActivity.class).setup().get();
		((Button) activity.findViewById(R.id.enableKeyguard)).performClick();
		assertTrue(ShadowLog.getLogsForTag("AndComLibService").stream()
				.anyMatch(l -> l.msg.equals("salientInstallApk /mnt/sdcard/S050DriverCompatibilityDemo.apk:false")));
	}
}
