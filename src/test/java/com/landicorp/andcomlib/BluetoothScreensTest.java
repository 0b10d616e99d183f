/*
 * Drives the Bluetooth screens against Robolectric's shadow adapter. After a screen acts, the test
 * itself sends the ACTION_STATE_CHANGED or ACTION_FOUND broadcast the system would send. Each test
 * starts with the adapter off and polls with waitUntil, since the screens update their result
 * views asynchronously.
 */
package com.landicorp.andcomlib;

import static com.landicorp.andcomlib.ToolTestSupport.clickRow;
import static com.landicorp.andcomlib.ToolTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.bluetooth.test.BluetoothTransTest;
import com.landicorp.bluetooth.test.BtSignalTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The Bluetooth screens on Robolectric's adapter; the adapter's broadcasts are sent here as the
 * system would send them.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothScreensTest {
	BluetoothAdapter adapter;

	@Before
	public void setUp() {
		ToolTestSupport.setUpDevice();
		adapter = BluetoothAdapter.getDefaultAdapter();
		// Starting off means the enable button has to turn the adapter on, which the first wait in
		// each enabling test checks.
		shadowOf(adapter).setEnabled(false);
	}

	/**
	 * Sends the state change to every registered receiver; the screens report the state carried in
	 * this extra.
	 */
	private void broadcastState(int state) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
	}

	@Test
	public void enablesScansAndListsFoundDevices() throws Exception {
		BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
		final EditText result = activity.findViewById(R.id.bluetoothResultView);
		((Button) activity.findViewById(R.id.enableBluetooth)).performClick();
		waitUntil("enable request", () -> adapter.isEnabled(), 5000);
		// The screen reports success only after this broadcast, not as soon as isEnabled turns
		// true.
		broadcastState(BluetoothAdapter.STATE_ON);
		waitUntil("enabled", () -> result.getText().toString().contains("蓝牙打开:true"), 5000);

		((Button) activity.findViewById(R.id.scanBluetooth)).performClick();
		// Discovery must already be running right after the click.
		assertTrue(adapter.isDiscovering());
		BluetoothDevice reader = adapter.getRemoteDevice("00:18:32:FD:A8:DA");
		shadowOf(reader).setName("M35-1234");
		// The found device goes out with an RSSI of -60 passed as a short; idling the main looper
		// then lets the screen's receiver handle it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, reader).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
		shadowOf(Looper.getMainLooper()).idle();
		((Button) activity.findViewById(R.id.cancelDiscovery)).performClick();
		// The found device is listed in the result view only after discovery is cancelled, so the
		// wait follows the cancel click.
		waitUntil("device list", () -> result.getText().toString().contains("Name:M35-1234 ; mac: 00:18:32:FD:A8:DA"), 5000);
	}

	@Test
	public void enableFailsWhenTheAdapterNeverReportsOn() throws Exception {
		BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
		final EditText result = activity.findViewById(R.id.bluetoothResultView);
		((Button) activity.findViewById(R.id.enableBluetooth)).performClick();
		waitUntil("enable request", () -> adapter.isEnabled(), 5000);
		// The adapter is on but the broadcast says off, so the screen must report failure; it goes
		// by the broadcast, not by isEnabled.
		broadcastState(BluetoothAdapter.STATE_OFF);
		waitUntil("refused", () -> result.getText().toString().contains("蓝牙打开:false"), 5000);
	}

	@Test
	public void signalTestOpensAndCountsRounds() throws Exception {
		BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
		((Button) activity.findViewById(R.id.discoveryBluetooth)).performClick();
		// This button starts BtSignalTest rather than scanning; the started intent is then built
		// into that activity.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BtSignalTest.class.getName(), started.getComponent().getClassName());
		ActivityController<BtSignalTest> signal = Robolectric.buildActivity(BtSignalTest.class, started).setup();
		// The round-2 marker shows the screen has run past its first round.
		waitUntil("rounds", () -> signalText(signal.get()).contains("#######excuseTime2#########"), 5000);
		// Ends the activity's lifecycle inside the test.
		signal.pause().stop().destroy();
	}

	private static String signalText(BtSignalTest activity) {
		// The first child of the content view must be a TextView; the cast fails if the layout
		// changes.
		return ((TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0))
				.getText().toString();
	}

	@Test
	public void transTestConnectsToTheReader() throws Exception {
		// Enabled up front, since this test sends no enabling broadcast.
		shadowOf(adapter).setEnabled(true);
		BluetoothTransTest activity = Robolectric.buildActivity(BluetoothTransTest.class).setup().get();
		final TextView log = activity.findViewById(R.id.lv_test_showMessage);
		clickRow((ListView) activity.findViewById(R.id.lv_test_castList), 0);
		// The wait matches connect followed by either outcome, so a failed connect ends the wait
		// quickly and the assertion below shows the log text.
		waitUntil("connect", () -> log.getText().toString().contains("connect "), 20000);
		assertTrue(log.getText().toString(), log.getText().toString().contains("connect true"));
	}

	@Test
	public void bleScreenEnablesBluetooth() throws Exception {
		BluetoothLeActivity activity = Robolectric.buildActivity(BluetoothLeActivity.class).setup().get();
		final EditText result = activity.findViewById(R.id.et_test_list_show_showResult);
		clickRow((ListView) activity.findViewById(R.id.lv_test_list_show_castList), 0);
		waitUntil("enable request", () -> adapter.isEnabled(), 5000);
		broadcastState(BluetoothAdapter.STATE_ON);
		// This screen writes a full-width colon after its label, unlike BluetoothActivity's ASCII
		// colon.
		waitUntil("enabled", () -> result.getText().toString().contains("打开蓝牙：true"), 5000);
	}
}
