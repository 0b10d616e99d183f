/*
 * Receives callbacks from the WeChat Open SDK after a login or share. onCreate hands the launching
 * Intent to the SDK, which then calls onReq or onResp on this activity. onResp registers a
 * receiver from WXAuthManager on the local action "<package>.LOCAL_BROADCAST" and then sends a
 * broadcast on that action, so the result reaches the login code in this process. onDestroy
 * unregisters the receiver.
 */
package com.garnenex.mer.mss.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.DeviceUtil;
import android.support.v4.Logger;
import android.support.v4.content.LocalBroadcastManager;

import com.qd.pay.common.utils.WXAuthManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private WXAuthManager authManager;
    private LocalBroadcastManager localBroadcastManager;
    private WXAuthManager.WXBroadcastReceiver broadcastReceiver;
    private IWXAPI wxAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app ID string creates and registers the API. handleIntent has to run after both
        // so the SDK can dispatch this Intent's result.
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");
        wxAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only onResp sets broadcastReceiver, and it sets localBroadcastManager in the same call,
        // so a non-null receiver means the manager is set as well.
        if (broadcastReceiver != null) localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.d("BaseReq", baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DeviceUtil.getPackageName(this) + ".LOCAL_BROADCAST");
        authManager = WXAuthManager.getInstance(this);
        // authManager.new builds an inner-class receiver bound to this WXAuthManager instance. It
        // is registered before sendBroadcast so that it gets the result sent below.
        broadcastReceiver = authManager.new WXBroadcastReceiver();
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);

        String packName = DeviceUtil.getPackageName(this);
        Intent broadIntent = new Intent(packName + ".LOCAL_BROADCAST");
        // Login responses are broadcast; the result of a share only closes this screen.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH :
                final SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    Logger.d("TAG_WECHAT_CODE", resp.code);
                    // Only a successful login carries the "code" extra. The denied, cancelled and
                    // failure branches send the same action without it, so a receiver can tell the
                    // outcomes apart by whether the extra is present. setPackage limits the Intent
                    // to this app.
                    broadIntent.putExtra("code", resp.code);
                    broadIntent.setPackage(packName);
                    localBroadcastManager.sendBroadcast(broadIntent);
                    finish();
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    Logger.d("ERROR", "用户取消微信授权登录");
                    broadIntent.setPackage(packName);
                    localBroadcastManager.sendBroadcast(broadIntent);
                    finish();
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    Logger.d("ERROR", "用户拒绝微信授权登录");
                    broadIntent.setPackage(packName);
                    localBroadcastManager.sendBroadcast(broadIntent);
                    finish();
                } else {
                    Logger.d("ERROR", "微信授权登录失败");
                    broadIntent.setPackage(packName);
                    localBroadcastManager.sendBroadcast(broadIntent);
                    finish();
                }
                break;
            // Response types other than these two leave the activity open.
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                finish();
                break;
        }
    }
}
