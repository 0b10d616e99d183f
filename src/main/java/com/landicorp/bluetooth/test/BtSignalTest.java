/*
 * Test case in the LandiTestView framework for Bluetooth signal stability. init creates the
 * Bluetooth helper, test prints a numbered line every 100 ms until the counter reaches 0x9b, and
 * destory sets the exit flag and unregisters the receiver. The scan helpers poll discovery state
 * and scan results for the fixed mac, and storing the found device's RSSI in rssi is a side effect
 * of them.
 */
package com.landicorp.bluetooth.test;

import com.landicorp.bluetooth.Bluetooth;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.testframe.LandiTestView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 蓝牙信号稳定性测试
 * */
public class BtSignalTest extends LandiTestView {

	private static final String TAG = "landi_tag_BtSignalTest";
	private static final int TIMEOUT = 30 * 1000;
	Bluetooth bluetooth;
	String mac = "00:18:32:FD:A8:DA";
	boolean isExitTest = false;
	int rssi;

	/**
	 * 12 * 60 * 60 * 1000 = 43,200,000 ms, which is twelve hours.
	 */
	long excTimes = 12 * 60 * 60 * 1000;

	/**
	 * Polls every 50 ms until isDiscoverable reports true or timeout ms pass; blockStopScan below
	 * waits for the opposite state in the same way.
	 */
	private boolean blockStartScan(int timeout) {
		long startScanTime = System.currentTimeMillis();
		while (true) {
			if (System.currentTimeMillis() - startScanTime > timeout) {
				return false;
			}
			if (bluetooth.isDiscoverable()) {
				return true;
			}
			Sleeper.sleep(50);
		}
	}

	private boolean blockStopScan(int timeout) {
		long startScanTime = System.currentTimeMillis();
		while (true) {
			if (System.currentTimeMillis() - startScanTime > timeout) {
				return false;
			}
			if (!bluetooth.isDiscoverable()) {
				return true;
			}
			Sleeper.sleep(50);
		}
	}

	private boolean isContainDevice(ArrayList<Map<String, String>> list,
			String mac) {
		// Null or empty scan results mean not found. Each map needs an extra_mac entry because
		// get's result is dereferenced, and a match also parses extra_rssi into rssi.
		if (list == null || list.size() == 0)
			return false;

		for (Map<String, String> map : list) {
			if (map.get("extra_mac").equals(mac)) {
				rssi = Integer.parseInt(map
						.get("extra_rssi"));
				return true;
			}
		}
		return false;
	}

	private boolean isScanDevice(long timeout) {
		long startTime = System.currentTimeMillis();
		boolean isFound = false;

		// Checks once a second and stops on the first of these: device found, discovery no longer
		// active, timeout passed, or destory setting isExitTest. Discovery still running at the
		// end is cancelled.
		while (true) {
			isFound = isContainDevice(bluetooth.getScanBluetoothDevice(), mac);
			if (isFound) {
				break;
			}
			if (!bluetooth.isDiscoverable()) {
				break;
			} else {
				if (System.currentTimeMillis() - startTime > timeout) {
					break;
				}
			}
			if (isExitTest) {
				break;
			}
			Sleeper.sleep(1000);
		}
		if (bluetooth.isDiscoverable())
			bluetooth.cancelDiscovery();
		return isFound;
	}

	@Override
	public String getCaseName() {
		return "蓝牙信号稳定性测试";
	}

	@Override
	public void init() {
		bluetooth = new Bluetooth(this);

	}

	@Override
	public void test() {
		int excCount = 0;
		while (true) {
			// The counter reaches 0x9b after that many lines, numbered from 1; at 100 ms each, the
			// loop lasts about 15.5 s.
			if (excCount == 0x9b) {
				break;
			}
			showMessage("#######excuseTime" + ++excCount + "#########", false);
			Sleeper.sleep(100);
		}
	}

	@Override
	public LinkedHashMap<String, LinkedHashMap<String, String>> result() {
		return null;
	}

	@Override
	public void destory() {
		isExitTest = true;
		bluetooth.unregisteredBluetoothReceiver();
	}
}
