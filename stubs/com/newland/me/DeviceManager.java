// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.me.DeviceManager: init, connect over Bluetooth and hand out the connected device.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

public class DeviceManager {
    public enum DeviceConnState { NOT_INIT, INITED, CONNECTED }

    private DeviceConnParams params;
    private DeviceEventListener<ConnectionCloseEvent> listener;
    private volatile Device device;
    private volatile DeviceConnState state = DeviceConnState.NOT_INIT;

    public synchronized void init(Context context, String driver, DeviceConnParams params,
                                  DeviceEventListener<ConnectionCloseEvent> listener) {
        this.params = params;
        this.listener = listener;
        state = DeviceConnState.INITED;
    }

    /** Connects to the reader whose Bluetooth address the init parameters name, if it is in range. */
    public synchronized void connect() {
        if (state == DeviceConnState.NOT_INIT) {
            throw new DeviceRTException(-1, "device manager not initialised");
        }
        String address = params instanceof BlueToothV100ConnParams ? ((BlueToothV100ConnParams) params).getAddress() : null;
        if (address == null || !SimulatedMe.inRange(address)) {
            if (listener != null) {
                listener.onEvent(new ConnectionCloseEvent(new DeviceRTException(-1, "no device at " + address)), null);
            }
            throw new DeviceRTException(-1, "connect to " + address + " failed");
        }
        device = new Device(address);
        state = DeviceConnState.CONNECTED;
    }

    public synchronized void disconnect() {
        device = null;
        if (state == DeviceConnState.CONNECTED) {
            state = DeviceConnState.INITED;
        }
    }

    public synchronized void destroy() {
        device = null;
        params = null;
        listener = null;
        state = DeviceConnState.NOT_INIT;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceConnState getDeviceConnState() {
        return state;
    }

    public int getDriverMajorVersion() {
        return 1;
    }

    public int getDriverMinorVersion() {
        return 0;
    }
}
