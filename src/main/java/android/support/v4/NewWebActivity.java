/*
 * Shows either a web page or an HTML string in a WebView that is created at runtime and fills
 * parent_web_layout. The intent extra "type" picks the source: 1 loads the "url" extra and 2 loads
 * HTML unescaped from AppConfig.selectedBank. Only the URL path adds the activity to page scripts
 * as "QDPayWebBase", so pages can call its @JavascriptInterface methods. That path also sets
 * WebPageClient, which keeps links in the view, shows a loading dialog from page start to finish,
 * and closes the screen on load errors. The title bar back button and the back key both step back
 * through history before finishing.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class NewWebActivity extends BaseActivity {
    public final static String TAG = "NewWebActivity";

    private String url;

    /**
     * Container that receives the WebView built in initWebView; it must be found before
     * initWebView runs.
     */
    private LinearLayout parentLayout;

    /**
     * 返回点击后触发
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goBack();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "NewWebActivity onCreate");
        setupViews();
    }

    /**
     * 设置界面组件
     */
    private void setupViews() {
        setContentView(ResourceHelper.getLayoutId("R.layout.activity_newweb"));
        parentLayout = (LinearLayout) findViewById(ResourceHelper.getViewId("R.id.parent_web_layout"));
        initWebView();

        // With no "type" extra the default is 1, the URL path; any value other than 1 or 2 leaves
        // the view blank.
        int type = getIntent().getIntExtra("type", 1);
        String title = getIntent().getStringExtra("title");
        // 标题栏
        TitleBarBuilder.with((Activity) this)
                .setBackListener(backClickListener)
                .setTitle(title == null ? "" : title)
                .build();
        switch (type) {
            case 1:
                url = getIntent().getStringExtra("url");
                // A missing or empty "url" extra shows a toast and closes the screen without
                // loading anything.
                if (TextUtils.isEmpty(url)) {
                    showToast("地址为空");
                    finish();
                } else {
                    loadUrl(url);
                }
                break;
            case 2:
                loadHtmlContent();
                break;
            default:
                break;
        }
    }

    private void initWebView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Built with the application context rather than the activity, then added to the layout so
        // it fills its parent.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(layoutParams);
        webView.setVisibility(View.VISIBLE);
        parentLayout.addView(webView);
    }

    /**
     * 加载请求页面
     *
     * @param url url值
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadUrl(String url) {
        // 打开Javasrcript支持
        webView.getSettings().setJavaScriptEnabled(true);
        try {
            // Makes the public @JavascriptInterface methods of this activity callable from page
            // script under that name; if registering throws, the error is printed and the page
            // still loads.
            webView.addJavascriptInterface(this, "QDPayWebBase");
        } catch (Exception e) { // JS native伴侣接口无法加载
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from Lollipop on; compatibility mode lets a secure
            // page load some plain HTTP content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);
        //设置WebView属性，实现对网页的访问
        webView.setWebViewClient(new WebPageClient());
        // 打开首页
        webView.loadUrl(url);
    }

    /**
     * 展示html代码
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadHtmlContent() {
        webView.getSettings().setJavaScriptEnabled(true);
        // The HTML comes from a shared config field. No WebViewClient or script bridge is set on
        // this path.
        String html = unescapeHtml(AppConfig.selectedBank);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Returns null for null or empty input. Replacements run in a fixed order with &amp; after
     * &lt; and &gt;, so only one level is decoded: "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;", not
     * "<b>".
     */
    private String unescapeHtml(String html) {
        String finalHtml = null;

        if (!TextUtils.isEmpty(html)) {
            finalHtml = html
                    .replace("&lt;", "<")
                    .replace("&gt;", ">")
                    .replace("&amp;", "&")
                    .replace("&quot;", "\"")
                    .replace("&copy;", "©");
        }

        return finalHtml;
    }

    /**
     * WebView加载内部类
     */
    class WebPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every clicked link in this same view and returns true, so navigation never
            // leaves the WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.info(TAG, "onPageStarted");
            // Runs for each page start, redirects included; onPageFinished dismisses the dialog.
            showDialog("正在加载，请稍后...");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.info(TAG, "onPageFinished");
            dismissDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.info(TAG, "error:" + description);
            showToast("加载出错：" + description);
            // Any load error, including one from a subresource reported here, toasts its
            // description and closes the screen.
            finish();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            handler.cancel();
        }
    }

    @JavascriptInterface
    public void nativeCloseActivity() {
        finish();
    }

    @JavascriptInterface
    public void share(int type, String title, String description, String url, String imgUrl) {
    }

    public void goBack() {
        // Goes back one page in the WebView history while there is one; otherwise the screen is
        // closed.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @JavascriptInterface
    public void copyToPasteboard(String text) {
        // Replaces the system clipboard content with the given text.
        Logger.debugMessage("copyToPasteboard入口");
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 设置剪贴板显示内容
        clipboard.setText(text);
    }

    @JavascriptInterface
    public void saveAsQRImage(String filePath) {
    }

    @JavascriptInterface
    public void qqShare(int shareType, String title, String description, String url, String imgUrl) {
    }

    @JavascriptInterface
    public String getFilePathByContentResolver(Context context, Uri uri) {
        // Returns null for a null uri or when the query does not give exactly one row. It throws
        // IllegalArgumentException when the query returns no cursor or the "_data" column is
        // absent. The cursor is closed on every path after it is obtained.
        if (null == uri) {
            return null;
        }
        String filePath = null;
        Cursor cursor = context.getContentResolver().query(
                uri, null, null, null, null);
        if (null == cursor) {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        try {
            if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                return null;
            }

            filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            cursor.close();
        }
        return filePath;
    }
}
