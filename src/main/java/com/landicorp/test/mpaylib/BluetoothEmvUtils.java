/*
 * Wraps BluetoothManager for opening, exchanging, cancelling and closing a link, and a Bluetooth
 * helper for adapter power and bonding, adding log lines and open timings around each call. Power
 * and bonding changes register the helper's broadcast receiver only for the duration of the call.
 * searchBluetooth turns the asynchronous device search into a blocking yes/no lookup for one MAC.
 * It uses a ConditionVariable that the inner BluetoothSearch listener opens when the address is
 * seen or discovery ends.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.os.ConditionVariable;
import android.util.Log;

import com.landicorp.bluetooth.Bluetooth;
import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.emv.comm.api.DeviceInfo;
import com.landicorp.test.responseutils.ResponseUtils;

import java.util.List;

public class BluetoothEmvUtils {

    private static final String TAG = "landi_tag_mpaylib_" + BluetoothEmvUtils.class.getSimpleName();
    BluetoothManager bluetoothManager;
    Bluetooth bluetooth;
    Context context;

    public BluetoothEmvUtils(Context context) {
        this.context = context;
        // Both objects are bound to the given context; the manager comes from its own getInstance,
        // while the Bluetooth helper is created anew for each utils object.
        bluetoothManager = BluetoothManager.getInstance(context);
        bluetooth = new Bluetooth(context);
    }

    public String getLibVersion() {
        Log.i(TAG, "getLibVersion()...");
        String version;
        version = BluetoothManager.getLibVersion();
        Log.i(TAG, "getLibVersion() = " + version);
        return version;
    }

    //函数耗时记录
    long beginTime, currentTime;

    public int openDevice(String identifier, CommunicationCallBack mCallBack) {
        Log.i(TAG, "openDevice(" + identifier + ",callback)...");
        beginTime = System.currentTimeMillis();
        int ret = bluetoothManager.openDevice(identifier, mCallBack);
        currentTime = System.currentTimeMillis();
        Log.i(TAG, "openDevice(" + identifier + ",callback) end." + "ret:" + ret + " ; coast time:" + (currentTime - beginTime));
        return ret;
    }

    public int openDevice(String identifier) {
        Log.i(TAG, "openDevice(" + identifier + ")...");
        beginTime = System.currentTimeMillis();
        int ret = bluetoothManager.openDevice(identifier);
        currentTime = System.currentTimeMillis();
        Log.i(TAG, "openDevice(" + identifier + ") end." + "ret:" + ret + " ; coast time:" + (currentTime - beginTime));
        return ret;
    }

    public int openDeviceWithSetPin(String identifier, String pin, CommunicationCallBack mCallBack) {
        Log.i(TAG, "openDeviceWithSetpin(" + identifier + ",***,callback)...");
        beginTime = System.currentTimeMillis();
        // The real pin goes to the manager, while the log lines show it as ***.
        int ret = bluetoothManager.openDeviceWithSetpin(identifier, pin, mCallBack);
        currentTime = System.currentTimeMillis();
        Log.i(TAG, "openDeviceWithSetpin(" + identifier + ",***,callback) end." + "ret:" + ret + " ; coast time:" + (currentTime - beginTime));
        return ret;
    }

    public int cancelExchange() {
        Log.i(TAG, "cancelExchange()...");
        int ret;
        ret = bluetoothManager.cancelExchange();
        Log.i(TAG, "cancelExchange() end." + "ret:" + ret);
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

    public int exchangeData(List<Byte> cmdList, long timeout, CommunicationCallBack mCallBack) {
        Log.i(TAG, "exchangeData(cmd length:" + cmdList.size() + " ," + timeout + ",callback)...");
        int ret = bluetoothManager.exchangeData(cmdList, timeout, mCallBack);
        Log.i(TAG, "exchangeData(cmd length:" + cmdList.size() + " ," + timeout + ",callback) end." + "ret:" + ret);
        return ret;
    }

    public int exchangeData(List<Byte> cmdList, long timeout) {
        Log.i(TAG, "exchangeData(cmd length:" + cmdList.size() + " ," + timeout + ")...");
        int ret = bluetoothManager.exchangeData(cmdList, timeout);
        Log.i(TAG, "exchangeData(cmd length:" + cmdList.size() + " ," + timeout + ") end." + "ret:" + ret);
        return ret;
    }

    /**
     * The array overloads convert to a byte list first, so the list overloads do the logging.
     */
    public int exchangeData(byte[] cmd, long timeout, CommunicationCallBack mCallBack) {
        return exchangeData(ResponseUtils.setCmdList(cmd), timeout, mCallBack);
    }

    public int exchangeData(byte[] cmd, long timeout) {
        return exchangeData(ResponseUtils.setCmdList(cmd), timeout);
    }

    public int getRfCommMethodNum() {
        Log.i(TAG, "getRfCommMethodNum()...");
        int rfCommModeNum = 0;
        rfCommModeNum = BluetoothManager.getRfCommMethodNum();
        Log.i(TAG, "getRfCommMethodNum() end." + "ret:" + rfCommModeNum);
        return rfCommModeNum;
    }


    /**
     * 打开或者关闭蓝牙
     */
    public boolean setBluetoothEnable(boolean enable, boolean merge) {
        // The receiver is registered only around this call and removed right after it, whatever
        // bluetoothEnable returned.
        bluetooth.registerBluetoothReceiver();
        boolean result = bluetooth.bluetoothEnable(enable, merge);
        bluetooth.unregisteredBluetoothReceiver();
        return result;
    }

    /**
     * 判断设备是否配对
     */
    public boolean isBond(String identifier) {
        return bluetooth.isBond(identifier);
    }

    public boolean bondDevice(String identifier, boolean merge) {
        // Uses the same register, call, unregister pattern as setBluetoothEnable, as does
        // disBondDevice.
        bluetooth.registerBluetoothReceiver();
        boolean result = bluetooth.bondDevice(identifier, merge);
        bluetooth.unregisteredBluetoothReceiver();
        return result;
    }


    public boolean disBondDevice(String identifier, boolean merge) {
        bluetooth.registerBluetoothReceiver();
        boolean result = bluetooth.disBondDevice(identifier, merge);
        bluetooth.unregisteredBluetoothReceiver();
        return result;
    }

    public boolean isBluetoothEnable() {
        boolean result = bluetooth.isBluetoothEnable();
        Log.i(TAG, "isBluetoothEnable:" + result);
        return result;
    }


    public int searchDevice(final CommunicationManagerBase.DeviceSearchListener searchListener, long iTimeouts, Context context) {
        // Defaults to searching for both classic and BLE devices.
        return searchDevice(searchListener, true, true, iTimeouts, context);
    }

    public int searchDevice(final CommunicationManagerBase.DeviceSearchListener searchListener, boolean isClassicBT, boolean isBLE, long iTimeouts, Context context) {
        // Returns the library's start code; searchBluetooth treats 0 as a search that started.
        return CommunicationManagerBase.searchDevices(searchListener, isClassicBT, isBLE, iTimeouts, context);
    }


    /**
     * Search state shared with BluetoothSearch; searchBluetooth resets all three fields at the
     * start of each search.
     */
    String wantFindMac = "";

    boolean isSearchTheMac = false;
    ConditionVariable searchBluetoothConditionVariable = new ConditionVariable();

    //寻找指定MAC的蓝牙设备，返回为true表示找到
    public boolean searchBluetooth(Context context, long iTimeouts, String mac) {
        wantFindMac = mac;
        isSearchTheMac = false;
        // A fresh ConditionVariable for each search lets the code tell apart listeners from an
        // earlier search, which still hold the old variable.
        searchBluetoothConditionVariable = new ConditionVariable();
        // If the search does not start, nothing waits and the result stays false; otherwise the
        // wait ends when the listener opens the variable or after iTimeouts + 3000 ms, for example
        // 15000 ms for a 12000 ms search.
        if (searchDevice(new BluetoothSearch(), iTimeouts, context) == 0) {
            searchBluetoothConditionVariable.block(iTimeouts + 3000);
            // Returns the variable to the closed state after the wait.
            searchBluetoothConditionVariable.close();
        }
        Log.i(TAG, "searchBluetooth(" + iTimeouts + " , " + mac + " ) = " + isSearchTheMac);
        // True only if a listener of this search saw the MAC before the wait ended.
        return isSearchTheMac;
    }

    //搜索蓝牙设备的回调函数
    class BluetoothSearch implements CommunicationManagerBase.DeviceSearchListener {
        /**
         * Captured at construction, so this listener keeps signalling the search that created it
         * even after a newer search replaces the field.
         */
        private final ConditionVariable conditionVariable = searchBluetoothConditionVariable;

        @Override
        public void discoverOneDevice(DeviceInfo deviceInfo) {
            Log.i(TAG, "discoverOneDevice" + " name:" + deviceInfo.getName() + " mac:" + deviceInfo.getIdentifier());
            // Uses an exact, case-sensitive match against the requested identifier.
            if (deviceInfo.getIdentifier().equals(wantFindMac)) {
                // Only a listener of the current search may set the result; an older listener
                // still opens its own variable, which releases only its own earlier wait.
                if (conditionVariable == searchBluetoothConditionVariable) {
                    isSearchTheMac = true;
                }
                conditionVariable.open();
            }
        }

        @Override
        public void discoverComplete() {
            Log.i(TAG, "discoverComplete");
            // Opened only when the MAC has not been found, so a discovery that completes without a
            // match ends the wait early with false.
            if (!isSearchTheMac) {
                //蓝牙搜索完成时
                conditionVariable.open();
            }
        }
    }

}
