/*
 * Hosts an H5 page. createWebView builds a WebView in code, adds it to parent_web_layout and reads
 * the "type", "title" and "url" extras to decide what to load. URLs get a WebView with JavaScript,
 * DOM storage, no caching, no file access and UrlWebViewClient, which keeps links inside the view
 * and shows a loading dialog per page; inline HTML comes from AppSettings.webHtml after entity
 * decoding. The title-bar back button and the system back key both go through goBack, which walks
 * the page history before finishing.
 */
package com.qd.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.TitleBarBuilder;
import android.support.v4.Logger;
import android.support.v4.ResourceHelper;
import android.support.v4.BaseActivity2;
import android.support.v4.AppSettings;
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

/**
 * H5
 */
public class NewWebActivity extends BaseActivity2 { 
	
	public static final String TAG = "NewWebActivity";
	
	/**
	 * Container that receives the WebView created at runtime.
	 */
	private LinearLayout parent_web_layout;

	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info(TAG, "NewWebActivity onCreate");
		
		initView();
	}

	private void initView() {
		setContentView(ResourceHelper.getLayoutId("R.layout.activity_newweb"));
		parent_web_layout = (LinearLayout) findViewById(ResourceHelper.getViewId("R.id.parent_web_layout"));
		
		createWebView();
	}
	
	/**
	 * 创建webview并按类型加载内容
	 *
	 */
	private void createWebView(){
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The WebView is built from the application context, not the activity, and fills the
		// container.
		webView = new WebView(getApplicationContext());
		webView.setLayoutParams(lParams);
		parent_web_layout.addView(webView);
		
		// The "type" extra defaults to 1. Type 1 loads the "url" extra, type 2 loads the HTML in
		// AppSettings.webHtml, and any other value leaves the WebView empty.
		int type = getIntent().getIntExtra("type",1);
		String title = getIntent().getStringExtra("title");
		// 标题
		TitleBarBuilder.create((Activity) this).setBackClickListener(OnClickBackListener).setTitle(title == null ? "" : title).build();
		switch (type) {
		case 1:
			// 网页
			url = getIntent().getStringExtra("url");
			// An empty or missing url shows a toast and finishes; the title bar was already built
			// above.
			if(TextUtils.isEmpty(url)) {
				showToast("地址为空");
				finish();
			} else {
				setupWebview(url);
			}
			
			break;
		case 2:
			// html
			setupWebview();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 访问网页
	 * @param url
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebview(String url) {
		// 允许https页面加载http内容
		if (Build.VERSION.SDK_INT >= 21) {
			// setMixedContentMode only exists from API 21, hence the version check.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setDefaultTextEncodingName("utf-8");
		// 设置是否加载图片资源
		settings.setLoadsImagesAutomatically(true);
		settings.setBuiltInZoomControls(false);
		settings.setDomStorageEnabled(true);
		settings.supportMultipleWindows();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		// The WebView stores neither passwords nor form data entered in the page.
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		// 置H5端调用js不缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAllowFileAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);//禁止file协议下的脚本访问其他文件，避免跨域脚本漏洞
		settings.setAllowUniversalAccessFromFileURLs(false);//禁止file协议下的脚本访问任意的源
		
		webView.setWebChromeClient(new WebChromeClient() {
            // The permission request is neither granted nor denied.
            @Override 
            public void onPermissionRequest(PermissionRequest request) {
            	
            }

			// Returning true claims the file-chooser request, yet no picker opens and
			// filePathCallback is not called.
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				return true;
			}

            @Override  
            public void onProgressChanged(WebView view, int newProgress) {  
                super.onProgressChanged(view, newProgress);  
            }
        });
		webView.getSettings().setBlockNetworkImage(false);
		// The client is set before loadUrl so the first page already goes through
		// UrlWebViewClient.
		webView.setWebViewClient(new UrlWebViewClient());
		webView.loadUrl(url);
	}
	
	
	/**
	 * 访问html代码
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebview() {
		// Only JavaScript is enabled here and no WebViewClient is set, so the URL path's other
		// settings and its loading dialog do not apply to inline HTML.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 将html代码转换
		String html = translation(AppSettings.webHtml);
		// With a null base URL, the page has no origin of its own. html is null when
		// AppSettings.webHtml is empty.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
	
	/**
     * 替换特殊字符
     *
     * @param html 原始字符串
     * @return    处理过的字符串，原始字符串为空时返回null
     */
    private String translation(String html) {
        // Decodes one level only. "&lt;b&gt;" becomes "<b>", but "&amp;lt;" becomes "&lt;",
        // because &amp; is replaced after &lt;.
        if (!TextUtils.isEmpty(html)) {
            html = html.replace("&lt;", "<");
            html = html.replace("&gt;", ">");
            html = html.replace("&amp;", "&");
            html = html.replace("&quot;", "\"");
            html = html.replace("&copy;", "©");
            return html;
        }
        return null;
    }
	
	
	/**
	 * 在当前WebView内加载链接
	 */
	class UrlWebViewClient extends WebViewClient{

		/**
		 * Loads every link in this same WebView and returns true, so navigation stays inside the
		 * activity.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		/**
		 * Each page start shows the loading dialog; onPageFinished and onReceivedSslError dismiss
		 * it.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Logger.info(TAG, "onPageStarted");
			showDialog("正在加载，请稍后...");
		}
		
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.info(TAG, "onPageFinished");
			dismissDialog();
		}

		/**
		 * Errors are only logged; nothing is shown to the user here.
		 */
		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
			Logger.info(TAG, "error:"+description);
		}
		
		
		/**
		 * Every certificate error cancels the load, and the dialog opened by onPageStarted is
		 * closed.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
			dismissDialog();
		}
	}
	

	/**
	 * 返回
	 */
	public void goBack() {
		// Steps back in the WebView history while there is one, otherwise closes the activity.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
	
	/**
	 * Passed to the title bar in createWebView so its back button behaves like the system back
	 * key.
	 */
	public View.OnClickListener OnClickBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goBack();
		}
	};
	
	
	/**
	 * super is not called, so the system back key closes the activity only through goBack once the
	 * history is used up.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}
}
