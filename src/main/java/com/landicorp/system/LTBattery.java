package com.landicorp.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery level and voltage, kept up to date from ACTION_BATTERY_CHANGED between register and
 * unregister.
 */
public class LTBattery {
	Context context;
	BroadcastReceiver receiver;
	int level = -1;
	int scale = 100;
	int voltage = -1;

	public LTBattery(Context context) {
		this.context = context;
	}

	public void register() {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctx, Intent intent) {
					update(intent);
				}
			};
			// The broadcast is sticky, so the current values come back at once.
			update(context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
		}
	}

	public void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void update(Intent intent) {
		if (intent != null) {
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, level);
			scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, scale);
			voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, voltage);
		}
	}

	/**
	 * @return 电量百分比, -1 before any battery broadcast
	 */
	public int getBatteryPercent() {
		return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
	}

	/**
	 * @return 电压(mV), -1 before any battery broadcast
	 */
	public int getBatteryV() {
		return voltage;
	}
}
