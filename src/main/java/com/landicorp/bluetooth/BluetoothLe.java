/*
 * Wraps Android Bluetooth Low Energy GATT work behind calls that either only issue a request or
 * block for up to 30 seconds until the matching callback reports a result. Each long operation
 * follows the same pattern. It closes its ConditionVariable and sends the request through the
 * inner manager. If asked to wait, it blocks on the variable. The callback in the inner manager
 * records a success flag in the shared outer fields and opens the variable. A typical session is
 * connectDevices, then enableReadWrite to discover the service and subscribe to notifications,
 * then write. Incoming notifications reach the abstract onReceive, and disConnectDevice releases
 * the stored GATT.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.ConditionVariable;

import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;

/**
 * 蓝牙4.0(低功耗模式)底层接口
 * 注意:所有耗时操作都在函数名后面加了wait参数,如果该参数为true,则调用后会一直阻塞,直至函数执行完毕或超时(超时时间30秒);
 *       如果为false,则表示开启一个任务后,不等待执行结果,立即返回.
 */
public abstract class BluetoothLe{
    private static final String TAG="landi_tag_andcomlib_BluetoothLe";
    Context context;
    BluetoothLeManager bluetoothLeManager;//蓝牙实际操作类
    /**
     * Milliseconds passed to every ConditionVariable.block call, so each waiting operation gives
     * up after 30 seconds and reports failure.
     */
    private static final int TIMEOUT=30000;//超时时间

    /**
     * Opened only by the bluetoothTurnOn and bluetoothTurnOff callbacks, never by the turning-on
     * or turning-off states, so a waiter sleeps through intermediate states.
     */
    ConditionVariable enableConditionVariable=new ConditionVariable();//启用/关闭蓝牙的同步变量
    /**
     * Seeded by bluetoothStateInit and then overwritten by the four adapter callbacks;
     * setBluetoothEnable(enable, wait) reads it after waking to decide whether the requested state
     * was reached.
     */
    private int bluetoothAdapterState;//当前蓝牙状态

    /**
     * Assigned only by connectionStateChange when a connection succeeds, not by connectDevices
     * itself, and cleared by disConnectDevice.
     */
    BluetoothGatt mBluetoothGatt=null;//蓝牙连接对象
    ConditionVariable connectConditionVariable=new ConditionVariable();//连接蓝牙的同步变量
    /**
     * Written by every connection state callback and checked by connectDevices, disConnectDevice,
     * enableReadWrite and write.
     */
    boolean isConnected;//是否已经连接到设备
    ConditionVariable discoveredConditionVariable=new ConditionVariable();//蓝牙服务发现的同步变量
    boolean isDiscoverSuccess;//是否查找到了服务和特性
    ConditionVariable disConnectConditionVariable=new ConditionVariable();//断开蓝牙连接的同步变量
    ConditionVariable writeConditionVariable=new ConditionVariable();//写入服务特性值的同步变量
    boolean isWriteSuccess;//是否写入成功
    ConditionVariable enableReadDataConditionVariable=new ConditionVariable();//启用特性改变监听的同步变量
    boolean isEnableReadWrite=false;//是否启用成功
    BluetoothGattCharacteristic readBluetoothGattCharacteristic;//接收数据的服务特性
    BluetoothGattCharacteristic writeBluetoothGattCharacteristic;//发送数据的服务特性
    /**
     * Starts true and is reset to true on any non-connected state change. It becomes false after a
     * successful characteristic write, and while false enableReadWrite returns true without
     * rediscovering services.
     */
    boolean doEnableReadWrite=true;

    public BluetoothLe(Context context){
        this.context=context;
        bluetoothLeManager=new BluetoothLeManager(context);
        // No adapter callback has arrived yet, so the initial state comes from a direct query.
        bluetoothStateInit();
    }

