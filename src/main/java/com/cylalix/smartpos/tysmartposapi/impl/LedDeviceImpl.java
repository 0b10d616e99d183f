/*
 * Controls the terminal's LEDs through one shared instance that forwards to a LedHelper built from
 * the BasePos terminal API.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.helper.LedHelper;
import com.cylalix.smartpos.tysmartposapi.modules.led.LedDevice;

public class LedDeviceImpl extends BasePos implements LedDevice {
    private final String TAG = "LedDeviceImpl";
    // 设备操作管理
    private final LedHelper mLedHelper;
    private static LedDeviceImpl ledDevice;

    private LedDeviceImpl() {
        mLedHelper = new LedHelper(getTerminalApi());
    }

    public static LedDeviceImpl getInstance() {
        if (ledDevice == null) {
            synchronized (LedDeviceImpl.class) {
                if (ledDevice == null) {
                    ledDevice = new LedDeviceImpl();
                }
            }
        }
        return ledDevice;
    }

    @Override
    public boolean setLed(int ledIndex, boolean onOffFlag) {
        // Returns true once the helper call returns; ledIndex is not range-checked here, and the
        // helper's outcome is not reported.
        boolean result = false;
        if (mLedHelper != null) {
            mLedHelper.setLed(ledIndex, onOffFlag);
            result = true;
        }
        return result;
    }
}
