/*
 * Wraps BluetoothManager for opening, exchanging and closing, and Bluetooth for enabling, bonding
 * and bond checks, logging each call with its return code. Open calls time themselves using the
 * shared beginTime and currentTime fields. searchBluetooth turns the listener-based device search
 * into a blocking check for one MAC address. It waits on a ConditionVariable that the inner
 * BluetoothSearch listener opens when the address is seen or the search completes.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.os.ConditionVariable;
import android.util.Log;

import com.landicorp.bluetooth.Bluetooth;
import com.landicorp.liu.comm.api.BluetoothManager;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.test.responseutils.ResponseUtils;

import java.util.List;

public class BluetoothNativeUtils {
    private static final String TAG = "landi_tag_mpaylib_BluetoothNativeUtils";
    Bluetooth bluetooth;
    ConditionVariable searchBluetoothConditionVariable = new ConditionVariable();
    /**
     * Start and end stamps shared by the open methods for their cost-time logs.
     */
    long beginTime;
    long currentTime;
    /**
     * Result of the current searchBluetooth call; the listener sets it and searchBluetooth reads
     * it after the wait.
     */
    boolean isSearchTheMac = false;
    /**
     * Address each discovered identifier is compared against, replaced at the start of every
     * searchBluetooth call.
     */
    String wantFindMac = "";
    BluetoothManager bluetoothManager;
    Context context;

    public BluetoothNativeUtils(Context context) {
        this.context = context;
        bluetoothManager = BluetoothManager.getInstance(context);
        bluetooth = new Bluetooth(context);
    }

    public String getLibVersion() {
        Log.i(TAG, "getLibVersion()...");
        String libversion = BluetoothManager.getLibVersion();
        Log.i(TAG, "getLibVersion() = " + libversion);
        return libversion;

    }

    public int openDevice(String identifier, CommunicationCallBack callback) {
        Log.i(TAG, "openDevice(" + identifier + ",callback)...");
        beginTime = System.currentTimeMillis();
        int ret = bluetoothManager.openDevice(identifier, callback);
        currentTime = System.currentTimeMillis();
        Log.i(TAG, "openDevice(" + identifier + ",callback) end.ret:" + ret
                + " ; coast time:" + (currentTime - beginTime));
        return ret;
    }

    public int openDevice(String identifier) {
        Log.i(TAG, "openDevice(" + identifier + ")...");
        beginTime = System.currentTimeMillis();
        int ret = bluetoothManager.openDevice(identifier);
        currentTime = System.currentTimeMillis();
        Log.i(TAG, "openDevice(" + identifier + ") end.ret:" + ret
                + " ; coast time:" + (currentTime - beginTime));
        return ret;
    }

    public int openDeviceWithSetPin(String identifier, String pin, CommunicationCallBack callback) {
        Log.i(TAG, "openDeviceWithSetpin(" + identifier + ",***,callback)...");
        beginTime = System.currentTimeMillis();
        // The pin is masked as *** in the logs before and after this call.
        int ret = bluetoothManager.openDeviceWithSetpin(identifier, pin, callback);
        currentTime = System.currentTimeMillis();
        Log.i(TAG, "openDeviceWithSetpin(" + identifier + ",***,callback) end.ret:" + ret
                + " ; coast time:" + (currentTime - beginTime));
        return ret;
    }

    public int cancelExchange() {
        Log.i(TAG, "cancelExchange()...");
        int ret = bluetoothManager.cancelExchange();
        Log.i(TAG, "cancelExchange() end.ret:" + ret);
        return ret;
    }

    public void closeResource() {
        Log.i(TAG, "closeResource()...");
        bluetoothManager.closeResource();
        Log.i(TAG, "closeResource() end");
    }

    public void closeDevice() {
        Log.i(TAG, "closeDevice()...");
        bluetoothManager.closeDevice();
        Log.i(TAG, "closeDevice() end");
    }

    public int exchangeData(List<Byte> cmd, long timeout, CommunicationCallBack callback) {
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeout + ",callback)...");
        int ret = bluetoothManager.exchangeData(cmd, timeout, callback);
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeout + ",callback) end.ret:" + ret);
        return ret;
    }

    public int exchangeData(List<Byte> cmd, long timeout) {
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeout + ")...");
        int ret = bluetoothManager.exchangeData(cmd, timeout);
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeout + ") end.ret:" + ret);
        return ret;
    }

    /**
     * The byte[] overloads convert through ResponseUtils.setCmdList and then log through the List
     * overloads.
     */
    public int exchangeData(byte[] cmd, long timeout, CommunicationCallBack callback) {
        return exchangeData(ResponseUtils.setCmdList(cmd), timeout, callback);
    }

    public int exchangeData(byte[] cmd, long timeout) {
        return exchangeData(ResponseUtils.setCmdList(cmd), timeout);
    }

    public int getRfCommMethodNum() {
        Log.i(TAG, "getRfCommMethodNum()...");
        // The library returns a short, which is widened to int on return.
        short ret = BluetoothManager.getRfCommMethodNum();
        Log.i(TAG, "getRfCommMethodNum() end.ret:" + ret);
        return ret;
    }

    private int getNeedPair() {
        return BluetoothManager.getNeedPair();
    }

    public boolean setBluetoothEnable(boolean flag, boolean bls_service) {
        // The Bluetooth receiver is registered only around the library call and unregistered right
        // after it. bondDevice and disBondDevice do the same.
        bluetooth.registerBluetoothReceiver();
        boolean bl = bluetooth.bluetoothEnable(flag, bls_service);
        bluetooth.unregisteredBluetoothReceiver();
        return bl;
    }

    public boolean isBond(String mac) {
        return bluetooth.isBond(mac);
    }

    public boolean bondDevice(String mac, boolean bls) {
        bluetooth.registerBluetoothReceiver();
        boolean bl = bluetooth.bondDevice(mac, bls);
        bluetooth.unregisteredBluetoothReceiver();
        return bl;
    }

    public boolean disBondDevice(String mac, boolean bls) {
        bluetooth.registerBluetoothReceiver();
        boolean bl = bluetooth.disBondDevice(mac, bls);
        bluetooth.unregisteredBluetoothReceiver();
        return bl;
    }

    public boolean isBluetoothEnable() {
        boolean bl = bluetooth.isBluetoothEnable();
        Log.i(TAG, "isBluetoothEnable:" + bl);
        return bl;
    }

    public int searchDevice(CommunicationManagerBase.DeviceSearchListener listener, long timeout, Context context) {
        // Searches for both audio and Bluetooth devices.
        return CommunicationManagerBase.searchDevices(listener, true, true, timeout, context);
    }

    public int searchDevice(CommunicationManagerBase.DeviceSearchListener listener, boolean searchAudio, boolean searchBT, long timeout, Context context) {
        return CommunicationManagerBase.searchDevices(listener, searchAudio, searchBT, timeout, context);
    }

    public boolean searchBluetooth(Context context, long searchDeviceTime, String deviceMac) {
        // The flag and a fresh ConditionVariable are set before the listener is built, so the
        // listener captures this call's variable.
        wantFindMac = deviceMac;
        isSearchTheMac = false;
        searchBluetoothConditionVariable = new ConditionVariable();
        int searchResult = searchDevice(new BluetoothSearch(), searchDeviceTime, context);
        // A non-zero search start skips the wait, and the method returns false.
        if (searchResult == 0) {
            // wait until the MAC is found or the search completes
            searchBluetoothConditionVariable.block(searchDeviceTime + 3000);
            searchBluetoothConditionVariable.close();
        }
        Log.i(TAG, "searchBluetooth(" + searchDeviceTime + " , " + deviceMac + " ) = " + isSearchTheMac);
        return isSearchTheMac;
    }

    class BluetoothSearch implements CommunicationManagerBase.DeviceSearchListener {
        /**
         * This initializer runs when the listener is constructed, fixing the variable that was
         * current at that moment.
         */
        private final ConditionVariable conditionVariable = searchBluetoothConditionVariable;

        @Override
        public void discoverOneDevice(DeviceInfo deviceInfo) {
            Log.i(TAG, "discoverOneDevice name:" + deviceInfo.getName() + " mac:" + deviceInfo.getIdentifier());
            if (deviceInfo.getIdentifier().equals(wantFindMac)) {
                // A listener from an earlier search still opens its own variable but no longer
                // sets the flag, because a newer call has replaced
                // searchBluetoothConditionVariable.
                if (conditionVariable == searchBluetoothConditionVariable) {
                    isSearchTheMac = true;
                }
                conditionVariable.open();
            }
        }

        @Override
        public void discoverComplete() {
            Log.i(TAG, "discoverComplete");
            // When the MAC was found, the variable is already open. Opening it here lets an
            // unsuccessful search return false as soon as discovery ends, without waiting out the
            // full time.
            if (!isSearchTheMac)
                conditionVariable.open();
        }
    }

}
