/*
 * Declares the bridge methods a WebView page can call from JavaScript, covering storage by key,
 * device info, permissions, image saving, scanning, navigation, login, updates, face checks,
 * WeChat auth and HTTP requests. Each method carries @JavascriptInterface, which Android requires
 * before script can reach it. Every method returns void, so any result has to travel back to the
 * page by another route.
 */
package com.qd.pay.common;

import android.webkit.JavascriptInterface;

public interface WebViewInterface {

    String WEB_INTERFACE_NAME = "QDPayWebBase";

    @JavascriptInterface
    void beforeInitWebData();

    @JavascriptInterface
    void afterInitWebData();

    /**
     * No value is returned, so the stored value can only reach the page through some other path,
     * such as the callback name passed in.
     */
    @JavascriptInterface
    void getItem(String key, String funCallback);

    @JavascriptInterface
    void setItem(String key, String value, String funCallback);

    @JavascriptInterface
    void getPhoneInfo();

    @JavascriptInterface
    void requestPermission(String cameraData);

    @JavascriptInterface
    void saveImages(String titleKey);

    @JavascriptInterface
    void codeScannerSC();

    @JavascriptInterface
    void openUrlByBroswer(String url);

    @JavascriptInterface
    void exitMain();

    @JavascriptInterface
    void reLogin();

    @JavascriptInterface
    void autoLogin();

    @JavascriptInterface
    void openUrlByNewWeb(String url, String oppenWay);

    @JavascriptInterface
    void openUrl(String url);

    @JavascriptInterface
    void saveAsQRImage(String QRData);

    @JavascriptInterface
    void saveAsImage(String type, String nodeId);

    @JavascriptInterface
    void getVersionCode(); //获取版本号信息

    @JavascriptInterface
    void checkUpdate(); //检查更新

    @JavascriptInterface
    void h5FaceVerify(String name, String idCard, String orderNo, String verifyCode); //h5人脸验证

    @JavascriptInterface
    void qianBaoLiveFace(String ennKey, String orderNo);

    @JavascriptInterface
    void getFaceRecBase64(String orderNo);

    @JavascriptInterface
    void getWechatAuthCode(String wechatAppId);

    /**
     * Parameters are only ints and Strings, the kinds the JavaScript bridge converts; isCrypto
     * arrives as a String while isRefresh is an int.
     */
    @JavascriptInterface
    void sendRequest(int method, String header, String param, String isCrypto, String requestId, int isRefresh);

    @JavascriptInterface
    void showExitDialog();
}
