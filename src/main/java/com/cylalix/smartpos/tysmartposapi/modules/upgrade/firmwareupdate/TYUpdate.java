/*
 * Drives a firmware upgrade of a device's main application and an optional child application over
 * DeviceApi.transceive. On a background thread, init reads both files, saves the main file into a
 * shared AppCtl and checks its PN, reads the device version to decide whether the main application
 * needs updating, then selects the child application and updates it when needed. Each update runs
 * AppCtl's Experimental, clearAPP, deviceDownload and backup-area steps in order, stopping at the
 * first that fails, then confirms the new version. Results, errors and elapsed times go to one
 * FirmwareUpgradeListener, which AppCtl also receives.
 */
package com.cylalix.smartpos.tysmartposapi.modules.upgrade.firmwareupdate;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeConstant;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TYUpdate {

    private final String tag = TYUpdate.class.getSimpleName();

    FirmwareUpgradeListener upgradeListener;

    Context ctx;

    DeviceApi mDeviceApi;

    /**
     * Timestamps from SystemClock.elapsedRealtime in milliseconds; 0 means not reached in the
     * current run, which initTime restores before each run.
     */
    Long sTime = 0l;

    Long MTime = 0l;

    Long M2Time = 0l;

    Long MEndTime = 0l;

    Long childTime = 0l;

    Long childEndTime = 0l;

    /**
     * True only when the main application update path was entered during the current run.
     */
    boolean mainAppFlag = false;

    AppCtl mainAppCtl;

    /**
     * Polled by updateMainApp's wait loop and not reset by initTime, so a value left true from an
     * earlier run lets the next wait pass at once.
     */
    public static boolean isSecurityChipStart = false;

    public TYUpdate(FirmwareUpgradeListener upgradeListener, Context ctx, DeviceApi deviceApi) {
        // A null listener is replaced with one whose methods do nothing, so later calls need no
        // null checks; this must come before AppCtl is built, since AppCtl gets the same listener.
        if (upgradeListener == null) {
            this.upgradeListener = new FirmwareUpgradeListener() {
                @Override
                public void upgradeFail(int progress) {

                }

                @Override
                public void error(String msg) {

                }

                @Override
                public void showVersion(boolean isSuccess, String vFileVersion, String vVersion) {

                }

                @Override
                public void upgradeDeviceStart(byte type) {

                }

                @Override
                public void showProgress(byte type, int percent) {

                }

                @Override
                public void updateMainTime(long time, long backupTime, long resetTime) {

                }

                @Override
                public void updateChildTime(long time) {

                }

                @Override
                public void isUpdate(byte type, boolean isSuccess) {

                }

                @Override
                public void upgradeDeviceSuccess() {

                }
            };
        } else {
            this.upgradeListener = upgradeListener;
        }
        this.ctx = ctx;
        mainAppCtl = new AppCtl(this.upgradeListener, this.ctx);
        this.mDeviceApi = deviceApi;
    }

    /**
     * Reads a whole file into a buffer sized by available(); any failure, including a null path,
     * which makes the File constructor throw, returns null.
     */
    private byte[] getFileStream(String filePath) {
        FileInputStream inputStream = null;
        try {
            File file = new File(filePath);
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * @param mainFilePath  主应用文件路径
     * @param childFilePath 子应用文件路径(没有传null)
     */
    public void init(final String mainFilePath, final String childFilePath) {
        // All device traffic runs on this new thread, so init returns at once and results arrive
        // only through the listener.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    byte[] mainApp = getFileStream(mainFilePath);
                    // A null childFilePath yields null here, which selectChildApp later turns into
                    // a CHILD_APP_NO_NEED_UPDATE error.
                    byte[] childApp = getFileStream(childFilePath);
                    initTime();
                    // sTime starts after the files are read, so file loading is not counted in the
                    // main update time.
                    sTime = SystemClock.elapsedRealtime();
                    // If the main file can't be read or its PN doesn't match, nothing further runs
                    // and this method itself makes no listener call.
                    if (comparePn(mainApp)) {
                        Boolean needUpdate = isNeedUpdateMainApp(); //获取设备版本失败时为null
                        if (needUpdate == null) {
                            Log.e(tag, "版本号不匹配或者获取设备版本失败");
                            upgradeListener.error(FirmwareUpgradeConstant.VERSION_NOT_MATCH);
                        } else if (needUpdate) {
                            mainAppFlag = needUpdate;
                            upgradeListener.upgradeDeviceStart((byte) 0);
                            updateMainApp(mainApp);
                        }
                        // The child check runs whether the main update was done, skipped or its
                        // version unreadable.
                        wheatherUpdateChild(childApp);
                        // Both times are set only when updateChildApp ran, so the child time is
                        // reported only then.
                        if (childTime != 0 && childEndTime != 0) {
                            upgradeListener.updateChildTime(childEndTime - childTime);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    upgradeListener.error(FirmwareUpgradeConstant.EXCEPTION);
                }
            }
        }.start();


    }

    private void initTime() {
        sTime = 0l;

        MTime = 0l;

        M2Time = 0l;

        MEndTime = 0l;

        childTime = 0l;

        childEndTime = 0l;

        mainAppFlag = false;
    }

    /**
     * 保存主应用文件并比较PN
     */
    private boolean comparePn(byte[] file) {
        boolean flag = false;
        if (file != null) {
            mainAppCtl.saveFile(file);
            flag = mainAppCtl.comparePN(mDeviceApi);
        }
        return flag;
    }

    /**
     * Returns null when the device version can't be read, otherwise AppCtl's comparison against
     * the saved main file, where true leads init to update.
     */
    private Boolean isNeedUpdateMainApp() {
        String version = getDeviceVer();
        Boolean needUpdate = null;
        if (version != null) {
            needUpdate = mainAppCtl.compareVersion(version, true);
        }

        return needUpdate;
    }

    /**
     * Maps selectChildApp's three results: null ends with an error plus a child success report,
     * true updates only if childAppNeedUpdate asks for it and otherwise reports success, and false
     * updates without the later version confirmation.
     */
    private void wheatherUpdateChild(byte[] childApp) {
        childTime = SystemClock.elapsedRealtime();
        Boolean flag = selectChildApp(childApp);
        if (flag == null) {
            Log.e(tag, "选择子应用时无返回或返回不是6A86、9000");
            upgradeListener.error(FirmwareUpgradeConstant.CHILD_APP_NO_NEED_UPDATE);
            upgradeListener.isUpdate((byte) 1, true);
        } else if (flag) {
            if (childAppNeedUpdate()) {
                upgradeListener.upgradeDeviceStart((byte) 1);
                updateChildApp(true, childApp);
                childEndTime = SystemClock.elapsedRealtime();
            } else if (!mainAppFlag) {
                Log.e("11111", "无需更新子应用");
                upgradeListener.isUpdate((byte) 1, true);
            } else {
                upgradeListener.isUpdate((byte) 1, true);
            }
        } else {
            upgradeListener.upgradeDeviceStart((byte) 1);
            updateChildApp(false, childApp);
            childEndTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * A reply longer than 4 bytes gives the hex of its middle bytes, dropping 2 at each end; e.g.
     * a 7-byte reply yields 3 bytes, 6 hex characters. A reply of 1 to 4 bytes reports
     * GET_DEVICE_VERSION_FAIL with its hex, a null or empty one reports COMMUNICATION_FAIL, and
     * both return null.
     */
    private String getDeviceVer() {
        byte[] devicever = new byte[]{};
        devicever = mDeviceApi.transceive(devicever);
        String deviceVer = null;
        if (devicever != null && devicever.length > 4) {
            byte[] versionBuffer = new byte[devicever.length - 4];
            System.arraycopy(devicever, 2, versionBuffer, 0, versionBuffer.length);
            deviceVer = GPMethods.bytesToHexString(versionBuffer, versionBuffer.length);
        } else if (devicever != null && devicever.length > 0) {
            upgradeListener.error(FirmwareUpgradeConstant.GET_DEVICE_VERSION_FAIL + " : " + GPMethods.bytesToHexString(devicever, devicever.length));
        } else {
            upgradeListener.error(FirmwareUpgradeConstant.COMMUNICATION_FAIL);
        }

        return deviceVer;
    }

    /**
     * Needs a reply over 4 bytes whose last 4 hex characters are 9000; those and the first 4 hex
     * characters are stripped and the rest compared with the saved child file. Any other reply
     * means no update.
     */
    private Boolean childAppNeedUpdate() {
        byte[] apdu = new byte[]{};
        byte[] updatableChildApp = mDeviceApi.transceive(apdu);
        if (updatableChildApp != null && updatableChildApp.length > 4) {
            String result = GPMethods.bytesToHexString(updatableChildApp, updatableChildApp.length);
            String rets = result.substring(result.length() - 4);
            result = result.substring(0, result.length() - 4).substring(4);
            if ("9000".equals(rets)) {
                return mainAppCtl.compareVersion(result, false);
            }
        }
        return false;
    }

    /**
     * 更新固件操作
     */
    private void updateMainApp(byte[] masterApp) {
        Log.e("11111", "");
        // Each step must return true before the next runs; at the first false the method returns
        // without telling the listener itself.
        if (mainAppCtl.Experimental((byte) 0, mDeviceApi)) {
            Log.d("第一步主应用验证：", "");
            if (mainAppCtl.clearAPP((byte) 0, mDeviceApi)) {
                Log.d("", "");
                if (mainAppCtl.deviceDownload((byte) 0, mDeviceApi)) {
                    Log.d("第三步下载固件密文：", "");
                    String version = null;

                    // MTime marks the end of the download and the start of the backup-area step.
                    MTime = SystemClock.elapsedRealtime();
                    if (mainAppCtl.downloadBackupArea((byte) 0, mDeviceApi)) {
                        Log.d("", "");

                        M2Time = SystemClock.elapsedRealtime();
                        // Busy-waits without sleeping until isSecurityChipStart is true, then
                        // reads the version once; after 10 seconds, or if that read gives null,
                        // version stays null.
                        long st = SystemClock.elapsedRealtime();

                        // 等待安全芯片启动后读取一次版本号，最多等待10秒
                        while (true) {
                            long et = SystemClock.elapsedRealtime();
                            if (isSecurityChipStart) {
                                Log.d(tag, "------onSecurityChipStarted success and getDeviceVer-----");
                                version = getDeviceVer6();
                                if (version != null) {
                                    mainAppCtl.updateAppSucc(version, true);
                                }
                                break;
                            }
                            if (et - st > 10 * 1000) {
                                break;
                            }
                        }

                        if (version == null) {
                            upgradeListener.error(FirmwareUpgradeConstant.GET_MAIN_APP_VERSION_FAIL);
                        } else {
                            if (mainAppCtl.updateAppSucc(version, true)) {
                                try {
                                    MEndTime = SystemClock.elapsedRealtime();
                                    // Example: sTime 1000, MTime 5000, M2Time 7000 and MEndTime
                                    // 9500 report 4000, 2000 and 2500 ms.
                                    if (sTime != 0 && MTime != 0 && M2Time != 0 && MEndTime != 0) {
                                        long mainTime = MTime - sTime;
                                        long backupTime = M2Time - MTime;
                                        long resetTime = MEndTime - M2Time;
                                        upgradeListener.updateMainTime(mainTime, backupTime, resetTime);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    upgradeListener.error("wheatherUpdateChild is error");
                                }
                            } else {
                                upgradeListener.error(FirmwareUpgradeConstant.UPDATE_MAIN_APP_FAIL);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 子应用升级
     */
    private void updateChildApp(boolean ifprogress, byte[] childApp) {
        Log.e("11111", "");
        // Same step chain as updateMainApp with type 1, except the last step is
        // downloadChildBackupArea.
        if (mainAppCtl.Experimental((byte) 1, mDeviceApi)) {
            Log.d("第一步主应用验证：", "");
            if (mainAppCtl.clearAPP((byte) 1, mDeviceApi)) {
                Log.d("", "");
                if (mainAppCtl.deviceDownload((byte) 1, mDeviceApi)) {
                    Log.d("第三步下载固件密文：", "");
                    if (mainAppCtl.downloadChildBackupArea(mDeviceApi)) {
                        Log.d("", "");
                        // Reselects the child application until it answers true and, when
                        // ifprogress is set, its version also passes updateAppSucc. The timeout is
                        // checked after each try, so at least one try happens, and retrying stops
                        // after 8 seconds.
                        long st = SystemClock.elapsedRealtime();
                        Boolean resultChildApp;
                        // 重复选择子应用直到成功，最多8秒
                        while (true) {
                            long et = SystemClock.elapsedRealtime();
                            resultChildApp = selectChildApp(childApp);
                            if (resultChildApp != null && resultChildApp) {
                                if (!ifprogress || mainAppCtl.updateAppSucc(getChildDeviceVer(), false)) {
                                    break;
                                }
                            }
                            if (et - st > 8 * 1000) {
                                break;
                            }
                        }

                        // The last attempt decides: null reports a communication failure, false a
                        // missing child ID, and true a success once the version is confirmed again
                        // when ifprogress is set.
                        if (resultChildApp == null) {
                            upgradeListener.error(FirmwareUpgradeConstant.GET_CHILD_ID_COMMUNICATION_FAIL);
                            return;
                        }
                        if (resultChildApp) {
                            if (ifprogress) {
                                if (mainAppCtl.updateAppSucc(getChildDeviceVer(), false)) {
                                    upgradeListener.isUpdate((byte) 1, true);
                                } else {
                                    upgradeListener.error(FirmwareUpgradeConstant.UPDATE_DEVICE_FAIL);
                                }
                            } else {
                                upgradeListener.isUpdate((byte) 1, true);
                            }
                        } else {
                            upgradeListener.error(FirmwareUpgradeConstant.GET_CHILD_ID_FAIL);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hex-encodes all but the last 2 bytes and drops the first 4 hex characters, keeping the same
     * middle bytes as getDeviceVer; e.g. an 8-byte reply gives 8 hex characters.
     */
    private String getChildDeviceVer() {
        byte[] devicever = new byte[]{};
        devicever = mDeviceApi.transceive(devicever);
        if (devicever != null && devicever.length > 4) {
            String result = GPMethods.bytesToHexString(devicever, devicever.length - 2);
            return result.substring(4);
        }
        return null;
    }

    /**
     * Returns true only when the reply's hex is exactly 9000, and null when the child file is null
     * or 10 bytes or shorter, or the reply is null or shorter than 2 bytes.
     */
    private Boolean selectChildApp(byte[] childApp) {
        Boolean resultChildApp = null;
        if (childApp != null && childApp.length > 10) {
            // The child file is handed to AppCtl on every selection, including each retry in
            // updateChildApp.
            mainAppCtl.saveChildAppFile(childApp);
            byte[] appidresp = new byte[]{};
            System.arraycopy(childApp, 5, appidresp, 5, 5);
            appidresp = mDeviceApi.transceive(appidresp);
            if (appidresp != null && appidresp.length > 1) {
                String result = GPMethods.bytesToHexString(appidresp, appidresp.length);
                if ("9000".equalsIgnoreCase(result)) {
                    resultChildApp = true;
                } else if ("".equalsIgnoreCase(result) || "".equalsIgnoreCase(result)) {
                    resultChildApp = false;
                } else {
                    Log.d(tag, result);
                }
            }
        }
        return resultChildApp;
    }

    /**
     * Same parsing as getDeviceVer but without error callbacks, since it runs inside the wait
     * loop, where a null becomes GET_MAIN_APP_VERSION_FAIL.
     */
    private String getDeviceVer6() {
        byte[] devicever = new byte[]{};
        devicever = mDeviceApi.transceive(devicever);
        String deviceVer = null;
        if (devicever != null && devicever.length > 4) {
            byte[] versionBuffer = new byte[devicever.length - 4];
            System.arraycopy(devicever, 2, versionBuffer, 0, versionBuffer.length);
            deviceVer = GPMethods.bytesToHexString(versionBuffer, versionBuffer.length);
        }
        return deviceVer;
    }
}
