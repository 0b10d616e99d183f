/*
 * Declares the methods in ASCII order of their names, so the capitalised GetMerPrivateKey comes
 * first and eLogisticsGetPayInfo precedes electronicSignature. Most take a JSON string or nothing
 * and return void. openPersonalPage, qqShare and setChoosePicType are the only ones with an int
 * parameter. Any change to a signature here must be matched in every implementing class.
 */
package cn.com.privador.android.payment;

/**
 * The native side of the H5 page's bridge object "QDPayWebBase": the methods that both hosts
 * (android.support.v4.WebViewHostActivity and com.qd.pay.activity.NewWebViewHostActivity) expose
 * to the page.
 */
public interface PaymentWebViewInterface {

    void GetMerPrivateKey(String json);
    void aiSpeak();
    void cashPrint(String json);
    void changeMerchant(String usedess);
    void checkUpdate();
    void clearDeviceConnect();
    void codeScannerSC();
    void copyToPasteboard(String data);
    void createQRImage(String data, String debug_flag);
    void deviceBatchSettle(String json);
    void downloadRIDsAndAIDs(String json);
    void eLogisticsGetPayInfo(String orderId);
    void electronicSignature(String json);
    void exitMain();
    void getDataFromKeyboard(String json);
    void getFaceRecBase64(String base64String);
    /**
     * getItem, setItem and removeItem each take the item key first and a callback string last.
     */
    void getItem(String itemKey, String callback);
    void getLoc();
    void getNFCCardNo(String json);
    /**
     * getVersion is the only method that returns a value; getVersionCode, despite the similar
     * name, returns void.
     */
    String getVersion();
    void getVersionCode();
    void getWechatAuthCode(String json);
    void h5FaceVerify(String json, String appId, String merchantId, String sn);
    void makeCall(String phoneNumber);
    void merchantSmallWxScan(String json);
    void moneyKeyboard(String json);
    void nativeBack();
    void nativeNewActivity(String toURL);
    void noOrderIdPay(String json);
    void openAmountKeyboard(String json);
    void openAppPage();
    void openBankcardPage();
    void openPersonalPage(int type);
    void openPrint(String json);
    void openSettingPage();
    void openSign(String json);
    void openUrl(String url);
    void openUrlByBroswer(String url);
    void openUrlByNewWeb(String url, String title);
    void otherPrint(String json);
    void payByOrderId(String orderId);
    void payByQuickOrderId(String json);
    void preAuthorizationCancel(String json);
    void preAuthorizationDeductMoney(String json);
    void preAuthorizationFinishCancel(String json);
    void privadorEncodeData(String dataHex);
    void qianBaoLiveFace(String type, String url);
    /**
     * This has the longest parameter list here: an int share type, then the title, summary, target
     * URL and image URL as strings.
     */
    void qqShare(int shareType, String title, String summary, String targetUrl, String imageUrl);
    void queryBalance(String json);
    void reLogin();
    void recordDiscard(String json);
    void removeItem(String itemKey, String callback);
    void requestPermission(String permissionType);
    void saveAsImage(String type, String imageUrl);
    void saveAsQRImage(String url);
    void saveWebImage(String url);
    void sendSms(String phoneNumber, String content);
    void setChoosePicType(int type);
    void setItem(String itemKey, String itemValue, String callback);
    void setPayPsw();
    void showExitDialog();
    void showSource(String html);
    void speak(String json);
    void startToAboutActivity();
    void swipeBankcardNoSC(String json);
    void uploadTransaction(String json);
    void wifiPrint(String json);
}
