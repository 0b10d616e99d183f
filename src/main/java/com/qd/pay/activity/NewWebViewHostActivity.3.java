package com.qd.pay.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.abc;
import android.support.v4.abg;
import android.support.v4.abm;
import android.support.v4.abq;
import android.support.v4.acc;
import android.support.v4.acp;
import android.support.v4.acu;
import android.support.v4.adc;
import android.support.v4.adh;
import android.support.v4.il;
import android.support.v4.vk;
import android.support.v4.vq;
import android.support.v4.wc;
import android.support.v4.wf;
import android.support.v4.ze;
import android.support.v4.zl;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.privador.android.payment.PaymentWebViewInterface;
import com.qd.pay.R;
import com.qd.pay.common.SystemNewUtil;
import com.qd.pay.common.listener.PermListener;
import com.qd.pay.common.utils.ApplicationUtils;
import com.qd.pay.common.utils.PhotoFileUtil;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewWebViewHostActivity extends wf implements PaymentWebViewInterface {
    private ValueCallback<Uri[]> uploadMessage;
    private EditText mPasswordEt;
    private String mCameraFilePath;
    Handler mHandler;
    private PaymentWebViewInterface webInterfaceObject;
    private RelativeLayout parent_web_layout;
    protected String entryUrl;
    protected String latestEntryUrl;
    private RelativeLayout loginLay;
    private String latestLoadUrl;

    private String getCallAddress() {
        String string = acu.a(mContext, "R.string.provider_authorities");
        StringBuilder builder = new StringBuilder();
        builder.append("content://").append(string);
        if (adc.a()) {
            builder = new StringBuilder();
            builder.append("http://localhost:").append(vk.e());
        }
        builder.append("/src/qdpay_base/");
        acp.a("getCallAddress:" + builder.toString());
        return builder.toString();
    }
    private void createWebView() {
        LinearLayout.LayoutParams webViewLayoutParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(webViewLayoutParames);
        webView.setVisibility(View.GONE);
        parent_web_layout.addView(webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebview() {
        webInterfaceObject = this;
        if (vk.a) {
            if (Build.VERSION.SDK_INT >= 19) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.supportMultipleWindows();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        try {
            webView.addJavascriptInterface(webInterfaceObject,
                    "QDPayWebBase");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(2);
        }

        webView.setWebViewClient(new WebViewClient() {

            /**
             * 接收到ssl error 不弹窗，直接取消加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.i("onReceivedSslError", "onReceivedSslError");
                handler.cancel();
            }

            // 本地文件页面禁用 JavaScript
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().startsWith("file://")) {
                    webView.getSettings().setJavaScriptEnabled(false);
                } else {
                    webView.getSettings().setJavaScriptEnabled(true);
                }
                return super.shouldOverrideUrlLoading(view, request);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("ViewClient", "页面加载完成");
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                acp.b("webViewHost", "version < 3.0");
            }

            public void openFileChooser(ValueCallback valueCallback,
                                        String acceptType) {
                acp.b("webViewHost", "version 3.0 +");
            }

            @Override
            public void openFileChooser(ValueCallback valueCallback,
                                        String acceptType, String capture) {
                acp.b("webViewHost", "version > 4.1.1");
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                ze.aA = true;
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] permissions = {
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA};

                    if (AndPermission.hasPermission(mInstance, permissions)) {
                        choosePictureType();
                    } else {
                        ApplicationUtils.setPermission(mInstance, 301, permissions,
                                "您已拒绝了开启权限,请在设置中授权,否则无法正常运行",
                                "你已拒绝过权限,没有该权限无法正常运行",
                                new PermListener() {
                                    @Override
                                    public void onSuccess() {
                                        choosePictureType();

                                    }

                                    @Override
                                    public void onFail() {
                                    }
                                });
                    }
                } else {
                    choosePictureType();
                }

                return true;
            }

            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    // 选择相册图片或拍照
    private void choosePictureType() {

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        Intent picChooserIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCameraFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + System.currentTimeMillis() + ".jpg";
        picChooserIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(mCameraFilePath)));

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, photoPickerIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{picChooserIntent});


        startActivityForResult(chooserIntent, 473);
    }

    private void handleChooserPhoto(Intent data, int resultCode) {
        Uri[] results = null;
        Uri result = null;
        if (data == null || resultCode != RESULT_OK) {
            result = null;
        } else {
            result = data.getData();
        }
        if (result == null) {
            File file = new File(mCameraFilePath);
            if (file.exists()) {
                result = Uri.fromFile(file);
                Intent scanDataIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                sendBroadcast(scanDataIntent);
            }
        }
        if (result != null) {
            String imageUrl = PhotoFileUtil.getPath(this, result);
            String appName = mContext.getApplicationContext().getPackageName();
            if (!TextUtils.isEmpty(imageUrl)) {
                File file = new File(imageUrl);
                Uri intentUri = il.a(mInstance, appName + ".fileprovider",
                        file);
                if (uploadMessage != null && intentUri != null) {
                    results = new Uri[1];
                    results[0] = intentUri;
                    uploadMessage.onReceiveValue(results);
                    uploadMessage = null;
                    return;
                }
            }
        }
        mCameraFilePath = "";
    }


    @Override
    public void onDestroy() {
        mPasswordEt.setText("");
        dismissDialog();
        abg.b();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (loginLay.getVisibility() == View.VISIBLE) {
                    showExitDialog();
                } else {
                    openUrl("javascript:performBack()");
                }
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    // 屏蔽掉音量加键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 音量＋键
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /*
   异常情况下重新刷新当前页面的处理
    */
    @JavascriptInterface
    public void reloadErrorPage() {
        if (!TextUtils.isEmpty(latestLoadUrl)) {
            webView.loadUrl(latestLoadUrl);
        }
    }
    /**
     * 弹出提示信息框
     */
    @JavascriptInterface
    @Override
    public void showToast(final String message) {
        acp.a("showToast");

        try {
            if (!TextUtils.isEmpty(message)) {
                super.showToast(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private long lastQueryBalanceClicked;
    private long lastPayByOrderIdClicked;
    private long lastshowExitDialogClicked;
    private long clickInterval;
    private long clickPayInterval;
    private long lastChangeMerchantClicked;
    private long lastOpenAboutPageClicked;
    @JavascriptInterface
    @Override
    public void showExitDialog() {
        acp.a("showExitDialog");
        long curClickTime = System.currentTimeMillis();
        if((curClickTime - lastshowExitDialogClicked) < clickInterval) {
            acp.a("isBusy：true");
        }else {
            acp.a("isBusy：false");
            lastshowExitDialogClicked = curClickTime;
            if (mLoadControler != null) {
                mLoadControler = null;
            }
            final abc.a okButton;
            okButton = new abc.a() {

                @Override
                public void onButtonClick(int which, View v) {
                    SystemNewUtil.requestLoginOut(mInstance);
                    adh.a(mInstance.getApplicationContext());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adc.b((Context) mInstance);
                        }
                    }, 500);
                }
            };

            abc.a cancelButton;
            cancelButton = null;

            abg.a(mContext)
                    .b("确定退出应用？")
                    .a(false)
                    .a(okButton)
                    .b(cancelButton)
                    .a(R.drawable.buttom_blue_shape)
                    .a();
        }

    }

    @JavascriptInterface
    @Override
    public void changeMerchant(final String message) {
        long curClickTime = System.currentTimeMillis();
        if((curClickTime - lastChangeMerchantClicked) < clickInterval) {
            acp.a("isBusy：true");
        }else {
            acp.a("isBusy：false");

            lastChangeMerchantClicked = curClickTime;
            try {
                acp.a("Webview底座 切换商户 changeMerchant() 业务平台传给底座的值\t ", message);
                String innerUrl;
                JSONObject json = zl.g(message);
                if (json == null) {
                    showToast(message);
                    adh.e("changeMerchant", message, ze.ay);
                    return;
                } else {
                    abm.setChannelType(json.optString("channelType"));
                    abm.setMerchantId(json.optString("merchantId"));
                    abm.setSubMerchantId(json.optString("subMerchantId"));
                    abm.setSp(json.optString("SP"));
                    adc.a(mInstance);
                    JSONArray deviceTypeArray = zl.h(json.optString("deviceTypeList"));
                    ArrayList<String> deviceTypeList = new ArrayList<String>();
                    for (int i = 0, len = deviceTypeArray.length(); i < len; i++) {
                        deviceTypeList.add(deviceTypeArray.optJSONObject(i).optString("deviceType"));
                    }
                    abm.setDeviceTypeList(deviceTypeList); // 包含的设备列表
                    innerUrl = json.optString("innerUrl");
                    entryUrl = acc.a().a(innerUrl);
                    latestEntryUrl = entryUrl;
                    openEntry();
                }
            } catch (Exception e) {
                showToast("切换商户信息解析失败");
            }
        }

    }
    @JavascriptInterface
    public void changeMer(final String message) {
    }

    @JavascriptInterface
    @Override
    public void reLogin() {
        cancelJPush();
        mHandler.sendEmptyMessage(2);
        openEntry();
        abm.setIsmSubmitBtnClick(false);
    }


    @JavascriptInterface
    @Override
    public void queryBalance(String message) {
        long curClickTime = System.currentTimeMillis();
        if((curClickTime - lastQueryBalanceClicked) < clickPayInterval) {
            acp.a("isBusy：true");
        }else {
            acp.a("isBusy：false");

            lastQueryBalanceClicked = curClickTime;

            adc.b(mInstance, message);
        }

    }

    @JavascriptInterface
    @Override
    public void payByOrderId(String message) {
        long curClickTime = System.currentTimeMillis();
        if((curClickTime - lastPayByOrderIdClicked) < clickPayInterval) {
            acp.a("isBusy：true");
        }else {
            acp.a("isBusy：false");

            lastPayByOrderIdClicked = curClickTime;
            abq.a(mContext, "ACTION_INFO","4", "0", Thread.currentThread().getStackTrace()[2], abm.thirdOrderNo, abm.transMoney, abm.sn,"进入payjson","1");
            JSONObject jsonOrder = zl.g(message);
            if (jsonOrder == null) {
                abq.a(mContext, "ACTION_INFO","4", "0", Thread.currentThread().getStackTrace()[2], abm.thirdOrderNo, abm.transMoney, abm.sn,"payjson为空","3");
                showToast("解析业务数据失败");
            }else{
                abq.a(mContext, "ACTION_INFO","4", "0", Thread.currentThread().getStackTrace()[2], abm.thirdOrderNo, abm.transMoney, abm.sn,"payjson校验成功","0");
            }
            adh.e("payByOrderId", message, ze.ay);
            //调用支付
            acp.b("latitudePayByOrder", (String) vk.f().get("Latitude"));
            acp.b("longitudePayByOrder", (String) vk.f().get("Longitude"));
            adc.a(mInstance,message,ze.d,new vq() {
                @Override
                public void informPayFail() {
                    acp.a("Start informPayFail");
                    mHandler.sendEmptyMessage(19);
                }
            });
        }

    }

    @JavascriptInterface
    @Override
    public void openBankcardPage() {

    }

    @Override
    public void openPersonalPage(int vcode) {


    }

    @JavascriptInterface
    @Override
    public void openSettingPage() {

    }

    @JavascriptInterface
    @Override
    public void openAppPage() {

    }

    @JavascriptInterface
    @Override
    public void startToAboutActivity()  {
        long curClickTime = System.currentTimeMillis();
     if((curClickTime - lastOpenAboutPageClicked) < clickInterval){
         acp.a("isBusy：true");
     }else {
         acp.a("isBusy：false");

         lastOpenAboutPageClicked = curClickTime;
            acp.a("openAboutPage");
         try {
             acp.a("Webview底座 打开关于页面 openAboutPage()\t ",
                     "没有参数");
             startActivity(new Intent(this, wc.class));
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

    }
    /**二维码收款支付
     */
    @JavascriptInterface
    public void ShowQRcodeForPay(String realPayJsonString) {
        long curClickTime = System.currentTimeMillis();
       if((curClickTime - lastChangeMerchantClicked) < clickInterval){
           acp.a("isBusy：true");
       }else {
           acp.a("isBusy：false");

           lastChangeMerchantClicked = curClickTime;
           adh.e("ShowQRcodeForPay", realPayJsonString, ze.ay);
           //记录当前是二维码。
           acp.a("Webview底座ShowQRcodeForPay 被扫业务平台传给底座的值\t ", realPayJsonString);
           abm.setVoucherType("50");
           abm.setPayORDiscard("0");
           abm.setOperaType(1);
           JSONObject jsonOrder = zl.g(realPayJsonString);
           if (jsonOrder == null) {
               showToast("解析业务数据失败");
               return;
           }
           adc.a(jsonOrder);

           if ("0102".equals(abm.channelType)) {
               abm.setIcOrMag("03");
           }
           //商户名

           abm.setMerchantName(jsonOrder.optString("merchantName"));//商户名
           abm.setThirdOrderNo(jsonOrder.optString("thirdOrderNo"));
           abm.setMallId(jsonOrder.optString("mallId"));
           abm.setUserRealName(jsonOrder.optString("operatorName"));//操作员名字
           abm.setUserPhone(jsonOrder.optString("operatorPhone"));//操作员手机号
           abm.setJZTExtendData(jsonOrder.optString("extentJzt"));//拓展字段
           abm.setMerchantId(jsonOrder.optString("merchantId"));//商户号
           abm.setTransMoney(jsonOrder.optString("amount"));//交易金额
           abm.setInstitution_order_id(jsonOrder.optString("institutionOrderId"));//机构订单号
           abm.setUserId(jsonOrder.optString("userId"));//用户ID
           abm.merId = jsonOrder.optString("merId");
           abm.businessKey = jsonOrder.optString("businessKey");
           abm.businessCode = jsonOrder.optString("businessCode");
           abm.transMoney = jsonOrder.optString("amount");
           abm.institutionId = jsonOrder.optString("institutionId");//机构号
           abm.setMallId(jsonOrder.optString("institutionId"));
           abm.setChannelType(jsonOrder.optString("payChannelId"));//支付通道
           abm.setOrderId(jsonOrder.optString("orderId"));//交易流水号
           abm.sellMerchantId = jsonOrder.optString("sellMerchantId");
           abm.thirdOrderId=jsonOrder.optString("thirdOrderNo");
        /*语音播报*/
           if("1".equals(jsonOrder.optString("voiceSwitch"))){//是否支持语音播报
               //开启
               abm.isSpeak="true";
           }else{
               abm.isSpeak="false";
           }
           adc.k(mInstance);
       }
    }
    @JavascriptInterface
        public void QRcodeCancel(String realPayJsonString) {
        long curClickTime = System.currentTimeMillis();
      if((curClickTime - lastChangeMerchantClicked) < clickInterval){
          acp.a("isBusy：true");
      }else {
          acp.a("isBusy：false");

          lastChangeMerchantClicked = curClickTime;
           adh.e("recordDiscard", realPayJsonString, ze.ay);
           //记录当前是二维码。
           acp.a("Webview底座QRcodeCancel 撤销  业务平台传给底座的值\t ", realPayJsonString);
           abm.setVoucherType("50");
           abm.setPayORDiscard("1");
           abm.setOperaType(3);
           JSONObject jsonOrder = zl.g(realPayJsonString);
           if (jsonOrder == null) {
               showToast("解析业务数据失败");
               return;
           }
           adc.a(jsonOrder);
           if ("0102".equals(abm.channelType)) {
               abm.setIcOrMag("03");
           }
           abm.setMerchantName(jsonOrder.optString("merchantName"));//商户名
           abm.setThirdOrderNo(jsonOrder.optString("thirdOrderNo"));
           abm.setMallId(jsonOrder.optString("mallId"));
           abm.setUserRealName(jsonOrder.optString("operatorName"));//操作员名字
           abm.setUserPhone(jsonOrder.optString("operatorPhone"));//操作员手机号
           abm.setJZTExtendData(jsonOrder.optString("extentJzt"));//拓展字段
           abm.setMerchantId(jsonOrder.optString("merchantId"));//商户号
           abm.setInstitution_order_id(jsonOrder.optString("institutionOrderId"));
           abm.setUserId(jsonOrder.optString("userId"));
           abm.merId = jsonOrder.optString("merId");
           abm.businessKey = jsonOrder.optString("businessKey");
           abm.businessCode = jsonOrder.optString("businessCode");
           abm.transMoney = jsonOrder.optString("amount");
           abm.institutionId = jsonOrder.optString("institutionId");//机构号
           abm.setMallId(jsonOrder.optString("institutionId"));
           abm.setChannelType(jsonOrder.optString("payChannelId"));//支付通道
           abm.setThirdOrderNo(jsonOrder.optString("transId"));//交易流水号
           adc.n(mInstance);
       }
    }
}
