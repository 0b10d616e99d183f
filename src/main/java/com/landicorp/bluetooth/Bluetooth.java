/*
 * Wraps an Android Bluetooth manager object so callers can switch the adapter, scan, pair, open
 * RFCOMM or server sockets and move bytes, with most public methods delegating straight to it. A
 * non-static inner subclass receives the manager's callbacks and writes into this object's state:
 * the adapter state, the scan flags and three condition variables. Enabling, pairing and unpairing
 * close their condition variable, start the operation, then optionally block up to TIMEOUT
 * milliseconds until the matching callback opens it. These waits therefore end early only when
 * those callbacks are delivered.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.ConditionVariable;

import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 使用步骤：<bR>
 * 1 new Bluetooth()<br>
 * 2 registerBluetoothReceiver<br>
 * 3 bluetoothEnable(true, true)
 */
public class Bluetooth {
    private static final String TAG = "landi_tag_andcomlib_bluetooth";
    /**
     * Upper bound in milliseconds, 30 seconds, for each blocking wait in bluetoothEnable,
     * bondDevice and disBondDevice.
     */
    private static final int TIMEOUT = 30000;
    /** 传递蓝牙对象信息时使用的KEY */
    public static final String EXTRA_RSSI = "extra_rssi";
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_MAC = "extra_mac";
    Context context;
    BluetoothManagerBase bluetoothManagerBase;
    /**
     * Holds one of the BluetoothAdapter STATE_ constants, seeded at construction from
     * isBluetoothEnable and then overwritten by the inner subclass callbacks, so it reflects the
     * last callback seen.
     */
    private int bluetoothAdapterState;
    /**
     * Opened by both the turn-on and the turn-off callbacks, so a waiter must check
     * bluetoothAdapterState afterwards to learn which one happened.
     */
    ConditionVariable enableConditionVariable = new ConditionVariable();
    /**
     * Opened when the bond callback reports BOND_BONDED; disBondConditionVariable is opened on
     * BOND_NONE instead.
     */
    ConditionVariable bondConditionVariable = new ConditionVariable();
    ConditionVariable disBondConditionVariable = new ConditionVariable();
    /**
     * Seeded from isDiscoverable in bluetoothStateInit and later updated by the startDiscovery and
     * completeDiscovery callbacks.
     */
    private boolean isStartScan;//装置是否开始搜素蓝牙

    /** 蓝牙连接方式 */
    public enum CONNECT_TYPE {
        CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET_TO_SERVICE_RECORD,
        CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET,
        CONNECT_TYPE_CREATE_RF_COMM_SOCKET_TO_SERVICE_RECORD,
        CONNECT_TYPE_CREATE_RF_COMM_SOCKET,
    }

    /**
     * 验证蓝牙MAC地址是否合理
     * @param btMAC
     * @return
     */
    public static boolean checkBluetoothAddress(String btMAC) {
        return BluetoothAdapter.checkBluetoothAddress(btMAC);
    }

    public Bluetooth(Context context) {
        this.context = context;
        // The manager must exist before bluetoothStateInit runs, because that method queries it
        // through isBluetoothEnable and isDiscoverable.
        bluetoothManagerBase = new BluetoothManager(context);
        bluetoothStateInit();
    }

    /**
     * 蓝牙设备是否开始搜索
     * @return
     */
    private boolean isStartScan() {
        return isStartScan;
    }

    private boolean isStopScan() {
        return isStopScan;
    }

    private boolean isStopScan;//装置是否停止搜素蓝牙

    /**
     * 初始化蓝牙状态，确定蓝牙是否开机，是否开始搜素
     */
    private void bluetoothStateInit() {
        if (isBluetoothEnable()) {
            bluetoothAdapterState = BluetoothAdapter.STATE_ON;
        } else {
            bluetoothAdapterState = BluetoothAdapter.STATE_OFF;
        }
        // If the adapter is discoverable at construction, a scan counts as in progress; otherwise
        // the scan is treated as stopped.
        if (isDiscoverable()) {
            isStopScan = false;
            isStartScan = true;
        } else {
            isStopScan = true;
            isStartScan = false;
        }
    }

    /**
     * As an inner class, its callbacks write straight into the enclosing Bluetooth instance's
     * fields and release threads blocked in the enable and bond methods.
     */
    class BluetoothManager extends BluetoothManagerBase {

