/*
 * Wraps the Android telephony and settings services to switch airplane mode and mobile data, read
 * SIM, operator and cell details, and turn signal readings into levels 0 to 4. The constructor
 * fetches the TelephonyManager. registerPhoneStateListener must run first for the signal and
 * registration readers to report anything real, because only its listener writes the static
 * signalStrength, in dBm, and the instance field state. The listener converts each SignalStrength
 * to dBm according to the current network family, and getSignalLev later maps that dBm through a
 * threshold table for the same family. The wait methods block the caller, polling every 100 or 500
 * ms for up to the two-minute TIMEOUT.
 */
package com.landicorp.communication;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.landicorp.aidl_do.ServiceConfig;
import com.landicorp.config.AndComLib;
import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.system.ProductInfo;

import java.lang.reflect.Method;
import java.util.List;

public class Mobile {
    private static final String                                TAG          = "landi_tag_andcomlib_Mobile";
    // 存储当前信号强度
    public static int                                          signalStrength;
    /**
     * Registration state, written only by the listener callback. It starts at -1, which matches
     * no ServiceState value, until the first onServiceStateChanged arrives.
     */
    public volatile int                                        state        = -1;
    Context                                                    context;
    TelephonyManager                                           telephonyManager;
    /**
     * Stays null until registerPhoneStateListener runs; the null check there keeps a second call
     * from registering another listener.
     */
    MyPhoneStateListener                                       stateListener = null;
    // 设置超时时间，目前定义两分钟
    private static final int                                   TIMEOUT       = 120000;

    /**
     * Parsed once per instance from ProductInfo.getSDKVersion(); a non-numeric string makes
     * parseInt throw, so the constructor fails. API level 17 divides the airplane-mode paths.
     */
    int                                                        versionLev    = Integer
            .parseInt(ProductInfo.getSDKVersion());

    public Mobile(Context context) {
        this.context = context;
        telephonyManager = getTelephonyManager();
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 设置飞行模式
     * 
     * @param enable
     *            开启或关闭 true:开启|false：关闭
     */
    public void setAirPhone(boolean enable) {
        Log.i(TAG, "versionLev = " + versionLev);
        // Below 17 the flag lives in Settings.System. From 17 on it lives in Settings.Global,
        // which this code writes only with system permission; otherwise the request goes to the
        // object from ServiceConfig.getServiceDo().
        if (versionLev < 17) {
            setAirPhone_Low_V17(enable);
        } else {
            Log.i(TAG, "isSystemPermission:" + AndComLib.isSystemPermission());
            if (AndComLib.isSystemPermission()) {
                setAirPhone_Up_V17(enable);
            } else {
                ServiceConfig.getServiceDo().setAirPhone_aidl(enable);
            }

        }
    }

    /**
     * 是否开启飞行模式
     * 
     * @return true:开启|false：关闭
     */
    public boolean isAirplaneModeOn() {
        boolean bret = false;
        // Both branches read the same flag each setter writes for that API level. Below 17 the
        // stored string must equal "1"; from 17 on any nonzero value means on, and an absent value
        // defaults to 0, meaning off.
        if (versionLev < 17) {
            bret = Settings.System.getString(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON).equals("1");

        } else {
            bret = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) == 0 ? false : true;
        }
        return bret;
    }

