/*
 * Generic in-app browser screen whose title and content mode come from the launching Intent.
 * initView creates a WebView in code inside parent_web_layout. It then either loads the "url"
 * extra (type 1, the default) or loads HTML data (type 2). UrlWebViewClient keeps all navigation
 * inside the same WebView and ties the progress dialog to page start and finish. Back presses walk
 * the WebView history before closing the activity.
 */
package com.qd.pay.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.common.base.BaseActivity;
import com.qd.common.commonutils.LogUtils;
import com.qd.pay.R;

/**
 * 通用的webview加载页面
 */
public class WebViewActivity extends BaseActivity {

    private static final String TAG = WebViewActivity.class.getSimpleName();

    private LinearLayout ll_back;
    private TextView title;
    private LinearLayout parent_web_layout;
    private String url;
    private String titleStr;

    /**
     * webview点击事件，返回键等
     */
    public View.OnClickListener OnClickBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goBack();
        }
    };

    @Override
    public void initPresenter() {
        //获取页面标题
        titleStr = getIntent().getStringExtra("title");
    }

    @Override
    public void initView() {

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        title = (TextView) findViewById(R.id.title);
        title.setText(titleStr);
        parent_web_layout = (LinearLayout) findViewById(R.id.parent_web_layout);

        // Must run before either setupWebview variant, since both configure and load into webView.
        createWebView();

        // A missing "type" extra means URL mode; values other than 1 and 2 create the view but
        // load nothing.
        int type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                //直接用url加地址形式
                url = getIntent().getStringExtra("url");
                // An empty or missing URL shows a toast and closes the screen instead of loading a
                // blank page.
                if (TextUtils.isEmpty(url)) {
                    showLongToast("地址为空");
                    finish();
                    return;
                }
                setupWebview(url);
                break;
            case 2:
                //使用html形式
                setupWebview();
                break;
        }
    }

    @Override
    public void initListener() {
        ll_back.setOnClickListener(view -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    private void createWebView() {
        LinearLayout.LayoutParams paramsll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Built with the application context rather than the activity, then stretched to fill the
        // container.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(paramsll);
        parent_web_layout.addView(webView);
    }

    /**
     * url加载前的操作
     */
    private void setupWebview(String url) {
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings settings = webView.getSettings();

        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放  
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.supportMultipleWindows();
        settings.setJavaScriptEnabled(true); //要设置给webview
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        // Always fetches from the network, ignoring cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setAllowFileAccess(true);
        // File URLs may not reach other file URLs or any origin, even though general file access
        // is allowed above.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // Empty override, so requests for camera or other page permissions are neither granted
            // nor denied.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return true;
            }
        });
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebViewClient(new UrlWebViewClient());
        webView.loadUrl(url);
    }

    private void setupWebview() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); //要设置给webview
        // Loads the converted string as HTML with UTF-8 and no base URL.
        webView.loadDataWithBaseURL(null, translation(""), "text/html", "utf-8", null);
    }

    /**
     * Turns escaped entities back into characters, e.g. "&lt;b&gt;" becomes "<b>". An empty or
     * null input returns null.
     */
    private String translation(String str) {
        String newStr = null;
        if (!TextUtils.isEmpty(str)) {
            newStr = str.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("&quot;", "\"")
                    .replace("&copy;", "©");

        }

        return newStr;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Steps back one page while history exists; with none, or with no WebView, the activity
     * closes.
     */
    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 通用的webview加载、请求等处理
     */
    class UrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loads every clicked link in this same WebView and returns true, so no external
            // browser is opened.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.logd(TAG, "onPageStarted");
            // Paired with stopProgressDialog in onPageFinished; each page start shows the loading
            // dialog again.
            startProgressDialog("正在加载，请稍后...");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.logd(TAG, "onPageFinished");
            stopProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors are only logged, and the page that failed stays on screen.
            LogUtils.logd(TAG, "error:" + description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Defers to the default WebViewClient behaviour, which cancels loading on SSL errors.
            super.onReceivedSslError(view, handler, error);
        }
    }

    private Handler handlerUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message code is read but no case is handled.
            int what = msg.what;

        }
    };


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Clears any queued messages for handlerUI before the activity is destroyed.
        if (handlerUI != null) {
            handlerUI.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }



}
