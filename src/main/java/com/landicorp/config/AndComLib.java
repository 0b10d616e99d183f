/*
 * Keeps one shared AndComLib that logs the library version when first built and owns three Logcat
 * captures, one for each log buffer name "main", "radio" and "events". Static methods pass service
 * binding and connection checks straight to ServiceConfig and hold a process-wide permission flag.
 * startLogcat picks a capture by name, stopLogcat stops each capture whose stored level equals its
 * buffer name, and the log path is read and set on the main capture only.
 */
package com.landicorp.config;

import android.content.Context;

import com.landicorp.aidl_do.ServiceConfig;
import com.landicorp.poslog.Log;
import com.landicorp.poslog.Logcat;

public class AndComLib  
{
	private static final String VERSION = "V1.1.09.20150330";
	private static final String TAG = "landi_tag_andcomlib_andcomlib";
	/**
	 * Static, so one value is shared by every caller in the process.
	 */
	private static boolean systemPermission = false;

	Logcat logcatMain;
	Logcat logcatRadio;
	Logcat logcatEvent;

	private static AndComLib instance = null;

	private AndComLib()
	{
		Log.i(TAG, "AndComLib Version:" + VERSION);
		logcatMain = new Logcat();
		logcatRadio = new Logcat();
		logcatEvent = new Logcat();
	}

	public static String getVersion()
	{
		return VERSION;
	}
	public static AndComLib getInstance()
	{
		// The first call builds the instance; every later call returns that same object.
		if (instance == null)
			instance = new AndComLib();
		return instance;
	}
	
	public static boolean isSystemPermission() {
		return systemPermission;
	}
	public static void setSystemPermission(boolean systemPermission) {
		AndComLib.systemPermission = systemPermission;
	}
	public static void bindService(Context context)
	{
		ServiceConfig.bindService(context);
	}
	public static void unBindService()
	{
		ServiceConfig.unBindService();
	}
	public static boolean isServerConnect()
	{
		return ServiceConfig.isServerConnect();
	}
	public void startLogcat()
	{
		startLogcat("main");
	}
	public void startLogcat(String logcatName)
	{
		// Any name other than "events" or "radio" starts the main capture, and a null name throws
		// NullPointerException here.
		if(logcatName.equals("events"))
		{
			logcatEvent.setLogcatLev("events");
			logcatEvent.startLogcat();
		}
		else if(logcatName.equals("radio"))
		{
			logcatRadio.setLogcatLev("radio");
			logcatRadio.startLogcat();
		}
		else
		{
			logcatMain.setLogcatLev("main");
			logcatMain.startLogcat();
		}
	}
	public void stopLogcat()
	{
		if(logcatMain.getLogcatLev().equals("main"))
		{
			logcatMain.stopLogcat();
		}
		if(logcatEvent.getLogcatLev().equals("events"))
		{
			logcatEvent.stopLogcat();
		}
		if(logcatRadio.getLogcatLev().equals("radio"))
		{
			logcatRadio.stopLogcat();
		}
	}
	/**
	 * Only the main capture's path is exposed, so setLogcatPath leaves the radio and events
	 * captures unchanged.
	 */
	public String getLogcatPath()
	{
		return logcatMain.getLogcatPath();
	}
	public void setLogcatPath(String logcatPath)
	{
		logcatMain.setLogcatPath(logcatPath);
	}
}
