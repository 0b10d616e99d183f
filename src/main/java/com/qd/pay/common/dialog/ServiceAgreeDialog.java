/*
 * Modal dialog that shows an agreement web page with a single agree button, locked during a
 * countdown before it can be pressed. onCreate binds and configures the WebView, loads the URL,
 * then starts a CcTimer thread that posts the remaining seconds to timerHandler once a second. The
 * handler rewrites the button text and, when the count reaches zero, enables and restyles it.
 * Pressing the button stops the timer, dismisses the dialog and calls OnSure.
 */
package com.qd.pay.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.qd.pay.R;
import com.qd.pay.common.listener.OnAgreementListener;

public class ServiceAgreeDialog extends AlertDialog {

    private WebView webView;
    private TextView agree_title_txt, agree_service_btn;
    private Context mContext;
    private OnAgreementListener listener;
    private String url, title, leftBtnText, rightBtnText;
    /**
     * Created in initData and set back to null by stopTimer.
     */
    private CcTimer timer = null;

    public ServiceAgreeDialog(Context context, String url, String title, OnAgreementListener listener) {
        super(context);
        mContext = context;
        this.url = url;
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which uses the WebView and button it binds.
        this.initView();
        this.initData();
    }

    private void initView() {
        Window window = this.getWindow();
        if (window != null) {
            setContentView(R.layout.activity_service_agree);
            webView = ((WebView) findViewById(R.id.agree_webview));
            agree_title_txt = ((TextView) findViewById(R.id.agree_title_txt));
            agree_service_btn = ((TextView) findViewById(R.id.agree_service_btn));
            agree_title_txt.setText(title);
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
            // Saving, caching and the three file-access switches are off; JavaScript and DOM
            // storage stay on for the remote page.
            mWebSettings.setSavePassword(false);
            mWebSettings.setSaveFormData(false);
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebSettings.setAllowFileAccess(false);
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            webView.setWebViewClient(new WebViewClient() {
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
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width with a half-dimmed background; assigning flags drops any other window flags.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;   // 此属性的作用是半透明部分的透明度
        window.setAttributes(lp);
    }

    private void initData() {
        this.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled, so the agree button is the only way out, and it stays
        // disabled until the countdown ends.
        this.setCancelable(false);
        webView.loadUrl(url);

        timer = new CcTimer();
        timer.start();
        agree_service_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown thread before the dialog closes and the listener is told.
                stopTimer();
                dismiss();
                listener.OnSure();
            }
        });
    }

    private void stopTimer() {
        if (timer != null) {
            // The flag is cleared before the interrupt because the interrupted sleep sends a 0
            // message, and only the cleared flag keeps the loop from going on.
            timer.isRunning = false;
            timer.interrupt();
        }
        timer = null;
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the dialog; msg.what carries the seconds left.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any positive count shows as a suffix and keeps the button disabled; 0 restores the
            // plain label, enables it and switches to the light background and dark text.
            if (msg.what > 0) {
                agree_service_btn.setText("我已阅读并同意 (" + msg.what + ")");
                agree_service_btn.setEnabled(false);
            } else {
                agree_service_btn.setText("我已阅读并同意");
                agree_service_btn.setEnabled(true);
                agree_service_btn.setBackground(mContext.getDrawable(R.drawable.btn_agree_bg_light));
                agree_service_btn.setTextColor(mContext.getResources().getColor(R.color.g333333));
            }
        }
    };

    class CcTimer extends Thread {
        public boolean isRunning = true;

        @Override
        public void run() {
            // Counts down from 10 with a post-decrement, so it sends 9, 8 and so on down to 0, one
            // per second; the 0 arrives after about nine seconds and enables the button, then the
            // loop ends.
            int t = 10;
            while (isRunning && (t-- > 0)) {
                timerHandler.sendEmptyMessage(t);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt sends 0 at once, enabling the button early; the loop still
                    // continues unless isRunning was cleared.
                    timerHandler.sendEmptyMessage(0);
                }
            }
        }
    }
}
