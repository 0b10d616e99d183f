/*
 * Activity that offers manual Bluetooth steps against a fixed mac as list entries. Tapping an
 * entry runs the matching step on a new thread, so the blocking Bluetooth calls stay off the UI
 * thread. List positions follow the order in getData, so the switch cases and that list must
 * change together. Connect stores its socket in both bluetoothSocket and socket: send and receive
 * use socket, while disconnect and send&receive use bluetoothSocket. Every step after connect
 * therefore reaches the same link until connect runs again. Results go to the LogView through
 * ShowLogHandler.
 */
package com.landicorp.bluetooth.test;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.landicorp.andcomlib.R;
import com.landicorp.bluetooth.Bluetooth;
import com.landicorp.file.FileCfg;
import com.landicorp.file.TestPreference;
import com.landicorp.testframe.LogView;
import com.landicorp.testframe.ShowLogHandler;

import java.util.ArrayList;
import java.util.List;

public class BluetoothTransTest extends Activity {
	private static final String TAG = "landi_tag_andcomlib_BluetoothTransTest";
	LogView logView;
	ListView listView;
	ShowLogHandler showLogHandler;
	Bluetooth bluetooth;
	BluetoothSocket bluetoothSocket;
	int writeResultTime = 0;
	TestPreference testPreference;
	BluetoothSocket socket;
	/**
	 * Every action, including bonding, targets this one hard-coded address.
	 */
	String mac = "8C:DE:52:3C:6D:8B";
	int mode = 0;
	String pin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		testPreference = new TestPreference(this);
		initView();
		setListener();

		bluetooth = new Bluetooth(this);
		bluetooth.registerBluetoothReceiver();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_test_castList);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, getData()));
		logView = (LogView) findViewById(R.id.lv_test_showMessage);
		showLogHandler = new ShowLogHandler(logView);
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					new Thread() {
						public void run() {
							super.run();
							// A null result means the connect failed; it prints as "connect false"
							// and is still copied into socket, so later steps receive null.
							bluetoothSocket = bluetooth
									.createInsecureRfcommSocketToServiceRecord(
											mac, 3000);
							showMessage("connect " + (bluetoothSocket != null),
									false);
							socket = bluetoothSocket;
						}
					}.start();
					break;
				case 1:
					new Thread() {
						public void run() {
							super.run();
							bluetooth.closeBluetoothSocket(bluetoothSocket);
						}
					}.start();
					break;
				case 2:
					new Thread() {
						public void run() {
							super.run();

							bluetooth.send(socket,
									FileCfg.createBuf(512, 1));
						}
					}.start();

					break;
				case 3:
					new Thread() {
						public void run() {
							super.run();
							// The read result is not used; this entry only exercises the receive
							// path with a 10 KB buffer.
							byte[] buf = new byte[1024 * 10];
							bluetooth.read(socket, buf);
						};
					}.start();

					break;
				case 4:
					new Thread() {
						public void run() {
							super.run();
							byte[] buf = new byte[512];
							byte[] buf2 = FileCfg.createBuf(512, 1);
							// 100 rounds of 512-byte sends. A read runs only after a successful
							// send, so a failed send shows "send data false" with no receive line.
							for (int i = 0; i < 100; i++) {
								boolean send = bluetooth.send(bluetoothSocket, buf2);
								showMessage("send data " + send, false);
								if (send) {
									int receiveCount = bluetooth.read(
											bluetoothSocket, buf);
									showMessage("receive length "
											+ receiveCount, false);
								}
							}
						};
					}.start();

					break;
				case 5:
					new Thread() {
						public void run() {
							bluetooth.bondDevice(mac, false);
						}
					}.start();

					break;

				default:
					break;
				}
			}
		});
	}

	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		data.add("connect");
		data.add("disconnect");
		data.add("send");
		data.add("receive");
		data.add("send&receive");
		data.add("bond");
		return data;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called from the worker threads above as well; ShowLogHandler decides how the text reaches
	 * the LogView.
	 */
	public void showMessage(String msg, boolean isLine) {
		showLogHandler.showMessage(msg, isLine);
	}
}
