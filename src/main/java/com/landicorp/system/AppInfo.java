/*
 * Reads the package name, label and version name of the app owning the given Context through
 * PackageManager. Each getter makes a fresh lookup and returns null if the lookup throws
 * NameNotFoundException. The Context, its package name and the manager are captured once in the
 * constructor.
 */
package com.landicorp.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppInfo {

	private final static String TAG = "landi_tag_andcomlib_" + AppInfo.class.getSimpleName();
	Context context;
	String packageName;
	PackageManager pm;

	public AppInfo(Context context) {
		this.context = context;
		this.packageName = context.getPackageName();
		pm = context.getPackageManager();
	}

	private PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			// GET_ACTIVITIES also fills the activity list, which none of the getters read.
			pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {

			e.printStackTrace();
		}
		return pi;
	}

	private ApplicationInfo getApplicationInfo() {
		ApplicationInfo ai = null;
		try {
			// Flags 0 request only the base application info, enough for the label.
			ai = pm.getApplicationInfo(packageName, 0);
		} catch (NameNotFoundException e) {

			e.printStackTrace();
		}
		return ai;
	}

	/**
	 * @Name: getAppPackage
	 * @Description: 获取当前程序包名
	 * @return String 程序包名
	 */
	public String getAppPackage() {
		PackageInfo pi = getPackageInfo();
		if (pi != null) {
			// The package name as the manager reports it.
			return pi.packageName;
		}
		return null;
	}

	/**
	 * @Name: getAppName
	 * @Description: 获取当前程序名
	 * @return String 程序名
	 */
	public String getAppName() {
		ApplicationInfo ai = getApplicationInfo();
		if (ai != null)
			return (String) pm.getApplicationLabel(ai);
		return null;
	}

	/**
	 * @Name: getAppVersion
	 * @Description: 获取当前程序版本
	 * @return String 程序版本
	 */
	public String getAppVersion() {
		PackageInfo pi = getPackageInfo();
		if (pi != null) {
			return pi.versionName;
		}
		return null;
	}

}