        public BluetoothManager(Context context) {
            super(context);
        }

        @Override
        public void bluetoothTurningOn() {
            bluetoothAdapterState = BluetoothAdapter.STATE_TURNING_ON;
        }

        @Override
        public void bluetoothTurnOn() {
            bluetoothAdapterState = BluetoothAdapter.STATE_ON;
            enableConditionVariable.open();
        }

        @Override
        public void bluetoothTurningOff() {
            bluetoothAdapterState = BluetoothAdapter.STATE_TURNING_OFF;
        }

        @Override
        public void bluetoothTurnOff() {
            bluetoothAdapterState = BluetoothAdapter.STATE_OFF;
            enableConditionVariable.open();
        }

        @Override
        public void discoveryOneDevice(BluetoothDevice btArr) {
        }

        @Override
        public void bondStateChange(BOND_STATE isBond) {
            // Only BONDED and NONE release a waiter; any other bond state reported here opens
            // nothing, so a pairing still in progress keeps bondDevice blocked.
            if (isBond == BOND_STATE.BOND_BONDED) {
                bondConditionVariable.open();
            }
            if (isBond == BOND_STATE.BOND_NONE) {
                disBondConditionVariable.open();
            }
        }

        @Override
        public void startDiscovery() {
            isStartScan= true;
            isStopScan= false;
        }

        @Override
        public void completeDiscovery() {
            // Only the stop flag is raised, so isStartScan stays true after a completed scan until
            // scanBluetoothDevices clears it.
            isStopScan= true;
        }

    }

    public int getType(BluetoothDevice btd) {
        int type;
        // Any exception from the manager is printed and reported as -1 instead of being thrown to
        // the caller.
        try {
            type = bluetoothManagerBase.getType(btd);
        } catch (Exception e) {
            e.printStackTrace();
            type = -1;
        }
        return type;
    }

    /**
     * 注册蓝牙广播<br>
     * 注意：这个必须首先执行，使用bluetoothManagerBase才会生效，并且，执行完后，必须用unregisteredBluetoothReceiver释放<br>
     */
    public void registerBluetoothReceiver() {
        bluetoothManagerBase.registerBluetoothReceiver();
    }

    /**
     * 注销掉蓝牙广播<br>
     * 在程序退出时，必须调用此方法
     */
    public void unregisteredBluetoothReceiver() {
        bluetoothManagerBase.unregisteredBluetoothReceiver();
    }

    /**
     * 得到蓝牙适配器的状态，是在广播中接收到的<br>
     * BluetoothAdapter.STATE_TURNING_ON</br>
     * BluetoothAdapter.STATE_ON</br>
     * BluetoothAdapter.STATE_TURNING_OFF</br>
     * BluetoothAdapter.STATE_OFF</br>
     *
     * @return
     */
    public int getBluetoothAdapterState() {
        Log.i(TAG, "getBluetoothAdapterState:" + bluetoothAdapterState);
        return bluetoothAdapterState;
    }

    /**
     * 开启或关闭蓝牙
     *
     * @param is       true:开启 false:关闭
     * @param isNotify 是否阻塞等待结果
     * @return
     */
    public boolean bluetoothEnable(boolean is, boolean isNotify) {
        boolean isneed = true;
        // Acts only when the adapter is in the opposite state; if it already matches the request,
        // nothing is called and true is returned.
        if (bluetoothManagerBase.isBluetoothEnable() == !is) {
            // Closed before the request so that an open left by an earlier state callback cannot
            // release the wait at once. If the request itself returns false, that false is
            // returned without waiting.
            enableConditionVariable.close();
            isneed = bluetoothManagerBase.setBluetoothEnable(is);
            if (isNotify && isneed) {
                // One variable serves both directions, so the state is compared after waking:
                // enabling succeeds only on STATE_ON and disabling only on STATE_OFF. A 30-second
                // timeout gives false.
                if (enableConditionVariable.block(TIMEOUT)) {
                    if (is) {
                        isneed = (bluetoothAdapterState == BluetoothAdapter.STATE_ON);
                    } else {
                        isneed = (bluetoothAdapterState == BluetoothAdapter.STATE_OFF);
                    }
                } else {
                    isneed = false;
                }
                // Closed again so the next call starts from a closed variable.
                enableConditionVariable.close();
            }
        }
        Log.i(TAG, "bluetoothEnable(" + is + "," + isNotify + ")  = " + isneed);
        return isneed;
    }

