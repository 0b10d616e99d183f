/*
 * Receives WeChat SDK callbacks for this app and passes login results on to WXAuthManager within
 * the app. onCreate builds the WeChat API object and hands it the launching intent, which leads
 * the SDK to call back onReq or onResp. onResp registers a WXAuthManager receiver for a local
 * broadcast action built from the package name, broadcasts the auth result to it and closes the
 * screen. onDestroy unregisters that receiver.
 */
package com.qd.yxzf.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.qd.common.commonutils.LogUtils;
import com.qd.common.commonutils.PackageUtils;
import com.qd.pay.common.utils.WXAuthManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录返回界面
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxAPI;
    /**
     * Assigned only in onResp, together with localBroadcastManager, so it stays null if no
     * response arrived.
     */
    private WXAuthManager.WXBroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private WXAuthManager authManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same id string is passed to the SDK here and registered on the next line; the true
        // flag asks the SDK to check the app signature.
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");
        // Passing this as handler routes the SDK's parsed request or response to onReq or onResp.
        wxAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are set together in onResp, so a non-null receiver means the manager is also
        // set.
        if (broadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.logd("BaseReq:" + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        // The receiver is registered before any broadcast below is sent, so the manager's receiver
        // gets this same result.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(PackageUtils.getPackageName(this) + ".LOCAL_BROADCAST");
        authManager = WXAuthManager.getInstance(this);
        // Inner-class receiver bound to the WXAuthManager instance returned above.
        broadcastReceiver = authManager.new WXBroadcastReceiver();
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);

        String packName = PackageUtils.getPackageName(WXEntryActivity.this);
        // Its action matches the filter above, so the freshly registered receiver picks it up.
        Intent intent = new Intent(packName + ".LOCAL_BROADCAST");
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                // This cast holds because the response type is the send-auth command.
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        LogUtils.logd("TAG_WECHAT_CODE:" + "received");
                        // Only success carries the "code" extra; the three other outcomes send the
                        // same intent with no extras.
                        intent.putExtra("code", authResp.code);
                        // Limits delivery to receivers in this app's own package.
                        intent.setPackage(packName);
                        localBroadcastManager.sendBroadcast(intent);
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        LogUtils.logd("ERROR:" + "用户取消微信授权登录");
                        intent.setPackage(packName);
                        localBroadcastManager.sendBroadcast(intent);
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        LogUtils.logd("ERROR:" + "用户拒绝微信授权登录");
                        intent.setPackage(packName);
                        localBroadcastManager.sendBroadcast(intent);
                        finish();
                        break;
                    default:
                        LogUtils.logd("ERROR:" + "微信授权登录失败");
                        intent.setPackage(packName);
                        localBroadcastManager.sendBroadcast(intent);
                        finish();
                        break;
                }
                break;
            // Results of sending a message to WeChat only close this screen.
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        break;
                    default:
                        break;
                }
                finish();
                break;
        }
    }
}
