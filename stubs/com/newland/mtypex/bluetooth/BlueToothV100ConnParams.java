// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtypex.bluetooth.BlueToothV100ConnParams: the Bluetooth address to connect to.
package com.newland.mtypex.bluetooth;

import com.newland.mtype.conn.DeviceConnParams;

public class BlueToothV100ConnParams implements DeviceConnParams {
    private final String address;

    public BlueToothV100ConnParams(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