    /**
     * 判断蓝牙是否打开
     *
     * @return
     */
    public boolean isBluetoothEnable() {
        return bluetoothManagerBase.isBluetoothEnable();
    }

    public String getLocalMac() {
        return bluetoothManagerBase.getLocalMac();
    }

    public String getLocalName() {
        return bluetoothManagerBase.getLocalName();
    }

    /**
     * 开始扫描
     *
     * @return
     */
    public boolean scanBluetoothDevices() {
        // Cleared before the scan request so that isStartScan turns true again only when the
        // startDiscovery callback reports it.
        isStartScan= false;
        return bluetoothManagerBase.scanBluetoothDevices();
    }

    /**
     * 取消扫描蓝牙设备
     *
     * @return
     */
    public boolean cancelDiscovery() {
        return bluetoothManagerBase.cancelDiscovery();
    }

    /**
     * 蓝牙是否开始搜索
     *
     * @return
     */
    public boolean isDiscoverable() {
        return bluetoothManagerBase.isDiscoverable();
    }

    /**
     * 得到扫描到的蓝牙设备列表
     *
     * @return
     */
    public ArrayList<Map<String, String>> getScanBluetoothDevice() {
        return bluetoothManagerBase.getScanBluetoothDevice();
    }

    public List<BluetoothDevice> getScanBluetoothDevices() {
        return bluetoothManagerBase.getScanBluetoothDevices();
    }

    public int getDiscoverableTimeout() {
        return bluetoothManagerBase.getDiscoverableTimeout();
    }

    /**
     * 得到蓝牙MAC
     *
     * @param btDevice
     * @return
     */
    public String getMacAddress(BluetoothDevice btDevice) {
        return bluetoothManagerBase.getMacAddress(btDevice);
    }

    /**
     * 得到蓝牙名称
     *
     * @param btDevice
     * @return
     */
    public String getBluetoothDeviceName(BluetoothDevice btDevice) {
        return bluetoothManagerBase.getBluetoothDeviceName(btDevice);
    }

    /**
     * 得到蓝牙的bondState<br>
     * BluetoothDevice.BOND_NONE<br>
     * BluetoothDevice.BOND_BONDING<br>
     * BluetoothDevice.BOND_BONDED<br>
     *
     * @param btd
     * @return
     */
    public int getBluetoothBondState(BluetoothDevice btd) {
        return bluetoothManagerBase.getBluetoothBondState(btd);
    }

    public boolean bondDevice(String remoteDeviceStr, boolean isNotify) {
        boolean isneed = true;
        // A device that is already bonded returns true with no request. With isNotify, the result
        // is whether the BONDED callback arrived within 30 seconds, replacing what bondDevice
        // returned, and the wait runs even when that request returned false.
        if (bluetoothManagerBase.isBond(remoteDeviceStr) == false) {
            bondConditionVariable.close();
            isneed = bluetoothManagerBase.bondDevice(remoteDeviceStr);
            if (isNotify) {
                isneed = bondConditionVariable.block(TIMEOUT);
                bondConditionVariable.close();
            }
        }
        return isneed;
    }

    public boolean disBondDevice(String remoteDeviceStr, boolean isNotify) {
        boolean isneed = true;
        // Mirrors bondDevice: it runs only for a bonded device and, with isNotify, waits for the
        // BOND_NONE callback instead of using the return of disBondDevice.
        if (bluetoothManagerBase.isBond(remoteDeviceStr) == true) {
            disBondConditionVariable.close();
            isneed = bluetoothManagerBase.disBondDevice(remoteDeviceStr);
            if (isNotify) {
                isneed = disBondConditionVariable.block(TIMEOUT);
                disBondConditionVariable.close();
            }
        }
        return isneed;
    }

    /**
     * 是否为已经配对
     *
     * @param remoteDeviceStr
     * @return
     */
    public boolean isBond(String remoteDeviceStr) {
        return bluetoothManagerBase.isBond(remoteDeviceStr);
    }

