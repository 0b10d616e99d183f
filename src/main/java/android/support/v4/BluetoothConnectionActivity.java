/*
 * Lets the user pick a Bluetooth device from a scan and hands its name and MAC back to the caller
 * with result code 3. startSearch posts message 2306 at once and 2454 eight seconds later to the
 * handler. On 2306 the handler shows the loading text, waits five seconds off the UI thread, then
 * clears the list and starts discovery. On 2454 it cancels discovery and shows either the list or
 * a "nothing found" text. Between those two messages the ACTION_FOUND receiver appends new, named,
 * allowed devices to the devices list, which DeviceAdapter shares, and tapping a row calls
 * returnResult.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BluetoothConnectionActivity extends BaseActivity2 implements View.OnClickListener {

	private static final String TAG = "ConnectionBluetoothActivity";
	private TitleBarBuilder titleBar;

	private TextView loadingView;
	private RotatingImageView refreshButton;
	private ListView deviceList;
	private DeviceAdapter deviceAdapter;
	/**
	 * Decides which name prefixes isDeviceAllowed accepts; only "1004", "1006", "1007" and "1008"
	 * let anything through when autoSearch is off.
	 */
	private String deviceId; // 选中的设备号
	/**
	 * The same list object is handed to DeviceAdapter, so the receiver's additions and the
	 * handler's clear() show up only after notifyDataSetChanged runs.
	 */
	private List<NamedAddress> devices = new ArrayList<NamedAddress>();
	/**
	 * Widens the accepted prefixes in isDeviceAllowed and is echoed back unchanged in the result
	 * intent.
	 */
	private boolean autoSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (TerminalConfig.IS_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(ResourceHelper.getLayoutId("R.layout.connectionbluetooth"));
		// 注册BroadcastReceiver
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// Only ACTION_FOUND is listened for; the receiver stays registered until onDestroy
		// unregisters it.
		registerReceiver(discoveryReceiver, filter); // 注册广播

		initViews();
		initData();
	}

	private void initViews() {
		titleBar = TitleBarBuilder.with((Activity) this);
		titleBar.showBackButton();
		titleBar.setTitle("蓝牙连接");

		this.loadingView = (TextView) findViewById(ResourceHelper.getViewId("R.id.blue_loding"));
		this.refreshButton = (RotatingImageView) findViewById(ResourceHelper.getViewId("R.id.blue_refresh"));
		this.deviceList = (ListView) findViewById(ResourceHelper.getViewId("R.id.blue_list"));
		this.refreshButton.setOnClickListener(this);
	}

	private void initData() {
		this.deviceId = this.getIntent().getStringExtra("DEVICE_ID"); // 读取选中的设备号
		Logger.info("connectionBluetooth", "deviceId: " + this.deviceId);
		this.autoSearch = this.getIntent().getBooleanExtra("autoSearch", false);
		CardStore.init();
		this.deviceAdapter = new DeviceAdapter(this.devices, this);
		this.deviceList.setAdapter(this.deviceAdapter);
		// The first scan starts without a tap; the refresh button only repeats it.
		startSearch();
	}

	public void onClick(View view) {
		if (view == this.refreshButton)
			this.startSearch();
	}

	private void returnResult(String name, String mac) {
		Intent intent = this.getIntent();
		intent.putExtra("BLUETOOTH_NAME", name);
		intent.putExtra("BLUETOOTH_MAC", mac);
		intent.putExtra("autoSearch", this.autoSearch);
		// Code 3 is what DeviceSelectActivity2 checks for its request 14; the launching intent is
		// reused, so its own extras such as DEVICE_ID go back too.
		this.setResult(3, intent);
		this.finish();
	}

	public void startSearch() {
		this.refreshButton.startRotation();
		// Discovery really starts about 5 s after 2306, so the 8000 ms cancel leaves roughly 3 s
		// of discovery per search.
		this.sendHandlerMessage(this.handler, (String) null, 2306, 0);
		this.sendHandlerMessage(this.handler, (String) null, 2454, 8000);
	}

	/**
	 * ACTION_FOUND can fire more than once for the same device, so MAC addresses are compared to
	 * keep the list free of duplicates.
	 */
	private boolean isDeviceFound(String address) {
		for (NamedAddress namedAddress : this.devices) {
			if (address.equals(namedAddress.address)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The prefix is taken only from names longer than two characters, so a bare "QD" gives a null
	 * prefix and is rejected. For example, "M3-1234" with deviceId "1006" and autoSearch off fails
	 * the QD check and is rejected, while with autoSearch on it passes at the first test.
	 */
	private boolean isDeviceAllowed(String deviceName) {
		// 取蓝牙名前两位作为前缀
		String prefix = null;
		if (deviceName.length() > 2)
			prefix = deviceName.substring(0, 2);
		if (this.autoSearch && ("QD".equals(prefix) || "M3".equals(prefix) || "TY".equals(prefix) || "D1".equals(prefix)))
			return true;
		if ("1006".equals(this.deviceId) || "1004".equals(this.deviceId)) {
			if ("QD".equals(prefix))
				return true;
			else
				return false;
		} else if ("1007".equals(this.deviceId) || "1008".equals(this.deviceId)) {
			if ("M3".equals(prefix))
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * A what of -1 keeps the message's default what, and an empty or null text leaves obj unset; a
	 * delay of 0 sends at once instead of queuing with a delay.
	 */
	private void sendHandlerMessage(Handler handler, String message, int what, long delay) {
		Message msg = handler.obtainMessage();

		if (what != -1) // 不等于默认消息
		{
			msg.what = what;
		}

		if (!TextUtils.isEmpty(message)) // 有消息内容
		{
			msg.obj = message;
		}

		if (delay != 0) // 有延迟
		{
			handler.sendMessageDelayed(msg, delay);
		} else {
			handler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			try {
				switch (message.what) {
				case 2306:
					BluetoothConnectionActivity.this.loadingView.setText(BluetoothConnectionActivity.this.getResources().getString(ResourceIds.string.connblue_loading));
					BluetoothConnectionActivity.this.loadingView.setVisibility(View.VISIBLE);
					BluetoothConnectionActivity.this.deviceList.setVisibility(View.GONE);
					PayFlow.initDeviceInfoAsync((Context) BluetoothConnectionActivity.this);

					// The five-second sleep runs on a background thread so the UI is not blocked;
					// if it is interrupted, the work is still posted back.
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(1000 * 5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							BluetoothConnectionActivity.this.handler.post(new Runnable() {
								public void run() {
									// Old results are cleared just before a new discovery, and the
									// adapter is told at once because it shares this list.
									if (BluetoothConnectionActivity.this.devices != null) // 清空已搜索到的设备
										BluetoothConnectionActivity.this.devices.clear();
									BluetoothConnectionActivity.this.deviceAdapter.notifyDataSetChanged();
									BluetoothAdapter.getDefaultAdapter().startDiscovery();
								}
							});
						}
					}).start();
					break;

				case 2454:
					// The receiver adds without notifying, so this refresh is what puts the
					// devices found during the scan on screen.
					BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
					BluetoothConnectionActivity.this.deviceAdapter.notifyDataSetChanged();
					if (BluetoothConnectionActivity.this.refreshButton.isRotating())
						BluetoothConnectionActivity.this.refreshButton.stopRotation();

					// An empty list after the cancel means no allowed device was seen, so the
					// "unsearched" text replaces the list.
					if (BluetoothConnectionActivity.this.devices.size() == 0) {
						BluetoothConnectionActivity.this.loadingView.setText(BluetoothConnectionActivity.this.getResources().getString(ResourceIds.string.connblue_unsearch));
						BluetoothConnectionActivity.this.loadingView.setVisibility(View.VISIBLE);
						BluetoothConnectionActivity.this.deviceList.setVisibility(View.GONE);
					} else {
						BluetoothConnectionActivity.this.loadingView.setVisibility(View.GONE);
						BluetoothConnectionActivity.this.deviceList.setVisibility(View.VISIBLE);
					}
					break;
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	};
	private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
				// Devices with no name are skipped, as are MACs already listed; only then is the
				// prefix rule applied.
				if (!BluetoothConnectionActivity.this.isDeviceFound(device.getAddress()) && !TextUtils.isEmpty(device.getName())) {
					if (BluetoothConnectionActivity.this.isDeviceAllowed(device.getName())) {
						NamedAddress namedAddress = new NamedAddress(device.getName() == null ? device.getAddress() : device.getName(), device.getAddress());
						Logger.info("ConnectionBluetoothActivity", "搜索到新设备 : " + namedAddress.name + "|" + namedAddress.address);
						BluetoothConnectionActivity.this.devices.add(namedAddress);
					}
				}
			}
		}
	};

	/**
	 * Holds the activity's own devices list by reference rather than a copy.
	 */
	public class DeviceAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private List<NamedAddress> devices;

		public DeviceAdapter(List<NamedAddress> devices, Context context) {
			this.devices = devices;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return this.devices.size();
		}

		public void addDevice(NamedAddress devInfo) {
			this.devices.add(devInfo);
		}

		public Object getItem(int position) {
			return this.devices.get(position);
		}

		public long getItemId(int position) {
			return (long) position;
		}

		/**
		 * Recycled rows keep their ViewHolder in the tag. The click listener is set again on every
		 * bind so it reads the entry at the current position when tapped.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			DeviceAdapter.ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = this.inflater.inflate(ResourceIds.layout.connblue_item, (ViewGroup) null);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(ResourceIds.id.itemLayout);
				holder.iconView = (ImageView) convertView.findViewById(ResourceIds.id.connblue_img);
				holder.nameView = (TextView) convertView.findViewById(ResourceIds.id.connblue_name);
				convertView.setTag(holder);
			} else {
				holder = (DeviceAdapter.ViewHolder) convertView.getTag();
			}

			holder.nameView.setText((this.devices.get(position)).name);
			holder.iconView.setBackgroundResource(ResourceIds.drawable.bluetooth);
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					BluetoothConnectionActivity.this.returnResult(DeviceAdapter.this.devices.get(position).name,
							DeviceAdapter.this.devices.get(position).address);
				}
			});
			return convertView;
		}

		class ViewHolder {
			RelativeLayout itemLayout;
			TextView nameView;
			ImageView iconView;
		}
	}

	private void unregisterDiscoveryReceiver() {
		try {
			// Wrapped because unregistering a receiver that is not registered throws
			// IllegalArgumentException.
			this.unregisterReceiver(this.discoveryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onDestroy() {
		this.unregisterDiscoveryReceiver();
		super.onDestroy();
	}
}
