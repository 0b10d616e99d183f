package com.landicorp.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.landicorp.aidl_do.ServiceConfig;
import com.landicorp.config.AndComLib;
import com.landicorp.poslog.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps for the test logs and application installs.
 */
public class SystemLib {
	private static final String TAG = "landi_tag_andcomlib_SystemLib";
	Context context;

	public SystemLib(Context context) {
		this.context = context;
	}

	/**
	 * The time used inside log lines, e.g. "2015-03-30 14:05:09".
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * The date used in log file names, e.g. "20150330".
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/**
	 * Installs an apk without asking the user: with system permission through "pm install -r",
	 * otherwise through the privileged AndComLib service.
	 */
	public boolean salientInstallApk(String filePath) {
		boolean ret = false;
		if (AndComLib.isSystemPermission()) {
			try {
				Process process = Runtime.getRuntime().exec(new String[] { "pm", "install", "-r", filePath });
				ret = process.waitFor() == 0;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} else if (ServiceConfig.getServiceDo() != null) {
			ret = ServiceConfig.getServiceDo().salientInstallApk_aidl(filePath);
		}
		Log.i(TAG, "salientInstallApk " + filePath + ":" + ret);
		return ret;
	}

	/**
	 * Hands the apk to the system installer, which asks the user.
	 */
	public void installAPK(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