    /**
     * 初始化蓝牙状态
     */
    private void bluetoothStateInit(){
        if (isBluetoothEnable()){
            bluetoothAdapterState= BluetoothAdapter.STATE_ON;
        }else{
            bluetoothAdapterState= BluetoothAdapter.STATE_OFF;
        }
    }

    /**
     * 是否打开了蓝牙功能
     * @return true->已打开蓝牙, false->未打开蓝牙
     */
    public boolean isBluetoothEnable(){
        return bluetoothLeManager.isBluetoothLeEnable();
    }

    /**
     * 打开或关闭蓝牙功能
     * @param enable  'true' to enable, 'false' to disable
     * @return if the operation is successful, return true, else return false
     */
    public  boolean setBluetoothEnable(boolean enable){
        return bluetoothLeManager.bluetoothEnable(enable);
    }

    /**
     * 打开或关闭蓝牙功能
     * @param enable  'true' to enable, 'false' to disable
     * @param wait 等待执行结果
     * @return if the operation is end, return true, else return false
     * note: 当wait为false时,如果函数返回true,则表示释放蓝牙命令已成功发送,如果返回false,则表示释放蓝牙命令发送失败
     *        当wait为true时,如果函数返回true,则表示开启或关闭蓝牙的操作成功,如果返回false,则表示开启或关闭蓝牙的操作失败
     */
    public  boolean setBluetoothEnable(boolean enable,boolean wait){
        boolean write;
        // If the adapter already matches the request, this returns true at once without sending
        // anything or waiting.
        if (bluetoothLeManager.isBluetoothEnable()!=enable) {
            // Closed before the request so an open left by an earlier adapter callback cannot
            // release the block below immediately.
            enableConditionVariable.close();
            if(setBluetoothEnable(enable)) {
                if(wait) {
                    // A false result here means the 30 second timeout passed. Otherwise the state
                    // is compared with the request: asking to enable but being woken by
                    // bluetoothTurnOff leaves STATE_OFF, so the result is false.
                    if (enableConditionVariable.block(TIMEOUT)) {
                        if (enable) {
                            if (bluetoothAdapterState == BluetoothAdapter.STATE_ON) {
                                write = true;
                            } else {
                                write = false;
                            }
                        } else {
                            if (bluetoothAdapterState == BluetoothAdapter.STATE_OFF) {
                                write = true;
                            } else {
                                write = false;
                            }
                        }
                    } else {
                        write = false;
                    }
                    // Reset so the next call starts from a closed variable.
                    enableConditionVariable.close();
                }else{
                    // Without waiting, true only means the enable or disable request was accepted.
                    write=true;
                }
            }else{
                write=false;
            }
        }else{
            write=true;
        }
        return write;
    }

    /**
     * 搜索一次蓝牙设备
     * @return if the operation is successful, return true, else return false
     */
    public boolean startLeScan(){
        return bluetoothLeManager.startLeScan();
    }

    /**
     * 停止搜索蓝牙设备
     */
    public void stopLeScan(){
        bluetoothLeManager.stopLeScan();
    }

    /**
     * 获取蓝牙设备的Gatt连接
     * @return 成功连接设备时的Gatt连接
     */
    public BluetoothGatt getmBluetoothGatt(){
        return mBluetoothGatt;
    }

    /**
     * 注册蓝牙监听接收器
     */
    public void registerBluetoothReceiver(){
        bluetoothLeManager.registerBluetoothLeReceiver();
    }

    /**
     * 注销蓝牙监听接收器
     */
    public void unregisteredBluetoothReceiver(){
        bluetoothLeManager.unregisteredBluetoothLeReceiver();
    }

