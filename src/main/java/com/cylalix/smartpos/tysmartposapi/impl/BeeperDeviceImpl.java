/*
 * Exposes the device beeper through one shared instance that forwards each beep overload and
 * release to a BeeperHelper. The helper is built from the BasePos context when the instance is
 * first requested.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.helper.BeeperHelper;
import com.cylalix.smartpos.tysmartposapi.modules.beeper.BeeperDevice;

public class BeeperDeviceImpl extends BasePos implements BeeperDevice {
    private final String TAG = "BeeperDeviceImpl";
    // 设备操作管理
    private final BeeperHelper mBeeperHelper;
    private static BeeperDeviceImpl mBeeperDevice;

    private BeeperDeviceImpl() {
        mBeeperHelper = new BeeperHelper(getContext());
    }

    /**
     * Creates the instance on the first call and checks again inside the class lock before
     * constructing it; later calls return the stored instance.
     */
    public static BeeperDeviceImpl getInstance() {
        if (mBeeperDevice == null) {
            synchronized (BeeperDeviceImpl.class) {
                if (mBeeperDevice == null) {
                    mBeeperDevice = new BeeperDeviceImpl();
                }
            }
        }
        return mBeeperDevice;
    }

    @Override
    public void beep() {
        if (mBeeperHelper != null) {
            mBeeperHelper.beep();
        }
    }

    @Override
    public void beep(int beepNum, float beepInterval, float volume) {
        if (mBeeperHelper != null) {
            mBeeperHelper.beep(beepNum, beepInterval, volume);
        }
    }

    @Override
    public void beep(int beepNum, int beepDuration, float beepInterval, float volume) {
        if (mBeeperHelper != null) {
            mBeeperHelper.beep(beepNum, beepDuration, beepInterval, volume);
        }
    }

    @Override
    public void release() {
        if (mBeeperHelper != null) {
            mBeeperHelper.release();
        }
    }

}
