/*
 * Drives the account flows end to end against a local GatewayServer. Robolectric builds each
 * screen, the test fills fields and taps buttons, then waits for a toast or dialog and checks the
 * result through the gateway's log or by signing in again through PrivadorApiClient. setUp starts
 * a separate server instance for every test and tearDown stops it. Answer turns the client's
 * callbacks into a string the test can block on, and signIn copies the reply's session into
 * TransactionContext, which the change-password test relies on. The update tests add a release to
 * the gateway, then follow the dialogs through the download.
 */
package com.qd.pay.activity;

import static com.qd.pay.AppTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.TransactionContext;
import android.support.v4.BusiMsgCallback;
import android.support.v4.PrivadorApiClient;
import android.support.v4.JsonHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qd.pay.AppTestSupport;
import com.qd.pay.R;
import com.qd.pay.common.utils.WebResourceUtil;
import com.qd.stub.gateway.AccountMethods;
import com.qd.stub.gateway.GatewayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;

/**
 * The first generation's account jobs on the gateway stand-in, through PrivadorApiClient (the
 * app's gateway client): version check, register, reset and change the password, sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Started before each test and stopped after it; HostRun.smsCode, the log check and the
     * release setup all read from this instance.
     */
    private GatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        gateway = AppTestSupport.startGateway();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** waits for a PrivadorApiClient call's answer: "000000" or "code message" of the refusal */
    private static class Answer implements BusiMsgCallback {
        /**
         * Stays null until a callback runs, so it doubles as the done flag that get() polls.
         */
        final AtomicReference<String> result = new AtomicReference<>();
        /**
         * Read by signIn after get() returns, so it must already be set by then.
         */
        volatile IntfBusiMsg msg;

        @Override
        public void success(IntfBusiMsg msg) {
            // The message is stored before result is set, so once get() sees "000000" the reply is
            // already in msg; the reverse order could let signIn read a null message.
            this.msg = msg;
            result.set("000000");
        }

        @Override
        public void fail(String code, String message) {
            // A refusal becomes the code and message joined by one space, for example "100001
            // 用户名或密码错误", and the tests compare that whole string.
            result.set(code + " " + message);
        }

        /**
         * Blocks through AppTestSupport.await until either callback has set result, then returns
         * it.
         */
        String get() throws InterruptedException {
            await(() -> result.get() != null);
            return result.get();
        }
    }

    /**
     * Creates an account without any screen: asks for a code-type "0" SMS, reads back the code the
     * gateway issued for that phone, and registers with an empty invitation code. Both calls must
     * answer "000000".
     */
    private void registerThroughAhm(String phone, String password) throws Exception {
        Answer sms = new Answer();
        PrivadorApiClient.getInstance().sendSmsCode(phone, "0", sms);
        assertEquals("000000", sms.get());
        Answer register = new Answer();
        PrivadorApiClient.getInstance().register(phone, password, HostRun.smsCode(gateway, phone), "", register);
        assertEquals("000000", register.get());
    }

    /** signs in through PrivadorApiClient and keeps the session as the sign-in form does; the answer's code */
    private static String signIn(String phone, String password) throws Exception {
        Answer login = new Answer();
        PrivadorApiClient.getInstance().login(phone, password, login);
        String result = login.get();
        if ("000000".equals(result)) {
            // The reply is rendered to JSON and walked through IntfBusi, then IntfBusiParams, then
            // userInfo.mchUser, to reach the token and the user id.
            JSONObject params = JsonHelper.parseObject(IntfBusiMsgJson.toJSONString(login.msg)).getJSONObject("IntfBusi").getJSONObject("IntfBusiParams");
            // Later requests, such as the change-password screen's, go out under this session and
            // user id.
            TransactionContext.setSessionId(params.getString("appUserToken"));
            TransactionContext.setUserId(params.getJSONObject("userInfo").getJSONObject("mchUser").getString("userId"));
        }
        // On a refusal nothing is stored, and the caller gets the "code message" string from
        // Answer.
        return result;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && AppTestSupport.shows(dialog.getWindow().getDecorView(), text);
    }

    /** presses the keys of the safe keyboard (under keyboardViewPlace) that spell text */
    private static void typeOnSafeKeyboard(Activity activity, int fieldId, String text) {
        // Tapping the field should bring up the keyboard; the visibility assertion fails early if
        // it stays hidden.
        activity.findViewById(fieldId).performClick();
        ViewGroup keyboard = activity.findViewById(R.id.keyboardViewPlace);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        for (char c : text.toCharArray()) {
            if (Character.isUpperCase(c)) {
                key(keyboard, "\u21e7").performClick();
                key(activity.findViewById(R.id.keyboardViewPlace), String.valueOf(c)).performClick();
                key(activity.findViewById(R.id.keyboardViewPlace), "\u21e7").performClick();
            } else {
                key(keyboard, String.valueOf(c)).performClick();
            }
        }
        // Pressed once after all characters have been typed.
        key(keyboard, "\u2713").performClick();
    }

    /**
     * Searches the view tree depth-first for the first Button whose text equals label. It returns
     * null when none matches, so a missing key shows up as a NullPointerException at the caller's
     * performClick.
     */
    private static Button key(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = key(((ViewGroup) view).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void registerWithTheSmsCodeAndAnInvitationThenSignIn() throws Exception {
        // Each test uses its own phone number.
        String phone = "13611112222";
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(activity, R.id.regist_pwd_phone, phone);
        // The code must be requested before the gateway has one that HostRun.smsCode can read for
        // this phone.
        activity.findViewById(R.id.regist_pwd_sms_btn).performClick();
        await(() -> toasted("短信已发送"));
        type(activity, R.id.regist_pwd_sms, HostRun.smsCode(gateway, phone));
        type(activity, R.id.regist_pwd_new, "first2024x");
        type(activity, R.id.regist_pwd_confirm, "first2024x");
        type(activity, R.id.regist_invitation_code, "INV888");
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
        activity.findViewById(R.id.regist_submit).performClick();
        await(() -> dialogShows("注册成功"));
        // The gateway log must show this phone registered together with the invitation code INV888
        // typed into the form.
        assertTrue(gateway.getLog().stream().anyMatch(l -> l.contains("registered " + phone) && l.contains("invitation code INV888")));

        // Confirming the success dialog must finish the register screen, and the new password must
        // then sign in.
        key(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(activity.isFinishing());
        assertEquals("000000", signIn(phone, "first2024x"));
    }

    @Test
    public void resetThePasswordBySmsThenOnlyTheNewOneSignsIn() throws Exception {
        String phone = "13633334444";
        // The account is made through the client, so only the reset screen is exercised here.
        registerThroughAhm(phone, "first2024x");
        FindPwdActivity activity = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(activity, R.id.find_pwd_phone, phone);
        activity.findViewById(R.id.find_pwd_sms_btn).performClick();
        await(() -> toasted("短信已发送"));
        type(activity, R.id.find_pwd_sms, HostRun.smsCode(gateway, phone));
        type(activity, R.id.find_pwd_new, "second2024y");
        type(activity, R.id.find_pwd_confirm, "second2024y");
        activity.findViewById(R.id.find_pwd_submit).performClick();
        await(() -> dialogShows("重置密码成功"));

        // a wrong password gets the gateway's own refusal
        assertEquals("100001 用户名或密码错误", signIn(phone, "first2024x"));
        // Only the password set on the reset screen is accepted.
        assertEquals("000000", signIn(phone, "second2024y"));
    }

    @Test
    public void changeThePasswordOnTheSafeKeyboardThenSignInWithTheNewOne() throws Exception {
        String phone = "13655556666";
        registerThroughAhm(phone, "first2024x");
        // Signing in first sets the session that the change-password screen submits under.
        assertEquals("000000", signIn(phone, "first2024x"));
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        // The old-password field takes plain text, while both new-password fields are filled only
        // through the safe keyboard.
        type(activity, R.id.old_psw, "wrong2024x");
        typeOnSafeKeyboard(activity, R.id.new_psw, "Third2024z");
        // "Third2024z" mixes upper case, lower case and digits, and the high-strength indicator
        // must be visible after the first entry.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pswlevel_high_layout).getVisibility());
        typeOnSafeKeyboard(activity, R.id.new_pswt, "Third2024z");
        activity.findViewById(R.id.submit_btn).performClick();
        // The first submit uses a wrong old password; the toast shows the gateway's code 100002 in
        // brackets after the message.
        await(() -> toasted("原密码错误(100002)"));

        // Only the old password is retyped; both new-password fields keep their earlier entries.
        type(activity, R.id.old_psw, "first2024x");
        activity.findViewById(R.id.submit_btn).performClick();
        await(() -> toasted("密码修改成功"));
        assertTrue(activity.isFinishing());
        // After the change, the first password is refused with 100001 and the new one signs in.
        assertEquals("100001 用户名或密码错误", signIn(phone, "first2024x"));
        assertEquals("000000", signIn(phone, "Third2024z"));
    }

    @Test
    public void versionCheckOpensTheHostWhenTheAppIsCurrent() throws Exception {
        // No release is added to the gateway, so the check has nothing to offer, and the loading
        // page finishes and starts the host screen.
        NewLoadingPageActivity activity = Robolectric.buildActivity(NewLoadingPageActivity.class).setup().get();
        await(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.qd.pay.activity.NewWebViewHostActivity", next.getComponent().getClassName());
    }

    /** a forced release 2.1.2 is offered; 确定 on its dialog starts the download */
    private NewLoadingPageActivity confirmForcedUpdate() throws InterruptedException {
        // The release is for "1001" with version code 839, one above the innerversion 838 the host
        // reports in HostBridgeTest.
        gateway.accounts().addAppRelease("1001", "*", 839, "2.1.2", "force");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewLoadingPageActivity activity = Robolectric.buildActivity(NewLoadingPageActivity.class).setup().get();
        // Waits until the latest dialog shows the offered version name.
        await(() -> dialogShows("2.1.2"));
        return activity;
    }

    /**
     * Counts the dialogs ever shown that are still showing. This tells whether the progress dialog
     * was closed along with the offer.
     */
    private static long dialogsShowing() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    @Test
    public void aForcedUpdateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        NewLoadingPageActivity activity = confirmForcedUpdate();
        key(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Peeking leaves the started intent in the queue for getNextStartedActivity below.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Neither the offer nor the progress dialog may still be showing once the installer is
        // started.
        assertEquals(0, dialogsShowing());
        // The started intent must be a VIEW of the APK MIME type.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file saved as update.apk must match, byte for byte, what the gateway serves at
        // /download/app-2.1.2.apk.
        File apk = WebResourceUtil.getDirByName(activity, "update.apk");
        byte[] served = new URL("http://127.0.0.1:" + gateway.getPort() + "/download/app-2.1.2.apk").openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }

    /** the plugin's update answer: a download that doesn't match its signature is not installed */
    @Test
    public void aPluginUpdateWhoseDownloadMissesItsSignatureIsNotInstalled() throws Exception {
        // The returned Release gives the download URL and signature that the gateway holds for the
        // "plugin" release.
        AccountMethods.Release release = gateway.accounts().addAppRelease("plugin", "*", 839, "2.1.2", "alert");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // An active, connected Wi-Fi network is set before the host is built.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NewWebViewHostActivity host = Robolectric.buildActivity(NewWebViewHostActivity.class).setup().get();
        // The update answer is passed straight to the host. It carries the real download URL but a
        // signature whose first character is replaced by "0".
        host.checkPluginAppupdateResult(host, new JSONObject().put("option", "alert").put("overall", "0")
                .put("verCode", 839).put("verName", "2.1.2").put("updateUrl", release.downloadUrl)
                .put("signature", "0" + release.signature.substring(1)).toString());
        await(() -> dialogShows("2.1.2"));
        key(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Confirming starts the download; a "校验不通过" dialog must follow, and no installer screen
        // may be started.
        await(() -> dialogShows("校验不通过"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadClosesItsProgressDialogAndSaysWhy() throws Exception {
        confirmForcedUpdate();
        // The server is stopped after the offer is on screen but before 确定 is pressed, so the
        // download itself fails.
        gateway.stop();
        key(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        await(() -> dialogShows("网络请求失败"));
        // Exactly one dialog is left showing, the failure message, so the progress dialog has been
        // dismissed.
        assertEquals(1, dialogsShowing());
    }
}
