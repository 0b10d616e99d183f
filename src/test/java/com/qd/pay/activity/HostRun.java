package com.qd.pay.activity;

import static com.qd.pay.AppTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.ResourceHelper;
import android.support.v4.ApiUrls;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qd.pay.AppTestSupport;
import com.qd.stub.gateway.GatewayServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.UUID;

import privador.sdk.api.IntfBusiService;
import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.factory.IntfBusiMsgFactory;

/**
 * A run of the H5 host against the gateway stand-in: the gateway on a free port with the app's
 * clients pointed at it, a merchant who registered with an SMS code, and what a user does on the
 * host's screens (agree to the policy, sign in) and what the page does (call the bridge, which
 * answers with JavaScript). Its static parts also serve this package's account tests: a client of
 * the gateway's busi service and the SMS code that the gateway sent.
 */
class HostRun {

    static final String PHONE = "13800138000";
    static final String PASSWORD = "shop2024a";

    final GatewayServer gateway;

    HostRun() throws Exception {
        gateway = AppTestSupport.startGateway();
        ApiUrls.imageUploadUrl = "http://127.0.0.1:" + gateway.getPort() + "/api/img/upload";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        IntfBusiService client = busiClient(gateway);
        busi(client, "sendSms", "mobilePhone", PHONE, "codeType", "0");
        busi(client, "register", "mobilePhone", PHONE, "password", PASSWORD, "smsCode", smsCode(gateway, PHONE));
    }

    void stop() {
        gateway.stop();
    }

    /** a client of the gateway's busi service of its own, as the app makes them (GM) */
    static IntfBusiService busiClient(GatewayServer gateway) {
        IntfBusiService client = new IntfBusiService();
        client.setRequestUrl("http://127.0.0.1:" + gateway.getPort());
        client.setGm("1");
        return client;
    }

    /** calls method with the params kv (name, value, ...); the answer's code */
    static String busi(IntfBusiService client, String method, String... kv) {
        IntfBusiMsg msg = IntfBusiMsgFactory.getRequestMsg();
        msg.setIntfMethod(method);
        for (int i = 0; i < kv.length; i += 2) {
            msg.getParams().setString(kv[i], kv[i + 1]);
        }
        msg.getQDMsg().getHead().setString("CERTID_DATASIGN", UUID.randomUUID().toString());
        return client.request(msg).getError().getCode();
    }

    /** the code of the last SMS the gateway sent to this phone (its log, where a user reads it) */
    static String smsCode(GatewayServer gateway, String phone) {
        List<String> log = gateway.getLog();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("SMS to " + phone + ":")) {
                return log.get(i).replaceAll(".*验证码 (\\d{6}).*", "$1");
            }
        }
        return null;
    }

    /** the host started, the policy agreed to, the module's page shown and the merchant signed in */
    NewWebViewHostActivity signedInHost() throws InterruptedException {
        NewWebViewHostActivity host = Robolectric.buildActivity(NewWebViewHostActivity.class).setup().get();
        agreeToPolicy();
        await(() -> moduleShown(host));
        signIn(host);
        return host;
    }

    /** what the page calls: the host's bridge "QDPayWebBase" */
    static NewWebViewHostActivity bridge(Activity host) {
        return (NewWebViewHostActivity) shadowOf(webView(host)).getJavascriptInterface("QDPayWebBase");
    }

    /** the page reports it is ready (afterInitWebData); the host shows it in place of the sign-in form */
    static void showPage(NewWebViewHostActivity host) throws InterruptedException {
        host.afterInitWebData();
        await(() -> webView(host).getVisibility() == View.VISIBLE);
    }

    static WebView webView(Activity host) {
        return find(host.getWindow().getDecorView(), WebView.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the last JavaScript the host handed to its page */
    static String lastJs(Activity host) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(host)).getLastEvaluatedJavascript();
    }

    /**
     * the user agrees to the privacy policy the host shows on its first run; the module check starts
     * (the newest dialog that has its button: a worker of the last test may still show one of its own)
     */
    static void agreeToPolicy() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View confirm = shown.get(i).findViewById(ResourceHelper.getViewId("R.id.confirm_btn"));
            if (confirm != null) {
                confirm.performClick();
                return;
            }
        }
        throw new AssertionError("no privacy policy shown");
    }

    /** the host has loaded the module's page into its WebView */
    static boolean moduleShown(Activity host) {
        String url = shadowOf(webView(host)).getLastLoadedUrl();
        return url != null && url.startsWith("file://") && url.endsWith("/qdpay_emalls2d/index.html");
    }

    /** the user fills in the host's sign-in form, agrees to the terms and taps the button */
    static void submitSignIn(Activity host, String phone, String password) {
        ((TextView) host.findViewById(ResourceHelper.getViewId("R.id.et_phone"))).setText(phone);
        ((TextView) host.findViewById(ResourceHelper.getViewId("R.id.et_password"))).setText(password);
        ((CheckBox) host.findViewById(ResourceHelper.getViewId("R.id.cb_agreement"))).setChecked(true);
        host.findViewById(ResourceHelper.getViewId("R.id.btn_login")).performClick();
    }

    /** the merchant signs in; the host hands the page initWebData() */
    static void signIn(Activity host) throws InterruptedException {
        submitSignIn(host, PHONE, PASSWORD);
        await(() -> "javascript:initWebData()".equals(lastJs(host)));
    }
}
