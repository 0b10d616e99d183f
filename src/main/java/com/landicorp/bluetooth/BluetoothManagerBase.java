/*
 * Wraps a BluetoothRelease for classic Bluetooth. Many methods pass straight through to it, while
 * this class turns system broadcasts into the abstract callbacks that a subclass implements. Call
 * registerBluetoothReceiver before any callback is expected, and pair it with
 * unregisteredBluetoothReceiver. Scan results are kept in two places: here, as string maps with
 * one map per address, and inside BluetoothRelease, as device objects. Every method that makes or
 * accepts a socket records the remote address in linkMac. The receiver uses linkMac to decide
 * whether an ACL connect or disconnect belongs to the current link, which sets aclDisConnect.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landicorp.poslog.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Classic Bluetooth over BluetoothRelease, which does the adapter, bond and socket work; this
 * class adds the system broadcasts as callbacks for its subclass, the scanned devices with their
 * signal strength, automatic PIN entry and the ACL link state.
 */
public abstract class BluetoothManagerBase {
	private static final String TAG = "landi_tag_andcomlib_BluetoothManagerBase";
	public static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Mirrors the three BluetoothDevice bond constants for bondStateChange; the receiver drops any
	 * other bond value.
	 */
	public enum BOND_STATE {
		BOND_NONE, BOND_BONDING, BOND_BONDED
	}

	Context context;
	/**
	 * Its pinCode, channel and timeSet fields are read and written directly from this class, so
	 * both classes share that state.
	 */
	BluetoothRelease bluetoothRelease;
	private BroadcastReceiver mReceiver = null;
	/**
	 * String maps keyed by Bluetooth.EXTRA_MAC, EXTRA_NAME and EXTRA_RSSI. Access is guarded by
	 * this object's monitor because ACTION_FOUND arrives on the main thread while callers may read
	 * or clear the list from other threads.
	 */
	private final ArrayList<Map<String, String>> scanDeviceList = new ArrayList<Map<String, String>>();
	private boolean autoSetPin = false;
	/**
	 * Changed only by ACL broadcasts for the link device: true after a disconnect, false after a
	 * connect.
	 */
	private boolean aclDisConnect = false;
	/**
	 * Address of the device the last socket was made for or accepted from; while it is null, every
	 * device's ACL events count. It is volatile because socket methods run on caller threads and
	 * the receiver reads it on the main thread.
	 */
	private volatile String linkMac = null;

	/**
	 * These callbacks are invoked from BluetoothReceiver.onReceive, so they run on the main thread
	 * that broadcasts are delivered on.
	 */
	public abstract void bluetoothTurningOn();

	public abstract void bluetoothTurnOn();

	public abstract void bluetoothTurningOff();

	public abstract void bluetoothTurnOff();

	/**
	 * Called after the device has been added to the scan maps, so getScanBluetoothDevice already
	 * includes it.
	 */
	public abstract void discoveryOneDevice(BluetoothDevice device);

	public abstract void bondStateChange(BOND_STATE state);

	public abstract void startDiscovery();

	public abstract void completeDiscovery();

	/**
	 * Only creates the BluetoothRelease; no broadcast is received until registerBluetoothReceiver.
	 */
	public BluetoothManagerBase(Context context) {
		this.context = context;
		bluetoothRelease = new BluetoothRelease(context);
	}

	/**
	 * Registers BluetoothRelease's receiver (found devices, bond state) and the one that calls the
	 * callbacks; unregisteredBluetoothReceiver must follow.
	 */
	public void registerBluetoothReceiver() {
		bluetoothRelease.registerBluetoothReceiver();
		// The null check keeps repeated calls from registering a second receiver for this class's
		// part.
		if (mReceiver == null) {
			mReceiver = new BluetoothReceiver();
			IntentFilter filter = new IntentFilter();
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			context.registerReceiver(mReceiver, filter);
		}
	}