    /**
     * 得到蓝牙的bondState
     *
     * @param btd
     * @return
     */
    public int getBondState(BluetoothDevice btd) {
        return bluetoothManagerBase.getBondState(btd);
    }

    public int getBondState(String remoteDeviceStr) {
        // Resolves the address string to a device first, then uses the device overload.
        BluetoothDevice btd = bluetoothManagerBase.getRemoteDevice(remoteDeviceStr);
        return getBondState(btd);
    }

    /**
     * 得到BluetoothDevice对象
     *
     * @param remoteDeviceStr
     * @return
     */
    public BluetoothDevice getRemoteDevice(String remoteDeviceStr) {
        return bluetoothManagerBase.getRemoteDevice(remoteDeviceStr);
    }

    /**
     * 连接蓝牙
     *
     * @param remoteDeviceStr
     * @return
     */
    public BluetoothSocket connectBluetooth(String remoteDeviceStr) {
        return bluetoothManagerBase.connectBluetooth(remoteDeviceStr);
    }

    /**
     * 连接蓝牙，使用CONNECT_TYPE_CREATE_RF_COMM_SOCKET_TO_SERVICE_RECORD方式进行连接<br>
     *
     * @param remoteDeviceStr
     * @param channel
     * @return
     */
    public BluetoothSocket createRfcommSocketToServiceRecord(String remoteDeviceStr, int channel) {
        BluetoothDevice device = bluetoothManagerBase.getRemoteDevice(remoteDeviceStr);
        // Passes the manager's MY_UUID field together with the caller's channel.
        return bluetoothManagerBase.createRfcommSocketToServiceRecord(device, bluetoothManagerBase.MY_UUID, channel);
    }

    /**
     * 连接蓝牙，使用CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET_TO_SERVICE_RECORD方式进行连接<br>
     *
     * @param remoteDeviceStr
     * @param channel
     * @return
     */
    public BluetoothSocket createInsecureRfcommSocketToServiceRecord(String remoteDeviceStr, int channel) {
        BluetoothDevice device = bluetoothManagerBase.getRemoteDevice(remoteDeviceStr);
        return bluetoothManagerBase.createInsecureRfcommSocketToServiceRecord(device, bluetoothManagerBase.MY_UUID, channel);
    }

    /**
     * 连接蓝牙，使用CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET 方式进行连接<br>
     *
     * @param remoteDeviceStr
     * @param channel
     * @param connectType
     * @return
     */
    public BluetoothSocket createInsecureRfcommSocket(String remoteDeviceStr, int channel, int connectType) {
        BluetoothDevice device = bluetoothManagerBase.getRemoteDevice(remoteDeviceStr);
        return bluetoothManagerBase.createInsecureRfcommSocket(device, channel, connectType);
    }

    /**
     * 初始化connect的阻塞超时<br>
     */
    public void initConnectBlockTimeout() {
        bluetoothManagerBase.initConnectBlockTimeout();
    }

    /**
     * 取得connect的阻塞超时<br>
     *
     * @return
     */
    public int getConnectBlocTimeout() {
        return bluetoothManagerBase.getConnectBlocTimeout();
    }

    /**
     * 关闭蓝牙连接
     *
     * @param bluetoothSocket
     * @return
     */
    public boolean closeBluetoothSocket(BluetoothSocket bluetoothSocket) {
        return bluetoothManagerBase.closeBluetoothSocket(bluetoothSocket);
    }

    /**
     * 关闭蓝牙连接
     *
     * @param bluetoothSocket
     * @param isClose
     * @return
     */
    public boolean closeBluetoothSocket(BluetoothSocket bluetoothSocket, boolean isClose) {
        return bluetoothManagerBase.closeBluetoothSocket(bluetoothSocket, isClose);
    }

    /**
     * 销毁服务器侧的通道<br>
     *
     * @param curServerSocket
     * @return
     */
    public boolean closeBluetoothServerSocket(BluetoothServerSocket curServerSocket) {
        return bluetoothManagerBase.closeBluetoothServerSocket(curServerSocket);
    }

    /**
     * 创建服务器通道<br>
     *
     * @return
     */
    public BluetoothServerSocket createBluetoothServerSocket() {
        return bluetoothManagerBase.createBluetoothServerSocket();
    }

