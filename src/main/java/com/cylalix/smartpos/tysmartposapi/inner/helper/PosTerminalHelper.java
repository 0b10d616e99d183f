/*
 * Gives callers terminal-level operations. Device identity, merchant and batch numbers, custom
 * data and raw commands go through DeviceApi, while properties, app install, clock, reboot and
 * similar system actions go through TerminalApi. getDeviceVersion and isDebugMode each build a new
 * VersionInfoController from the same two APIs on every call. getLogcat starts or stops log
 * collection by sending an intent to the settings package, and on stop it searches the log
 * directory for a zip archive.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCcidListener;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.APN;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.DeviceInfo;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.DeviceVersion;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.VersionInfoController;

import java.util.List;

public class PosTerminalHelper {
    /**
     * getLogcat sends LOG_SWITCH_ACTION with startService to begin logging and broadcasts
     * APP_STOP_ACTION to end it.
     */
    public static final String LOG_SWITCH_ACTION = "com.cylalix.smartpos.applogservice.LOG_SERVICE";
    public static final String APP_STOP_ACTION = "com.cylalix.smartpos.applogservice.APP_STOP";
    public static final String PACKAGE_TY_SETTINGS = "com.cylalix.smartpos.tysettings";
    /**
     * Directory that getLogcat lists when stopping. It returns this path itself when no archive is
     * found there.
     */
    public static final String LOG_PATH = "/storage/sdcard0/TYLog";

    private final String TAG = getClass().getSimpleName();
    private final DeviceApi mDeviceApi;
    private final TerminalApi mTerminalApi;

    public PosTerminalHelper(DeviceApi deviceApi, TerminalApi terminalApi) {
        mDeviceApi = deviceApi;
        mTerminalApi = terminalApi;
    }

    public String getDeviceSN() {
        return mDeviceApi.getDeviceSN();
    }

    public String getDevicePN() {
        return mDeviceApi.getDevicePN();
    }

    /**
     * The returned KSN is the union-defined terminal serial number read from the device.
     */
    public String getDeviceKSN() {
        return mDeviceApi.getUnionDefinedTerminalSN();
    }

    /**
     * The Android version comes from Build.VERSION.RELEASE. Every other field is read from a new
     * VersionInfoController built for this call.
     */
    public DeviceVersion getDeviceVersion() {
        VersionInfoController controller = new VersionInfoController(mDeviceApi, mTerminalApi);
        DeviceVersion deviceVersion = new DeviceVersion();
        deviceVersion.setAndroidVersion(Build.VERSION.RELEASE);
        deviceVersion.setBootVerion(controller.getBootVersion());
        deviceVersion.setCustomVersion(controller.getInner_Ver());
        deviceVersion.setPosServiceVersion(controller.getPosServiceVersion());
        deviceVersion.setSoftVersion(controller.getSoftVersion());
        deviceVersion.setSubVersion(controller.getSubVersion());
        deviceVersion.setParamsInfo(controller.getParamsInfo());
        return deviceVersion;
    }

    /**
     * Vendor and model come from the ro.product.manufacturer and ro.product.model properties, with
     * an empty string as the default for each.
     */
    public DeviceInfo getDeviceInfo() {

        DeviceInfo info = new DeviceInfo();
        info.setVendor(mTerminalApi.getProperties("ro.product.manufacturer", ""));
        info.setModel(mTerminalApi.getProperties("ro.product.model", ""));
        return info;
    }

    public CommandResponseData getMerchantAndTerminalNo() {
        return mDeviceApi.getMerchantAndTerminalNo();
    }

    public CommandResponseData updateMerchantAndTerminalNo(String merchantNo, String terminalNo) {
        return mDeviceApi.updateMerchantAndTerminalNo(merchantNo, terminalNo);
    }

    public CommandResponseData getBatchAndFlowNo() {
        CommandResponseData val = mDeviceApi.getBatchAndFlowNum();
        return val;
    }

    public CommandResponseData updateBatchAndFlowNo(String batchNo, String flowNo) {
        return mDeviceApi.updateBatchAndFlowNo(batchNo, flowNo);
    }

    public String appInstall(String filename) {
        return mTerminalApi.installApp(filename);
    }

    public String appUninstall(String packageName) {
        return mTerminalApi.appUninstall(packageName);
    }

    public boolean setSystemClock(String time) {
        return mTerminalApi.setSystemClock(time);
    }

    public void disableStatusBar(int[] statusBarTag) {
        mTerminalApi.disableStatusBar(statusBarTag);
    }

    public void reboot() {
        mTerminalApi.reboot();
    }

    public void recovery() {
        mTerminalApi.recovery();
    }

    /**
     * Adds the APN entry, then makes the entry returned by addAPN the current one. Always returns
     * true, whatever those two calls did.
     */
    public boolean setAPN(Context context, String name, String apn, String user, String pw) {

        APN apnCtrl = new APN(context);
        apnCtrl.setAPN(apnCtrl.addAPN(name, apn, user, pw));
        return true;
    }

    public CommandResponseData writeCustomData(int area, String data) {
        return mDeviceApi.writeCustomData(area, data);
    }

    public CommandResponseData readCustomData(int area) {
        return mDeviceApi.readCustomData(area);
    }

    public CommandResponseData transmit(byte[] pERESAndDataLenAndCSCStepAndCommand) {
        return mDeviceApi.transmit(pERESAndDataLenAndCSCStepAndCommand);
    }

    public byte[] transceive(byte[] pERESAndDataLenAndCSCStepAndCommand) {
        return mDeviceApi.transceive(pERESAndDataLenAndCSCStepAndCommand);
    }

    public boolean setProperties(String key, String value) {
        return mTerminalApi.setProperties(key, value);
    }

    public String getProperties(String key, String defaultVal) {
        return mTerminalApi.getProperties(key, defaultVal);
    }

    public void cancel() {
        mDeviceApi.cancel();
    }

    public void setCcidListener(TYCcidListener listener) {
        mTerminalApi.setCcidListener(listener);
    }

    /**
     * 判断应用是否在前台。
     *
     * @return true: 在前台显示
     * false：不在前台显示
     */
    public boolean isForeground(Context context, String packageName) {
        // A null context or package name returns false without calling ActivityManager.
        if (context == null || packageName == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the top task. The app counts as in the foreground when its package owns
        // that task's top activity. On newer Android versions getRunningTasks may return only the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            if (packageName.equals(taskList.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public boolean switchAppEnable(String pkgName,boolean enable){
        return mTerminalApi.switchAppEnable(pkgName, enable);
    }

    /**
     * Sets the launcher by writing pkgName to the persist.sys.default.home property.
     */
    public boolean setLauncherApp(String pkgName,String clsName){
        return setProperties("persist.sys.default.home", pkgName);
    }

    public boolean switchGPS(boolean enable) {
        return mTerminalApi.switchGPS(enable);
    }

    /**
     * When isStart is true, starts the log service in the settings package and returns LOG_PATH at
     * once. When false, broadcasts the stop action and blocks the calling thread for one second
     * before listing LOG_PATH. It then returns the first file named allLog…zip, or LOG_PATH if
     * none matches. A null listing makes the loop throw.
     */
    public String getLogcat(Context context, boolean isStart) {

        Intent intent = new Intent();
        intent.setPackage(PACKAGE_TY_SETTINGS);

        if (!isStart) {
            intent.setAction(APP_STOP_ACTION);
            context.sendBroadcast(intent);
            SystemClock.sleep(1000);
            // 获取TYLog目录下的.zip文件，并返回文件路径
            String[] files = mTerminalApi.querySystemFile(LOG_PATH);

            for (String fileName : files) {

                if (fileName.startsWith("allLog") && fileName.endsWith(".zip")) {
                    return LOG_PATH + "/" + fileName;
                }
            }
            return LOG_PATH;

        } else {
            intent.setAction(LOG_SWITCH_ACTION);
            context.startService(intent);
            return LOG_PATH;
        }
    }

    /**
     * True only when the inner version string contains "userdebug", the Android build variant
     * name.
     */
    public boolean isDebugMode() {

        VersionInfoController controller = new VersionInfoController(mDeviceApi, mTerminalApi);
        String inner_Ver = controller.getInner_Ver();

        if (inner_Ver.contains("userdebug")) {
            return true;
        }
        return false;
    }
}
