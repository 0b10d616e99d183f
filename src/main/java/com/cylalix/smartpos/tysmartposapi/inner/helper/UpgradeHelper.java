/*
 * Starts two kinds of update. Firmware goes to TYUpdate once both given files exist. An Android OS
 * update binds to an external system-update service and calls upgradeAndroidOS from the connection
 * callback. The file path is held in mFilePath between bindService and onServiceConnected, so a
 * second call before the connection arrives replaces the path the first call stored.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeListener;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.firmwareupdate.TYUpdate;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;
import com.cylalix.smartpos.tysystemupdate.IUpgradeService;

import java.io.File;

public class UpgradeHelper {
    /**
     * Non-null only from the connection until the upgrade call returns; cleared right after
     * unbinding.
     */
    private IUpgradeService mUpgradeService;
    /**
     * Path handed to the service when it connects; written by upgradeAndroidOS just before
     * binding.
     */
    private String mFilePath;
    private final Context mContext;
    private final DeviceApi mDeviceApi;
    /**
     * Starts the OS upgrade as soon as the service connects, using the path stored before binding.
     * The binding is released once the upgrade call has been made.
     */
    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mUpgradeService = IUpgradeService.Stub.asInterface(service);
            try {
                // A RemoteException is only logged; the unbind below still runs.
                mUpgradeService.upgradeAndroidOS(mFilePath);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Unbinds through the application context, the same context upgradeAndroidOS used to
            // bind, since unbindService needs the context that made the binding.
            mContext.getApplicationContext().unbindService(this);
            mUpgradeService = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mUpgradeService = null;
        }
    };

    public UpgradeHelper(Context context, DeviceApi deviceApi) {
        this.mContext = context;
        this.mDeviceApi = deviceApi;
    }

    /**
     * Returns false if either path is missing. A return of true means only that TYUpdate was
     * created and initialised; how the update goes is not reflected in the return value.
     */
    public boolean upgradeFirmware(String fileName, String firmwarePath, FirmwareUpgradeListener listener) {
        File file = new File(fileName);
        File fileLor = new File(firmwarePath);
        if (!file.exists() || !fileLor.exists()) {
            TYLog.e("upgradeFirmware", "firmware update file not exist!");
            return false;
        }

        TYUpdate tyUpdate = new TYUpdate(listener, mContext, mDeviceApi);
        tyUpdate.init(fileName, firmwarePath);
        return true;
    }

    /**
     * Returns the result of bindService, so true means only that binding started; the upgrade call
     * runs later in onServiceConnected.
     */
    public boolean upgradeAndroidOS(String filename) {
        if (!new File(filename).exists()) {
            TYLog.e("upgradeAndroidOS", "update.zip not exist!");
            return false;
        }

        mFilePath = filename;

        Intent mBindIntent = new Intent();
        // The intent names an explicit component and an action.
        mBindIntent.setClassName("com.cylalix.smartpos.tysystemupdate", "com.cylalix.smartpos.tysystemupdate.UpgradeService");
        mBindIntent.setAction("com.cylalix.smartpos.systemupdate.action.UPGRADESERVICE");
        return mContext.getApplicationContext().bindService(mBindIntent, conn, Context.BIND_AUTO_CREATE);
    }
}