    /**
     * 连接蓝牙设备
     * @param address 蓝牙mac地址
     * @param autoConnect 连接设备后,如果连接意外中断,是否需要自动连接
     * @return if connect success,return true,else return false
     */
    public boolean connectDevices(String address,boolean autoConnect,boolean wait){
        boolean write=false;
        Log.i(TAG, "mac:" + address);
        // Closed first so only a state change caused by this attempt can wake the wait below.
        connectConditionVariable.close();
        BluetoothGatt bluetoothGatt=bluetoothLeManager.connectGatt(address,autoConnect);
        // A fixed 3 second pause between creating the GATT and calling connect, taken whether or
        // not the caller waits.
        Sleeper.sleep(3000);
        if(bluetoothLeManager.connect(bluetoothGatt)){
            if (wait) {
                // Woken by connectionStateChange for both successful and failed outcomes, so
                // isConnected must be checked afterwards.
                if (connectConditionVariable.block(TIMEOUT)) {
                    if (isConnected) {
                        write=true;
                    } else {
                        // A reported failure releases this attempt's GATT object; mBluetoothGatt
                        // is not touched because the callback only stores it on success.
                        bluetoothLeManager.disconnect(bluetoothGatt);
                        bluetoothLeManager.close(bluetoothGatt);
                    }
                } else {
                    // Timeout path: the variable is closed again and the pending GATT is
                    // disconnected and closed, so a late callback has no open connection to act
                    // on.
                    connectConditionVariable.close();
                    bluetoothLeManager.disconnect(bluetoothGatt);
                    bluetoothLeManager.close(bluetoothGatt);
                }
            }else{
                // Without waiting, true only means connect was requested; the outcome arrives
                // later through connectionStateChange, which also stores mBluetoothGatt.
                write=true;
            }
        }else{
            bluetoothLeManager.disconnect(bluetoothGatt);
            bluetoothLeManager.close(bluetoothGatt);
        }
        return write;
    }

    /**
     * 断开已连接的蓝牙设备
     */
    public void disConnectDevice(boolean wait){
        // This does nothing unless a GATT was stored by connectionStateChange.
        if(mBluetoothGatt!=null){
            // Closed before disconnect so the wait ends only on the state change that follows this
            // request.
            disConnectConditionVariable.close();
            bluetoothLeManager.disconnect(mBluetoothGatt);
            // The block happens only while a connection is recorded; if isConnected is already
            // false, the GATT is closed without waiting.
            if(wait && isConnected) {
                disConnectConditionVariable.block(TIMEOUT);
                disConnectConditionVariable.close();
            }
            // The GATT is closed and the reference dropped even when the wait timed out.
            bluetoothLeManager.close(mBluetoothGatt);
            mBluetoothGatt=null;
        }
    }


    /**
     * 启用已连接蓝牙设备的读/写功能(发现服务并开启接收特性的通知)
     * @return if the operation is successful, return true, else return false
     */
    public boolean enableReadWrite(){
        boolean write=false;
        // Without a recorded connection and a stored GATT, the method returns false without doing
        // anything.
        if(isConnected && mBluetoothGatt!=null){
            // After a successful write the subscription is assumed to still be in place, so
            // discovery and descriptor setup are skipped.
            if(!doEnableReadWrite){
                write=true;
            }else {
                discoveredConditionVariable.close();
                boolean writeTemp=bluetoothLeManager.discoverServices(mBluetoothGatt);
                if (writeTemp) {
                    // Woken by servicesDiscovered, which sets isDiscoverSuccess only when the
                    // service and both characteristics were found.
                    writeTemp = discoveredConditionVariable.block(TIMEOUT);
                    if (writeTemp) {
                        if (isDiscoverSuccess) {
                            // This only enables local delivery of notifications; the remote device
                            // also needs its client configuration descriptor written below.
                            writeTemp=bluetoothLeManager.setCharacteristicNotification(mBluetoothGatt,readBluetoothGattCharacteristic,true);
                            if(writeTemp) {
                                // Looks up the client characteristic configuration descriptor,
                                // identified by a constant from the base class, on the read
                                // characteristic.
                                BluetoothGattDescriptor descriptor = readBluetoothGattCharacteristic.getDescriptor(BluetoothLeManager.DES_CLIENT_CHR_CONFIG);
                                if (descriptor != null) {
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    enableReadDataConditionVariable.close();
                                    // The descriptor write goes directly through the stored GATT
                                    // rather than through the manager; its outcome comes back in
                                    // descriptorWrite.
                                    writeTemp=mBluetoothGatt.writeDescriptor(descriptor);
                                    if(writeTemp) {
                                        // Woken by descriptorWrite, which records the remote
                                        // status in isEnableReadWrite.
                                        write = enableReadDataConditionVariable.block(TIMEOUT);
                                        if (write) {
                                            if (isEnableReadWrite) {
                                                write = true;
                                            } else {
                                                write = false;
                                            }
                                        } else {
                                            write = false;
                                        }
                                        enableReadDataConditionVariable.close();
                                    }else {
                                        write = false;
                                    }
                                } else {
                                    // 没有通知描述符时,以本地通知设置结果为准
                                    write = writeTemp;
                                }
                            }else {
                                write = false;
                            }
                        } else {
                            write = false;
                        }
                    } else {
                        write = false;
                    }
                    // Left closed so a later discovery cannot be released by this round's open.
                    discoveredConditionVariable.close();
                } else {
                    write = false;
                }
            }
        }
        return write;
    }

