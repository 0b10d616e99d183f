/*
 * Runs a Bluetooth link soak test against one remote device. It counts send, receive, compare and
 * reconnect results and reports them, with the battery level, through the abstract showMessage
 * that a subclass supplies. initTest must run first: it enables the adapter, bonds the device and
 * opens the socket that test and recoveryConnect then share. test loops forever, echoing a 20-byte
 * buffer every 3 seconds and reconnecting after any failure, while testCase2 only prints the
 * counters every five minutes. register and unreigster pair up the battery and Bluetooth
 * receivers.
 */
package com.landicorp.bluetooth.test;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.landicorp.bluetooth.Bluetooth;
import com.landicorp.file.FileCfg;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.system.LTBattery;
import com.landicorp.system.SystemLib;

public abstract class BluetoothPowrTest {

	Context context;
	Bluetooth bluetooth;
	LTBattery battery;
	String mac;
	/**
	 * Shared by test and recoveryConnect; it is null when the last connect failed, and test counts
	 * that as a send failure.
	 */
	BluetoothSocket socket;
	int sendSuccess = 0;// 发送成功
	int sendError = 0;// 发送失败
	int receiveSuccess = 0;// 接收成功
	int receiveError = 0;// 接收失败
	int reConnect = 0;// 重新连接
	int cmpSuccess = 0;// 数据比较成功
	int cmpError = 0;// 数据比较失败
	long costTime = 0;

	public abstract void showMessage(String msg, boolean show);

	public BluetoothPowrTest(Context context) {
		this.context = context;
		bluetooth = new Bluetooth(context);
		battery = new LTBattery(context);

	}

	/**
	 * Zeroes every counter so each run of test reports from a clean start; testCase2 does not call
	 * it and prints whatever totals already exist.
	 */
	private void initCount() {
		sendSuccess = 0;
		sendError = 0;
		receiveSuccess = 0;
		receiveError = 0;
		reConnect = 0;
		cmpSuccess = 0;
		cmpError = 0;
		costTime = 0;
	}

	public void register() {
		battery.register();
		bluetooth.registerBluetoothReceiver();
	}

	public void unreigster() {
		bluetooth.unregisteredBluetoothReceiver();
		battery.unregister();
	}

	/**
	 * 初始化蓝牙测试环境 1.环境准备：判断蓝牙是否打开，判断设备是否绑定，连接蓝牙
	 * */
	public void initTest(String mac) {
		this.mac = mac;
		battery.register();
		if (!bluetooth.isBluetoothEnable()) {
			// If enabling or bonding fails, the method returns without any message and without
			// assigning socket.
			if (!bluetooth.bluetoothEnable(true, true))
				return;
		}
		if (!bluetooth.isBond(mac)) {
			if (!bluetooth.bondDevice(mac, true))
				return;
		}
		socket = bluetooth.connectBluetooth(mac);
		if (socket == null) {
			showMessage("环境准备失败", true);
		} else {
			showMessage("环境准备成功", true);
		}

		showMessage("当前电量：" + battery.getBatteryPercent() + " % ;电压:" + battery.getBatteryV(),
				true);
	}

	/**
	 * 场景2待机测试
	 * */
	public void testCase2() {
		showMessage("测试开始", true);
		long startTime = System.currentTimeMillis();
		while (true) {
			// 5 * 60 * 1000 = 300000 ms; resetting startTime after each report spaces the reports
			// five minutes apart, and the loop never returns.
			if (System.currentTimeMillis() - startTime >= 5 * 60 * 1000) {
				startTime = System.currentTimeMillis();
				showResult(true);
			}
		}

	}

	/**
	 * 场景1测试 1.测试过程：发送随机数据20字节，接收随机数据20字节，定时3秒。
	 * */
	public void test() {
		int count = 0;
		// The same buffer goes out on every pass and must come back unchanged: a pass is good only
		// if exactly 20 bytes arrive within 5000 ms and match what was sent.
		byte[] sendBuf = FileCfg.createBuf(20, 1);
		byte[] receiveBuf = new byte[20];
		initCount();
		showMessage("测试开始时间:" + SystemLib.getCurrentTime(), true);
		while (true) {
			count++;
			showMessage("交易次数：" + count, true);
			showMessage("发送数据中...", true);
			// 发送数据
			if (socket != null && bluetooth.send(socket, sendBuf)) {
				sendSuccess++;
				int receiveCount = bluetooth.read(socket, receiveBuf, 20, 5000);
				if (receiveCount == 20) {
					showMessage("接收数据成功", true);
					receiveSuccess++;
					if (FileCfg.cmpBuf(sendBuf, receiveBuf)) {
						cmpSuccess++;
						showMessage("数据比较成功，3秒后进行下一次测试", true);
					} else {
						cmpError++;
						showMessage("数据比较出错", true);
						recoveryConnect();
					}
				} else {
					receiveError++;
					showMessage("接收数据异常。", true);
					recoveryConnect();
				}
			} else {
				showMessage("发送失败", true);
				sendError++;
				recoveryConnect();
			}

			// Counters accumulate across passes, so each report shows running totals since
			// initCount.
			showResult(true);
			Sleeper.sleep(3000);
		}
	}

	private void showResult(boolean isLine) {
		showMessage("发送总次数：" + (sendSuccess + sendError), isLine);
		showMessage("发送失败次数：" + sendError, isLine);
		showMessage("接收总次数：" + (receiveError + receiveSuccess), isLine);
		showMessage("接收失败次数：" + receiveError, isLine);
		showMessage("数据比较总次数：" + (cmpSuccess + cmpError), isLine);
		showMessage("数据比较失败次数：" + cmpError, isLine);
		showMessage("重新连接次数次数：" + reConnect, isLine);
		showMessage("当前时间：" + SystemLib.getCurrentTime(), isLine);
		showMessage("当前电量：" + battery.getBatteryPercent() + " % ;电压:" + battery.getBatteryV(),
				true);
	}

	/**
	 * Closes any current socket, waits 3 s, reconnects to the stored mac and waits 3 s again, so
	 * one recovery plus the loop's 3 s sleep delays the next pass by up to 9 s. Returns false when
	 * the new socket is null, and that null stays in socket for the next pass.
	 */
	private boolean recoveryConnect() {
		boolean isSuccess = true;
		reConnect++;
		showMessage("失败，断开重新连接", true);
		if (socket != null) {
			bluetooth.closeBluetoothSocket(socket);
			Sleeper.sleep(3000);
		}
		socket = bluetooth.connectBluetooth(mac);
		Sleeper.sleep(3000);
		if (socket == null)
			isSuccess = false;
		return isSuccess;
	}

}
