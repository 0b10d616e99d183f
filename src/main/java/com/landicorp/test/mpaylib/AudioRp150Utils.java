/*
 * Thin logging wrapper over the audio-jack manager: the constructor takes the manager instance for
 * the given context, and each method logs its arguments, forwards the call unchanged, logs the
 * result and returns it. AudioRp150 holds one of these and routes every open, exchange, cancel,
 * close and calibration through it. The byte-array exchange overloads turn the command into a byte
 * list with ResponseUtils.setCmdList and reuse the list versions, so each exchange is logged once.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.CalibrateParamCallback;
import com.landicorp.emv.comm.api.CommParameter;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.rp150x.comm.api.AudioJackManager;
import com.landicorp.test.responseutils.ResponseUtils;

import java.util.List;

public class AudioRp150Utils {
    private static final String TAG = "landi_tag_mpaylib_AudioRp150Utils";
    /**
     * Obtained through AudioJackManager.getInstance rather than constructed here; every instance
     * method of this class calls it.
     */
    AudioJackManager audioJackManager;

    public AudioRp150Utils(Context context) {
        audioJackManager = AudioJackManager.getInstance(context);
    }

    public void closeDevice() {
        Log.i(TAG, "closeDevice...");
        audioJackManager.closeDevice();
        Log.i(TAG, "closeDevice end");
    }

    /**
     * Return codes come straight from the manager; no value is checked or translated in this
     * class.
     */
    public int openDevice(String macAddr) {
        Log.i(TAG, "openDevice(" + macAddr + ")...");
        int ret = audioJackManager.openDevice(macAddr);
        Log.i(TAG, "openDevice(" + macAddr + ") end.ret:" + ret);
        return ret;
    }

    public int openDevice(String macAddr, CommunicationCallBack callBack) {
        Log.i(TAG, "openDevice(" + macAddr + ",callback)...");
        int ret = audioJackManager.openDevice(macAddr, callBack);
        Log.i(TAG, "openDevice(" + macAddr + ",callback) end.ret:" + ret);
        return ret;
    }

    public int openDevice(String macAddr, CommParameter commParameter, CommunicationCallBack callBack, CommunicationManagerBase.CommunicationMode mode) {
        Log.i(TAG, "openDevice(" + macAddr + ",param,callback,"+mode+")...");
        int ret = audioJackManager.openDevice(macAddr, commParameter, callBack, mode);
        Log.i(TAG, "openDevice(" + macAddr + ",param,callback," +mode+") end.ret:" + ret);
        return ret;
    }

    public int openDevice(String macAddr, CommunicationCallBack callBack, CommunicationManagerBase.CommunicationMode mode) {
        Log.i(TAG, "openDevice(" + macAddr + ",callback,"+mode+")...");
        int ret = audioJackManager.openDevice(macAddr, callBack, mode);
        Log.i(TAG, "openDevice(" + macAddr + ",callback" +mode+") end.ret:" + ret);
        return ret;
    }

    public int openDevice(String macAddr, CommParameter commParameter) {
        Log.i(TAG, "openDevice(" + macAddr + ",commParameter)...");
        int ret = audioJackManager.openDevice(macAddr, commParameter);
        Log.i(TAG, "openDevice(" + macAddr + ",commParameter) end.ret:" + ret);
        return ret;
    }

    public int openDeviceWithSetpin(String macAddr, String pin, CommunicationCallBack callBack, CommunicationManagerBase.CommunicationMode mode) {
        Log.i(TAG, "openDeviceWithSetpin(" + macAddr + ", " + pin + ",callback,"+mode+")...");
        int ret = audioJackManager.openDeviceWithSetpin(macAddr, pin, callBack, mode);
        Log.i(TAG, "openDevice(" + macAddr + ", " + pin + ",callback,"+mode+") end.ret:" + ret);
        return ret;
    }

    public int openDeviceWithSetpin(String macAddr, String pin, CommunicationCallBack callBack) {
        Log.i(TAG, "openDeviceWithSetpin(" + macAddr + ", " + pin + ",callback)...");
        int ret = audioJackManager.openDeviceWithSetpin(macAddr, pin, callBack);
        Log.i(TAG, "openDevice(" + macAddr + ", " + pin + ",callback) end.ret:" + ret);
        return ret;
    }

    /**
     * Reads the version through the static method, not the held manager instance.
     */
    public String getLibVersion() {
        Log.i(TAG, "getLibVersion()...");
        String ret = AudioJackManager.getLibVersion();
        Log.i(TAG, "getLibVersion() = " + ret);
        return ret;
    }

    public int cancelExchange() {
        Log.i(TAG, "cancelExchange()...");
        int ret = audioJackManager.cancelExchange();
        Log.i(TAG, "cancelExchange() end.ret:" + ret);
        return ret;
    }

    public void closeResource() {
        Log.i(TAG, "closeResource()...");
        audioJackManager.closeResource();
        Log.i(TAG, "closeResource() end");
    }

    /**
     * Logs the command length and timeout, not the command bytes.
     */
    public int exchangeData(List<Byte> list, long timeout, CommunicationCallBack callBack) {
        Log.i(TAG, "exchangeData(cmd length:" + list.size() + " ," + timeout + ",callback)...");
        int ret = audioJackManager.exchangeData(list, timeout, callBack);
        Log.i(TAG, "exchangeData(cmd length:" + list.size() + " ," + timeout + ",callback) end.ret:" + ret);
        return ret;
    }

    public int exchangeData(List<Byte> list, long timeout) {
        Log.i(TAG, "exchangeData(cmd length:" + list.size() + " ," + timeout + ")...");
        int ret = audioJackManager.exchangeData(list, timeout);
        Log.i(TAG, "exchangeData(cmd length:" + list.size() + " ," + timeout + ") end.ret:" + ret);
        return ret;
    }

    /**
     * Converts the array to a list and delegates, so the list overload does the logging.
     */
    public int exchangeData(byte[] bytes, long timeout, CommunicationCallBack callBack) {
        return exchangeData(ResponseUtils.setCmdList(bytes), timeout, callBack);
    }

    public int exchangeData(byte[] bytes, long timeout) {
        return exchangeData(ResponseUtils.setCmdList(bytes), timeout);
    }

    /**
     * Unlike the other wrappers, the calibration calls write no log lines.
     */
    public boolean calibrateCommParameter(String tag, CalibrateParamCallback callback) {
        return audioJackManager.calibrateCommParameter(tag, callback);
    }

    public void stopCalibrate() {
        audioJackManager.stopCalibrate();
    }
}
