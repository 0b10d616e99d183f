/*
 * Sends text messages through the platform SMS manager and sends multimedia messages over a mobile
 * data route. For a multimedia message, sendMMS first takes a center URL, a proxy and an expected
 * network extra-info string from the SIM's subscriber ID. connectNetwork then turns Wi-Fi off and
 * asks for the mobile MMS feature. If that request is still pending, it waits on a condition
 * variable that the inner broadcast receiver opens once a matching connection reports CONNECTED.
 * Only after a route to the proxy is granted is the PDU built by MMSInfo and handed to
 * MMSSender.sendMMS. The network feature is released afterwards whatever the outcome, and the
 * receiver is unregistered when one was registered.
 */
package com.landicorp.mms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.ConditionVariable;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class MMS {

    /**
     * Longest wait, in milliseconds, for a matching connectivity broadcast in connectNetwork, so
     * 30000 is 30 s.
     */
    private static final int TIMEOUT = 30000;
    private static final String TAG = "landi_tag_andcomlib_MMS";

    Context context;
    /**
     * Shared between connectNetwork, which blocks on it, and the receiver, which opens it when a
     * matching connection comes up.
     */
    ConditionVariable conditionVariable;
    /**
     * Non-null only from its registration in connectNetwork's pending case until sendMMS
     * unregisters it.
     */
    ConnectivityBroadcastReceiver mReceiver;
    ConnectivityManager connectivityManager;

    /**** 各运营商的彩信中心地址和代理地址 *****/
    public static String mmscUrl_ct = "http://mmsc.vnet.mobi";
    public static String mmsProxy_ct = "10.0.0.200";

    public static String mmscUrl_cm = "http://mmsc.monternet.com";
    public static String mmsProxy_cm = "10.0.0.172";

    public static String mmscUrl_uni = "http://mmsc.vnet.mobi";
    public static String mmsProxy_uni = "10.0.0.172";

    /**
     * Set by initMMS. mmsSimType is compared with a connectivity broadcast's extra info to decide
     * whether that connection is the one being waited for. All three stay null if no subscriber
     * prefix has matched yet.
     */
    String mmsCenter, mmsProxy, mmsSimType;

    private static final String SMS_SEND_ACTION = "SMS_SEND_ACTION";
    private static final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

    /**************************
     *           API          *
     **************************/
    public MMS(Context context) {
        this.context = context;
        conditionVariable = new ConditionVariable();
        // 获取系统管理器  
        connectivityManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns as soon as the send is queued. Results arrive only as broadcasts of the two action
     * strings, and each message and each part reports through the same two intents, so a listener
     * cannot tell the parts apart.
     */
    public void sendSMS(String destAddress, String text) {

        //发送消息
        String message = text;
        SmsManager smsManager = SmsManager.getDefault();
        //创建发送代理
        Intent sendIntent = new Intent(SMS_SEND_ACTION);
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sendIntent, 0);

        //创建接收代理
        Intent deliveredIntent = new Intent(SMS_DELIVERED_ACTION);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
                deliveredIntent, 0);

        // 70 characters fit in one SMS whatever the encoding, so only longer text is divided.
        if (message.length() <= 70) {
            smsManager.sendTextMessage(destAddress, null, message, sentIntent, deliveredPI);
            return;
        }
        // divideMessage splits the text at the per-part limit of its encoding. One sent intent and
        // one delivery intent are added per part because sendMultipartTextMessage pairs the
        // intents with the parts by index.
        ArrayList<String> parts = smsManager.divideMessage(message);
        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> deliveredIntents = new ArrayList<PendingIntent>();
        for (int i = 0; i < parts.size(); i++) {
            sentIntents.add(sentIntent);
            deliveredIntents.add(deliveredPI);
        }
        smsManager.sendMultipartTextMessage(destAddress, null, parts, sentIntents,
                deliveredIntents);
    }

    /**
     * Blocks the caller for up to about 35 s (a 5 s sleep plus the 30 s wait) while the data
     * connection comes up. It returns true only if a route was granted and MMSSender.sendMMS
     * reported success. initMMS must run first, because connectNetwork and the receiver read
     * mmsProxy and mmsSimType.
     */
    public boolean sendMMS(String receiveNum, String filePath, String theme) {
        // 初始化彩信相关参数
        initMMS(context);

        //--创建彩信发送者
        MMSSender sender = new MMSSender();
        // 彩信中心地址
        sender.setMMSUrl(mmsCenter);
        // 彩信中心的代理地址
        sender.setProxy(mmsProxy);

        // Stays false when connectNetwork fails, and in that case no PDU is built or sent.
        boolean sendSuc = false;
        // 需要先连接到网络，再发送
        if (connectNetwork()) {
            //--创建彩信信息
            MMSInfo mmsInfo = new MMSInfo(context, receiveNum, theme);
            //--设置信息内容
            mmsInfo.addPart(filePath);
            sendSuc = MMSSender.sendMMS(mmsInfo.getMMSBytes());
        }
        //--- 注销Receiver（仅在已注册时）
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            // Clearing the field keeps a later call from unregistering the same receiver a second
            // time.
            mReceiver = null;
        }
        // 使用完之后，需要释放路由
        connectivityManager.stopUsingNetworkFeature(
                ConnectivityManager.TYPE_MOBILE, "enableMMS");
        return sendSuc;
    }

    /**************************
     *        private         *
     **************************/
    /*
     * 初始化彩信相关数据
     */
    private void initMMS(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getSubscriberId may return null, for example with no SIM. In that case, and when no
        // prefix below matches, the three fields keep their earlier values, which are null on the
        // first call.
        String simType = tm.getSubscriberId();
        if (simType != null) {
            if (simType.startsWith("46000") || simType.startsWith("46002")) {
                Log.i(TAG, "当前SIM卡：移动网络");
                mmsCenter = mmscUrl_cm;
                mmsProxy = mmsProxy_cm;
                mmsSimType = "cmwap";
            } else if (simType.startsWith("46001")) {
                Log.i(TAG, "当前SIM卡：联通");
                mmsCenter = mmscUrl_uni;
                mmsProxy = mmsProxy_uni;
                mmsSimType = "3gwap";
            } else if (simType.startsWith("46003")) {
                Log.i(TAG, "当前SIM卡：电信");
                mmsCenter = mmscUrl_ct;
                mmsProxy = mmsProxy_ct;
                mmsSimType = "ctwap";
            }
        }
    }

    /**
     * Translate a host string to an int for use by requestRouteToHost
     */
    private static int lookupHost(String hostname) {
        InetAddress inetAddress;
        try {
            // A literal address such as the proxy strings parses without any lookup, while a name
            // that cannot be resolved makes the method return -1.
            inetAddress = InetAddress.getByName(hostname);
        } catch (UnknownHostException e) {
            return -1;
        }
        byte[] addrBytes;
        int addr;
        addrBytes = inetAddress.getAddress();
        addr = ((addrBytes[3] & 0xff) << 24) | ((addrBytes[2] & 0xff) << 16)
                | ((addrBytes[1] & 0xff) << 8) | (addrBytes[0] & 0xff);
        return addr;
    }

    /*
     * 建立网络连接
     * //算法说明：
     * wifi is close
     * NetworkFeature = mobile, type = enableMMS
     * Time delay of about 5s, and broadcasting CONNECTIVITY_CHANGE message
     * registers the Receiver.Waiting for the Receiver is activated (ConnectivityBroadcastReceiver)
     * NetworkInfo.State.CONNECTED, determine whether is correct APN
     * connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_MMS,
     * lookupHost(mmsProxy));
     *
     *
     */
    private boolean connectNetwork() {
        boolean routeSuc = false;
        // 如果Wifi打开，则强制关闭
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched off so that the mobile connection is used for MMS, and nothing in this
        // class switches it back on.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }

        int result = connectivityManager.startUsingNetworkFeature(
                ConnectivityManager.TYPE_MOBILE, "enableMMS");
        Log.i(TAG, "startUsingNetworkFeature = " + result);

        // Any result other than 0 or 1, -1 included, leaves routeSuc false.
        switch (result) {
            // 已经处于连接状态
            case 0:
                routeSuc = true;
                break;
            // 正在连接
            case 1:
                // The receiver is registered only after this fixed pause, so it sees only the
                // broadcasts sent from then on.
                Sleeper.sleep(5000);
                //注册广播
                mReceiver = new ConnectivityBroadcastReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(mReceiver, intentFilter);
                // block returns false if no matching CONNECTED broadcast arrives within TIMEOUT
                // ms, and routeSuc then stays false. On success, close resets the variable so that
                // the next call blocks again.
                if (conditionVariable.block(TIMEOUT)) {
                    conditionVariable.close();
                    // 请求路由
                    routeSuc = connectivityManager.requestRouteToHost(
                            ConnectivityManager.TYPE_MOBILE_MMS,
                            lookupHost(mmsProxy));
                    Log.i(TAG, "requestRouteToHost = " + routeSuc);
                }
                break;
            case -1:
                break;
        }
        return routeSuc;
    }

    /**
     * Active only while connectNetwork waits. It opens conditionVariable on a connectivity change
     * that reports CONNECTED for a network whose extra info equals mmsSimType, and it only logs
     * DISCONNECTED.
     */
    class ConnectivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = (NetworkInfo) intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Broadcasts whose extra info differs from mmsSimType, such as a data connection
                // through another APN, are ignored.
                if (TextUtils.equals(networkInfo.getExtraInfo(), mmsSimType)) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        Log.i(TAG, "NetworkInfo.State.CONNECTED");
                        conditionVariable.open();
                    } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                        Log.i(TAG, "NetworkInfo.State.DISCONNECTED");
                    }
                }
            }
        }
    }

}
