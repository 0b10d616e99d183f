/*
 * Turns the WeChat SDK's callback to this app into a local broadcast carrying the login result.
 * onCreate passes the launching intent to the SDK, which calls onReq or onResp on this activity.
 * onResp registers a receiver from WXAuthManager for the package name plus ".LOCAL_BROADCAST",
 * then sends an intent with that action, adding the authorization code only on success. onDestroy
 * unregisters that receiver, which exists only once onResp has run.
 */
package com.qd.wisepay.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxAPI;
	private LocalBroadcastManager localBroadcastManager;
	private WXAuthManager authManager;
	/**
	 * Assigned only in onResp, so it stays null if the activity closes without a response, which
	 * is why onDestroy checks it.
	 */
	private WXAuthManager.WXBroadcastReceiver broadcastReceiver;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxAPI = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
        wxAPI.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        // Dispatches the starting intent to onReq or onResp below; createWXAPI and registerApp
        // must run first.
        wxAPI.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
    protected void onDestroy() {
    	super.onDestroy();

		if (broadcastReceiver != null) {
			localBroadcastManager.unregisterReceiver(broadcastReceiver);
		}
    }
    
	public void onReq(BaseReq req) {
		LogUtils.logd(req.toString());
	}

    public void onResp(BaseResp resp) {
    	// The receiver is registered on each response, just before the broadcast it should catch
    	// is sent.
    	localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(PackageUtils.getPackageName(this) + ".LOCAL_BROADCAST");
		authManager = WXAuthManager.getInstance(this);
		// Inner-class creation ties the receiver to the WXAuthManager returned by getInstance.
		broadcastReceiver = authManager.new WXBroadcastReceiver();
		localBroadcastManager.registerReceiver(broadcastReceiver, filter);

		String packageName = PackageUtils.getPackageName(this);
		// Matches the filter's action: if the package name is com.example, both are
		// com.example.LOCAL_BROADCAST.
		Intent intent = new Intent(packageName + ".LOCAL_BROADCAST");

		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
    		SendAuth.Resp authResp = (SendAuth.Resp) resp;
    		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				LogUtils.logd("TAG_WECHAT_CODE：received");
    			// Only this branch adds "code"; the others send no extras, so a missing code means
    			// the login did not succeed.
    			intent.putExtra("code", authResp.code);
				intent.setPackage(packageName);
				localBroadcastManager.sendBroadcast(intent);
			    finish();
    		} else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
				LogUtils.logd("ERROR:" + "用户取消微信授权登录");
				intent.setPackage(packageName);
				localBroadcastManager.sendBroadcast(intent);
				finish();
    		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				LogUtils.logd("ERROR:" + "用户拒绝微信授权登录");
				intent.setPackage(packageName);
				localBroadcastManager.sendBroadcast(intent);
				finish();
    		} else {
				LogUtils.logd("ERROR:" + "微信授权登录失败");
				intent.setPackage(packageName);
				localBroadcastManager.sendBroadcast(intent);
				 finish();
    		}
    	} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
    		// Share results send no broadcast and just close; other response types are not
    		// finished here.
    		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
    			// 错误码
    			int resultCode = resp.errCode;
    		}
    		finish();
    	}
    } 
}
