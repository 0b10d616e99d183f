/*
 * Wraps Android's Bluetooth LE adapter, scanning, GATT connection, service discovery, writes and
 * notifications, and turns each asynchronous GATT callback into a blocking call that waits up to
 * 30 seconds. Each blocking method closes its ConditionVariable, starts the operation and then
 * blocks. The inner GattCallback records a status in a shared field and opens the matching
 * variable, and the caller reads that field after it wakes. Service discovery caches the read and
 * write characteristics of one fixed service; later writes and notification setup depend on them,
 * so discoverServices must succeed first. Subclasses get scan results, incoming notification data
 * and adapter on/off changes through abstract hooks, the last only after
 * registerBluetoothLeReceiver.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ConditionVariable;

import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.typetrans.TypeTrans;

import java.util.List;
import java.util.UUID;

public abstract class BluetoothLeBase {

    private static final String TAG="landi_tag_andcomlib_BluetoothLeBase";

    /**
     * With a four-character id between them, these two strings make a full 128-bit UUID string;
     * see uuidFromStr.
     */
    private static final String PREFIX = "0000";
    private static final String POSTFIX = "-0000-1000-8000-00805f9b34fb";
    public static final UUID WRITE_UUID = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    public static final UUID SERVER_UUID =UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    private static final UUID READ_UUID = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    /**
     * Built from "2902" as "00002902-0000-1000-8000-00805f9b34fb"; readCharacteristicNotification
     * writes the notification-enable value to this descriptor of the read characteristic.
     */
    private static final UUID DES_CLIENT_CHR_CONFIG = uuidFromStr("2902");

    /**
     * Milliseconds that every blocking wait in this class allows for its callback before it
     * reports failure.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * string 转 UUID,支持uuid为16bit
     * @param uuid16Bit 16bit uuid
     */
    private static UUID uuidFromStr(String  uuid16Bit){
        // matches tests the whole string, so only exactly four characters pass and any other
        // length yields null; a null argument throws, and four non-hex characters make
        // UUID.fromString throw IllegalArgumentException.
        if(uuid16Bit.matches(".{4}")==false){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(PREFIX).append(uuid16Bit).append(POSTFIX);
        UUID uuid = UUID.fromString(sb.toString());
        return uuid;
    }


    /**
     * One latch per asynchronous operation: the calling method closes it before it starts, a
     * callback opens it, and block(TIMEOUT) returns false if that does not happen in time.
     */
    private ConditionVariable sendConditionVariable = new ConditionVariable();
    private ConditionVariable readConditionVariable = new ConditionVariable();
    private ConditionVariable discoveryConditionVariable = new ConditionVariable();
    private ConditionVariable connectConditionVariable = new ConditionVariable();
    private ConditionVariable disConnectConditionVariable = new ConditionVariable();
    private ConditionVariable enableReadDataConditionVariable=new ConditionVariable();

    private int bluetoothAdapterState;
    /**
     * Last status passed to onServicesDiscovered; discoverServices reads it after it wakes.
     */
    private int discoveryState;//发现服务的状态
    /**
     * Last status from onCharacteristicWrite; the synchronous write compares it with GATT_SUCCESS.
     */
    private int writeCharacteristicState;//写操作的状态
    /**
     * connectState is true only when the latest connection-state callback reported both
     * GATT_SUCCESS and STATE_CONNECTED.
     */
    private boolean connectState, disConnectState;//连接状态，断开连接状态

    Context context;

    BluetoothManager bluetoothManager = null;
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * Overwritten with the gatt of each connection-state or discovery callback.
     */
    BluetoothGatt mBluetoothGatt = null;
    MyBluetoothGattCallback myBluetoothGattCallback;
    MyLeScanCallback myLeScanCallback;

    /**
     * Creates a single GattCallback and a single LeScanCallback, so every public scan and connect
     * method shares them and their results reach this object's fields and hooks.
     */
    public BluetoothLeBase(Context context){
        this.context=context;
        bluetoothManager = getBluetoothManager();
        bluetoothAdapter = getBluetoothAdapter();
        myBluetoothGattCallback=new MyBluetoothGattCallback();
        myLeScanCallback=new MyLeScanCallback();
    }

    private BluetoothManager getBluetoothManager(){
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    private BluetoothAdapter getBluetoothAdapter(){
        return getBluetoothManager().getAdapter();
    }

    /*============================================adapter==============================================*/
    public boolean isBluetoothLeEnable(){
        return bluetoothAdapter.isEnabled();
    }

    public boolean bluetoothEnable(boolean enable){
        // Returns true at once when the adapter is already in the requested state; otherwise the
        // result only says whether the enable or disable request was accepted, and the change
        // completes later as a state broadcast.
        if(enable==isBluetoothLeEnable()){
            return true;
        }
        if(enable){
            return bluetoothAdapter.enable();
        }
        return bluetoothAdapter.disable();
    }
    /*============================================scan==============================================*/
    private boolean startLeScan(BluetoothAdapter.LeScanCallback mLeScanCallback) {
        return getBluetoothAdapter().startLeScan(mLeScanCallback);
    }
    /**
     * Uses the shared scan callback, so each advertisement goes to discoveryOneDevice until
     * stopLeScan is called with that same callback.
     */
    public boolean startLeScan() {
        return getBluetoothAdapter().startLeScan(myLeScanCallback);
    }
    private void stopLeScan(BluetoothAdapter.LeScanCallback mLeScanCallback){
        getBluetoothAdapter().stopLeScan(mLeScanCallback);
    }
    public void stopLeScan(){
        getBluetoothAdapter().stopLeScan(myLeScanCallback);
    }
    /**
     * Subclass hook that the scan callback calls for each advertisement, with its signal strength
     * and raw advertisement bytes.
     */
    public abstract void discoveryOneDevice(BluetoothDevice device, int rssi, byte[] scanRecord);
    class MyLeScanCallback implements BluetoothAdapter.LeScanCallback{
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.i(TAG,"device name:"+device.getName()+"#mac:"+device.getAddress()+"#rssi:"+rssi+"#scanRecord:"+ TypeTrans.byte2HexString(scanRecord));
            discoveryOneDevice(device,rssi,scanRecord);
        }
    }

    /*============================================connect==============================================*/
    /**
     * 用法：bluetoothle.connectGatt(device,false,gattCallback);
     */
    private BluetoothDevice getRemoteDevice(String macAddress){
        return bluetoothAdapter.getRemoteDevice(macAddress);
    }
    private BluetoothGatt connectGatt(BluetoothDevice device,boolean autoConnect,BluetoothGattCallback gattCallback){
        Log.i(TAG,"BluetoothGatt:connectGatt");
        return device.connectGatt(context,autoConnect,gattCallback);
    }

    /**
     * Starts the connection asynchronously; the result arrives in the shared callback, which sets
     * connectState and opens the connect and disconnect latches.
     */
    public BluetoothGatt connectGatt(BluetoothDevice device,boolean autoConnect){
        return connectGatt(device,autoConnect,myBluetoothGattCallback);
    }

    private BluetoothGatt connectGatt(String macAddress,boolean autoConnect,BluetoothGattCallback gattCallback){
        return connectGatt(getRemoteDevice(macAddress),autoConnect,gattCallback);
    }
    /**
     * The MAC string goes to getRemoteDevice, which throws IllegalArgumentException for a
     * malformed address.
     */
    public BluetoothGatt connectGatt(String macAddress, boolean autoConnect){
        return connectGatt(getRemoteDevice(macAddress),autoConnect);
    }
    /**
     * Asks the stack to connect an existing gatt; the return value only says whether the request
     * was issued.
     */
    public boolean connect(BluetoothGatt gatt){
        Log.i(TAG,"BluetoothGatt:connect");
        return gatt.connect();
    }

    public void close(BluetoothGatt gatt){
        gatt.close();
        Log.i(TAG,"BluetoothGatt:close");
    }
    public void disconnect(BluetoothGatt gatt){
        gatt.disconnect();
        Log.i(TAG,"BluetoothGatt:disconnect");
    }
    /**
     * Blocking connect: it creates the gatt, waits a fixed 3 s, calls connect and then waits up to
     * TIMEOUT for a connection callback. It returns the gatt only if that callback reported a
     * connection. If connect is refused, the wait times out or the callback gives a non-success
     * status, it disconnects and closes the gatt and returns null.
     */
    public BluetoothGatt connectDevices(String macAddress,boolean autoConnect) {
        Log.i(TAG,"mac:" + macAddress);
        BluetoothGatt gatt = null;
        // Closed before connectGatt so that only a callback from this attempt releases the wait
        // below.
        connectConditionVariable.close();
        BluetoothGatt mBluetoothGatt = connectGatt(macAddress,autoConnect);
        Sleeper.sleep(3 * 1000);
        if (connect(mBluetoothGatt) == false) {
            disconnect(mBluetoothGatt);
            close(mBluetoothGatt);
        } else {
            if (connectConditionVariable.block(TIMEOUT)) {
                if (connectState) {
                    gatt = mBluetoothGatt;
                } else {
                    disconnect(mBluetoothGatt);
                    close(mBluetoothGatt);
                }
            } else {
                disconnect(mBluetoothGatt);
                close(mBluetoothGatt);
            }
        }
        return gatt;
    }
    /**
     * Returns true for a null gatt. Otherwise it disconnects and waits up to TIMEOUT for the next
     * connection-state callback, then closes the gatt whether or not the callback came. It returns
     * true only if the callback arrived and left connectState false.
     */
    public boolean disConnectDevice(BluetoothGatt gatt) {
        boolean state = true;
        if (gatt != null) {
            disConnectConditionVariable.close();
            disconnect(gatt);
            boolean ret = disConnectConditionVariable.block(TIMEOUT);
            // Reset again so that a later wait starts from a closed latch.
            disConnectConditionVariable.close();
            close(gatt);
            if (ret) {
                if (connectState) {
                    state = false;//连接还在
                } else {
                    state = true;//断开连接成功
                }
            } else {
                state = false;
            }
        }
        return state;
    }
    /**
     * The Bluetooth stack calls these methods on its own thread, not the waiting one; each stores
     * its result in a shared field before it opens a latch, so the waiter reads the new value
     * after block returns.
     */
    class MyBluetoothGattCallback extends BluetoothGattCallback{
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            mBluetoothGatt=gatt;
            Log.i(TAG,"onConnectionStateChange status:"+status+" ; newState:"+newState);
            // Both latches open on every state change, so whichever of connectDevices or
            // disConnectDevice is waiting wakes and decides from connectState.
            connectState = (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED);
            connectConditionVariable.open();
            disConnectConditionVariable.open();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            mBluetoothGatt=gatt;
            discoveryState=status;
            Log.i(TAG,"onServicesDiscovered status:"+status);
            // The characteristics are cached only on success. If the service is absent both become
            // null, so later writes return false and notification setup returns false.
            if(BluetoothGatt.GATT_SUCCESS==status) {
                BluetoothGattService service = gatt.getService(SERVER_UUID);
                readBluetoothGattCharacteristic = service == null ? null : service.getCharacteristic(READ_UUID);
                writeBluetoothGattCharacteristic = service == null ? null : service.getCharacteristic(WRITE_UUID);
            }
            discoveryConditionVariable.open();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.i(TAG,"onCharacteristicRead characteristic:"+ TypeTrans.byte2HexString(characteristic.getValue())+" ; status:"+status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.i(TAG,"onCharacteristicWrite  ; status:"+status);
            // The status is stored before the UUID check, so a write to any characteristic updates
            // it, but only a write to WRITE_UUID releases a synchronous writer.
            writeCharacteristicState=status;
            if(characteristic.getUuid().equals(WRITE_UUID)) {
                sendConditionVariableOpen();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Only notifications from the read characteristic reach the subclass; all others are
            // dropped.
            if(characteristic.getUuid().equals(READ_UUID)){
                BluetoothLeBase.this.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            Log.i(TAG,"onDescriptorRead");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.i(TAG,"onDescriptorWrite");
            // Opens the latch after any descriptor write, including the notification-enable write
            // from readCharacteristicNotification.
            enableReadDataConditionVariable.open();
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            Log.i(TAG,"onReliableWriteCompleted status:"+status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Log.i(TAG,"onReadRemoteRssi");
        }
    }

    /**
     * 发现服务，等待发现完成，返回是否成功
     * @param gatt 连接设备后得到的gatt
     */
    public boolean discoverServices(BluetoothGatt gatt) {
        boolean state=false;
        discoveryConditionVariable.close();
        if(gatt.discoverServices()) {
            boolean ret = discoveryConditionVariable.block(TIMEOUT);
            discoveryConditionVariable.close();
            if (ret && discoveryState == BluetoothGatt.GATT_SUCCESS) {
                state=true;//discovery success
            }
        }
        return state;
    }

    public List<BluetoothGattService> getServices(BluetoothGatt gatt){
        return gatt.getServices();
    }

    /**
     * Linear search over all services in discovery order; it returns the first characteristic with
     * that UUID, or null if there is none, including before discovery.
     */
    public BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt gatt, UUID uuid){
        for(BluetoothGattService bluetoothGattService:gatt.getServices()){
            for(BluetoothGattCharacteristic characteristic:bluetoothGattService.getCharacteristics()){
               if(characteristic.getUuid().equals(uuid)){
                   return characteristic;
               }
            }
        }
        return null;
    }
    BluetoothGattCharacteristic writeBluetoothGattCharacteristic,readBluetoothGattCharacteristic;

    /**
     * The gatt argument is not used; the result is whatever the last successful discovery cached.
     */
    private BluetoothGattCharacteristic getWriteGattCharacteristic(BluetoothGatt gatt){
        return writeBluetoothGattCharacteristic;
    }

    private BluetoothGattCharacteristic getReadGattCharacteristic(BluetoothGatt gatt){
        return readBluetoothGattCharacteristic;
    }

    public boolean writeCharacteristic(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic){
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Asynchronous write of val through the cached write characteristic, using the default
     * write-with-response type. Returns false for a null gatt or before discovery has found the
     * characteristic; otherwise it returns whether the stack accepted the request.
     */
    public boolean writeCharacteristic(BluetoothGatt gatt,byte[] val) {
        boolean state=false;
        if(gatt==null){
            Log.e(TAG,"lost connection");
        }else{
            if(writeBluetoothGattCharacteristic!=null) {
                writeBluetoothGattCharacteristic.setValue(val);
                writeBluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                state = writeCharacteristic(gatt,writeBluetoothGattCharacteristic);
            }
        }
        return state;
    }

    /**
     * With sync false this only queues the write. With sync true it waits up to TIMEOUT for
     * onCharacteristicWrite on WRITE_UUID and succeeds only if that status is GATT_SUCCESS. The
     * latch is closed first so that an open left by an earlier write does not release this wait at
     * once.
     */
    public boolean writeCharacteristic(BluetoothGatt gatt,byte[] val,boolean sync){
        boolean state =true;
        sendConditionVariableClose();
        if(!writeCharacteristic(gatt,val)){
            state=false;
        }else {
            if(sync){
                boolean ret = sendConditionVariableBlock(TIMEOUT);
                if (writeCharacteristicState == BluetoothGatt.GATT_SUCCESS && ret == true) {
                    state = true;
                } else {
                    state = false;
                }
                sendConditionVariableClose();
            }
        }
        return state;
    }


    private void sendConditionVariableOpen() {
        sendConditionVariable.open();
    }

    private boolean sendConditionVariableBlock(int time) {
        return sendConditionVariable.block(time);
    }

    private void sendConditionVariableClose() {
        sendConditionVariable.close();
    }

    /**
     * Subclass hook for notifications from READ_UUID, called on the callback thread.
     */
    public abstract void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    public boolean setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable){
        return gatt.setCharacteristicNotification(characteristic,enable);
    }

    /**
     * Turns on local delivery of notifications for the cached read characteristic, then writes the
     * enable value to its configuration descriptor so the peripheral starts sending. Returns
     * whether that descriptor write was queued; it is false before discovery or when the
     * descriptor is absent.
     */
    public boolean readCharacteristicNotification(BluetoothGatt gatt) {
        boolean state=false;
        BluetoothGattCharacteristic gattCharacteristic = getReadGattCharacteristic(gatt);
        if (gattCharacteristic != null) {
            setCharacteristicNotification(gatt,gattCharacteristic,true);
            BluetoothGattDescriptor bluetoothGattDescriptor = gattCharacteristic.getDescriptor(DES_CLIENT_CHR_CONFIG);
            if (bluetoothGattDescriptor != null) {
                bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                state = gatt.writeDescriptor(bluetoothGattDescriptor);
            }
        }
        Log.i(TAG,"readCharacteristicNotification:"+state);
        return state;
    }

    /**
     * Reflects the system's GATT connection state for that device, not this class's connectState
     * field.
     */
    public boolean isConnect(String macAddress) {
        BluetoothDevice    mBluetoothDevice = getRemoteDevice(macAddress);
        return bluetoothManager.getConnectionState(mBluetoothDevice, BluetoothProfile.GATT)
                == BluetoothProfile.STATE_CONNECTED;
    }

    private BluetoothReceiver mReceiver=null;
    class BluetoothReceiver extends BroadcastReceiver{
        private BluetoothReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Locks on the receiver instance, so broadcasts delivered to it are handled one at a
            // time.
            synchronized(this){
                String action = intent.getAction();
                if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
                    // Gives -1 when the extra is missing; that falls to the default case and is
                    // ignored.
                    int blueToothState=intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,-1);
                    switch (blueToothState){
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.i(TAG,"BluetoothAdapter.STATE_TURNING_ON");
                            bluetoothTurningOn();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.i(TAG,"BluetoothAdapter.STATE_ON");
                            bluetoothTurnOn();
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.i(TAG,"BluetoothAdapter.STATE_TURNING_OFF");
                            bluetoothTurningOff();
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            Log.i(TAG,"BluetoothAdapter.STATE_OFF");
                            bluetoothTurnOff();
                            break;
                        default:break;
                    }
                }
            }

        }
    }

    /**
     * Adapter-state hooks, which the receiver calls only after registerBluetoothLeReceiver has
     * run.
     */
    public abstract void bluetoothTurningOn();
    public abstract void bluetoothTurnOn();
    public abstract void bluetoothTurningOff();
    public abstract void bluetoothTurnOff();

    /**
     * Registers at most once: while mReceiver is non-null, repeat calls do nothing, and
     * unregisteredBluetoothLeReceiver clears it so a later call can register again.
     */
    public void registerBluetoothLeReceiver() {
        if(mReceiver==null) {
            Log.i(TAG,"registerBluetoothLeReceiver...");
            mReceiver=new BluetoothReceiver();
            IntentFilter filter=new IntentFilter();
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            // 设置广播的优先级
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // 蓝牙开和关的广播
            context.registerReceiver(mReceiver, filter);
        }
    }

    public void unregisteredBluetoothLeReceiver() {
        if(mReceiver!=null) {
            Log.i(TAG,"unregisteredBluetoothLeReceiver...");
            context.unregisterReceiver(mReceiver);
            mReceiver=null;
        }
    }

}