    /**
     * 蓝牙数据写入操作
     * @param data 写入的数据
     * @param wait true-->等待写入执行结果,false--> 不等待写入结果
     * @return if the operation is successful, return true, else return false
     */
    public boolean write(byte[] data,boolean wait){
        boolean write=false;
        // writeBluetoothGattCharacteristic is assigned only in servicesDiscovered, so a discovery
        // must have run on this connection, normally through enableReadWrite.
        if(isConnected && mBluetoothGatt!=null){
            writeBluetoothGattCharacteristic.setValue(data);
            // WRITE_TYPE_DEFAULT asks for a write with response, which produces the
            // characteristicWrite callback this method waits on.
            writeBluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            writeConditionVariable.close();
            write=bluetoothLeManager.writeCharacteristic(mBluetoothGatt,writeBluetoothGattCharacteristic);
            // Without waiting, the result is just whether the write request was accepted.
            if(write && wait) {
                // Woken by characteristicWrite, which stores the GATT status in isWriteSuccess.
                write=writeConditionVariable.block(TIMEOUT);
                if(write){
                    if(isWriteSuccess){
                        write=true;
                    }else{
                        write=false;
                    }
                }else{
                    write=false;
                }
                // Reset so a late callback from this write cannot release the next write's wait
                // early.
                writeConditionVariable.close();
            }
        }
        return write;
    }

    /**
     * 当收到蓝牙设备数据时,回调该函数
     * @param data 接收到的数据
     */
    public abstract void onReceive(byte[] data);

    /**
     * 实际操作蓝牙的类
     */
    class BluetoothLeManager extends BluetoothLeManagerBase{
        public BluetoothLeManager(Context context) {
            super(context);
        }

        @Override
        public void bluetoothTurningOn() {
            // Intermediate states only update the recorded state; the enable wait continues until
            // STATE_ON or STATE_OFF.
            bluetoothAdapterState=BluetoothAdapter.STATE_TURNING_ON;
        }

        @Override
        public void bluetoothTurnOn() {
            bluetoothAdapterState=BluetoothAdapter.STATE_ON;
            enableConditionVariable.open();
        }

        @Override
        public void bluetoothTurningOff() {
            bluetoothAdapterState=BluetoothAdapter.STATE_TURNING_OFF;
        }

        @Override
        public void bluetoothTurnOff() {
            bluetoothAdapterState=BluetoothAdapter.STATE_OFF;
            enableConditionVariable.open();
        }

        /**
         * 当LeScan回调时,执行该函数
         * @param device The device
         * @param rssi 信号值
         * @param scanRecord The content of the advertisement record offered by the remote device.
         */
        @Override
        public void discoveryOneDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {

        }

