/*
 * Shows a grid of device types, saves the one picked through CardStore, then either returns to the
 * caller or starts payment. The list comes from TerminalConfig.operaType and the "bankcardManager"
 * extra. Picking a device with connection mode 1 first opens BluetoothConnectionActivity with
 * request 14 and continues once result 3 brings back a name and MAC. Mode 0 or device id "0006" is
 * saved at once. selectedDevice is the state shared by the tap handler, onActivityResult and
 * onDeviceSelected.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class DeviceSelectActivity2 extends BaseActivity2 {
	private static final String TAG = "EquipmentSelectActivity";
	private Context context;
	private TitleBarBuilder titleBar;
	private GridView gridView;

	private List<HashMap<String, Object>> deviceList;
	private DeviceListAdapter adapter;
	private ChannelCallback selectedDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(ResourceHelper.getLayoutId("R.layout.device_select"));
		// The error flag is stored globally, and a toast tells the user the previous device failed
		// to start.
		AppConfig.isGetDeviceSNFailed = getIntent().getBooleanExtra("errorDevice", false);
		if (getIntent().getBooleanExtra("errorDevice", false)) {
			showToast("设备初始化失败，请确认您选择了正确的设备。");
		}
		initTitleBar();
		loadDevices();
	}

	private void initTitleBar() {
		titleBar = TitleBarBuilder.with((Activity) this);
		titleBar.showBackButton();
		titleBar.setTitle("选择设备");
		gridView = (GridView) findViewById(ResourceHelper.getViewId("R.id.equipment_grid"));
	}

	private void loadDevices() {
		// operaType 0 uses deviceTypeList and 1 uses channelDeviceTypeList; any other value
		// chooses by the "bankcardManager" extra.
		if (TerminalConfig.operaType == 0) {
			deviceList = CardStore.buildDeviceList(context, TerminalConfig.deviceTypeList);
		} else if (1 == TerminalConfig.operaType) {
			deviceList = CardStore.buildDeviceList(context, TerminalConfig.channelDeviceTypeList);
		} else {
			boolean isMangageCard = getIntent().getBooleanExtra("bankcardManager", false);
			if (isMangageCard) {
				deviceList = CardStore.buildDeviceList(context, TerminalConfig.deviceTypeList);
			} else {
				deviceList = CardStore.buildDeviceList(context, TerminalConfig.channelDeviceTypeList);
			}
		}
		// With an empty list no adapter is set, so the grid stays blank behind the toast.
		if (deviceList.size() == 0) {
			showToast("没有可以选用的设备");
		} else {
			adapter = new DeviceListAdapter(deviceList, DeviceSelectActivity2.this);
			gridView.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		TerminalConfig.setVectorType("");
		super.onResume();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Relies on selectedDevice having been set by the tap that launched request 14; a null
		// data intent is ignored.
		if (requestCode == 14 && resultCode == 3) // 蓝牙设备选择
		{
			if (data != null) {
				selectedDevice.setDeviceBluetoothName(data.getStringExtra("BLUETOOTH_NAME"));
				selectedDevice.setDeviceBluetoothMac(data.getStringExtra("BLUETOOTH_MAC"));
				onDeviceSelected(selectedDevice);
			}
		} else if (requestCode == 11) {
			this.setResult(resultCode);
			finish();
		}

	}

	/**
	 * Both callers pass selectedDevice, which is why the body reads the field rather than the
	 * parameter.
	 */
	private void onDeviceSelected(ChannelCallback currentDevice) {

		// 存储选中的设备
		CardStore.saveDevice(this.context, selectedDevice.getDeviceId(), selectedDevice.getDeviceName(), selectedDevice.getConnectionMode(),
				selectedDevice.getDeviceBluetoothMac(), selectedDevice.getDeviceBluetoothName(), selectedDevice.isSoftKeyboard());
		PayFlow.restoreLastDevice((Context) this);
		Logger.info(TAG, selectedDevice.toString());
		// The checks run in order: UserSetting closes with no result, while operaType 2, getCardNo
		// and getDataFromKeyboard each return 1. Only when none applies does payment start.
		if (getIntent().getBooleanExtra("UserSetting", false)) {
			finish();
		} else if (2 == TerminalConfig.operaType) {
			setResult(1);
			finish();
		} else if (getIntent().getBooleanExtra("getCardNo", false)) {
			Logger.debug("从获取卡号过来");
			setResult(1);
			finish();
		} else if (getIntent().getBooleanExtra("getDataFromKeyboard", false)) {
			Logger.debug("从取键盘输入数据过来");
			setResult(1);
			finish();
		} else {
			startPayment();
		}
	}

	private void startPayment() {
		Logger.debug("上一次使用设备的设备型号", "deviceType: " + TerminalConfig.deviceType);
		Intent intent = this.getIntent();
		// operaType 0 goes to the device page, and 1 or 3003 copies AppConfig.transMoney into
		// TerminalConfig before the fee payment; other values start nothing.
		if (TerminalConfig.operaType == 0) {
			PayFlow.routeToDevicePage(this, true);
		} else if (1 == TerminalConfig.operaType || 3003 == TerminalConfig.operaType) {
			TerminalConfig.transMoney = AppConfig.transMoney;
			PayFlow.startFeePayment(mInstance, new PayFailCallback() {

				@Override
				public void informPayFail() {

				}

			});
		}
	}

	public class DeviceListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private List<HashMap<String, Object>> items;

		public DeviceListAdapter(List<HashMap<String, Object>> items, Context context) {
			this.items = items;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return this.items.size();
		}

		public void addItem(HashMap<String, Object> item) {
			this.items.add(item);
		}

		public Object getItem(int position) {
			return this.items.get(position);
		}

		public long getItemId(int position) {
			return (long) position;
		}

		/**
		 * Each item map supplies IMG as an Integer drawable id, NAME, NUM, CONNECTION_MODE and
		 * SOFT_KEYBOARD as a Boolean. Any exception while binding is caught, and the view is
		 * returned as it is.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			DeviceViewHolder holder;
			if (convertView == null) {
				holder = new DeviceViewHolder();
				convertView = this.inflater.inflate(ResourceHelper.getLayoutId("R.layout.device_item"), null);
				holder.itemLayout = (LinearLayout) convertView.findViewById(ResourceHelper.getViewId("R.id.equi_item_layout"));
				holder.iconView = (ImageView) convertView.findViewById(ResourceHelper.getViewId("R.id.equi_img"));
				holder.nameView = (TextView) convertView.findViewById(ResourceHelper.getViewId("R.id.equi_name"));
				convertView.setTag(holder);
			} else {
				holder = (DeviceViewHolder) convertView.getTag();
			}
			try {
				holder.iconView.setBackgroundResource((Integer) ((HashMap) this.items.get(position)).get("IMG"));
				holder.nameView.setText("" + ((HashMap) this.items.get(position)).get("NAME"));

				holder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectedDevice = new ChannelCallback();
						selectedDevice.setDeviceId("" + ((HashMap) DeviceListAdapter.this.items.get(position)).get("NUM"));
						selectedDevice.setDeviceName("" + ((HashMap) DeviceListAdapter.this.items.get(position)).get("NAME"));
						selectedDevice.setConnectionMode(((HashMap) DeviceListAdapter.this.items.get(position)).get("CONNECTION_MODE") + "");
						selectedDevice.setSoftKeyboard((Boolean) ((HashMap) DeviceListAdapter.this.items.get(position)).get("SOFT_KEYBOARD"));
						Logger.info("select", "deviceId: " + selectedDevice.getDeviceId());

						Intent i = new Intent();
						// Connection mode is parsed as an integer: 1 leads to the Bluetooth scan,
						// and 0 or device "0006" saves directly.
						if (1 == Integer.parseInt(selectedDevice.getConnectionMode())) // 选择的是蓝牙设备
						{
							i.setClass(context, BluetoothConnectionActivity.class);
							i.putExtra("DEVICE_ID", selectedDevice.getDeviceId()); // 蓝牙设备需要传入设备号
							// Request 14 matches the Bluetooth branch of onActivityResult.
							startActivityForResult(i, 14);
						} else if (Integer.parseInt(selectedDevice.getConnectionMode()) == 0
								|| "0006".equals(selectedDevice.getDeviceId())) // 选择的是普通通讯接口的设备
						{
							onDeviceSelected(selectedDevice);
						}

					}

				});
			} catch (Exception localException) {
			}
			return convertView;
		}

	}

	static class DeviceViewHolder {
		LinearLayout itemLayout;
		TextView nameView;
		ImageView iconView;
	}

	@Override
	public PaymentManager getPaymentManager() {
		return super.getPaymentManager();
	}
}
