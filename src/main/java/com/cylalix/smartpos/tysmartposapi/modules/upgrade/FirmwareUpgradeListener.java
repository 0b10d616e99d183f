/*
 * Callbacks through which the firmware upgrade reports progress, versions, elapsed times, per-part
 * results and errors; a byte type of 0 means the main application and 1 the child application.
 * TYUpdate calls it from the background thread started by init.
 */
package com.cylalix.smartpos.tysmartposapi.modules.upgrade;

public interface FirmwareUpgradeListener {

    void upgradeFail(int progress);

    void error(String msg);

    /**
     * 更新显示主应用，子应用或者终端版本号
     */
    void showVersion(boolean isSuccess, String vFileVersion, String vVersion);

    /**
     * 状态type 0:主应用 1：子应用
     */
    void upgradeDeviceStart(byte type);

    /* 更新进度条
    type: 0 : 主应用,1 :子应用 */
    void showProgress(byte type, int percent);

    /**
     * 更新主应用时间
     */
    void updateMainTime(long time, long backupTime, long resetTime);

    /**
     * 更新子应用时间
     */
    void updateChildTime(long time);

    /**
     * type 0：主应用，1，子应用
     */
    void isUpdate(byte type, boolean isSuccess);

    /**
     * 设备升级成功
     */
    void upgradeDeviceSuccess();
}
