/*
 * Exposes firmware and Android OS upgrades through one lazily created shared instance that passes
 * both calls, with their file paths and listener, to a single UpgradeHelper built from the
 * base-class context and device API.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.helper.UpgradeHelper;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeListener;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.UpgradeDevice;

public class UpgradeDeviceImpl extends BasePos implements UpgradeDevice {


    private final UpgradeHelper mUpgradeHelper;

    private static UpgradeDeviceImpl mUpgradeDevice;

    private UpgradeDeviceImpl() {
        mUpgradeHelper = new UpgradeHelper(getContext(), getDeviceApi());
    }

    /**
     * Double-checked creation so that concurrent first calls build only one instance.
     */
    public static UpgradeDeviceImpl getInstance() {
        if (mUpgradeDevice == null) {
            synchronized (UpgradeDeviceImpl.class) {
                if (mUpgradeDevice == null) {
                    mUpgradeDevice = new UpgradeDeviceImpl();
                }
            }
        }
        return mUpgradeDevice;
    }

    /**
     * Both paths and the listener are passed to the helper as given, and its boolean is returned
     * unchanged.
     */
    public boolean upgradeFirmware(String targetFilePath, String secondFilePath,
                                   FirmwareUpgradeListener listener) {
        return mUpgradeHelper.upgradeFirmware(targetFilePath, secondFilePath, listener);
    }

    public boolean upgradeAndroidOS(String targetFilePath) {
        return mUpgradeHelper.upgradeAndroidOS(targetFilePath);
    }
}