    public boolean getAclDisConnectState() {
        return bluetoothManagerBase.getAclDisConnectState();
    }

    /**
     * 查看当前使用的通道方式<br>
     *
     * @return
     */
    public CONNECT_TYPE getCurrentConnectType() {
        return bluetoothManagerBase.getCurrentConnectType();
    }

    /**
     * 创建服务器端监听
     *
     * @param curServerSocket
     * @return
     */
    public BluetoothSocket listenBluetooth(BluetoothServerSocket curServerSocket) {
        return bluetoothManagerBase.listenBluetooth(curServerSocket);
    }

    /**
     * 通过蓝牙流发送数据
     *
     * @param bluetoothSocket
     * @param value
     * @return
     */
    public boolean send(BluetoothSocket bluetoothSocket, byte[] value) {
        return bluetoothManagerBase.sendMsg(bluetoothSocket, value);
    }

    /**
     * 读取信息
     *
     * @param bluetoothSocket
     * @param readBuf
     * @param length
     * @return
     */
    public int read(BluetoothSocket bluetoothSocket, byte[] readBuf, int length) {
        return bluetoothManagerBase.readMsg(bluetoothSocket, readBuf, length);
    }

    /**
     * 读取信息，阻塞直接读到的字节等于指定字节
     *
     * @param bluetoothSocket
     * @param readBuf
     * @param length
     * @param timeoutMs       读超时
     * @return
     */
    public int read(BluetoothSocket bluetoothSocket, byte[] readBuf, int length, int timeoutMs) {
        return bluetoothManagerBase.readMsg(bluetoothSocket, readBuf, length, timeoutMs);
    }

    /**
     * 读取信息，由蓝牙模块定义读的超时
     *
     * @param bluetoothSocket
     * @param readBuf
     * @return
     */
    public int read(BluetoothSocket bluetoothSocket, byte[] readBuf) {
        return bluetoothManagerBase.readMsg(bluetoothSocket, readBuf);
    }

    public boolean isAutoSetPin() {
        return bluetoothManagerBase.isAutoSetPin();
    }

    /**
     * 启用蓝牙组件自动输入PIN<br>
     */
    public void enableAutoSetPin(boolean isEnable) {
        bluetoothManagerBase.enableAutoSetPin(isEnable);
    }

    /**
     * 设置pin码
     */
    public void setPinCode(String pin) {
        bluetoothManagerBase.setPinCode(pin);
    }

    /**
     * 得到landPin码
     *
     * @return
     */
    public String getLandiPin(String remoteDeviceStr) {
        return bluetoothManagerBase.getLandiPin(remoteDeviceStr, 0);
    }

    /**
     * 连接指定MAC地址蓝牙，并且发送指定的字节，读回数据并比较<br>
     * 发送成功即返回true，比较结果只记录在日志中。
     *
     * @param remoteDeviceStr
     * @param sendBuf         发送的字节
     * @return
     */
    public boolean test(String remoteDeviceStr, byte[] sendBuf) {
        boolean is = false;
        int len = sendBuf.length;
        // The receive buffer is the same length as the sent bytes, so the later read expects
        // exactly that many bytes back.
        byte rullBuf[] = new byte[len];
        BluetoothSocket bluetoothSocket = null;
        // Only the connect call is timed; the elapsed milliseconds are logged only when a socket
        // comes back.
        long begin = System.currentTimeMillis();
        bluetoothSocket = connectBluetooth(remoteDeviceStr);
        long end = System.currentTimeMillis();
        if (bluetoothSocket != null) {
            Log.i(TAG, "connect Time = " + (end - begin));
            // Returns true once the send succeeds, whatever the read or compare outcome. The
            // socket is closed whether or not the send succeeds.
            if (send(bluetoothSocket, sendBuf)) {
                // Reads with a 10-second timeout (1000 * 10 ms). A short read skips the comparison
                // and its success log but not the close that follows.
                if (read(bluetoothSocket, rullBuf, len, 1000 * 10) == len) {
                    if (FileCfg.cmpBuf(sendBuf, rullBuf) == true) {
                        Log.i(TAG, "cmpBuf success");
                    }
                }
                closeBluetoothSocket(bluetoothSocket);
                is = true;
            } else {
                closeBluetoothSocket(bluetoothSocket);
            }
        }
        return is;
    }

}
