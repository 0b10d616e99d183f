/*
 * Wraps Android's Bluetooth adapter and GATT client calls for one BLE peripheral and hands every
 * scan result, connection change, service discovery, write result, notification and adapter power
 * change to abstract hooks that a subclass implements. The constructor caches the system manager
 * and adapter and creates one scan callback and one GATT callback, which the no-callback overloads
 * of startLeScan and connectGatt reuse. Scanning and connecting are started here, and results come
 * back through the subclass hooks. Adapter on/off events arrive only after
 * registerBluetoothLeReceiver has been called, and they stop after
 * unregisteredBluetoothLeReceiver.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landicorp.poslog.Log;
import com.landicorp.typetrans.TypeTrans;

import java.util.List;
import java.util.UUID;

/**
 * 基本的BLE设备操作
 */
public abstract class BluetoothLeManagerBase {

	public static final String TAG = "landi_tag_andcomlib_BluetoothLeBase";

	BluetoothManager bluetoothManager = null;
	BluetoothAdapter bluetoothAdapter = null;
	private static final int TIMEOUT = 30 * 1000;
	private BluetoothReceiver mReceiver = null;
	MyLeScanCallback myLeScanCallback;
	MyBluetoothGattCallback myBluetoothGattCallback;
	Context context;

	/**
	 * The adapter is taken from the manager once here. The scan methods below fetch it again from
	 * the system service instead of using this field.
	 */
	public BluetoothLeManagerBase(Context context) {
		this.context = context;
		bluetoothManager = getBluetoothManager();
		bluetoothAdapter = getBluetoothAdapter();
		myBluetoothGattCallback = new MyBluetoothGattCallback();
		myLeScanCallback = new MyLeScanCallback();
	}

	/**
	 * Manager
	 */
	private BluetoothManager getBluetoothManager() {
		return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
	}

	private BluetoothAdapter getBluetoothAdapter() {
		return getBluetoothManager().getAdapter();
	}

	/**
	 * 蓝牙状态信息
	 */
	public void registerBluetoothLeReceiver() {
		// The null check stops a second registration of the same receiver. Unregistering resets
		// the field to null, so register and unregister can alternate.
		if (null == mReceiver) {
			Log.i(TAG, "registerBluetoothLeReceiver...");
			mReceiver = new BluetoothReceiver();
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			context.registerReceiver(mReceiver, mIntentFilter);
		}
	}

