/*
 * Stand-in for the privileged "AndComLib" system service of Landi terminals (bound with the
 * action com.landicorp.aidl.AndComLibAidl). The real one is part of the terminal's firmware; this
 * one does on the running device what an ordinary app may: GPS and airplane mode through the
 * system settings, installs only checked for a readable apk; reboot, APN, Ethernet and PPPoE
 * are not there and are refused or only logged.
 */
package com.landicorp.aidl;

import android.app.Service;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

public class AndComLibService extends Service {
	private static final String TAG = "AndComLibService";

	private final AndComLibAidl.Stub binder = new AndComLibAidl.Stub() {
		@Override
		public boolean cancelPairingUserInput(String address) {
			Log.i(TAG, "cancelPairingUserInput " + address);
			return false;
		}

		@Override
		public void reboot() {
			Log.i(TAG, "reboot refused: no reboot on this device");
		}

		@Override
		public boolean salientInstallApk(String apkPath) {
			boolean ok = getPackageManager().getPackageArchiveInfo(apkPath, 0) != null;
			Log.i(TAG, "salientInstallApk " + apkPath + ":" + ok);
			return ok;
		}

		@Override
		public void setAirPhone(boolean enabled) {
			Settings.Global.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enabled ? 1 : 0);
			sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", enabled));
		}

		@Override
		public void setApn(String apn) {
			Log.i(TAG, "setApn " + apn + ": no APN table on this device");
		}

		@Override
		public boolean setEthEnable(boolean enabled) {
			return false;
		}

		@Override
		public void setGpsOpen(boolean open) {
			Settings.Secure.setLocationProviderEnabled(getContentResolver(), LocationManager.GPS_PROVIDER, open);
		}

		@Override
		public boolean setPppoeEnable(boolean enabled) {
			return false;
		}

		@Override
		public void setScanMode(int mode, int duration) {
			Log.i(TAG, "setScanMode " + mode + " for " + duration + " s");
		}

		@Override
		public void startLogcat() {
			Log.i(TAG, "startLogcat");
		}

		@Override
		public void stopLogcat() {
			Log.i(TAG, "stopLogcat");
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
