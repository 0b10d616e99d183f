/*
 * Gathers static device facts. Build fields give the model and OS data, the display metrics and
 * ActivityManager need a Context, and the CPU frequency limits come from cpufreq files through
 * readLine. getInfo puts all of them together into one CRLF-separated report and logs it. Every
 * method is static and keeps no state between calls.
 */
package com.landicorp.system;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.landicorp.poslog.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device, system and hardware facts read from Build, the display, the memory service and /sys.
 */
public class ProductInfo {
	private static final String TAG = "landi_tag_andcomlib_ProductInfo";
	private static final String CPU_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/";

	public static String getDevice() {
		return Build.DEVICE;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getProduct() {
		return Build.PRODUCT;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String getSDKVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * The first ABI in the list is the preferred one; an empty list gives "".
	 */
	public static String getCPUABI() {
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
	}

	/**
	 * @return kHz as the kernel reports it, "" where the file cannot be read
	 */
	public static String getMinCpuFreq() {
		return readLine(CPU_FREQ_PATH + "cpuinfo_min_freq");
	}

	public static String getMaxCpuFreq() {
		// Read the same way as the minimum value, so a missing file also gives "".
		return readLine(CPU_FREQ_PATH + "cpuinfo_max_freq");
	}

	public static int getProcessorsNum() {
		return Runtime.getRuntime().availableProcessors();
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getSrcWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getSrcHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	/**
	 * Same value as getSrcWidth; the Pixels variant and its height twin only delegate.
	 */
	public static int getSrcWidthPixels(Context context) {
		return getSrcWidth(context);
	}

	public static int getSrcHeightPixels(Context context) {
		return getSrcHeight(context);
	}

	/**
	 * @return total RAM, e.g. "2.00 GB"
	 */
	public static String getTotalMemory(Context context) {
		// totalMem is in bytes; Formatter turns it into a locale-aware size text.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return Formatter.formatFileSize(context, memoryInfo.totalMem);
	}

	public static String getKernelVersion() {
		// The JVM's os.version property, which on Android holds the kernel release string.
		return System.getProperty("os.version");
	}

	/**
	 * @return null on a device without Bluetooth
	 */
	public static String getBluetoothMac() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter == null ? null : adapter.getAddress();
	}

	public static String getWifiMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Goes through the application context so that the WifiManager is not tied to an activity.
		return wifiManager.getConnectionInfo().getMacAddress();
	}

	/**
	 * Logs every fact at once and returns them, one per line.
	 */
	public static String getInfo(Context context) {
		// Lines are joined with CRLF, and the CPU frequency line shows min~max; one of these
		// values stays empty when its cpufreq file cannot be read.
		String info = "Device:" + getDevice() + "\r\nBrand:" + getBrand() + "\r\nManufacturer:"
				+ getManufacturer() + "\r\nProduct:" + getProduct() + "\r\nModel:" + getModel()
				+ "\r\nRelease:" + getRelease() + "\r\nSDK:" + getSDKVersion() + "\r\nCPU ABI:" + getCPUABI()
				+ "\r\nCPU freq:" + getMinCpuFreq() + "~" + getMaxCpuFreq() + "\r\nCPU num:"
				+ getProcessorsNum() + "\r\nScreen:" + getSrcWidth(context) + "*" + getSrcHeight(context)
				+ "\r\nRAM:" + getTotalMemory(context) + "\r\nKernel:" + getKernelVersion();
		Log.i(TAG, info);
		return info;
	}

	/**
	 * Returns only the first line, trimmed; an empty file makes readLine return null, which also
	 * gives "".
	 */
	private static String readLine(String path) {
		String line = null;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				line = reader.readLine();
			} finally {
				// Closed in finally so the file is released even when readLine throws. If only
				// close throws, the line read before is still returned, because the outer catch
				// just logs the error.
				reader.close();
			}
		} catch (IOException e) {
			Log.i(TAG, "read " + path + " error:" + e.getMessage());
		}
		return line == null ? "" : line.trim();
	}
}