    /**
     * 设置飞行模式(Android版本>=17)
     * 
     * @param enabling
     *            true:开启|false：关闭
     */
    private void setAirPhone_Up_V17(boolean enabling) {
        boolean isEnabled = isAirplaneModeOn();
        // The write and broadcast happen only when the mode changes, so asking for the current
        // mode sends no ACTION_AIRPLANE_MODE_CHANGED intent.
        if (isEnabled != enabling) {
            // Change the system setting
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,
                    enabling ? 1 : 0);
            // Post the intent
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            // Receivers read the new mode from the boolean extra "state".
            intent.putExtra("state", enabling);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 设置飞行模式(Android版本<17)
     * 
     * @param enabling
     *            true:开启|false：关闭
     */
    @SuppressWarnings("deprecation")
    private void setAirPhone_Low_V17(boolean enabling) {
        String value = Integer.toString(enabling ? 1 : 0);
        // 设置状态
        ContentResolver cr = context.getContentResolver();
        String oldValue = Settings.System.getString(cr, Settings.System.AIRPLANE_MODE_ON);
        Log.i(TAG, "aire value:" + oldValue);
        // Compares strings, e.g. enabling true gives "1", so a stored "1" skips the write and the
        // broadcast.
        if (!oldValue.equals(value)) {
            Log.i(TAG, "setAirPhone " + enabling);
            Settings.System.putString(cr, Settings.System.AIRPLANE_MODE_ON, value);
            // 广播
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", enabling);
            context.sendBroadcast(intent);
        } else {
            Log.i(TAG, "the air state is " + enabling + ".");
        }
    }

    /**
     * 设置移动网络 ，开启或关闭
     * 
     * @param enable
     *            true|false
     */
    public boolean setMobileDataEnabled(boolean enable) {
        boolean ret = true;
        // The setter is called only when the current state differs. The wait loop below still
        // runs, so a matching state returns true on its first check.
        if (getMobileDataEnabled() == !enable) {
            setMobileEnable(enable);
        }
        // 检查是否开启或关闭移动网络成功
        long startTime = System.currentTimeMillis();
        long currentTime;
        // Rechecks every 500 ms. If the state has not matched after 120000 ms the result is false,
        // though the setting may still change later.
        while (true) {
            currentTime = System.currentTimeMillis();
            if ((currentTime - startTime) >= TIMEOUT) {
                ret = false;
                break;
            }
            if (enable == getMobileDataEnabled()) {
                break;
            }
            Sleeper.sleep(500);
        }
        Log.i(TAG, "set mobile " + (enable ? "Enable:" : "Disable:") + ret);
        return ret;
    }
    /**
     * 获取设备的GPRS数据连接状态
     * 
     * @return true(打开) | false(关闭)
     */
    public boolean getMobileDataEnabled() {
        // The value comes from a reflective call to ConnectivityManager.getMobileDataEnabled();
        // any exception, such as a missing method or no permission, leaves false, so a failed read
        // looks like data off.
        Boolean mobileDataEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Class<?> cmClass = cm.getClass();
        try {
            Method method = cmClass.getMethod("getMobileDataEnabled");
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobileDataEnabled;
    }
    /**
     * 设置移动网络开启或关闭
     * 
     * @param enable
     *            true|false
     */
    private void setMobileEnable(boolean enable) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Class<?> cmClass = cm.getClass();
        Class<?>[] argClasses = new Class[1];
        argClasses[0] = boolean.class;
        try {
            Log.i(TAG, "set mobile " + (enable ? "Enable" : "Disable"));
            // Looks up setMobileDataEnabled(boolean) reflectively. Failures are only printed, and
            // the caller learns of them from the polling in setMobileDataEnabled.
            Method method = cmClass.getMethod("setMobileDataEnabled", argClasses);
            method.invoke(cm, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据连接的状态
     * 
     * @return {@link TelephonyManager#getDataState()} 的返回值
     */
    public int getMobileDataState() {
        int state = telephonyManager.getDataState();
        Log.i(TAG, "getMobileDataState = " + state);
        return state;
    }

    /**
     * 
     * 判断当前连接状态
     * 
     * @param type
     *            {@link TelephonyManager#DATA_DISCONNECTED}、
     *            {@link TelephonyManager#DATA_CONNECTED}
     * 
     * @return ture : 满足连接状态|false : 不满足连接状态
     */
    public boolean judgeGetDataState(int type) {
        boolean ret = false;
        long startTime = System.currentTimeMillis();
        long currentTime;
        // Polls getMobileDataState every 100 ms and returns true on the first match. Each poll
        // also writes a log line. It stops with false once more than 120000 ms have passed.
        while (true) {
            currentTime = System.currentTimeMillis();
            if ((currentTime - startTime) > TIMEOUT) {
                break;
            }
            if (getMobileDataState() == type) {
                ret = true;
                break;
            }
            Sleeper.sleep(100);
        }
        return ret;
    }

    /**
     * 获取信号强度
     * 
     * @return
     */
    public int getSignalStrength() {
        // Returns the dBm value the listener last stored, or 0 before any callback. The field is
        // static, so every Mobile instance shares it.
        return signalStrength;
    }

    /**
     * 获取网络注册状态
     * 
     * @return
     */
    public int getServiceState() {
        return state;
    }

    private void setServiceState(int state) {
        this.state = state;
    }

    /**
     * 判断飞行模式是否生效
     * 
     * @return true(生效)
     */
    public boolean judgeAirPhoneEnableSuc() {
        boolean bret = false;
        // 获取开始测量的时间
        long startTime = System.currentTimeMillis();
        // 获取当前线程信息。
        if (!Thread.currentThread().getName().equals("main")) {
            while (true) { // 判断是否超时
                if (System.currentTimeMillis() - startTime > TIMEOUT) {
                    break;
                }
                // 获取当前网络注册状态
                if (state == ServiceState.STATE_POWER_OFF) {
                    bret = true;
                    break;
                }
                Sleeper.sleep(100);
            }
        } else {
            Log.i(TAG, "can not excuse this cmd in main thread,you need to new a children thread");
            return false;
        }
        Log.i(TAG, "飞行模式打开：" + bret);
        return bret;
    }

    public boolean isSimRegisterSuc() {
        // Polls the listener-updated state every 100 ms for up to two minutes. Since state begins
        // at -1, which matches no ServiceState value, this returns true only after
        // registerPhoneStateListener ran and a callback has reported STATE_IN_SERVICE. On the
        // thread named main it returns false without waiting, because the loop would block that
        // thread.
        boolean bret = false;
        // 获取开始测量的时间
        long startTime = System.currentTimeMillis();
        // 获取当前线程信息。
        if (!Thread.currentThread().getName().equals("main")) {
            while (true) { // 判断是否超时
                if (System.currentTimeMillis() - startTime > TIMEOUT) {
                    break;
                }
                // 获取当前网络注册状态
                if (state == ServiceState.STATE_IN_SERVICE) {
                    bret = true;
                    break;
                }
                Sleeper.sleep(100);
            }
        } else {
            Log.i(TAG, "can not excuse this cmd in main thread,you need to new a children thread");
        }
        Log.i(TAG, "SIM注册：" + bret);
        return bret;
    }

    /**
     * 获取移动网络连接或断开时间
     * 
     * @param type
     *            {@link TelephonyManager#DATA_DISCONNECTED}、
     *            {@link TelephonyManager#DATA_CONNECTED}
     * @return 如果连接或断开成功，返回耗时时间；连接或断开失败，返回0
     */
    public long getConnectOrDisConnectTime(int type) {
        long cost = 0;
        long currentTime;
        boolean bcost = false;
        // 获取开始测量的时间
        long startTime = System.currentTimeMillis();
        // Polls the data state every 100 ms, like judgeGetDataState, but keeps the time of the
        // successful poll so the cost can be computed.
        while (true) { // 判断是否超时
            currentTime = System.currentTimeMillis();
            if (currentTime - startTime > TIMEOUT) {
                break;
            }
            if (getMobileDataState() == type) {
                bcost = true;
                break;
            }
            Sleeper.sleep(100);
        }
        if (bcost) {
            // Elapsed time at the successful poll, so resolution is about 100 ms. A state that
            // already matches on the first poll yields 1, so 0 still means a timeout.
            cost = Math.max(1, currentTime - startTime);
        }
        return cost;
    }

    /**
     * SIM卡类型
     * 
     * @return {@link SimType#UNKNOWN}、{@link SimType#CDMA}、{@link SimType#GSM_OR_WCDMA}、{@link SimType#EVDO}
     */
    public SimType getSimType() {
        SimType simType = SimType.UNKNOWN;
        int iSIMType = telephonyManager.getNetworkType();
        Log.i(TAG, "getNetworkType :" + iSIMType);
        // Groups network types by family. Any type not listed, including LTE and
        // NETWORK_TYPE_UNKNOWN, leaves UNKNOWN. Empty cases fall through, so HSUPA joins the
        // GSM_OR_WCDMA group.
        switch (iSIMType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:// 4/**
                                                      // Current network is
                                                      // 1xRTT */

            case TelephonyManager.NETWORK_TYPE_CDMA:// 7/** Current network is
                                                    // CDMA: Either IS95A or
                                                    // IS95B*/
                simType = SimType.CDMA;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:// 1/** Current network is
                                                    // GPRS */

            case TelephonyManager.NETWORK_TYPE_EDGE:// 2/** Current network is
                                                    // EDGE */
            case TelephonyManager.NETWORK_TYPE_HSDPA:// 8/** Current network is
                                                     // HSDPA */
            case TelephonyManager.NETWORK_TYPE_HSUPA:

            case TelephonyManager.NETWORK_TYPE_HSPA:// 10/** Current network is
                                                    // HSPA */

            case TelephonyManager.NETWORK_TYPE_UMTS:// 3/** Current network is
                                                    // UMTS */
            case TelephonyManager.NETWORK_TYPE_HSPAP:// 15/** Current network
                                                     // is HSPA+ */
                simType = SimType.GSM_OR_WCDMA;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:// 5/** Current network is
                                                      // EVDO revision 0*/
            case TelephonyManager.NETWORK_TYPE_EVDO_A:// 6/** Current network is
                                                      // EVDO revision A*/
            case TelephonyManager.NETWORK_TYPE_EVDO_B:// 12/** Current network
                                                      // is EVDO revision B*/
                simType = SimType.EVDO;
                break;
            default:

                break;
        }
        Log.i(TAG, "SimType:" + simType);
        return simType;
    }

    /**
     * 信号等级
     * 
     * @return 0-4信号等级
     */
    public int getSignalLev() {
        int iconLevel = 0;
        // This local hides the static field and takes the stored dBm value. Before any callback it
        // is 0, which each of the three tables maps to level 4, e.g. GSM asu (0+113)/2 = 56.
        int signalStrength = getSignalStrength();
        SimType simType = getSimType();
        Log.i(TAG, "SimType = " + simType + " ;signalStrength = " + signalStrength);
        // The network type is read again here, so the table follows the current network even if
        // the type changed since the reading was stored. UNKNOWN leaves level 0.
        if (simType == SimType.GSM_OR_WCDMA) {
            iconLevel = getGprsSignalLev(signalStrength);
        } else if (simType == SimType.CDMA) {
            iconLevel = getCdmaSingleLev(signalStrength);
        } else if (simType == SimType.EVDO) {
            iconLevel = getEvdoSingleLev(signalStrength);
        }
        Log.i(TAG, "iconLevel = " + iconLevel);
        return iconLevel;
    }

    /**
     * 获取信号强度, 单位为dbm
     */
    private int getSignalStrength(SignalStrength signalStrength) {

        int strength = 0;
        // The result is always dBm, and its source depends on the current family. GSM_OR_WCDMA
        // with isGsm() false uses the CDMA dBm; EVDO with isGsm() true converts the GSM asu.
        // UNKNOWN returns 0.
        SimType sim_type = getSimType();
        if (sim_type == SimType.GSM_OR_WCDMA) {// 如果是gsm移动通信网络
            int ss = 0;

            if (signalStrength.isGsm()) {
                ss = signalStrength.getGsmSignalStrength();
                strength = getGprsSignalDbm(ss);
            } else {
                strength = signalStrength.getCdmaDbm();
            }
            Log.i(TAG, "dbm = " + strength);
        } else if (sim_type == SimType.CDMA) {// 如果是cdma网络
            strength = signalStrength.getCdmaDbm();
        } else if (sim_type == SimType.EVDO) {// 如果是evdo网络
            if (signalStrength.isGsm()) {// EVDO 模式下，如果isGsm()为true，则使用2G
                int ss = signalStrength.getGsmSignalStrength();
                strength = getGprsSignalDbm(ss);
                Log.i(TAG, "EVDO 2G aus：" + ss);
            } else {// 如果isGsm()为false，则3G
                strength = signalStrength.getEvdoDbm();
                Log.i(TAG, "EVDO 3G strength:" + strength);
            }
        }
        Log.i(TAG, "getSignalStrength = " + strength);
        return strength;
    }

    /** 将信号强度(asu)转换为dbm, 单位为dbm */
    private int getGprsSignalDbm(int parm) {
        // Linear asu-to-dBm mapping, e.g. asu 20 gives 2*20-113 = -73 dBm.
        return (2 * parm - 113);
    }

    /** 将dbm转换为asu, 再换算为信号等级 */
    private int getGprsSignalLev(int dbm) {
        int iconLevel = 0;
        // Reverses getGprsSignalDbm with integer division, e.g. -73 dBm gives asu 20 and level 4,
        // and -90 gives 23/2 = 11, level 3. The asu value 99 becomes 85 dBm, which returns to 99
        // and so maps to level 0.
        int asu = (dbm + 113) / 2;
        if (asu <= 2 || asu == 99) {
            iconLevel = 0;
        } else if (asu >= 12) {
            iconLevel = 4;
        } else if (asu >= 8) {
            iconLevel = 3;
        } else if (asu >= 5) {
            iconLevel = 2;
        } else {
            iconLevel = 1;
        }
        return iconLevel;
    }

    private int getCdmaSingleLev(int dbm) {
        int iconLevel;
        // Thresholds are checked strongest first, so the first match wins, e.g. -80 dBm fails -75
        // and passes -85, giving level 3.
        if (dbm >= -75) {
            iconLevel = 4;
        } else if (dbm >= -85) {
            iconLevel = 3;
        } else if (dbm >= -95) {
            iconLevel = 2;
        } else if (dbm >= -100) {
            iconLevel = 1;
        } else {
            iconLevel = 0;
        }
        return iconLevel;
    }

    private int getEvdoSingleLev(int dbm) {
        int iconLevel;
        // EVDO bands differ from CDMA, e.g. -80 dBm is level 2 here but level 3 in
        // getCdmaSingleLev.
        if (dbm >= -65) {
            iconLevel = 4;
        } else if (dbm >= -75) {
            iconLevel = 3;
        } else if (dbm >= -90) {
            iconLevel = 2;
        } else if (dbm >= -105) {
            iconLevel = 1;
        } else {
            iconLevel = 0;
        }
        return iconLevel;
    }

    /** 注册监听器 */
    public void registerPhoneStateListener() {
        Log.i(TAG, "registerServiceState");
        telephonyManager.getPhoneType();
        if (stateListener == null) {
            stateListener = new MyPhoneStateListener();
            // Subscribes only to signal strength and service state. These feed signalStrength and
            // state; the listener is never removed from the TelephonyManager here.
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                    | PhoneStateListener.LISTEN_SERVICE_STATE);
        }
    }

    public String getLine1Number() {

        return telephonyManager.getLine1Number();
    }

    public String getDeviceId() {
        return telephonyManager.getDeviceId();
    }

    public String getSimCountryIso() {
        return telephonyManager.getSimCountryIso();
    }

    public String getSimSerialNumber() {
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * SIM卡状态
     * 
     * @return {@link TelephonyManager#SIM_STATE_UNKNOWN} 未知状态
     *         {@link TelephonyManager#SIM_STATE_ABSENT} 无卡
     *         {@link TelephonyManager#SIM_STATE_PIN_REQUIRED} 锁定状态，需要Pin解锁
     *         {@link TelephonyManager#SIM_STATE_PUK_REQUIRED} 锁定状态，需要Puk解锁
     *         {@link TelephonyManager#SIM_STATE_NETWORK_LOCKED} 锁定状态，需要Network
     *         PIN解锁 {@link TelephonyManager#SIM_STATE_READY} 良好状态
     */
    public int getSimState() {
        return telephonyManager.getSimState();
    }

    public String getDeviceSoftwareVersion() {

        return telephonyManager.getDeviceSoftwareVersion();
    }

    /**
     * 获取联网的类型
     * 
     * @return 网络类型
     */
    public int getNetworkType() {
        return telephonyManager.getNetworkType();
    }

    public String getNetworkOperator() {
        return telephonyManager.getNetworkOperator();
    }

    /**
     * 网络运营商
     * 
     * @return 运营商名称
     * */
    public String getNetworkOperatorName() {

        String networkType = telephonyManager.getNetworkOperatorName();
        Log.i(TAG, "networkType:" + networkType);
        return networkType;
    }

    public int getPhoneType() {
        return telephonyManager.getPhoneType();
    }

    public void test() {
        /* 获取lac、cid相关信息 */
        CellLocation location = telephonyManager.getCellLocation();
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gcLoc = (GsmCellLocation) location;
            gcLoc.getLac();
            gcLoc.getCid();
        }
    }

    public int getLac() {
        // Returns -1 unless the current location is a GsmCellLocation, which also covers a null
        // location because instanceof is false for null.
        int lacType = -1;
        CellLocation location = telephonyManager.getCellLocation();
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gcLoc = (GsmCellLocation) location;
            lacType = gcLoc.getLac();
            Log.i(TAG, "lac:" + lacType);
            Log.i(TAG, "小区信号:" + gcLoc.toString());
        }
        return lacType;
    }

    public int getCid() {
        // Uses the same -1 default as getLac when no GSM cell location is available.
        int cid = -1;

        CellLocation location = telephonyManager.getCellLocation();
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation) location;
            cid = gsm.getCid();
            Log.i(TAG, "cid:" + cid);
        }
        return cid;
    }

    /**
     * 获取临区基站信息
     * 
     * @return
     */
    public List<NeighboringCellInfo> getNeighboringCellInfo() {
        Log.i(TAG, "getNeighboringCellInfo");
        List<NeighboringCellInfo> list = telephonyManager.getNeighboringCellInfo();

        StringBuffer sb = new StringBuffer("总数 : " + list.size() + "\n");

        for (NeighboringCellInfo info : list) {
            sb.append(" LAC : " + info.getLac());
            sb.append(" CID : " + info.getCid());
            // The logged strength uses the same asu-to-dBm formula as getGprsSignalDbm, e.g. rssi
            // 15 logs -83.
            sb.append(" BSSS : " + (-113 + 2 * info.getRssi()) + "\n");
        }
        Log.i(TAG, " 获取邻区基站信息:" + sb.toString());

        return list;
    }

    // 存储SIM卡的类型
    public static enum SimType {
        /**
         * UNKNOWN is the default getSimType returns, and getSignalLev and the listener's
         * conversion map it to 0.
         */
        GSM_OR_WCDMA, CDMA, EVDO, UNKNOWN
    }

    /**
     * Non-static inner class, so its callbacks write the outer instance's state through
     * setServiceState and the shared static signalStrength through the outer
     * getSignalStrength(SignalStrength).
     */
    class MyPhoneStateListener extends PhoneStateListener {
        // 获取信号强度
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            Mobile.signalStrength = getSignalStrength(signalStrength);
        }

        @Override
        public void onDataConnectionStateChanged(int state) {
        }

        // 获取网络注册状态
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            // Stores the raw ServiceState code, e.g. STATE_IN_SERVICE or STATE_POWER_OFF, which
            // the two polling wait methods compare against.
            int newState = serviceState.getState();
            setServiceState(newState);
            Log.i(TAG, "currentServerState:" + getServiceState());
        }
    }
}