	public void unregisteredBluetoothLeReceiver() {
		if (null != mReceiver) {
			Log.i(TAG, "unregisteredBluetoothLeReceiver...");
			context.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * 蓝牙操作
	 */
	public boolean isBluetoothLeEnable() {
		return bluetoothAdapter.isEnabled();
	}

	/**
	 * Returns true without acting when the adapter is already in the requested state. Otherwise it
	 * returns the result of enable() or disable(), which only starts the change. The final state
	 * arrives later through the ACTION_STATE_CHANGED broadcast and the bluetoothTurnOn or
	 * bluetoothTurnOff hooks.
	 */
	public boolean bluetoothEnable(boolean enable) {
		// 如果蓝牙已是目标状态，不处理
		boolean isEnabled = isBluetoothLeEnable();
		if (enable != isEnabled) {
			if (enable) { // 开启
				return bluetoothAdapter.enable();
			} else { // 关闭
				return bluetoothAdapter.disable();
			}
		}
		return true;
	};

	/**
	 * 判断蓝牙是否可用
	 * 
	 * @return true 可用; false 不可用
	 */
	public boolean isBluetoothEnable() {
		boolean bluetoothEnable = bluetoothAdapter.isEnabled();
		Log.i(TAG, "isBluetoothEnable = " + bluetoothEnable);
		return bluetoothEnable;
	}

	/**
	 * 蓝牙连接
	 */
	// 根据设备mac，判断设备与系统蓝牙是否保持连接
	public boolean isConnect(String macStr) {
		BluetoothDevice remoteDevice = getRemoteDevice(macStr);
		if (bluetoothManager.getConnectionState(remoteDevice, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 蓝牙扫描
	 */
	private boolean startLeScan(BluetoothAdapter.LeScanCallback mLeScanCallback) {
		return getBluetoothAdapter().startLeScan(mLeScanCallback);
	}

	/**
	 * Uses the shared scan callback. Each advertisement reaches discoveryOneDevice, possibly many
	 * times per device, until stopLeScan is called with the same callback.
	 */
	public boolean startLeScan() {
		return startLeScan(myLeScanCallback);
	}

	private void stopLeScan(BluetoothAdapter.LeScanCallback mLeScanCallback) {
		getBluetoothAdapter().stopLeScan(mLeScanCallback);
	}

	public void stopLeScan() {
		stopLeScan(myLeScanCallback);
	}

	private BluetoothDevice getRemoteDevice(String macStr) {
		return bluetoothAdapter.getRemoteDevice(macStr);
	}

	/**
	 * GATT事件回调
	 */
	public BluetoothGatt connectGatt(BluetoothDevice device, boolean autoConnect, BluetoothGattCallback mBluetoothGattCallback) {
		Log.i(TAG, "BluetoothGatt:connectGatt");
		return device.connectGatt(context, autoConnect, mBluetoothGattCallback);
	}
	
	public BluetoothGatt connectGatt(BluetoothDevice device, boolean autoConnect) {
		return connectGatt(device, autoConnect, myBluetoothGattCallback);
	}
	
	/**
	 * Resolves the MAC to a device first. The public string overload below always binds the
	 * internal callback, so its events reach the abstract hooks.
	 */
	private BluetoothGatt connectGatt(String macStr, boolean autoConnect, BluetoothGattCallback mBluetoothGattCallback) {
		return connectGatt(getRemoteDevice(macStr), autoConnect, mBluetoothGattCallback);
	}

	public BluetoothGatt connectGatt(String macStr, boolean autoConnect) {
		return connectGatt(getRemoteDevice(macStr), autoConnect);
	}
	
	/**
	 * Routes GATT events to the subclass hooks. Characteristic reads, descriptor reads, reliable
	 * writes and RSSI reads are only logged and reach no hook.
	 */
	class MyBluetoothGattCallback extends BluetoothGattCallback {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			Log.i(TAG, "onConnectionStateChange status:" + status + " ; newState:" + newState);
			// Set before the hook runs, so connectionStateChange already sees the new value. It is
			// true only for a successful status with a connected state. For example, status 133
			// with STATE_CONNECTED still yields false.
			connectState = status == BluetoothGatt.GATT_SUCCESS
					&& newState == BluetoothGatt.STATE_CONNECTED;
			connectionStateChange(gatt,status,newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			Log.i(TAG, "onServicesDiscovered status:" + status);
			servicesDiscovered(gatt,status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
			Log.i(TAG, "onCharacteristicRead characteristic:" + TypeTrans.byte2HexString(characteristic.getValue()) + " ; status:" + status);

		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			Log.i(TAG, "onCharacteristicWrite" + "  ; status:" + status);
			characteristicWrite(gatt,characteristic,status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			Log.i(TAG, "onCharacteristicChanged ");
			characteristicChanged(gatt,characteristic);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorRead(gatt, descriptor, status);
			Log.i(TAG, "onDescriptorRead");

		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
			Log.i(TAG, "onDescriptorWrite status:" + status);
			descriptorWrite(gatt,descriptor,status);
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			super.onReliableWriteCompleted(gatt, status);
			Log.i(TAG, "onReliableWriteCompleted status:" + status);

		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			super.onReadRemoteRssi(gatt, rssi, status);
			Log.i(TAG, "onReadRemoteRssi");
		}
	}

	/**
	 * Logs each advertisement with its raw scan record in hex, then forwards the device, RSSI and
	 * record unchanged.
	 */
	class MyLeScanCallback implements BluetoothAdapter.LeScanCallback {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			Log.i(TAG, "device name:" + device.getName() + "#mac:" + device.getAddress() + "#rssi:" + rssi + "#scanRecord:" + TypeTrans.byte2HexString(scanRecord));
			discoveryOneDevice(device,rssi,scanRecord);
		}
	}

	public boolean connect(BluetoothGatt gatt) {
		Log.i(TAG, "BluetoothGatt:connect");
		return gatt.connect();
	}

	public boolean discoverServices(BluetoothGatt gatt) {
		return gatt.discoverServices();
	}

	public List<BluetoothGattService> getServices(BluetoothGatt gatt) {
		return gatt.getServices();
	}

	/**
	 * After close() the GATT client is released and sends no further callbacks. A new connectGatt
	 * call is needed to talk to the device again.
	 */
	public void close(BluetoothGatt gatt) {	
		gatt.close();
		Log.i(TAG, "BluetoothGatt:close");
	}

	public void disconnect(BluetoothGatt gatt) {
		gatt.disconnect();
		Log.i(TAG, "BluetoothGatt:disconnect");
	}

	/**
	 * Walks every discovered service in order and returns the first characteristic whose UUID
	 * matches. It returns null when nothing matches, so services should be discovered and
	 * servicesDiscovered received before this is called.
	 */
	public BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt gatt, UUID uuid) {
		for (BluetoothGattService service : gatt.getServices()) {
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				if (characteristic.getUuid().equals(uuid)) { // 匹配
					return characteristic;
				}
			}
		}
		return null;
	}

	/**
	 * The argument is passed through unchanged, so any write type constant works despite the
	 * parameter name.
	 */
	public void setWriteType(BluetoothGattCharacteristic characteristic, int writeTypeNoResponse) {
		characteristic.setWriteType(writeTypeNoResponse);
	}

	/**
	 * The boolean reports only whether the write was queued. The device's result arrives in
	 * characteristicWrite.
	 */
	public boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		return gatt.writeCharacteristic(characteristic);
	}
	
	/**
	 * This only enables local delivery to characteristicChanged. The peer starts sending once the
	 * DES_CLIENT_CHR_CONFIG descriptor of the characteristic is written through getDescriptor and
	 * writeDescriptor, and that result arrives in descriptorWrite.
	 */
	public boolean setCharacteristicNotification(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, boolean enable) {
		return gatt.setCharacteristicNotification(characteristic, enable);
	}

	public BluetoothGattDescriptor getDescriptor(BluetoothGattCharacteristic characteristic, UUID uuid) {
		return characteristic.getDescriptor(uuid);
	}

	public boolean writeDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
		return gatt.writeDescriptor(descriptor);
	}

	class BluetoothReceiver extends BroadcastReceiver {

		private BluetoothReceiver() {
		};

		@Override
		public void onReceive(Context context, Intent intent) {
			// Maps the adapter's EXTRA_STATE to one of four hooks. The -1 default and any other
			// value fall through the switch and call nothing.
			synchronized (this) {
				String action = intent.getAction();
				if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
					case BluetoothAdapter.STATE_OFF:
						Log.i(TAG, "BluetoothAdapter.STATE_OFF");
						bluetoothTurnOff();
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						Log.i(TAG, "BluetoothAdapter.STATE_TURNING_OFF");
						bluetoothTurningOff();
						break;
					case BluetoothAdapter.STATE_ON:
						Log.i(TAG, "BluetoothAdapter.STATE_ON");
						bluetoothTurnOn();
						break;
					case BluetoothAdapter.STATE_TURNING_ON:
						Log.i(TAG, "BluetoothAdapter.STATE_TURNING_ON");
						bluetoothTurningOn();
						break;
					}
				}
			}
		}

	}
	
	
	public static final String PREFIX = "0000";
	public static final String POSTFIX = "-0000-1000-8000-00805f9b34fb";
	public static final UUID WRITE_UUID = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
	public static final UUID SERVER_UUID = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
	public static final UUID READ_UUID = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
	/**
	 * Built through uuidFromStr, so "2902" becomes "00002902-0000-1000-8000-00805f9b34fb".
	 */
	public static final UUID DES_CLIENT_CHR_CONFIG = uuidFromStr("2902");

