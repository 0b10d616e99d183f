/*
 * Calls the host's page-facing methods directly on a signed-in NewWebViewHostActivity and checks
 * what each one produces. That may be the JavaScript sent back (read with HostRun.lastJs), an
 * intent the host starts, a toast or dialog, or a file or record on the gateway. signedIn builds a
 * fresh HostRun and signed-in host before every test, and stop tears them down. Some jobs ignore a
 * repeat call that comes too soon, so tests either expect nothing from a second call, or wait or
 * idle the main looper between calls.
 */
package com.qd.pay.activity;

import static com.qd.pay.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.ApiConstants;
import android.support.v4.ConfigStore;
import android.support.v4.ResourceHelper;
import android.support.v4.wc;
import android.support.v4.wu;
import android.support.v4.IntentUtil;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.garnenex.mer.mss.wxapi.WXEntryActivity;
import com.qd.pay.AppTestSupport;
import com.qd.pay.common.utils.WXAuthManagerTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.time.Duration;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;

/**
 * The bridge "QDPayWebBase" of the signed-in host, called as the module's page calls it: each job
 * answers the page with JavaScript or opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HostBridgeTest {

    /**
     * Owns the gateway and the signed-in host; run.gateway also serves the uploaded images and its
     * port.
     */
    private HostRun run;
    private NewWebViewHostActivity host;
    /** what the page calls */
    private NewWebViewHostActivity page;

    @Before
    public void signedIn() throws Exception {
        run = new HostRun();
        host = run.signedInHost();
        // HostRun.bridge yields the object the page calls, and showPage puts the page on screen
        // before any call.
        page = HostRun.bridge(host);
        HostRun.showPage(page);
    }

    @After
    public void stop() {
        run.stop();
    }

    /** a link the page follows */
    private static WebResourceRequest link(String url) {
        // The proxy answers every method with the parsed Uri, so only getUrl can be called on it
        // without a ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    private Intent nextScreen() {
        // Takes the next started intent off the host's queue, or returns null when nothing was
        // started since the last call.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void sessionAndNavigation() throws Exception {
        WebView view = HostRun.webView(host);
        // An outside https link is taken over and opened as a new screen, with the link as its
        // data.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link("https://example.com/news")));
        assertEquals("https://example.com/news", nextScreen().getDataString());
        // A page on localhost at ConfigStore's port is not taken over and stays in the WebView.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link("http://localhost:" + ConfigStore.getPort() + "/list.html")));

        page.openUrlByNewWeb("http://127.0.0.1:18080/static/deposit.html", "押金记录");
        Intent web = nextScreen();
        assertEquals(com.qd.pay.activity.NewWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/static/deposit.html", web.getStringExtra("url"));

        page.nativeNewActivity("/shop/orders");
        Intent urlScreen = nextScreen();
        assertEquals(wu.class.getName(), urlScreen.getComponent().getClassName());
        // A path from the page is opened in wu, prefixed with ApiConstants.BASE_URL_ACCESS.
        assertEquals(ApiConstants.BASE_URL_ACCESS + "/shop/orders", urlScreen.getStringExtra("url"));

        page.startToAboutActivity();
        assertEquals(wc.class.getName(), nextScreen().getComponent().getClassName());
        page.startToAboutActivity();
        // A second call straight after the first starts no screen.
        assertNull("a second tap at once opens nothing", nextScreen());

        // After signing out, the test waits until the WebView is gone, then expects the sign-in
        // layout to be visible.
        page.reLogin();
        await(() -> HostRun.webView(host).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, host.findViewById(ResourceHelper.getViewId("R.id.lay_login")).getVisibility());
    }

    @Test
    public void storageAndDeviceInfo() throws Exception {
        page.setItem("shopName", "老王小卖部", null);
        page.getItem("shopName", "onItem");
        assertEquals("javascript:onItem(\"老王小卖部\")", HostRun.lastJs(host));
        page.removeItem("shopName", null);
        page.getItem("shopName", "onItem");
        // Once the item is removed, its callback is called with no argument.
        assertEquals("javascript:onItem()", HostRun.lastJs(host));
        page.getItem("userinfo", "onUser");
        // The userinfo key is answered with a JSON object that contains the signed-in phone.
        assertTrue(HostRun.lastJs(host), HostRun.lastJs(host).startsWith("javascript:onUser({") && HostRun.lastJs(host).contains(HostRun.PHONE));

        page.getVersionCode();
        assertEquals("javascript:getVersionCodeHC('V2.1.1')", HostRun.lastJs(host));
        page.getPhoneInfo();
        // The device info passed to phoneInfo includes innerversion 838.
        assertTrue(HostRun.lastJs(host), HostRun.lastJs(host).startsWith("javascript:phoneInfo({")
                && HostRun.lastJs(host).contains("\"innerversion\":\"838\""));

        page.makeCall("95588");
        Intent dial = nextScreen();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95588", dial.getDataString());
        page.copyToPasteboard("ORD20240001");
        // The copied text must be on the system clipboard.
        assertEquals("ORD20240001", ((ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void sendRequestGoesToTheGatewayAndBackToThePage() throws Exception {
        // With no merchantId, the answer succeeds and carries merchantName 商户8000.
        page.sendRequest(1, "getMerchantInfo", "", "{}", "onMerchant", 0);
        await(() -> HostRun.lastJs(host).startsWith("javascript:onMerchant("));
        String js = HostRun.lastJs(host);
        assertTrue(js, js.contains("\"code\":\"000000\"") && js.contains("\"merchantName\":\"商户8000\""));

        // Asking for another merchant gives code 100007 to that request's own callback.
        page.sendRequest(1, "getMerchantInfo", "", "{\"merchantId\":\"M99999999\"}", "onOther", 0);
        await(() -> HostRun.lastJs(host).startsWith("javascript:onOther("));
        assertTrue(HostRun.lastJs(host), HostRun.lastJs(host).contains("\"code\":\"100007\""));
    }

    @Test
    public void imagesAreMadeAndUploaded() throws Exception {
        // Non-empty text must yield a non-empty quoted string, while empty text yields ''.
        page.createQRImage("https://pay.example/o/1", "onQr");
        String js = HostRun.lastJs(host);
        assertTrue(js, js.startsWith("javascript:onQr('") && js.length() > "javascript:onQr('')".length());
        page.createQRImage("", "onQr");
        assertEquals("javascript:onQr('')", HostRun.lastJs(host));

        File shop = new File(IntentUtil.getImageDir(host), "shop1.png");
        shop.getParentFile().mkdirs();
        // An 8 by 8 PNG is written to the image directory; the page names it without the
        // extension.
        BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(picture, "png", shop);
        long size = shop.length();
        page.uploadImgs("[{\"imgName\":\"shop1\"}]", "{\"type\":\"door\"}");
        await(() -> HostRun.lastJs(host).startsWith("javascript:uploadImgsHC("));
        assertTrue(HostRun.lastJs(host), HostRun.lastJs(host).contains("img\\/1.png\",\"pkid\":\"1\""));
        // The gateway stores the upload under pkid 1 with the same byte count as the file, and the
        // local file must be gone afterwards.
        assertEquals(size, run.gateway.hostMethods().images().get("1").length);
        assertTrue("an uploaded picture is deleted", !shop.exists());

        // The uploaded picture is fetched back from the gateway and must end up as one non-empty
        // file in the Boohee folder.
        page.saveAsQRImage("http://127.0.0.1:" + run.gateway.getPort() + "/api/img/1.png");
        // the picture lands in the album folder (the media store's own copy needs a graphics
        // runtime that Robolectric's legacy mode lacks)
        File album = new File(Environment.getExternalStorageDirectory(), "Boohee");
        await(() -> album.list() != null && album.list().length == 1 && album.listFiles()[0].length() > 0);

        // A zero-byte picture must give the upload-failed toast.
        new File(shop.getParentFile(), "blank.png").createNewFile();
        page.uploadImgs("[{\"imgName\":\"blank\"}]", "{}");
        await(() -> "图片上传失败(图片为空)".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void screenShotIsDrawnOnTheUiThreadAndSaved() throws Exception {
        java.util.List<Thread> drawnOn = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The added view records the thread of every onDraw call.
        host.addContentView(new View(host) {
            @Override
            protected void onDraw(android.graphics.Canvas canvas) {
                drawnOn.add(Thread.currentThread());
            }
        }, new android.view.ViewGroup.LayoutParams(10, 10));
        // Idling two seconds first keeps this shot clear of the one-per-second limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a shot a second at most
        // saveScreenShot is called off the main thread, yet the last assertion requires every draw
        // to have run on the main looper's thread.
        Thread call = new Thread(page::saveScreenShot);
        call.start();
        call.join();
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("凭证保存"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("凭证保存成功："));
        assertEquals(java.util.Collections.singleton(Looper.getMainLooper().getThread()), new java.util.HashSet<>(drawnOn));
    }

    @Test
    public void weChatSignInHandsTheCodeToThePage() throws Exception {
        // Starts the WeChat sign-in. Each WXEntryActivity below is built with an answer from
        // WXAuthManagerTest and destroyed at once.
        page.getWechatAuthCode("{}");
        Robolectric.buildActivity(WXEntryActivity.class, WXAuthManagerTest.answerFromWeChat(host, WXEntryActivity.class,
                BaseResp.ErrCode.ERR_OK, "wx-code-9")).setup().destroy();
        assertEquals("javascript:setWechatAuthCode('wx-code-9')", HostRun.lastJs(host));

        Robolectric.buildActivity(WXEntryActivity.class, WXAuthManagerTest.answerFromWeChat(host, WXEntryActivity.class,
                BaseResp.ErrCode.ERR_AUTH_DENIED, null)).setup().destroy();
        // A denied answer has no code, and the page receives the text 'null'.
        assertEquals("javascript:setWechatAuthCode('null')", HostRun.lastJs(host));
    }

    @Test
    public void pushAliasFollowsTheSession() throws Exception {
        // After three seconds of main-looper time the alias must be M00000001U00000001, and
        // signing out clears it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("M00000001U00000001", JPushInterface.alias());
        page.reLogin();
        assertNull(JPushInterface.alias());
    }

    @Test
    public void merchantCertificateIsDownloaded() throws Exception {
        page.GetMerPrivateKey("{\"merchantId\":\"M99999999\"}");
        // A merchant this user may not download for is refused with code 100008.
        await(() -> "无权下载该商户证书(100008)".equals(ShadowToast.getTextOfLatestToast()));

        Thread.sleep(1100); // the bridge takes one tap a second
        page.GetMerPrivateKey("{\"merchantId\":\"M00000001\"}");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否下载证书?"));
        AppTestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("证书已下载:"));
        // The success toast ends with the saved file's path. That file must load as PKCS12 with
        // the merchant id as password and hold a key under that id in lower or upper case.
        File p12 = new File(ShadowToast.getTextOfLatestToast().substring("证书已下载:".length()));
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(p12)) {
            store.load(in, "M00000001".toCharArray());
        }
        assertTrue(store.isKeyEntry("m00000001") || store.isKeyEntry("M00000001"));
    }

    @Test
    public void speakHandsTheTextOnOncePerTap() {
        // Two calls in a row with the same text produce a single speak log entry.
        page.speak("{\"text\":\"收款100元\"}");
        page.speak("{\"text\":\"收款100元\"}");
        long spoken = ShadowLog.getLogs().stream().filter(l -> l.msg.equals("speak {\"text\":\"收款100元\"}")).count();
        assertEquals(1, spoken);
    }
}
