package com.cylalix.smartpos.tysmartposapi.modules.upgrade.firmwareupdate;

import android.content.Context;

import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeListener;

/**
 * Stand-in for the Cylalix secure-processor firmware loader. The simulated processor takes no
 * firmware: no image matches its PN, none is newer, and every download step is refused.
 */
public class AppCtl {
    public AppCtl(FirmwareUpgradeListener listener, Context context) {
    }

    public void saveFile(byte[] file) {
    }

    public void saveChildAppFile(byte[] file) {
    }

    public boolean comparePN(DeviceApi deviceApi) {
        return false;
    }

    public boolean compareVersion(String version, boolean mainApp) {
        return false;
    }

    public boolean Experimental(byte area, DeviceApi deviceApi) {
        return false;
    }

    public boolean clearAPP(byte area, DeviceApi deviceApi) {
        return false;
    }

    public boolean deviceDownload(byte area, DeviceApi deviceApi) {
        return false;
    }

    public boolean downloadBackupArea(byte area, DeviceApi deviceApi) {
        return false;
    }

    public boolean downloadChildBackupArea(DeviceApi deviceApi) {
        return false;
    }

    public boolean updateAppSucc(String version, boolean mainApp) {
        return false;
    }
}
