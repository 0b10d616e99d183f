/*
 * Wraps the AudioJackManager from the com.landicorp.emv.comm.api package so that each device call
 * is logged on entry with its arguments and on exit with its result code. Every method forwards to
 * the manager with the same arguments and returns the manager's value unchanged. The byte-array
 * exchangeData overloads convert their input with ResponseUtils.setCmdList and then pass through
 * the List overloads. Calibration calls are forwarded without logging.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.AudioJackManager;
import com.landicorp.emv.comm.api.CalibrateParamCallback;
import com.landicorp.emv.comm.api.CommParameter;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.test.responseutils.ResponseUtils;

import java.util.List;

public class AudioEmvUtils {
	private static final String TAG = "landi_tag_mpaylib_AudioEmvUtils";
	/**
	 * Obtained once in the constructor from AudioJackManager.getInstance and used by every
	 * instance method; getLibVersion instead calls the static AudioJackManager.getLibVersion.
	 */
	AudioJackManager audioJackManager;
	
	public AudioEmvUtils(Context context) {
		audioJackManager = AudioJackManager.getInstance(context);
	}
	
	public void closeDevice() {
		Log.i(TAG, "closeDevice...");
		audioJackManager.closeDevice();
		Log.i(TAG, "closeDevice end");
	}

	/**
	 * Each openDevice overload forwards to the manager overload with the same extra arguments and
	 * returns its status code as is; only the log text differs between them.
	 */
	public int openDevice(String param) {
		Log.i(TAG, "openDevice(" + param + ")...");
		int ret = audioJackManager.openDevice(param);
		Log.i(TAG, "openDevice(" + param + ") end.ret:" + ret);
		return ret;
	}

	public int openDevice(String param, CommunicationCallBack callback) {
		Log.i(TAG, "openDevice(" + param + ",callback)...");
		int ret = audioJackManager.openDevice(param, callback);
		Log.i(TAG, "openDevice(" + param + ",callback) end.ret:" + ret);
		return ret;
	}

	/**
	 * This is the only overload that passes both a CommParameter and a CommunicationMode; the
	 * other overloads leave out one or both of them.
	 */
	public int openDevice(String param, CommParameter commParameter,
			CommunicationCallBack callback, CommunicationManagerBase.CommunicationMode communicationMode) {
		Log.i(TAG, "openDevice(" + param + ",param,callback,"
				+ communicationMode + ")...");
		int ret = audioJackManager.openDevice(param, commParameter, callback,
				communicationMode);
		Log.i(TAG, "openDevice(" + param + ",param,callback,"
				+ communicationMode + ") end.ret:" + ret);
		return ret;
	}

	public int openDevice(String param, CommunicationCallBack callback, CommunicationManagerBase.CommunicationMode communicationMode) {
		Log.i(TAG, "openDevice(" + param + ",callback," + communicationMode
				+ ")...");
		int ret = audioJackManager.openDevice(param, callback, communicationMode);
		Log.i(TAG, "openDevice(" + param + ",callback" + communicationMode
				+ ") end.ret:" + ret);
		return ret;
	}

	public int openDevice(String param, CommParameter commParamater) {
		Log.i(TAG, "openDevice(" + param + ",commParameter)...");
		int ret = audioJackManager.openDevice(param, commParamater);
		Log.i(TAG, "openDevice(" + param + ",commParameter) end.ret:" + ret);
		return ret;
	}

	/**
	 * devname is passed ahead of param, and the manager's result code is returned without change.
	 */
	public int openDeviceWithSetpin(String devname, String param,
			CommunicationCallBack callback, CommunicationManagerBase.CommunicationMode communicationMode) {
		Log.i(TAG, "openDeviceWithSetpin(" + devname + ", " + param + ",callback,"
				+ communicationMode + ")...");
		int ret = audioJackManager.openDeviceWithSetpin(devname, param, callback,
				communicationMode);
		Log.i(TAG, "openDevice(" + devname + ", " + param + ",callback,"
				+ communicationMode + ") end.ret:" + ret);
		return ret;
	}

	public int openDeviceWithSetpin(String devname, String param,
			CommunicationCallBack callback) {
		Log.i(TAG, "openDeviceWithSetpin(" + devname + ", " + param + ",callback)...");
		int ret = audioJackManager.openDeviceWithSetpin(devname, param, callback);
		Log.i(TAG, "openDevice(" + devname + ", " + param + ",callback) end.ret:" + ret);
		return ret;
	}
	
	public String getLibVersion() {
		Log.i(TAG, "getLibVersion()...");
		String ret = AudioJackManager.getLibVersion();
		Log.i(TAG, "getLibVersion() = " + ret);
		return ret;
	}
	
	/**
	 * Returns the manager's cancel status unchanged, so callers interpret the code exactly as the
	 * manager defines it.
	 */
	public int cancelExchange() {
		Log.i(TAG, "cancelExchange()...");
		int ret = audioJackManager.cancelExchange();
		Log.i(TAG, "cancelExchange() end.ret:" + ret);
		return ret;
	}
	
	/**
	 * Kept apart from closeDevice, and neither method calls the other, so a caller that wants both
	 * must make both calls.
	 */
	public void closeResource() {
		Log.i(TAG, "closeResource()...");
		audioJackManager.closeResource();
		Log.i(TAG, "closeResource() end");
	}
	
	/**
	 * data.size() is evaluated for the log before the manager is called, so a null list throws
	 * NullPointerException before anything reaches the device; time is forwarded unchanged.
	 */
	public int exchangeData(List<Byte> data, long time,
			CommunicationCallBack callBack) {
		Log.i(TAG, "exchangeData(cmd length:" + data.size() + " ," + time + ",callback)...");
		int ret = audioJackManager.exchangeData(data, time, callBack);
		Log.i(TAG, "exchangeData(cmd length:" + data.size() + " ," + time + ",callback) end.ret:" + ret);
		return ret;
	}
	
	/**
	 * Same as the callback form, except that no callback is handed to the manager for this
	 * exchange.
	 */
	public int exchangeData(List<Byte> data, long time) {
		Log.i(TAG, "exchangeData(cmd length:" + data.size() + " ," + time + ")...");
		int ret = audioJackManager.exchangeData(data, time);
		Log.i(TAG, "exchangeData(cmd length:" + data.size() + " ," + time + ") end.ret:" + ret);
		return ret;
	}
	
	/**
	 * Routing the array through ResponseUtils.setCmdList and the List overload gives the
	 * byte-array path the same entry and exit logging.
	 */
	public int exchangeData(byte[] data, long time,
			CommunicationCallBack callBack) {
		return exchangeData(ResponseUtils.setCmdList(data), time, callBack);
	}
	
	public int exchangeData(byte[] data, long time) {
		return exchangeData(ResponseUtils.setCmdList(data), time);
	}
	
	/**
	 * Not logged; the boolean result comes straight from the manager.
	 */
	public boolean calibrateCommParameter(String str,
			CalibrateParamCallback callback){
		return audioJackManager.calibrateCommParameter(str, callback);
	}
	
	/**
	 * Forwarded without logging, like calibrateCommParameter.
	 */
	public void stopCalibrate(){
		audioJackManager.stopCalibrate();
	}
}
