/*
 * Provides a Bluetooth server for the test. serverBluetooth accepts clients one after another and
 * echoes every chunk it reads back to the sender. serverBluetooth1 accepts a single client and
 * pushes one framed 4096-byte packet to it ten times. Both keep the listening socket in server, so
 * cancelServerListen can close it from outside. Log output is sent through the context, which must
 * be a BluetoothActivity or the casts fail.
 */
package com.landicorp.bluetooth.test;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.landicorp.andcomlib.BluetoothActivity;
import com.landicorp.bluetooth.Bluetooth;
import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.typetrans.TypeTrans;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public abstract class BluetoothTestServer {

	private static final String TAG = "landi_tag_andcomlib_bluetoothTestServer";
	Context context;
	BluetoothServerSocket server = null;
	Bluetooth bluetooth;
	/**
	 * Set through setExitTestFlag; serverBluetooth reads it only before each new accept.
	 */
	private boolean isExitTest = false;

	public boolean getExitTestFlag() {
		return isExitTest;
	}

	public void setExitTestFlag(boolean flag) {
		isExitTest = flag;
	}

	public abstract void writeLog(String msg);

	public BluetoothTestServer(Context context) {
		this.context = context;
		bluetooth = new Bluetooth(context);

	}

	public void cancelServerListen() {
		if (server != null) {
			boolean b = bluetooth.closeBluetoothServerSocket(server);
			Log.i(TAG, "close server : " + b);
			// Cleared so a second call does nothing.
			server = null;
		}
	}

	public void serverBluetooth() {
		BluetoothSocket serverSocket = null;
		// Each read is capped at 1024 bytes, so a larger client message is echoed back in several
		// pieces.
		byte[] buf = new byte[1024];

		server = bluetooth.createBluetoothServerSocket();
		if (server != null) {
			// The exit flag is checked only between clients, and a connected client is served
			// until its read throws or reaches end of stream. The loop also ends when listening yields null or the client
			// socket fails to close.
			while (!isExitTest) {
				((BluetoothActivity) context).writeLog("开始蓝牙侦听...");
				serverSocket = bluetooth.listenBluetooth(server);
				if (serverSocket == null) {
					// Returning here skips the final closeBluetoothServerSocket; server stays set,
					// so cancelServerListen can still close it.
					return;
				}

				((BluetoothActivity) context).writeLog("有设备接入");
				try {
					InputStream in = serverSocket.getInputStream();
					while (true) {
						int readCount = 0;
						try {
							readCount = in.read(buf);
						} catch (Exception e) {
							((BluetoothActivity) context).writeLog("对方主动断开");
							e.printStackTrace();
							break;
						}
						if (readCount != -1) {
							((BluetoothActivity) context).writeLog("接收到长度为 " + readCount + " 长度数据");
							// Copying into an exact-size array makes the log and the echo carry
							// only the bytes read, e.g. a 20-byte read sends back 20 bytes, not
							// 1024.
							byte[] tmp = new byte[readCount];
							System.arraycopy(buf, 0, tmp, 0, readCount);
							Log.i(TAG, "receive length:" + readCount
									+ ";buf = " + Arrays.toString(tmp));

							boolean b = bluetooth.send(serverSocket, tmp);
							Log.i(TAG, "sendMsg:" + b);
						} else {
							break;
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

				// If the client socket cannot be closed, the server stops accepting further
				// clients and closes the listening socket.
				if (!bluetooth.closeBluetoothSocket(serverSocket))
					break;
			}
			bluetooth.closeBluetoothServerSocket(server);
		}
	}

	public void serverBluetooth1() {
		BluetoothSocket serverSocket = null;
		server = bluetooth.createBluetoothServerSocket();
		if (server != null) {
			((BluetoothActivity) context).writeLog("开始蓝牙侦听...");
			serverSocket = bluetooth.listenBluetooth(server);
			if (serverSocket == null) {
				return;
			}
			((BluetoothActivity) context).writeLog("有设备接入");
			Sleeper.sleep(5000);
			byte[] bufData = FileCfg.createBuf(4096, 1);
			// The frame is 4 + 2 header bytes, 4096 data bytes, then the LRC and a trailing 0x03,
			// which is 4104 bytes in all.
			byte[] tmp = new byte[4 + 2 + 4096 + 2];
			tmp[0] = 0x02;
			tmp[1] = 0x44;
			tmp[2] = 0x00;
			tmp[3] = 0x01;
			tmp[4] = 0x00;
			tmp[5] = 0x00;
			System.arraycopy(bufData, 0, tmp, 6, bufData.length);
			// LRC covers everything after the leading 0x02
			byte[] lrcBuf = new byte[tmp.length - 2];
			System.arraycopy(tmp, 1, lrcBuf, 0, lrcBuf.length);
			tmp[tmp.length - 2] = FileCfg.getLRC(lrcBuf);
			tmp[tmp.length - 1] = 0x03;

			Log.i(TAG, TypeTrans.byte2HexString(tmp));

			if (serverSocket != null) {
				// Ten sends 2 s apart, with the 5 s waits before and after, hold the connection
				// open for about 30 s before both sockets are closed.
				for (int i = 0; i < 10; i++) {
					bluetooth.send(serverSocket, tmp);
					Sleeper.sleep(2000);
				}
			}

			Sleeper.sleep(5000);
			bluetooth.closeBluetoothSocket(serverSocket);

			bluetooth.closeBluetoothServerSocket(server);
		}
	}
}
