package com.qd.pay.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.qd.pay.common.listener.WXBroadcastListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** WeChat's sign-in answer reaches WXAuthManager's listener through each wxapi.WXEntryActivity copy (the page's side: HostBridgeTest). */
@RunWith(RobolectricTestRunner.class)
public class WXAuthManagerTest {

    /** the intent the WeChat app sends to the app's entry activity with its answer */
    public static Intent answerFromWeChat(Context context, Class<? extends Activity> entry, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D00;
        return new Intent(context, entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
    }

    @Test
    public void everyEntryCopyHandsTheCodeBack() {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> codes = new ArrayList<>();
        WXAuthManager manager = WXAuthManager.getInstance(app);
        manager.init(new WXBroadcastListener() {
            @Override
            public void onResult(String resultCode) {
                codes.add(resultCode);
            }
        });
        manager.loginWeChat();

        List<Class<? extends Activity>> entries = new ArrayList<>();
        entries.add(com.garnenex.mer.mss.wxapi.WXEntryActivity.class);
        entries.add(com.qd.wisepay.wxapi.WXEntryActivity.class);
        entries.add(com.qd.xyf.wxapi.WXEntryActivity.class);
        entries.add(com.qd.yxzf.wxapi.WXEntryActivity.class);
        for (Class<? extends Activity> entry : entries) {
            codes.clear();
            ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity(entry, answerFromWeChat(app, entry, BaseResp.ErrCode.ERR_OK, "wx-code-1")).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.get().isFinishing());
            screen.destroy();
            assertEquals(entry.getName(), "[wx-code-1]", codes.toString());
        }

    }
}