	public void unregisteredBluetoothReceiver() {
		bluetoothRelease.unregisteredBluetoothReceiver();
		// The null check and reset make a second call a no-op here; unregistering a receiver that
		// is not registered would throw IllegalArgumentException.
		if (mReceiver != null) {
			context.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			// Null for the adapter-level actions (state, discovery started or finished), which
			// carry no device extra.
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// A missing state gives -1, which matches no case and is ignored.
				switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
				case BluetoothAdapter.STATE_TURNING_ON:
					bluetoothTurningOn();
					break;
				case BluetoothAdapter.STATE_ON:
					bluetoothTurnOn();
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					bluetoothTurningOff();
					break;
				case BluetoothAdapter.STATE_OFF:
					bluetoothTurnOff();
					break;
				}
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// A missing RSSI extra is stored as Short.MIN_VALUE, i.e. "-32768".
				addScanDevice(device, intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
				discoveryOneDevice(device);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				startDiscovery();
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				completeDiscovery();
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				// ERROR, the default when the extra is absent, matches no case and is dropped.
				switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)) {
				case BluetoothDevice.BOND_NONE:
					bondStateChange(BOND_STATE.BOND_NONE);
					break;
				case BluetoothDevice.BOND_BONDING:
					bondStateChange(BOND_STATE.BOND_BONDING);
					break;
				case BluetoothDevice.BOND_BONDED:
					bondStateChange(BOND_STATE.BOND_BONDED);
					break;
				}
			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
				// Uses the pinCode that BluetoothRelease holds at that moment; a null device or
				// disabled auto PIN leaves the request to the system dialog.
				if (autoSetPin && device != null) {
					Log.i(TAG, "auto set pin for " + device.getAddress());
					device.setPin(BluetoothRelease.convertPinToBytes(bluetoothRelease.pinCode));
				}
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				// With linkMac still null, any device's ACL event counts; otherwise only the
				// matching address does.
				if (isLinkDevice(device)) {
					aclDisConnect = false;
				}
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				if (isLinkDevice(device)) {
					aclDisConnect = true;
				}
			}
		}
	}

	/**
	 * Reads linkMac once into a local so that a concurrent change cannot fall between the null
	 * check and the comparison. Example: linkMac "00:11:22:AA:BB:CC" matches a device reporting
	 * "00:11:22:aa:bb:cc".
	 */
	private boolean isLinkDevice(BluetoothDevice device) {
		String mac = linkMac;
		return mac == null || (device != null && mac.equalsIgnoreCase(device.getAddress()));
	}

	/**
	 * One entry per address; a device found again gets its new name and signal strength.
	 */
	private synchronized void addScanDevice(BluetoothDevice device, short rssi) {
		if (device == null) {
			return;
		}
		Map<String, String> entry = null;
		// Exact address comparison; since a map is added only when none matches, each address has
		// at most one map.
		for (Map<String, String> map : scanDeviceList) {
			if (device.getAddress().equals(map.get(Bluetooth.EXTRA_MAC))) {
				entry = map;
			}
		}
		if (entry == null) {
			entry = new HashMap<String, String>();
			scanDeviceList.add(entry);
		}
		entry.put(Bluetooth.EXTRA_MAC, device.getAddress());
		// getName() can return null, and the map stores that null as is.
		entry.put(Bluetooth.EXTRA_NAME, device.getName());
		entry.put(Bluetooth.EXTRA_RSSI, String.valueOf(rssi));
	}

	/**
	 * Devices found since the last scan started, each with extra_mac, extra_name and extra_rssi.
	 */
	public synchronized ArrayList<Map<String, String>> getScanBluetoothDevice() {
		// A new list over the same map objects: callers can iterate it without the lock, but later
		// finds of a known device still change those maps' values.
		return new ArrayList<Map<String, String>>(scanDeviceList);
	}

	/**
	 * Comes from BluetoothRelease's own list, filled by its own receiver, not from the string maps
	 * kept here.
	 */
	public List<BluetoothDevice> getScanBluetoothDevices() {
		return bluetoothRelease.getScanBluetoothDevices();
	}

	public boolean scanBluetoothDevices() {
		// Cleared before discovery starts so that results from earlier scans do not mix with the
		// new one; the lock keeps the clear apart from addScanDevice.
		synchronized (this) {
			scanDeviceList.clear();
		}
		return bluetoothRelease.scanBluetoothDevices();
	}

	public boolean cancelDiscovery() {
		return bluetoothRelease.cancelDiscovery();
	}

	public boolean isDiscoverable() {
		return bluetoothRelease.isDiscoverable();
	}

	public int getDiscoverableTimeout() {
		return bluetoothRelease.getDiscoverableTimeout();
	}

	public boolean isBluetoothEnable() {
		return bluetoothRelease.isBluetoothEnable();
	}

	/**
	 * Only asks the adapter; the new state arrives through bluetoothTurnOn/bluetoothTurnOff.
	 */
	public boolean setBluetoothEnable(boolean enable) {
		BluetoothAdapter adapter = bluetoothRelease.getBluetoothAdapter();
		return enable ? adapter.enable() : adapter.disable();
	}

	public String getLocalMac() {
		return bluetoothRelease.getLocalMac();
	}

	public String getLocalName() {
		return bluetoothRelease.getLocalName();
	}

	public int getType(BluetoothDevice device) {
		return device.getType();
	}

	public String getMacAddress(BluetoothDevice device) {
		return bluetoothRelease.getMacAddress(device);
	}

	public String getBluetoothDeviceName(BluetoothDevice device) {
		return bluetoothRelease.getBluetoothDeviceName(device);
	}

	public int getBluetoothBondState(BluetoothDevice device) {
		return bluetoothRelease.getBluetoothBondState(device);
	}

	public int getBondState(BluetoothDevice device) {
		return bluetoothRelease.getBondState(device);
	}

	public BluetoothDevice getRemoteDevice(String mac) {
		// Builds a device object from the address alone, without scanning; an invalid address
		// makes the adapter throw IllegalArgumentException.
		return bluetoothRelease.getBluetoothAdapter().getRemoteDevice(mac);
	}

	public boolean isBond(String mac) {
		return bluetoothRelease.isBond(mac);
	}

	public boolean bondDevice(String mac) {
		return bluetoothRelease.bondDevice(mac);
	}

	public boolean disBondDevice(String mac) {
		return bluetoothRelease.disBondDevice(mac);
	}

	public BluetoothSocket connectBluetooth(String mac) {
		// Set before connecting so that ACL broadcasts raised during the connect are matched to
		// this device.
		linkMac = mac;
		return bluetoothRelease.connectBluetooth(mac);
	}

	/**
	 * @param channel kept as the channel that connectBluetooth falls back to (1 to 30)
	 */
	public BluetoothSocket createRfcommSocketToServiceRecord(BluetoothDevice device, UUID uuid, int channel) {
		// A null device leaves linkMac null, so every ACL event then counts.
		linkMac = device != null ? device.getAddress() : null;
		bluetoothRelease.channel = channel;
		return bluetoothRelease.createRfcommSocketToServiceRecord(device, uuid);
	}

	public BluetoothSocket createInsecureRfcommSocketToServiceRecord(BluetoothDevice device, UUID uuid, int channel) {
		linkMac = device != null ? device.getAddress() : null;
		bluetoothRelease.channel = channel;
		return bluetoothRelease.createInsecureRfcommSocketToServiceRecord(device, uuid);
	}

	/**
	 * @param connectType BluetoothRelease.CONNECT_TYPE_CREATE_RF_COMM_SOCKET for a secure socket,
	 *            any other value for an insecure one
	 */
	public BluetoothSocket createInsecureRfcommSocket(BluetoothDevice device, int channel, int connectType) {
		linkMac = device != null ? device.getAddress() : null;
		// Unlike the two ...ToServiceRecord methods, the channel is passed straight to
		// BluetoothRelease and is not stored in its channel field.
		if (connectType == BluetoothRelease.CONNECT_TYPE_CREATE_RF_COMM_SOCKET) {
			return bluetoothRelease.createRfcommSocket(device, channel);
		}
		return bluetoothRelease.createInsecureRfcommSocket(device, channel);
	}

	/**
	 * The wait before each connect attempt, which BluetoothRelease raises to 3 s after a timed
	 * out or busy connect; this puts it back to none.
	 */
	public void initConnectBlockTimeout() {
		bluetoothRelease.timeSet = 0;
	}

	public int getConnectBlocTimeout() {
		// timeSet is narrowed to int for callers.
		return (int) bluetoothRelease.timeSet;
	}

	/**
	 * @return the way the last socket was made, null before any
	 */
	public Bluetooth.CONNECT_TYPE getCurrentConnectType() {
		// Any value outside the four BluetoothRelease constants gives null.
		switch (bluetoothRelease.getCurrentConnectType()) {
		case BluetoothRelease.CONNECT_TYPE_CREATE_RF_COMM_SOCKET:
			return Bluetooth.CONNECT_TYPE.CONNECT_TYPE_CREATE_RF_COMM_SOCKET;
		case BluetoothRelease.CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET:
			return Bluetooth.CONNECT_TYPE.CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET;
		case BluetoothRelease.CONNECT_TYPE_CREATE_RF_COMM_SOCKET_TO_SERVICE_RECORD:
			return Bluetooth.CONNECT_TYPE.CONNECT_TYPE_CREATE_RF_COMM_SOCKET_TO_SERVICE_RECORD;
		case BluetoothRelease.CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET_TO_SERVICE_RECORD:
			return Bluetooth.CONNECT_TYPE.CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET_TO_SERVICE_RECORD;
		default:
			return null;
		}
	}

	/**
	 * @return true once the ACL link went down after its last connect
	 */
	public boolean getAclDisConnectState() {
		return aclDisConnect;
	}

	public boolean closeBluetoothSocket(BluetoothSocket socket) {
		return bluetoothRelease.closeBluetoothSocket(socket);
	}

	/**
	 * @param isClose true closes the socket's streams before the socket
	 */
	public boolean closeBluetoothSocket(BluetoothSocket socket, boolean isClose) {
		// The streams are closed in order, so if closing the input stream throws, the output
		// stream close is skipped; the socket itself is still closed below.
		if (isClose && socket != null) {
			try {
				socket.getInputStream().close();
				socket.getOutputStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return closeBluetoothSocket(socket);
	}

	public boolean closeBluetoothServerSocket(BluetoothServerSocket serverSocket) {
		return bluetoothRelease.closeBluetoothServerSocket(serverSocket);
	}

	public BluetoothServerSocket createBluetoothServerSocket() {
		return bluetoothRelease.createBluetoothServerSocket();
	}

	public BluetoothSocket listenBluetooth(BluetoothServerSocket serverSocket) {
		// linkMac follows the accepted client, so that device's ACL events update aclDisConnect.
		BluetoothSocket socket = bluetoothRelease.listenBluetooth(serverSocket);
		if (socket != null && socket.getRemoteDevice() != null) {
			linkMac = socket.getRemoteDevice().getAddress();
		}
		return socket;
	}

	public boolean sendMsg(BluetoothSocket socket, byte[] data) {
		return bluetoothRelease.sendMsg(socket, data);
	}

	/**
	 * Reads up to length bytes within 5 s.
	 */
	public int readMsg(BluetoothSocket socket, byte[] data, int length) {
		return bluetoothRelease.readMsg(socket, data, length);
	}

	public int readMsg(BluetoothSocket socket, byte[] data, int length, int timeoutMs) {
		return bluetoothRelease.readMsg(socket, data, length, timeoutMs);
	}

	public int readMsg(BluetoothSocket socket, byte[] data) {
		// Reads at most data.length bytes, with the same wait as the three-argument form.
		return readMsg(socket, data, data.length);
	}

	public boolean isAutoSetPin() {
		return autoSetPin;
	}

	/**
	 * While enabled, a pairing request is answered with the PIN set by setPinCode.
	 */
	public void enableAutoSetPin(boolean isEnable) {
		autoSetPin = isEnable;
	}

	public void setPinCode(String pin) {
		// Stored in BluetoothRelease.pinCode, which the pairing branch of the receiver reads.
		bluetoothRelease.setPinCode(pin);
	}

	/**
	 * A Landi reader's PIN is the last four characters of its name (type 0); otherwise "0000".
	 */
	public String getLandiPin(String mac, int type) {
		// The name can be null when the system has none for the device. Example: with type 0, the
		// name "READER-1234" gives "1234", while a three-character name gives "0000".
		String name = getRemoteDevice(mac).getName();
		if (type == 0 && name != null && name.length() >= 4) {
			return name.substring(name.length() - 4);
		}
		return "0000";
	}
}