        /**
         * 当蓝牙设备连接状态发生变化时,执行该函数
         * @param gatt BluetoothGatt
         * @param status BluetoothGatt.GATT_SUCCESS if the operation was completed successfully.
         * @param newState  int:
         *                  BluetoothProfile.STATE_DISCONNECTED;
         *                  BluetoothProfile.STATE_CONNECTING;
         *                  BluetoothProfile.STATE_CONNECTED;
         *                  BluetoothProfile.STATE_DISCONNECTING;
         */
        @Override
        public void connectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Counts as connected only when the status is GATT_SUCCESS and the new state is
            // connected. Any other combination, including connected with an error status, is
            // treated as not connected.
            isConnected=(status==BluetoothGatt.GATT_SUCCESS) && (newState==BluetoothGatt.STATE_CONNECTED);

            if(isConnected){
                mBluetoothGatt=gatt;
            }else{
                // Forces the next enableReadWrite to rediscover services and resubscribe after a
                // disconnect or failure.
                doEnableReadWrite=true;
            }
            // Both variables are opened on every state change, so whichever of connectDevices or
            // disConnectDevice is currently waiting wakes up.
            connectConditionVariable.open();
            disConnectConditionVariable.open();
        }

        /**
         * 当执行蓝牙设备的服务发现操作后,执行该函数
         * @param gatt BluetoothGatt
         * @param status BluetoothGatt.GATT_SUCCESS if the discovery operation
         *               was completed successfully.
         */
        @Override
        public void servicesDiscovered(BluetoothGatt gatt, int status) {
            if(status==BluetoothGatt.GATT_SUCCESS){
                // SERVER_UUID, READ_UUID and WRITE_UUID come from the base class; both
                // characteristics must exist for discovery to count as successful.
                BluetoothGattService service=gatt.getService(SERVER_UUID);
                if(service!=null) {
                    readBluetoothGattCharacteristic=service.getCharacteristic(READ_UUID);
                    writeBluetoothGattCharacteristic=service.getCharacteristic(WRITE_UUID);
                    isDiscoverSuccess=(readBluetoothGattCharacteristic!=null) && (writeBluetoothGattCharacteristic!=null);
                }else{
                    isDiscoverSuccess=false;
                }
            }else{
                isDiscoverSuccess=false;
            }

            // Opened on every path, after isDiscoverSuccess is set, so enableReadWrite always sees
            // the final flag.
            discoveredConditionVariable.open();
        }

        /**
         * 当向蓝牙设备写入特征值后,执行该函数
         * @param gatt BluetoothGatt
         * @param characteristic BluetoothGattCharacteristic
         * @param status BluetoothGatt.GATT_SUCCESS means the write operation
         *               was completed successfully
         */
        @Override
        public void characteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            isWriteSuccess=status==BluetoothGatt.GATT_SUCCESS;
            if(isWriteSuccess) {
                // A confirmed write lets later enableReadWrite calls skip rediscovery until the
                // next disconnect.
                doEnableReadWrite=false;
            }
            writeConditionVariable.open();
        }

        /**
         * 当蓝牙设备回传数据时,执行该函数
         * @param gatt BluetoothGatt
         * @param characteristic BluetoothGattCharacteristic
         */
        @Override
        public void characteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[]value=characteristic.getValue();
            // The value is passed to onReceive even when it is null; only the log line checks for
            // null.
            onReceive(value);
            if(value!=null)
                Log.i("landi_tag_andcomlib_BluetoothLeBase", "onCharacteristicChanged length:" + value.length);
        }

        /**
         * 当启用/禁用监听读写功能后,执行该函数
         * @param gatt BluetoothGatt
         * @param descriptor BluetoothGattDescriptor
         * @param status BluetoothGatt.GATT_SUCCESS means the write operation
         *               was completed successfully
         */
        @Override
        public void descriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Records whether the notification descriptor write succeeded before waking
            // enableReadWrite.
            isEnableReadWrite=status==BluetoothGatt.GATT_SUCCESS;
            enableReadDataConditionVariable.open();
        }
    }
}
