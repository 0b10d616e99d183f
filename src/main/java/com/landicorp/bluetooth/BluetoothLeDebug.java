/*
 * Exposes the base class's Bluetooth LE operations to applications through an inner subclass and
 * adds a synchronous adapter on/off call. The inner manager's adapter hooks store the latest state
 * in bluetoothAdapterState and open enableConditionVariable on the final ON and OFF states. The
 * synchronous setBluetoothEnable waits on that latch, so it depends on registerBluetoothReceiver
 * having been called. Incoming notification data is passed to the abstract onReceive, and the
 * empty hook drops scan results.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.ConditionVariable;

import com.landicorp.poslog.Log;

import java.util.List;
import java.util.UUID;

public abstract class BluetoothLeDebug {

    private static final String TAG="landi_tag_andcomlib_BluetoothLe";

    private static final int TIMEOUT = 30 * 1000;

    Context context;
    BluetoothLeManager bluetoothLeManager;
    byte[] receiveBuf=null;

    /**
     * Taken from the adapter at construction, then updated only by the broadcast hooks.
     */
    private int bluetoothAdapterState;//蓝牙适配器的状态
    ConditionVariable enableConditionVariable =new ConditionVariable();

    public BluetoothLeDebug(Context context){
        this.context=context;
        bluetoothLeManager=new BluetoothLeManager(context);
        // Must run after the manager is created, because it queries the adapter through it.
        bluetoothStateInit();
    }
    private void bluetoothStateInit(){
        if(isBluetoothEnable()){
            this.bluetoothAdapterState= BluetoothAdapter.STATE_ON;
        }else{
            this.bluetoothAdapterState=BluetoothAdapter.STATE_OFF;
        }
    }
    public boolean isBluetoothEnable(){
        return bluetoothLeManager.isBluetoothLeEnable();
    }

    public boolean setBluetoothEnable(boolean flag){
        return bluetoothLeManager.bluetoothEnable(flag);
    }

    /**
     * With sync true, this waits up to TIMEOUT for the adapter to reach ON or OFF and then checks
     * that this is the requested state. Example: calling it with true while the adapter is off
     * requests enabling; the STATE_ON broadcast then sets the state and opens the latch, and the
     * call returns true.
     */
    public boolean setBluetoothEnable(boolean enable,boolean sync){
        boolean state=true;
        enableConditionVariable.close();
        if(!setBluetoothEnable(enable)){
            state=false;
        }else{
            if(sync){
                // A TURNING_ON or TURNING_OFF broadcast does not open the latch; only a final ON
                // or OFF state does.
                boolean ret= enableConditionVariable.block(TIMEOUT);
                if(ret){
                    if(enable){
                        if(bluetoothAdapterState!=BluetoothAdapter.STATE_ON){
                            state=false;
                        }
                    }else{
                        if(bluetoothAdapterState!=BluetoothAdapter.STATE_OFF){
                            state=false;
                        }
                    }
                }else{
                    state=false;
                }
                enableConditionVariable.close();
            }
        }
        return state;
    }

    /**
     * 启动此设备的搜索蓝牙的广播
     */
    public boolean startLeScan() {
        return bluetoothLeManager.startLeScan();
    }

    public void stopLeScan() {
        bluetoothLeManager.stopLeScan();
    }
    /**
     * 连接设备
     * @param macAddress 蓝牙的MAC
     * @param autoconnect 是否自动
     */
    public BluetoothGatt connectDevice(String macAddress,boolean autoconnect) {
        return bluetoothLeManager.connectDevices(macAddress, autoconnect);
    }

    public BluetoothGatt connectGatt(BluetoothDevice device, boolean autoconnect){
        return bluetoothLeManager.connectGatt(device,autoconnect);
    }

    public BluetoothGatt connectGatt(String macAddress,boolean autoconnect) {
        return bluetoothLeManager.connectGatt(macAddress, autoconnect);
    }

    public boolean connect(BluetoothGatt gatt){
       return bluetoothLeManager.connect(gatt);
    }
    public void close(BluetoothGatt gatt){
        bluetoothLeManager.close(gatt);
    }
    public void disconnect(BluetoothGatt gatt){
        bluetoothLeManager.disconnect(gatt);
    }

    /**
     * 断开设备
     */
    public boolean disConnectDevice(BluetoothGatt gatt) {
        return bluetoothLeManager.disConnectDevice(gatt);
    }

    /**
     * 发现服务，等待发现完成，返回是否成功
     *
     * @param gatt 连接设备后得到的gatt
     */
    public boolean discoverServices(BluetoothGatt gatt) {
        return bluetoothLeManager.discoverServices(gatt);
    }

    public List<BluetoothGattService> getServices(BluetoothGatt gatt){
        return bluetoothLeManager.getServices(gatt);
    }

    public BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt gatt, UUID uuid){
        return bluetoothLeManager.getGattCharacteristic(gatt, uuid);
    }
    /**
     * 写数据，不等待写完成
     */
    public boolean writeCharacteristic(BluetoothGatt gatt,byte[] val){
        return bluetoothLeManager.writeCharacteristic(gatt,val);
    }
    /**
     * 写数据，可灵活选择是否同步等待写完成。
     */
    public boolean writeCharacteristic(BluetoothGatt gatt,byte[] val,boolean sync){
        return bluetoothLeManager.writeCharacteristic(gatt,val,sync);
    }
    /**
     * 获取蓝牙适配器的状态
     */
    public int getBluetoothAdapterState(){
        Log.i(TAG,"getBluetoothAdapterState:"+bluetoothAdapterState);
        return bluetoothAdapterState;
    }

    public boolean setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable){
        return bluetoothLeManager.setCharacteristicNotification(gatt,characteristic,enable);
    }

    public boolean isConnect(String macAddress) {
        return bluetoothLeManager.isConnect(macAddress);
    }

    public void registerBluetoothReceiver(){
        bluetoothLeManager.registerBluetoothLeReceiver();
    }
    public void unregisteredBluetoothReceiver(){
        bluetoothLeManager.unregisteredBluetoothLeReceiver();
    }

    /**
     * Receives each notification payload from the read characteristic on the Bluetooth callback
     * thread; the array can be null.
     */
    public abstract void onReceive(byte[] buf);

    /**
     * Non-static inner class, so its hooks can write the outer state field, open the outer latch
     * and call onReceive.
     */
    class BluetoothLeManager extends BluetoothLeBase{

        public BluetoothLeManager(Context context) {
            super(context);
        }
        @Override
        public void bluetoothTurningOn() {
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
         * Scan results are ignored here; the base class's scan callback only logs them before
         * calling this hook.
         */
        @Override
        public void discoveryOneDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // onReceive is called before the null check, so it may receive null.
            byte[] receiveBuf = characteristic.getValue();
            onReceive(receiveBuf);
            if(receiveBuf!=null){
                Log.i(TAG,"onCharacteristicChanged length:"+receiveBuf.length);
            }
        }
    }
}
