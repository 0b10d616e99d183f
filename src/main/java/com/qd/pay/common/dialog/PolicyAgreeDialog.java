/*
 * Modal dialog that shows a web page with a title and two buttons, and reports the user's choice
 * to an OnPolicyAgreeListener. The constructor only stores the texts, URL and listener; onCreate
 * binds the layout and configures the WebView, then loads the URL and wires the buttons. Either
 * button dismisses the dialog before calling onConfirm or onCancel, and neither the back key nor
 * an outside touch can close it.
 */
package com.qd.pay.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.qd.pay.R;
import com.qd.pay.common.listener.OnPolicyAgreeListener;

public class PolicyAgreeDialog extends AlertDialog {

    private WebView webView;
    private TextView agree_title_txt, confirm_btn, cancel_btn;
    private Context mContext;
    private OnPolicyAgreeListener listener;
    private String url, title, leftBtnText, rightBtnText;

    /**
     * leftBtnText labels the cancel button and rightBtnText the confirm button; nothing is shown
     * until onCreate runs.
     */
    public PolicyAgreeDialog(Context context, String url, String title, String leftBtnText, String rightBtnText, OnPolicyAgreeListener listener) {
        super(context);
        mContext = context;
        this.url = url;
        this.title = title;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, since initData uses the WebView and buttons it binds.
        this.initView();
        this.initData();
    }

    private void initView() {
        Window window = this.getWindow();
        if (window != null) {
            setContentView(R.layout.activity_policy_agree);
            webView = ((WebView) findViewById(R.id.agree_webview));
            agree_title_txt = ((TextView) findViewById(R.id.agree_title_txt));
            confirm_btn = ((TextView) findViewById(R.id.confirm_btn));
            cancel_btn = ((TextView) findViewById(R.id.cancel_btn));
            agree_title_txt.setText(title);
            confirm_btn.setText(rightBtnText);
            cancel_btn.setText(leftBtnText);
            setAttributes(window);
            WebSettings mWebSettings = webView.getSettings();
            mWebSettings.setSupportZoom(true); //显示放大缩小
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setUseWideViewPort(true);//支持viewport属性
            mWebSettings.setDefaultTextEncodingName("utf-8");//设置字符编码
            mWebSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
            mWebSettings.setBuiltInZoomControls(false);// 不显示webview缩放按钮
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.supportMultipleWindows();
            mWebSettings.setJavaScriptEnabled(true);  //启用js功能
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //允许js自动打开窗口
            // Password and form saving, caching and the three file-access switches are turned off,
            // while JavaScript and DOM storage stay on for the remote page.
            mWebSettings.setSavePassword(false);
            mWebSettings.setSaveFormData(false);
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebSettings.setAllowFileAccess(false);
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            webView.setWebViewClient(new WebViewClient() {
                // The String overload keeps each link inside this dialog's WebView by loading it
                // here and reporting it handled.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String scheme = request.getUrl().toString();
                    if (scheme.startsWith("file://")) {
                        webView.getSettings().setJavaScriptEnabled(false);
                    } else {
                        webView.getSettings().setJavaScriptEnabled(true);
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
        }
    }

    private void setAttributes(Window window) {
        // Widens the dialog to the screen width and dims what is behind it by half; assigning
        // flags replaces every flag the window had with FLAG_DIM_BEHIND alone.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;   // 此属性的作用是半透明部分的透明度
        window.setAttributes(lp);
    }

    private void initData() {
        // Neither outside touches nor the back key close the dialog, so the listener is reached
        // only through the two buttons.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        webView.loadUrl(url);

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before notifying means the listener acts with this dialog already
                // closed.
                dismiss();
                listener.onConfirm();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onCancel();
            }
        });
    }
}
