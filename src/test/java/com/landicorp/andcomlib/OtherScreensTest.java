/*
 * Builds each remaining screen with Robolectric and checks one visible effect: text, a toast, a
 * started service or activity, shadow camera or SMS state, a log line or captured stdout. Tests
 * that need the network start a LanFtpServer in a temporary folder or point the server host at
 * this machine through system properties. They clear those properties in finally so later tests
 * are not redirected. The camera helper keeps a fixed order: configure the shadow camera, release
 * it, then build the screen that opens it.
 */
package com.landicorp.andcomlib;

import static com.landicorp.andcomlib.ToolTestSupport.clickRow;
import static com.landicorp.andcomlib.ToolTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.communication.test.OutFiledTestActivity;
import com.landicorp.fileload.FtpSimpleTestActivity;
import com.landicorp.lanftp.LanFtpServer;
import com.landicorp.sensor.SensorTest;
import com.landicorp.server.test.MyTestServer;
import com.landicorp.test.Beam;
import com.landicorp.test.BeamActivity;
import com.landicorp.test.CodeLayout;
import com.landicorp.test.DialogTest;
import com.landicorp.test.THandlerThread;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The remaining screens of the tool, each doing its job on Robolectric's device or the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		ToolTestSupport.setUpDevice();
	}

	/**
	 * Text of the TextView, or subclass, with that id; a view of another type fails the cast.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void udiskScreenShowsMountState() {
		UDiskActivity activity = Robolectric.buildActivity(UDiskActivity.class).setup().get();
		((Button) activity.findViewById(R.id.udiskTestStart)).performClick();
		// Idling the main looper runs anything the click posted before the status text is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Each line ends in \r\n; with no OTG or USB disk mounted both flags are false and both
		// paths print null.
		assertEquals("is OTG mount: false\r\nis Udisk mount: false\r\nthis OTG path : null\r\nthis UDisk path : null\r\n",
				text(activity, R.id.udiskStatus));
	}

	@Test
	public void cameraScreenPreviews() {
		// the device's camera offers a preview size that fits the 300 px preview
		Button preview = cameraScreenWithPreviewSize(176, 144);
		assertEquals("PREVIEW", preview.getText().toString());
		preview.performClick();
		// Opening the camera again reads back the parameters the screen set; a width of 176 shows
		// it chose the only size offered.
		assertEquals(176, android.hardware.Camera.open(0).getParameters().getPreviewSize().width);
	}

	@Test
	public void cameraScreenPreviewsWhenNoSmallerSizeFits() {
		// the camera offers only preview sizes wider than the 300 px target
		cameraScreenWithPreviewSize(320, 240).performClick();
		// With only a wider size offered, the screen still handles the click and sets the flash to
		// torch.
		assertEquals(android.hardware.Camera.Parameters.FLASH_MODE_TORCH,
				android.hardware.Camera.open(0).getParameters().getFlashMode());
	}

	/** Gives the device's camera this one preview size, opens the camera screen and returns its PREVIEW button. */
	private static Button cameraScreenWithPreviewSize(int width, int height) {
		android.hardware.Camera camera = android.hardware.Camera.open(0);
		android.hardware.Camera.Parameters parameters = camera.getParameters();
		shadowOf(parameters).initSupportedPreviewSizes();
		shadowOf(parameters).addSupportedPreviewSize(width, height);
		camera.setParameters(parameters);
		// Released before the activity is built, so the screen can open camera 0 itself.
		camera.release();
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// The content's first child is the screen's root layout, and that layout's second child is
		// the PREVIEW button.
		ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return (Button) content.getChildAt(1);
	}

	@Test
	public void sensorScreenShowsTheSensorView() {
		SensorActivity activity = Robolectric.buildActivity(SensorActivity.class).setup().get();
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The screen's root view is the SensorTest view itself.
		assertTrue(content instanceof SensorTest);
	}

	@Test
	public void nfcScreenClosesWithoutNfc() {
		Beam activity = Robolectric.buildActivity(Beam.class).setup().get();
		// With no NFC on the device, the screen toasts and finishes during setup.
		assertEquals("NFC is not available", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mmsScreenSendsAnSms() {
		MmsTestActivity activity = Robolectric.buildActivity(MmsTestActivity.class).setup().get();
		((Button) activity.findViewById(R.id.sendSMS)).performClick();
		// The shadow SmsManager records the last text sent, so the destination and body are read
		// back from it.
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("hello", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void serverTestScreenStartsItsService() {
		ServerTestActivity activity = Robolectric.buildActivity(ServerTestActivity.class).setup().get();
		clickRow((ListView) activity.findViewById(R.id.lv_server_test_activity_testCase), 0);
		// Row 0 must start MyTestServer as a service, not as an activity.
		assertEquals(MyTestServer.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void ftpSimpleScreenConnectsAndLogsIn() throws Exception {
		LanFtpServer server = new LanFtpServer(folder.newFolder("ftproot"), 0);
		System.setProperty("andcomlib.server.host", "127.0.0.1");
		System.setProperty("andcomlib.server.port.8989", String.valueOf(server.getPort()));
		java.io.PrintStream stdout = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		// stdout is swapped for a buffer with autoflush so the FTP commands the library prints can
		// be searched; finally restores it even when a wait fails.
		System.setOut(new java.io.PrintStream(printed, true));
		try {
			final FtpSimpleTestActivity activity = Robolectric.buildActivity(FtpSimpleTestActivity.class).setup().get();
			((Button) activity.findViewById(R.id.btn_ftp_simple_test_connect)).performClick();
			// The connect step must report code 0 before the login button is pressed.
			waitUntil("connect", () -> text(activity, R.id.et_ftp_simple_test_show).contains("connect:0"), 10000);
			((Button) activity.findViewById(R.id.btn_ftp_simple_test_login)).performClick();
			waitUntil("login", () -> text(activity, R.id.et_ftp_simple_test_show).contains("Login:true"), 10000);
			// the FTP commands are printed with the password hidden
			assertTrue(printed.toString(), printed.toString().contains("PASS *******"));
		} finally {
			System.setOut(stdout);
			server.stop();
			System.clearProperty("andcomlib.server.host");
			System.clearProperty("andcomlib.server.port.8989");
		}
	}

	@Test
	public void handlerThreadScreenListsTheTestsAndConnects() throws Exception {
		// Only the host property is set here; no port property is given.
		System.setProperty("andcomlib.server.host", "127.0.0.1");
		try {
			THandlerThread activity = Robolectric.buildActivity(THandlerThread.class).setup().get();
			assertEquals(20, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
			// its handler thread tries the TCP server, which the setting puts on this machine
			waitUntil("tcp connect", () -> ShadowLog.getLogsForTag("landi_tag_andcomlib_Tcp").stream()
					.anyMatch(l -> l.msg.startsWith("connect ip:")), 20000);
		} finally {
			System.clearProperty("andcomlib.server.host");
		}
	}

	@Test
	public void dialogTestShowsItsButton() {
		Activity activity = Robolectric.buildActivity(DialTestActivity.class).setup().get();
		// The dialog is built on a created activity, and its button id comes from com.qd.pay.R,
		// not the tool's R.
		DialogTest dialog = new DialogTest(activity);
		dialog.show();
		assertEquals("OK", ((Button) dialog.findViewById(com.qd.pay.R.id.btn_dialog_test)).getText().toString());
	}

	@Test
	public void otherScreensStartByTheirIntents() {
		// Each screen gets an empty Intent with no extras; setup throws if a screen's creation
		// fails, and the assertion checks that a window was made.
		for (Class<? extends Activity> screen : new Class[] { SDCardActivity.class, MediaActivity.class,
				DialTestActivity.class, FtpUtilsTestActivity.class, BeamActivity.class, CodeLayout.class, TestActivity.class }) {
			Activity activity = Robolectric.buildActivity(screen, new Intent()).setup().get();
			assertTrue(screen.getName(), activity.getWindow().getDecorView() != null);
		}
	}
}
