package com.qd.pay.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.Logger;
import android.widget.Toast;

import com.qd.pay.common.constant.WXConstant;
import com.qd.pay.common.listener.WXBroadcastListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: loginWeChat sends the auth request to the WeChat app (OpenSDK); WeChat answers
 * the app's wxapi.WXEntryActivity, which broadcasts "<package>.LOCAL_BROADCAST" locally with the
 * "code" extra (absent when the user refused or it failed). A WXBroadcastReceiver hands that code
 * to the listener given to init.
 */
public class WXAuthManager {

    private static WXAuthManager instance;

    private final Context context;
    private IWXAPI api;
    private WXBroadcastListener listener;

    private WXAuthManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WXAuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new WXAuthManager(context);
        }
        return instance;
    }

    public void init(WXBroadcastListener listener) {
        this.listener = listener;
        api = WXAPIFactory.createWXAPI(context, WXConstant.APP_ID, true);
        api.registerApp(WXConstant.APP_ID);
    }

    public void loginWeChat() {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "qdpay_wx_login";
        Logger.d("WXAuthManager", "sendReq " + api.sendReq(req));
    }

    /** hears WXEntryActivity's broadcast and hands its code on */
    public class WXBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                listener.onResult(intent.getStringExtra("code"));
            }
        }
    }
}
