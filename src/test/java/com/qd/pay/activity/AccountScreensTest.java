package com.qd.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qd.pay.R;
import com.qd.pay.common.http.HttpUtil;
import com.qd.stub.gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import privador.sdk.api.IntfBusiService;
import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.factory.IntfBusiMsgFactory;

/** The account screens (register, reset password by SMS) against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private GatewayServer gateway;
    private IntfBusiService client;

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayServer(0).start();
        String url = "http://127.0.0.1:" + gateway.getPort();
        // the app's HttpUtil reads its address once; point its service at this run's gateway
        Field service = HttpUtil.class.getDeclaredField("apiBusiService");
        service.setAccessible(true);
        ((IntfBusiService) service.get(HttpUtil.getInstance())).setRequestUrl(url);
        client = new IntfBusiService();
        client.setRequestUrl(url);
        client.setGm("1");
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** the code of the last SMS the gateway sent to this phone (its log, where a user reads it) */
    private String smsCode(String phone) {
        List<String> log = gateway.getLog();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("SMS to " + phone + ":")) {
                return log.get(i).replaceAll(".*验证码 (\\d{6}).*", "$1");
            }
        }
        return null;
    }

    private String busi(String method, String... kv) {
        IntfBusiMsg msg = IntfBusiMsgFactory.getRequestMsg();
        msg.setIntfMethod(method);
        for (int i = 0; i < kv.length; i += 2) {
            msg.getParams().setString(kv[i], kv[i + 1]);
        }
        msg.getQDMsg().getHead().setString("CERTID_DATASIGN", UUID.randomUUID().toString());
        return client.request(msg).getError().getCode();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithTheSmsCodeThenSignIn() throws Exception {
        String phone = "13712345678";
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.regist_pwd_phone, phone);
        activity.findViewById(R.id.regist_pwd_sms_btn).performClick();
        await(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.regist_pwd_new, "pay2024a");
        type(activity, R.id.regist_pwd_confirm, "pay2024a");
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
        String code = smsCode(phone);
        type(activity, R.id.regist_pwd_sms, code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.regist_submit).performClick();
        await(() -> "验证码错误或已过期(100005)".equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.regist_pwd_sms, code);
        activity.findViewById(R.id.regist_submit).performClick();
        await(() -> dialogShows("注册成功"));
        assertEquals("000000", busi("login", "username", phone, "password", "pay2024a"));
        assertEquals("100001", busi("login", "username", phone, "password", "pay2024b"));
    }

    @Test
    public void resetPasswordBySmsThenSignInWithTheNewOne() throws Exception {
        String phone = "13787654321";
        assertEquals("000000", busi("sendSms", "mobilePhone", phone, "codeType", "0"));
        assertEquals("000000", busi("register", "mobilePhone", phone, "password", "first2024x", "smsCode", smsCode(phone)));

        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(activity, R.id.find_pwd_phone, phone);
        activity.findViewById(R.id.find_pwd_sms_btn).performClick();
        await(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.find_pwd_sms, smsCode(phone));
        type(activity, R.id.find_pwd_new, "second2024y");
        type(activity, R.id.find_pwd_confirm, "second2024y");
        activity.findViewById(R.id.find_pwd_submit).performClick();
        await(() -> dialogShows("重置密码成功"));
        assertEquals("100001", busi("login", "username", phone, "password", "first2024x"));
        assertEquals("000000", busi("login", "username", phone, "password", "second2024y"));
    }
}
