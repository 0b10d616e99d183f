package com.landicorp.android.eptapi.utils;

import com.landicorp.android.eptapi.SimulatedA8;
import com.landicorp.pinpad.TusnInfo;

import devicesim.SimCrypto;

/** Stand-in for the Landi EPTAPI SystemInfomation: the terminal's serial numbers and TUSN. */
public class SystemInfomation {
    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    /**
     * The terminal's unique serial number authenticated over the caller's random factor: a MAC of
     * (random || serial number) under the PIN pad's master key 0.
     */
    public static TusnInfo getTUSN(int type, byte[] random) {
        byte[] sn = SimulatedA8.serialNo.getBytes();
        byte[] data = new byte[random.length + sn.length];
        System.arraycopy(random, 0, data, 0, random.length);
        System.arraycopy(sn, 0, data, random.length, sn.length);
        byte[] mac = SimCrypto.macX99(SimCrypto.hex(SimulatedA8.masterKeys.get(0)), data);
        return new TusnInfo(SimCrypto.hex(mac));
    }

    public static class DeviceInfo {
        public String getSerialNo() {
            return SimulatedA8.serialNo;
        }

        public String getSpecialSerialNo() {
            return SimulatedA8.specialSerialNo;
        }

        public String getHardWareSn() {
            return SimulatedA8.hardwareSn;
        }

        public String getTerminalType() {
            return SimulatedA8.terminalType;
        }
    }
}
