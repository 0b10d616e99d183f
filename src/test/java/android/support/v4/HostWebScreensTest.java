/*
 * Drives the app's web screens under Robolectric. Each test builds an activity from an intent
 * carrying type, url and title, lets the main looper run, and reads what the shadow WebView last
 * loaded. The PostingWebView shadow routes postUrl through loadUrl, so posted pages are recorded
 * like loaded ones, and it keeps the form. Bridge methods are called on the object registered as
 * QDPayWebBase. Their effects show up as javascript: URLs loaded back into the page, as intents
 * the screen starts, or as toasts; results of started screens are answered with receiveResult.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The plain web screens the hosts open: a page by its url (or none without one), About and its agreement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebScreensTest.PostingWebView.class)
public class HostWebScreensTest {

    /** A WebView that loads a posted page as it loads any other, and keeps the form posted to it. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * The posted form as text; null until the page posts.
         * hostPostsTheUserAndSignatureToItsEntryPage reads it.
         */
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Loading the url first lets getLastLoadedUrl report a posted page the same way as any
            // other.
            loadUrl(url);
            // Decoded with the platform's default charset.
            posted = new String(postData);
        }
    }

    @Before
    public void resourcesByName() {
        // The by-name lookups below go through this context, so it is set before each test.
        ResourceHelper.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * The WebView has no id of its own to look up; it is the first child of the layout named
     * parent_web_layout.
     */
    private static WebView webViewOf(Activity activity) {
        ViewGroup parent = activity.findViewById(ResourceHelper.getViewId("R.id.parent_web_layout"));
        return (WebView) parent.getChildAt(0);
    }

    private static Intent page(Class<? extends Activity> screen, String url) {
        // The screens read type 1, url and title from these extras; the title also shows in the
        // title bar.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", 1).putExtra("url", url).putExtra("title", "押金记录");
    }

    @Test
    public void newWebScreensShowThePageAndCloseWithoutAnAddress() {
        // Both web screen classes of this name are held to the same behaviour.
        for (Class<? extends Activity> screen : java.util.Arrays.<Class<? extends Activity>>asList(
                NewWebActivity.class, com.qd.pay.activity.NewWebActivity.class)) {
            Activity shown = Robolectric.buildActivity(screen, page(screen, "http://127.0.0.1:18080/static/deposit.html")).setup().get();
            assertEquals("押金记录", ((TextView) shown.findViewById(ResourceHelper.getViewId("R.id.title"))).getText().toString());
            assertEquals("http://127.0.0.1:18080/static/deposit.html", shadowOf(webViewOf(shown)).getLastLoadedUrl());

            // An empty url makes the screen finish at once with a toast instead of loading a page.
            Activity empty = Robolectric.buildActivity(screen, page(screen, "")).setup().get();
            assertTrue(empty.isFinishing());
            assertEquals("地址为空", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        // Set before About is built, because the agreement screen loads this address.
        ApiUrls.privacyPolicyUrl = "http://127.0.0.1:18080/static/policy.html";
        Activity about = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        String version = ((TextView) about.findViewById(ResourceHelper.getViewId("R.id.version_name"))).getText().toString();
        // The version text is passed as the failure message, so a mismatch shows it.
        assertTrue(version, version.endsWith("V2.1.1"));

        about.findViewById(ResourceHelper.getViewId("R.id.protocol_text")).performClick();
        // Takes the intent the click started, which the next line expects to target wd.
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(wd.class.getName(), next.getComponent().getClassName());
        Activity agreement = Robolectric.buildActivity(wd.class, next).setup().get();
        // This screen's WebView is the first child of the content frame.
        WebView page = (WebView) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18080/static/policy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void urlScreenShowsItsPageAndAnswersItsBridge() {
        // The page's path requests below are appended to this base.
        ApiConstants.BASE_URL_ACCESS = "http://127.0.0.1:18080/access";
        Activity screen = Robolectric.buildActivity(UrlWebActivity.class,
                page(UrlWebActivity.class, "http://127.0.0.1:18080/static/shop.html")).setup().get();
        WebView web = screen.findViewById(ResourceHelper.getViewId("R.id.webView"));
        // Page loading is posted to the main looper, so the looper is run before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18080/static/shop.html", shadowOf(web).getLastLoadedUrl());

        // The bridge object is the activity itself, so the cast reaches its page-facing methods
        // directly.
        WebViewHostActivity bridge = (WebViewHostActivity) shadowOf(web).getJavascriptInterface("QDPayWebBase");
        // A value stored under a key is later handed back through the named JavaScript function,
        // quoted as a string.
        bridge.setItem("cashier", "01", null);
        bridge.getItem("cashier", "onCashier");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:onCashier(\"01\")", shadowOf(web).getLastLoadedUrl());
        // A link on the same local server loads inside the WebView, while the external link below
        // leaves through an intent that carries it as data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/static/orders.html");
        assertEquals("http://127.0.0.1:18080/static/orders.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/news");
        assertEquals("https://example.com/news", shadowOf(screen).getNextStartedActivity().getDataString());
        // An empty message shows the toast prefix followed by null.
        bridge.showToast("");
        assertEquals("业务平台传给底座的值为: null", ShadowToast.getTextOfLatestToast());

        bridge.nativeNewActivity("/shop/orders");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UrlWebActivity.class.getName(), next.getComponent().getClassName());
        // The path is joined to the BASE_URL_ACCESS set above, giving the access base plus
        // /shop/orders.
        assertEquals("http://127.0.0.1:18080/access/shop/orders", next.getStringExtra("url"));
        // Moves the clock past that interval, so the next bridge call is not dropped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // a tap a second at most
        bridge.startToAboutActivity();
        assertEquals(AppIntroActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        bridge.codeScannerSC(); // the scan's result and the page's picture go to the page
        // The scan result arrives in the result extra and is passed to codeScannerCS in the page.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", "6212345678901234"));
        assertEquals("javascript:codeScannerCS(\"6212345678901234\")", shadowOf(web).getLastLoadedUrl());
        // With choosePicType 1 the picture handed back is the file at AppConfig.photographPath,
        // which is why the returned intent can be null.
        AppConfig.choosePicType = 1;
        android.net.Uri[] picture = new android.net.Uri[1];
        // The lambda records the Uri the page would receive.
        shadowOf(web).getWebChromeClient().openFileChooser(uri -> picture[0] = uri, "image/*", "");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(android.net.Uri.fromFile(new java.io.File(AppConfig.photographPath)), picture[0]);
    }

    @Test
    public void hostPostsTheUserAndSignatureToItsEntryPage() {
        // The entry page and the user id feed the form the host posts when it starts.
        TerminalConfig.entryUrl = "http://127.0.0.1:18080/static/index.html";
        TerminalConfig.userId = "U0001";
        Activity host = Robolectric.buildActivity(WebViewHostActivity.class).setup().get();
        WebView web = host.findViewById(ResourceHelper.getViewId("R.id.webView"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1:18080/static/index.html", shadowOf(web).getLastLoadedUrl());
        String posted = ((PostingWebView) shadowOf(web)).posted;
        // The form opens with the user id, os, sp and version fields and carries a signature after
        // them.
        assertTrue(posted, posted != null && posted.startsWith("userId=U0001&os=00&sp=" + AppConfig.APP_SP_TYPE + "&ver=") && posted.contains("&sig="));
    }

    @Test
    public void payHostOpensTheNavigationPageInPlaceOfItself() {
        Activity pay = Robolectric.buildActivity(PayWebViewActivity.class,
                page(PayWebViewActivity.class, "http://127.0.0.1:18080/static/pay.html")).setup().get();
        WebView web = pay.findViewById(ResourceHelper.getViewId("R.id.webView"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18080/static/pay.html", shadowOf(web).getLastLoadedUrl());

        ((PayWebViewActivity) shadowOf(web).getJavascriptInterface("QDPayWebBase")).openUrlByNewWeb("http://127.0.0.1:18080/static/nav.html", "导航");
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(NewWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("导航", next.getStringExtra("title"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void hostDrawsTheScreenShotOnTheUiThreadAndSavesIt() throws Exception {
        Activity host = Robolectric.buildActivity(WebViewHostActivity.class).setup().get();
        WebView web = host.findViewById(ResourceHelper.getViewId("R.id.webView"));
        // A copy-on-write list, because onDraw may run on any thread and the list is read after
        // the page thread ends.
        java.util.List<Thread> drawnOn = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A small view whose drawing records the thread it ran on.
        host.addContentView(new android.view.View(host) {
            @Override
            protected void onDraw(android.graphics.Canvas canvas) {
                drawnOn.add(Thread.currentThread());
            }
        }, new ViewGroup.LayoutParams(10, 10));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // a shot a second at most
        // The bridge is called from a thread of its own, as a page calls it; the drawing is
        // expected to move onto the main thread.
        Thread page = new Thread(() -> ((WebViewHostActivity) shadowOf(web).getJavascriptInterface("QDPayWebBase")).saveScreenShot());
        page.start();
        page.join();
        // The result toast is posted asynchronously, so the test polls for it.
        com.qd.pay.AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("凭证保存成功："));
        // Every draw seen ran on the main looper's thread.
        assertEquals(java.util.Collections.singleton(android.os.Looper.getMainLooper().getThread()), new java.util.HashSet<>(drawnOn));
    }

    @Test
    public void payHostHandsAPhotoToThePagesCallback() throws Exception {
        Activity pay = Robolectric.buildActivity(PayWebViewActivity.class,
                page(PayWebViewActivity.class, "http://127.0.0.1:18080/static/pay.html")).setup().get();
        WebView web = pay.findViewById(ResourceHelper.getViewId("R.id.webView"));
        ((PayWebViewActivity) shadowOf(web).getJavascriptInterface("QDPayWebBase")).cameraOrAlbum(1, "onPicture");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getId("take_photo_layout")).performClick();
        // Writes a small JPEG where the camera would save, so the result is read from a real file.
        try (java.io.FileOutputStream photo = new java.io.FileOutputStream(AppConfig.photographPath)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // A null intent is enough, since the photo is read from photographPath.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // /9j/ is how a JPEG's first bytes begin in Base64, so the callback received the photo as
        // Base64 text.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:onPicture('/9j/"));
    }
}
