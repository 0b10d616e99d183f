/*
 * Drives the register screen and the SMS password-reset screen against a local GatewayServer. The
 * outcome is then checked by calling the gateway directly through an IntfBusiService client built
 * by HostRun. setUp starts the server and builds the client before each test, and tearDown stops
 * the server. busi returns just the answer code, so sign-ins compare as "000000" or as the refusal
 * "100001".
 */
package com.qd.pay.activity;

import static com.qd.pay.AppTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qd.pay.AppTestSupport;
import com.qd.pay.R;
import com.qd.stub.gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privador.sdk.api.IntfBusiService;

/** The account screens (register, reset password by SMS) against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private GatewayServer gateway;
    /**
     * Reaches the gateway without any screen. It sets up the account for the reset test and checks
     * which passwords sign in afterwards.
     */
    private IntfBusiService client;

    @Before
    public void setUp() throws Exception {
        gateway = AppTestSupport.startGateway();
        client = HostRun.busiClient(gateway);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * kv holds alternating names and values, for example "username", phone, "password",
     * "pay2024a". The call returns the gateway's answer code.
     */
    private String busi(String method, String... kv) {
        return HostRun.busi(client, method, kv);
    }

    /**
     * A match needs AppTestSupport.withText to find a view carrying text inside the latest dialog,
     * which must still be showing.
     */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && AppTestSupport.withText(dialog.getWindow().getDecorView(), text) != null;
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
        String code = HostRun.smsCode(gateway, phone);
        // Types a code that is sure to differ from the issued one: "111111" if the gateway issued
        // "000000", otherwise "000000". The screen must then toast code 100005.
        type(activity, R.id.regist_pwd_sms, code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.regist_submit).performClick();
        await(() -> "验证码错误或已过期(100005)".equals(ShadowToast.getTextOfLatestToast()));

        // Retyping the issued code and submitting again on the same screen must register the
        // account.
        type(activity, R.id.regist_pwd_sms, code);
        activity.findViewById(R.id.regist_submit).performClick();
        await(() -> dialogShows("注册成功"));
        // The registered password signs in, and a different one is refused with 100001.
        assertEquals("000000", busi("login", "username", phone, "password", "pay2024a"));
        assertEquals("100001", busi("login", "username", phone, "password", "pay2024b"));
    }

    @Test
    public void resetPasswordBySmsThenSignInWithTheNewOne() throws Exception {
        String phone = "13787654321";
        // The account is made through the client with code type "0", so only the reset screen is
        // exercised.
        assertEquals("000000", busi("sendSms", "mobilePhone", phone, "codeType", "0"));
        assertEquals("000000", busi("register", "mobilePhone", phone, "password", "first2024x", "smsCode", HostRun.smsCode(gateway, phone)));

        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(activity, R.id.find_pwd_phone, phone);
        activity.findViewById(R.id.find_pwd_sms_btn).performClick();
        await(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.find_pwd_sms, HostRun.smsCode(gateway, phone));
        type(activity, R.id.find_pwd_new, "second2024y");
        type(activity, R.id.find_pwd_confirm, "second2024y");
        activity.findViewById(R.id.find_pwd_submit).performClick();
        await(() -> dialogShows("重置密码成功"));
        // The old password is refused after the reset, and the new one signs in.
        assertEquals("100001", busi("login", "username", phone, "password", "first2024x"));
        assertEquals("000000", busi("login", "username", phone, "password", "second2024y"));
    }
}