	/**
	 * Accepts exactly four characters of any kind and returns null for other lengths. Characters
	 * that are not hex then make UUID.fromString throw.
	 */
	private static UUID uuidFromStr(String uuidStr) {
		if (!uuidStr.matches(".{4}")) {
			return null;
		}
		return UUID.fromString(PREFIX + uuidStr + POSTFIX);
	}

	
	/**
	 * Written only by the GATT callback on connection changes and never reset by disconnect or
	 * close.
	 */
	boolean connectState;
	
	
	/**
	 * Called from BluetoothReceiver only after registerBluetoothLeReceiver, once the adapter has
	 * fully switched on.
	 */
	public abstract void bluetoothTurnOn();

	public abstract void bluetoothTurningOn();

	public abstract void bluetoothTurnOff();

	public abstract void bluetoothTurningOff();

	/**
	 * Receives every scan result from MyLeScanCallback, including repeats for the same device.
	 */
	public abstract void discoveryOneDevice(BluetoothDevice device, int rssi, byte[] scanRecord);
	
	/**
	 * Called after connectState has been updated for this event.
	 */
	public abstract void connectionStateChange(BluetoothGatt gatt, int status, int newState);

	/**
	 * Called after discoverServices completes. A successful status means getServices and
	 * getGattCharacteristic can now find the peer's characteristics.
	 */
	public abstract void servicesDiscovered(BluetoothGatt gatt, int status);

	public abstract void characteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

	public abstract void descriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);
	
	/**
	 * Receives notifications or indications once they are enabled. The new bytes are read from
	 * characteristic.getValue().
	 */
	public abstract void characteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
}
