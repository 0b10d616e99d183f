/*
 * Hosts the payment web page and acts as its native bridge: the page calls the
 * @JavascriptInterface methods below, which drop repeat calls arriving inside a per-action time
 * window, parse the JSON business payload into static TransactionContext fields and hand off to
 * PayFlow or a child activity. Results come back through onActivityResult, which dispatches on
 * request code and result code. It reports to the page by loading javascript: URLs such as
 * onPayResult(n), onToastMsg(...) or a caller-named callback, or, when AppConfig.isPluginEnabled
 * is set, by calling setResult and finishing. Shared state lives in TransactionContext, AppConfig
 * and a few fields here (printParams, callbackName, imageFileName, filePathCallback, isResumed2).
 * A bridge method writes them before launching a flow and onActivityResult reads them when it
 * returns, so those writes must come before the launch.
 */
package android.support.v4;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.android.http.RequestManager;
import com.google.zxing.core.QrUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;

public class PayWebViewActivity extends WebViewHostActivity {

    /**
     * Holds this activity so the crop launch in onActivityResult can pass the activity itself;
     * assigned in onCreate right after super.onCreate.
     */
    private PayWebViewActivity selfActivity;

    private static final int DEFAULT_REQUEST_CODE = 1;

    /**
     * 扫码时间
     */
    private long lastQrTime = 0;
    /**
     * 判断是否重复点击
     */
    private long lastPayTime2 = 0;
    /**
     * 判断是否重复点击
     */
    private long lastPrintTime2 = 0;
    /**
     * 判断是否重复点击
     */
    private long lastSpeakTime = 0;

    /**
     * Window in milliseconds for the stricter repeat-call guard used by payByOrderId, the three
     * preAuthorization methods, recordDiscard and returnGoods. Each guard compares now with its
     * last accepted timestamp, and a rejected call leaves that timestamp unchanged: with calls at
     * 0, 3000 and 5200 ms, the second is dropped (3000 < 5000) and the third accepted (5200 - 0 >=
     * 5000).
     */
    private long busyTimeout = 5000;

    /**
     * Window in milliseconds for the lighter guards. Timestamps are shared across methods, so one
     * window spans several entry points: lastQrTime covers the six QR and cash methods,
     * lastSpeakTime covers openPrint and speak, lastPrintTime2 covers otherPrint, cashPrint and
     * electronicSignature. A cashPay arriving 400 ms after an accepted ShowQRcodeForPay is
     * therefore dropped.
     */
    private long busyInterval = 1000;
    /**
     * 消费撤销
     */
    private long lastRecordDiscardTime = 0;

    /**
     * 退货
     */
    private long lastReturnGoodsTime = 0;

    /**
     * Guard timestamp used only by openSign, checked against busyInterval.
     */
    private long lastOpenSignTime = 0;

    /**
     * Guard timestamp used only by codeScannerSC, checked against busyInterval.
     */
    private long lastScanTime2 = 0;
    /**
     * 缓存支付数据
     */
    private String pendingPayData = "";
    /**
     * 缓存请求类型
     */
    private int pendingRequest = 0;

    /**
     * Set to true together with pendingRequest = 0 whenever an auth-code payment is started, in
     * merchantSmallWxScan and in handleScanResult.
     */
    private boolean isAuthPending;

    /**
     * Starts true and is set true again in every onResume; the request-11 result 10002 sets it
     * false, and while it is false onNewIntent skips its onPayResult(0) call.
     */
    private boolean isResumed2 = true;

    /**
     * JavaScript function name recorded by cameraOrAlbum; the album (20), camera (21) and crop
     * results call it with the image as a single-quoted base64 string.
     */
    private String callbackName;
    /**
     * Chooses the merchantSmallWxScan route: false launches the selection activity under request
     * 26, true shows ScanCodeDialog directly.
     */
    private boolean isVerified;
    private ProgressDialog progressDialog;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * 图片名字
     */
    private String imageFileName;

    /**
     * Upload callback consulted by requests 20 and 21 only when AppConfig.isPhotoCompressed is
     * set. It receives the picked or captured Uri, or null on cancel or failure, and is cleared
     * afterwards so the same callback is never answered twice; while it is null those branches
     * return at once.
     */
    private ValueCallback<Uri> filePathCallback;

    /**
     * Raw payload of the last accepted openPrint call, kept so the device-selection result
     * (request 17) can rerun handlePrintRequest with the same data.
     */
    private String printParams = "";

    /**
     * Created with the no-argument Handler constructor during activity construction, so it is
     * bound to the main thread's looper; PayFailCallback implementations post message 19 here,
     * which lets webView.loadUrl run on the UI thread no matter which thread reports the failure.
     */
    Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 19 has an effect, telling the page the payment failed through
            // onPayResult(0); every other what value is ignored.
            switch (msg.what) {

                case 19:
                    //通知js
                    webView.loadUrl("javascript:onPayResult(0)");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Bound to the main-thread looper like payResultHandler; for message what 67777 or 0 it asks
     * PayFlow to query the order identified by TransactionContext.institution_order_id, and
     * ignores other messages.
     */
    Handler orderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 67777 || msg.what == 0) {
                PayFlow.queryInstitutionOrder(mInstance, TransactionContext.institution_order_id);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Order matters: the views must exist before loading, and initUrls must set entryUrl before it
     * is copied to currentEntryUrl and loaded; a saved state restores the previous ENTRY_URL
     * instead of the launch intent's url extra.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfActivity = this;
        initViews();
        initUrls(savedInstanceState);
        currentEntryUrl = entryUrl;
        loadEntryUrl();
    }

    /**
     * A global AppConfig.RESULT_CODE of 10002 is consumed here (reset to 0, so it fires once) and
     * reported as onPayResult(0), but only while isResumed2 is true. Any other value re-reads the
     * url extra through initUrls(null) and records it as currentEntryUrl without loading it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (AppConfig.RESULT_CODE == 10002) {
            AppConfig.RESULT_CODE = 0;
            if (isResumed2) {
                Logger.debugWithTag("onNewIntent", "javascript:onPayResult(0)");
                webView.loadUrl("javascript:onPayResult(0)");
            }
        } else {
            initUrls(null);
            currentEntryUrl = entryUrl;
        }
    }

    @Override
    protected void onResume() {
        // The static picture-type flag is cleared before super.onResume, so the superclass resume
        // logic already sees it false.
        if (BaseWebActivity.isChoosetPicType) {
            BaseWebActivity.isChoosetPicType = false;
        }
        super.onResume();
        isResumed2 = true;
    }

    @Override
    protected void initUrls(Bundle savedInstanceState) {
        super.initUrls(savedInstanceState);
        // A saved bundle wins over the intent: after a restore, ENTRY_URL from the bundle is used
        // and the intent's url extra is ignored. super runs first, so anything it assigns to
        // entryUrl is overwritten here.
        if (savedInstanceState != null) {
            entryUrl = savedInstanceState.getString("ENTRY_URL");
        } else {
            entryUrl = getIntent().getStringExtra("url");
        }
    }


    /**
     * Generic request bridge. With no network it answers the callback at once with
     * ACTION_RETURN_CODE 000011 and the network-error text. Otherwise it sends jsonStr under
     * actionName through IntentUtil.sendBusiMsg and passes the returned data string to the
     * callback; url, type and showType feed only the logging, the recorded call and the
     * RequestListener below.
     */
    @JavascriptInterface
    public void sendRequest(final int type, final String actionName, final String url, final String jsonStr, final String callback, final int showType) {
        boolean networkAvailable = IntentUtil.isNetworkAvailable(mInstance);

        if (!networkAvailable) {
            Logger.info("没有网");
            // JavascriptInterface methods run on a WebView background thread, so the reply is
            // posted to the UI thread before the page is touched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject topObj = new JSONObject();
                    try {
                        topObj.put("ACTION_RETURN_CODE", "000011");
                        topObj.put("ACTION_RETURN_MESSAGE", ResourceHelper.getAppNamedString(PayWebViewActivity.this, "R.string.network_error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply is inlined as an object literal, so the page runs e.g.
                    // callback({"ACTION_RETURN_CODE":"000011","ACTION_RETURN_MESSAGE":"..."}).
                    openUrl("javascript:" + callback + "(" + topObj.toString() + ")");
                }
            });
        } else {
            Logger.info("有网");
            Logger.debug("Sencha Touch 调用 sendRequest 实参 type-->" + type);
            Logger.debug("Sencha Touch 调用 sendRequest 实参 actionName-->" + actionName);
            Logger.debug("Sencha Touch 调用 sendRequest 实参 url-->" + url);
            Logger.debug("Sencha Touch 调用 sendRequest 实参 jsonStr-->" + jsonStr);
            Logger.debug("Sencha Touch 调用 sendRequest 实参 callback-->" + callback);
            Logger.debug("Sencha Touch 调用 sendRequest 实参 showType-->" + showType);

            // Records the call with its arguments joined as key:value pairs separated by '|', e.g.
            // type:1|actionName:x|url:...|showType:0, along with the current token.
            ErrorReporter2.recordCall("sendRequest", "type:" + type + "|actionName:" + actionName + "|url:" + url + "|jsonStr:" + jsonStr + "|callback:" + callback + "|showType:" + showType, AppConfig.currentToken);
            // Listener for a RequestManager request: it shows a wait dialog, decrypts the response
            // body on success and maps failures to error codes for the callback.
            new RequestManager.RequestListener() {

                @Override
                public void onRequest() {//网络开始请求
                    // showType 1 suppresses the wait dialog; any other value shows it.
                    if (showType != 1) {
                        showDialog("正在处理，请稍后...");
                    }

                }

                @Override
                public void onSuccess(String json, String requestUrl, int id) {
                    Logger.info("onSuccess-->" + json);
                    dismissDialog();
                    try {
                        String body = null;
                        JSONObject topObj = CommonUtils.toJsonObject(json);
                        // For a non-error envelope, ACTION_INFO arrives encrypted as a string; it
                        // is decrypted, parsed and put back as a nested object, so
                        // {"ACTION_INFO":"<cipher>",...} reaches the callback as
                        // {"ACTION_INFO":{...},...}.
                        if (!IntentUtil.isResultError(topObj, requestUrl, "Sencha Touch " + actionName)) {
                            String actionInfo = topObj.optString("ACTION_INFO");
                            body = CryptoUtil.decryptString(actionInfo);
                            JSONObject object = CommonUtils.toJsonObject(body);
                            try {
                                topObj.put("ACTION_INFO", object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String respString = topObj.toString();
                            Logger.debug("onSuccess-->" + respString);
                            openUrl("javascript:" + callback + "(" + respString + ")");
                        } else {

                            // Error envelopes are cut down to their return code and message before
                            // being handed to the callback.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("ACTION_RETURN_CODE", topObj.optString("ACTION_RETURN_CODE"));
                                object.put("ACTION_RETURN_MESSAGE", topObj.optString("ACTION_RETURN_MESSAGE"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            openUrl("javascript:" + callback + "(" + object.toString() + ")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        JSONObject object = new JSONObject();
                        try {
                            object.put("ACTION_RETURN_CODE", "000012");
                            object.put("ACTION_RETURN_MESSAGE", ResourceHelper.getAppNamedString(PayWebViewActivity.this, "R.string.parse_network_result_error"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        openUrl("javascript:" + callback + "(" + object.toString() + ")");
                    }
                }

                @Override
                public void onError(String result, String requestUrl, int id) {
                    dismissDialog();
                    showToast(ResourceHelper.getAppNamedString(PayWebViewActivity.this, "R.string.network_error"));
                    Logger.debug("onError-->" + result);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("ACTION_RETURN_CODE", "000011");
                        object.put("ACTION_RETURN_MESSAGE", ResourceHelper.getAppNamedString(PayWebViewActivity.this, "R.string.network_error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    openUrl("javascript:" + callback + "(" + object.toString() + ")");
                }
            };
            IntentUtil.sendBusiMsg(mContext, jsonStr, actionName, null, new BusiMsgCallback() {
                @Override
                public void success(IntfBusiMsg intfBusiMsg) {

                    String s = IntfBusiMsgJson.toJSONString(intfBusiMsg);

                    JSONObject jsonObject = JsonUtils.parseObject(s);
                    try {
                        // The payload is read from IntfBusi.IntfBusiParams.data and inserted
                        // verbatim, so it must already be a valid JavaScript expression, normally
                        // JSON text; a missing key throws JSONException and the callback gets
                        // 000012 instead.
                        String data = jsonObject.getJSONObject("IntfBusi").getJSONObject("IntfBusiParams").getString("data");
                        openUrl("javascript:" + callback + "(" + data + ")");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        JSONObject object = new JSONObject();
                        try {
                            object.put("ACTION_RETURN_CODE", "000012");
                            object.put("ACTION_RETURN_MESSAGE", ResourceHelper.getAppNamedString(PayWebViewActivity.this, "R.string.parse_network_result_error"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        openUrl("javascript:" + callback + "(" + object.toString() + ")");
                    }

                }

                @Override
                public void fail(final String code, final String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(msg + "(" + code + ")");
                        }
                    });
                }
            });
        }
    }

    /**
     * Order payment entry. It shares lastPayTime2 and the 5 s window with the three
     * preAuthorization methods, so starting any one of them blocks the others for 5 s. The raw
     * payload is stored in TransactionContext before the location check, and request 38 later
     * reruns payByOrderId3 from TransactionContext.payByOrderIdInfo.
     */
    @Override
    @JavascriptInterface
    public void payByOrderId(final String data) {
        Logger.debugWithTag("Vue框架payByOrderId()业务平台传给底座的值", data);

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPayTime2 < busyTimeout) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastPayTime2 = currentTime;
        }
        JSONObject jsonObject = JsonUtils2.parseBusinessData(data);
        if (jsonObject == null) {
            showToast("解析业务数据失败");
        }
        ErrorReporter2.recordCall("payByOrderId", data, AppConfig.currentToken);
        TransactionContext.setPayByOrderIdInfo(data);
        // With location services off, a dialog offers the settings screen (button id 0) or going
        // on; any other button id dismisses it and pays anyway, so in this case payment starts
        // only after the user answers.
        if (!LocationHelper.isGpsEnabled(this)) {
            String message = "定位服务权限未开启，可能导致部分功能无法正常使用，确认开启？";
            Dialog.ButtonClickListener clickListener = new Dialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int id, View view) {
                    if (id == 0) {
                        LocationHelper.openLocationSettings(PayWebViewActivity.this);
                    } else {
                        dismissDialog();
                        // The failure callback posts message 19, which payResultHandler turns into
                        // onPayResult(0) on the main thread.
                        PayFlow.payByOrderId3(mInstance, data, AppConfig.isPluginEnabled, new PayFailCallback() {
                            @Override
                            public void informPayFail() {
                                //通知js
                                Logger.debug("Start informPayFail");
                                payResultHandler.sendEmptyMessage(19);
                            }
                        });
                    }
                }
            };
            DialogHelper.showProgress(this, message, 17, clickListener);
        } else {
            // Location already enabled: pay at once with the same failure handling.
            PayFlow.payByOrderId3(mInstance, data, AppConfig.isPluginEnabled, new PayFailCallback() {
                @Override
                public void informPayFail() {
                    //通知js
                    Logger.debug("Start informPayFail");
                    payResultHandler.sendEmptyMessage(19);
                }
            });
        }
    }

    /**
     * QR payment where the customer's code is scanned (被扫). It fixes voucher type 50, pay/discard
     * flag 0 and operation type 1, copies the payload into TransactionContext and starts the QR
     * pay flow. org.json optString returns an empty string for a missing key, so absent fields
     * become "" rather than null.
     */
    @JavascriptInterface
    public void ShowQRcodeForPay(final String data) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastQrTime < busyInterval) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastQrTime = currentTime;
        }
        ErrorReporter2.recordCall("ShowQRcodeForPay", data, AppConfig.currentToken);
        Logger.debugWithTag("Vue底座ShowQRcodeForPay 被扫业务平台传给底座的值\t ", data);
        TransactionContext.setVoucherType("50");
        TransactionContext.setPayORDiscard("0");
        // 被扫
        TransactionContext.setOperaType(1);
        JSONObject object = JsonUtils2.parseBusinessData(data);
        if (object == null) {
            showToast("解析业务数据失败");
        } else {
            PayFlow.applyDeviceTypeList(object);
            TransactionContext.setMerchantName(object.optString("merchantName"));
            TransactionContext.setThirdOrderNo(object.optString("thirdOrderNo"));
            TransactionContext.setMallId(object.optString("mallId"));
            TransactionContext.setUserRealName(object.optString("operatorName"));
            TransactionContext.setUserPhone(object.optString("operatorPhone"));
            TransactionContext.setJZTExtendData(object.optString("extentJzt"));
            TransactionContext.setMerchantId(object.optString("merchantId"));
            TransactionContext.setTransMoney(object.optString("amount"));
            TransactionContext.setUserId(object.optString("userId"));
            TransactionContext.merId = object.optString("merId");
            TransactionContext.businessKey = object.optString("businessKey");
            TransactionContext.businessCode = object.optString("businessCode");
            // The amount is stored both through setTransMoney and directly in the transMoney
            // field.
            TransactionContext.transMoney = object.optString("amount");
            TransactionContext.institutionId = object.optString("institutionId");
            // mallId is written twice and the later institutionId value wins:
            // {"mallId":"M1","institutionId":"I9"} leaves mallId as I9.
            TransactionContext.setMallId(object.optString("institutionId"));
            TransactionContext.setChannelType(object.optString("payChannelId"));
            TransactionContext.sellMerchantId = object.optString("sellMerchantId");
            TransactionContext.setRemark(object.optString("remark"));
            TransactionContext.setOrderId(object.optString("orderId"));
            // Read after setChannelType above: payChannelId 0102 also sets the IC/magnetic mode to
            // 03; for other channels the mode keeps whatever value TransactionContext already
            // held.
            if ("0102".equals(TransactionContext.channelType)) {
                TransactionContext.setIcOrMag("03");
            }
            // Only the exact string 1 enables voice; 0, a missing key or any other value stores
            // false. isSpeak holds the strings true and false, not booleans.
            if ("1".equals(object.optString("voiceSwitch"))) {
                TransactionContext.isSpeak = "true";
            } else {
                TransactionContext.isSpeak = "false";
            }

            PayFlow.startQrPay(mInstance);
        }
    }

    /**
     * Cancels a scanned QR payment: voucher type 50, flag 1, operation type 3, plus the
     * institution order id. The amount goes only into the transMoney field, not through
     * setTransMoney. The call is recorded under the name recordDiscard, as are the refund and cash
     * methods below.
     */
    @JavascriptInterface
    public void QRcodeCancel(final String data) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastQrTime < busyInterval) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastQrTime = currentTime;
        }
        ErrorReporter2.recordCall("recordDiscard", data, AppConfig.currentToken);
        Logger.debugWithTag("Vue底座QRcodeCancel 撤销  业务平台传给底座的值\t ", data);
        TransactionContext.setVoucherType("50");
        TransactionContext.setPayORDiscard("1");
        // 被扫撤销
        TransactionContext.setOperaType(3);
        JSONObject object = JsonUtils2.parseBusinessData(data);
        if (object == null) {
            showToast("解析业务数据失败");
        } else {
            PayFlow.applyDeviceTypeList(object);
            TransactionContext.setMerchantName(object.optString("merchantName"));
            TransactionContext.setThirdOrderNo(object.optString("thirdOrderNo"));
            TransactionContext.setMallId(object.optString("mallId"));
            TransactionContext.setUserRealName(object.optString("operatorName"));
            TransactionContext.setUserPhone(object.optString("operatorPhone"));
            TransactionContext.setJZTExtendData(object.optString("extentJzt"));
            TransactionContext.setMerchantId(object.optString("merchantId"));
            TransactionContext.setInstitution_order_id(object.optString("institutionOrderId"));
            TransactionContext.setUserId(object.optString("userId"));
            TransactionContext.merId = object.optString("merId");
            TransactionContext.businessKey = object.optString("businessKey");
            TransactionContext.businessCode = object.optString("businessCode");
            TransactionContext.transMoney = object.optString("amount");
            TransactionContext.institutionId = object.optString("institutionId");
            TransactionContext.setMallId(object.optString("institutionId"));
            TransactionContext.setChannelType(object.optString("payChannelId"));
            // thirdOrderNo is set twice; the transId value, written last, replaces the payload's
            // thirdOrderNo.
            TransactionContext.setThirdOrderNo(object.optString("transId"));

            if ("0102".equals(TransactionContext.channelType)) {
                TransactionContext.setIcOrMag("03");
            }
            PayFlow.startQrCancel(mInstance);
        }
    }

    /**
     * Refund of a QR payment: the same fields as the cancel plus the amount through setTransMoney,
     * with operation type 3001 and the refund flow; transId again replaces thirdOrderNo.
     */
    @JavascriptInterface
    public void QRcodeRefund(final String data) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastQrTime < busyInterval) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastQrTime = currentTime;
        }
        ErrorReporter2.recordCall("recordDiscard", data, AppConfig.currentToken);
        Logger.debugWithTag("Vue底座QRcodeRefund 退货  业务平台传给底座的值\t ", data);
        TransactionContext.setVoucherType("50");
        TransactionContext.setPayORDiscard("1");
        // 退货
        TransactionContext.setOperaType(3001);
        JSONObject object = JsonUtils2.parseBusinessData(data);
        if (object == null) {
            showToast("解析业务数据失败");
        } else {
            PayFlow.applyDeviceTypeList(object);
            TransactionContext.setMerchantName(object.optString("merchantName"));
            TransactionContext.setThirdOrderNo(object.optString("thirdOrderNo"));
            TransactionContext.setMallId(object.optString("mallId"));
            TransactionContext.setUserRealName(object.optString("operatorName"));
            TransactionContext.setUserPhone(object.optString("operatorPhone"));
            TransactionContext.setJZTExtendData(object.optString("extentJzt"));
            TransactionContext.setMerchantId(object.optString("merchantId"));
            TransactionContext.setTransMoney(object.optString("amount"));
            TransactionContext.setInstitution_order_id(object.optString("institutionOrderId"));
            TransactionContext.setUserId(object.optString("userId"));
            TransactionContext.merId = object.optString("merId");
            TransactionContext.businessKey = object.optString("businessKey");
            TransactionContext.businessCode = object.optString("businessCode");
            TransactionContext.transMoney = object.optString("amount");
            TransactionContext.institutionId = object.optString("institutionId");
            TransactionContext.setMallId(object.optString("institutionId"));
            TransactionContext.setChannelType(object.optString("payChannelId"));
            TransactionContext.setThirdOrderNo(object.optString("transId"));
            if ("0102".equals(TransactionContext.channelType)) {
                TransactionContext.setIcOrMag("03");
            }
            PayFlow.startQrRefund(mInstance);
        }
    }

    /**
     * Cash payment: voucher type 50, flag 0, operation type 1. Unlike the QR methods it sets no
     * merchant name, extension data or order id, and it has no 0102 IC/magnetic rule.
     */
    @JavascriptInterface
    public void cashPay(final String data) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastQrTime < busyInterval) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastQrTime = currentTime;
        }
        ErrorReporter2.recordCall("recordDiscard", data, AppConfig.currentToken);
        Logger.debugWithTag("Vue底座cashPay 消费  业务平台传给底座的值\t ", data);
        TransactionContext.setVoucherType("50");
        TransactionContext.setPayORDiscard("0");
        // 消费
        TransactionContext.setOperaType(1);
        JSONObject object = JsonUtils2.parseBusinessData(data);
        if (object == null) {
            showToast("解析业务数据失败");
        } else {
            PayFlow.applyDeviceTypeList(object);

            TransactionContext.setThirdOrderNo(object.optString("thirdOrderNo"));
            TransactionContext.setMallId(object.optString("mallId"));
            TransactionContext.setUserRealName(object.optString("operatorName"));
            TransactionContext.setUserPhone(object.optString("operatorPhone"));
            TransactionContext.setMerchantId(object.optString("merchantId"));
            TransactionContext.setTransMoney(object.optString("amount"));
            TransactionContext.setInstitution_order_id(object.optString("institutionOrderId"));
            TransactionContext.setUserId(object.optString("userId"));
            TransactionContext.merId = object.optString("merId");
            TransactionContext.businessKey = object.optString("businessKey");
            TransactionContext.businessCode = object.optString("businessCode");
            TransactionContext.transMoney = object.optString("amount");
            TransactionContext.institutionId = object.optString("institutionId");
            TransactionContext.setMallId(object.optString("institutionId"));
            TransactionContext.setChannelType(object.optString("payChannelId"));
            TransactionContext.sellMerchantId = object.optString("sellMerchantId");
            TransactionContext.setRemark(object.optString("remark"));
            if ("1".equals(object.optString("voiceSwitch"))) {
                TransactionContext.isSpeak = "true";
            } else {
                TransactionContext.isSpeak = "false";
            }

            PayFlow.startCashPay(mInstance);
        }
    }

    /**
     * Cash cancel: among these payment entry points it alone fixes voucher type 40 instead of 50,
     * and it also passes operation type 3 explicitly to startCashCancel.
     */
    @JavascriptInterface
    public void cashCancel(final String data) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastQrTime < busyInterval) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastQrTime = currentTime;
        }
        ErrorReporter2.recordCall("recordDiscard", data, AppConfig.currentToken);
        Logger.debugWithTag("Vue底座cashCancel 撤销  业务平台传给底座的值\t ", data);
        TransactionContext.setVoucherType("40");
        TransactionContext.setPayORDiscard("1");
        // 撤销
        TransactionContext.setOperaType(3);
        JSONObject object = JsonUtils2.parseBusinessData(data);
        if (object == null) {
            showToast("解析业务数据失败");
        } else {
            PayFlow.applyDeviceTypeList(object);
            TransactionContext.setThirdOrderNo(object.optString("thirdOrderNo"));
            TransactionContext.setMallId(object.optString("mallId"));
            TransactionContext.setUserRealName(object.optString("operatorName"));
            TransactionContext.setUserPhone(object.optString("operatorPhone"));
            TransactionContext.setJZTExtendData(object.optString("extentJzt"));
            TransactionContext.setMerchantId(object.optString("merchantId"));
            TransactionContext.setTransMoney(object.optString("amount"));
            TransactionContext.setInstitution_order_id(object.optString("institutionOrderId"));
            TransactionContext.setUserId(object.optString("userId"));
            TransactionContext.merId = object.optString("merId");
            TransactionContext.businessKey = object.optString("businessKey");
            TransactionContext.businessCode = object.optString("businessCode");
            TransactionContext.transMoney = object.optString("amount");
            TransactionContext.institutionId = object.optString("institutionId");
            TransactionContext.setMallId(object.optString("institutionId"));
            TransactionContext.setChannelType(object.optString("payChannelId"));
            // transId, written last, replaces the payload's thirdOrderNo.
            TransactionContext.setThirdOrderNo(object.optString("transId"));
            if ("0102".equals(TransactionContext.channelType)) {
                TransactionContext.setIcOrMag("03");
            }

            PayFlow.startCashCancel(mInstance, 3);
        }
    }

    @Override
    @JavascriptInterface
    public void merchantSmallWxScan(final String data) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastQrTime < busyInterval) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastQrTime = currentTime;
        }
        try {
            Logger.debugWithTag("Vue底座微信商户小额扫码业务平台传给底座的值\t ", data);
            JSONObject object = JsonUtils2.parseBusinessData(data);
            if (object == null) {
                showToast(data);

            } else {
                PayFlow.applyDeviceTypeList(object);
                TransactionContext.setOperaType(1);
                TransactionContext.setPayORDiscard("0");
                TransactionContext.setVoucherType("50");
                Logger.infoWithTag("voucherType", TransactionContext.voucherType);
                //消费金额
                TransactionContext.setTransMoney(object.optString("transMoney"));
                //交易订单号
                TransactionContext.setThirdOrderNo(object.optString("thirdOrderNo"));
                //商户订单号
                TransactionContext.setInstitution_order_id(object.optString("institutionOrderId"));
                TransactionContext.setMallId(object.optString("mallId"));
                TransactionContext.setAppCode(object.optString("appCode"));
                TransactionContext.setTransCode(object.optString("transCode"));
                TransactionContext.setAreaCode(object.optString("areaCode"));
                TransactionContext.setTransTime(object.optString("transTime"));
                TransactionContext.setPayType(object.optString("payType"));
                TransactionContext.setServiceId(object.optString("SERVICE_ID"));
                TransactionContext.setMainAccount(object.optString("mainAccount"));
                TransactionContext.setOtherMoney("0"); //其他金额默认为0

                // In plugin mode the merchant, operator, remark and voice settings are not taken
                // from the payload; whatever TransactionContext already holds is used.
                if (!AppConfig.isPluginEnabled) {
                    TransactionContext.setMerchantId(object.optString("merchantId"));
                    TransactionContext.setMerchantName(object.optString("merchantName"));
                    TransactionContext.setUserId(object.optString("userId"));
                    TransactionContext.setUserRealName(object.optString("operatorName"));
                    TransactionContext.setUserPhone(object.optString("operatorPhone"));
                    TransactionContext.merId = object.optString("merId");
                    TransactionContext.sellMerchantId = object.optString("sellMerchantId");
                    TransactionContext.setRemark(object.optString("remark"));
                    if ("1".equals(object.optString("voiceSwitch"))) {
                        TransactionContext.isSpeak = "true";
                    } else {
                        TransactionContext.isSpeak = "false";
                    }
                }
                TransactionContext.businessKey = object.optString("businessKey");
                TransactionContext.businessCode = object.optString("businessCode");
                TransactionContext.transMoney = object.optString("amount");
                TransactionContext.institutionId = object.optString("institutionId");
                TransactionContext.setMallId(object.optString("institutionId"));
                TransactionContext.setChannelType(object.optString("payChannelId"));

                // Only channels listed in BankcardConstants.SUPPORTED_CODES_C go on; for any other
                // payChannelId nothing is launched and nothing is reported. With isVerified false
                // the selection activity runs under request 26, and its result reaches
                // handleScanResult, which starts the payment with the returned auth code.
                List<String> mlist = Arrays.asList(BankcardConstants.SUPPORTED_CODES_C);
                if (mlist.contains(TransactionContext.channelType)) {
                    if (!isVerified) {
                        PayFlow.startSelectionActivity(mInstance, 26);
                    } else {
                        pendingRequest = 0;
                        isAuthPending = true;
                        ScanCodeDialog scan = new ScanCodeDialog(mInstance);
                        scan.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void recordDiscard(final String data) {
        Logger.debugWithTag("Vue底座 消费撤销 recordDiscard() 业务平台传给底座的值\t ", data);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRecordDiscardTime < busyTimeout) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastRecordDiscardTime = currentTime;
        }
        JSONObject object = JsonUtils2.parseBusinessData(data);
        if (object == null) {
            showToast("业务数据解析错误");
        } else {
            Logger.infoWithTag("recordDiscardResult", object.toString());
            TransactionContext.setRecordDiscardInfo(data);
            TransactionContext.isCheckAcctNo = object.optString("isCheckAcctNo");
            TransactionContext.orderInfo = object;
            PayFlow.goRecordDiscard(mInstance, data);
        }
    }

    /**
     * Return with its own 5 s guard. When isCheckAcctNo is 1 and payChannelId is 0081 or 0022, the
     * card number is read first: operaType becomes 4004, and when request 19 comes back with code
     * 12 payByBusinessData runs with the saved orderInfo. Every other combination calls
     * payByBusinessData at once, e.g. isCheckAcctNo 1 with channel 0102, or isCheckAcctNo 0 with
     * 0081.
     */
    @JavascriptInterface
    public void returnGoods(final String data) {
        Logger.debugWithTag("Vue底座 退货 returnGoods() 业务平台传给底座的值\t ", data);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastReturnGoodsTime < busyTimeout) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastReturnGoodsTime = currentTime;
        }
        ErrorReporter2.recordCall("returnGoods", data, AppConfig.currentToken);
        JSONObject object = JsonUtils2.parseBusinessData(data);
        if (object == null) {
            showToast("业务数据解析错误");
        } else {
            TransactionContext.orderInfo = object;
            Logger.debugWithTag("Vue底座 退货 returnGoods() 业务平台传给底座的值\t ", data);
            String channelType = object.optString("payChannelId");
            if ("1".equals(object.optString("isCheckAcctNo"))) {
                if ("0081".equals(channelType) || "0022".equals(channelType)) {
                    TransactionContext.operaType = 4004;
                    PayFlow.swipeCardNo(this, data);
                } else {
                    PayFlow.payByBusinessData(mInstance, data);
                }

            } else {
                PayFlow.payByBusinessData(mInstance, data);
            }

        }


    }

    @Override
    @JavascriptInterface
    public void preAuthorizationDeductMoney(final String data) {

        // Unlike payByOrderId, a payload that fails to parse stops here with a toast. The channel
        // is set and the signature marked as the normal kind (true) before the deduction starts;
        // failures come back as onPayResult(0) through message 19.
        Logger.debugWithTag("Vue底座 订单支付 preAuthorizationDeductMoney() 业务平台传给底座的值\t ", data);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPayTime2 < busyTimeout) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastPayTime2 = currentTime;
        }
        JSONObject object = JsonUtils2.parseBusinessData(data);
        if (object == null) {
            showToast("解析业务数据失败");
            return;
        }
        String channel = object.optString("payChannelId");
        TransactionContext.setChannelType(channel);
        TransactionContext.setIsNormalSign(true);
        PayFlow.startPreAuthCupaDeduct(mInstance, data, AppConfig.isPluginEnabled, new PayFailCallback() {
            @Override
            public void informPayFail() {
                //通知js
                Logger.debug("Start informPayFail");
                payResultHandler.sendEmptyMessage(19);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void preAuthorizationCancel(final String data) {
        // Same guard, parse check and normal-sign flag as the deduct method, routed to
        // PayFlow.prepareUnionPayment.
        Logger.infoWithTag("Vue底座 订单支付 preAuthorizationCancel() 业务平台传给底座的值\t ", data);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPayTime2 < busyTimeout) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastPayTime2 = currentTime;
        }
        JSONObject object = JsonUtils2.parseBusinessData(data);
        if (object == null) {
            showToast("解析业务数据失败");
            return;
        }
        TransactionContext.setChannelType(object.optString("payChannelId"));
        TransactionContext.setIsNormalSign(true);
        PayFlow.prepareUnionPayment(mInstance, data, AppConfig.isPluginEnabled, new PayFailCallback() {
            @Override
            public void informPayFail() {
                //通知js
                Logger.debug("Start informPayFail");
                payResultHandler.sendEmptyMessage(19);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void preAuthorizationFinishCancel(final String data) {
        // Same pattern again, routed to PayFlow.prepareThirdPartyPay.
        Logger.infoWithTag("Vue底座 订单支付 preAuthorizationFinishCancel() 业务平台传给底座的值\t ", data);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPayTime2 < busyTimeout) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastPayTime2 = currentTime;
        }
        JSONObject object = JsonUtils2.parseBusinessData(data);
        if (object == null) {
            showToast("解析业务数据失败");
            return;
        }
        TransactionContext.setChannelType(object.optString("payChannelId"));
        TransactionContext.setIsNormalSign(true);
        PayFlow.prepareThirdPartyPay(mInstance, data, AppConfig.isPluginEnabled, new PayFailCallback() {
            @Override
            public void informPayFail() {
                //通知js
                Logger.debug("Start informPayFail");
                payResultHandler.sendEmptyMessage(19);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void openPrint(final String data) {
        // Receipt printing. It shares lastSpeakTime with speak, so a print request within 1 s of a
        // speak call is dropped, and the reverse. It sets operation type 2, clears
        // printChoiceValue and response, and copies vectorType into the voucher type and
        // payChannel before choosing a printer. Exceptions are recorded with code 2 and shown as
        // 解析打印信息失败.
        Logger.infoWithTag("Vue底座 开启打印  openPrint() 业务平台传给底座的值\t ", data);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSpeakTime < busyInterval) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastSpeakTime = currentTime;
        }
        ErrorReporter2.recordCall("openPrint", data, AppConfig.currentToken);
        printParams = data;
        TransactionContext.printChoiceValue = "";
        try {
            TransactionContext.setOperaType(2);
            JSONObject object = JsonUtils2.parseBusinessData(printParams);
            TransactionContext.setVoucherType(object.optString("vectorType"));
            TransactionContext.setPayChannel(object.optString("payChannel"));
            TransactionContext.response = "";
            if (object == null) {
                showToast(printParams);
            } else {
                // Device types 1011, 1014, 1020 and 1105 print at once on the current device; any
                // other type goes through device filtering and possibly device selection.
                if (TransactionContext.deviceType.equals("1011") || TransactionContext.deviceType.equals("1014") || TransactionContext.deviceType.equals("1020") || TransactionContext.deviceType.equals("1105")) {

                    PayFlow.handlePrintRequest(mInstance, printParams);
                } else {
                    PayFlow.applyDeviceTypeList(object);
                    //过滤设备弹窗
                    PayFlow.filterDeviceTypeList();
                    Logger.infoWithTag("webHost", TransactionContext.channelDeviceTypeList.toString());
                    // An empty list after filtering means no device can print, and the call ends
                    // with a toast.
                    if (TransactionContext.channelDeviceTypeList == null || TransactionContext.channelDeviceTypeList.size() < 1) {
                        showToast("暂无支持打印的设备");
                    } else {
                        // The stored device replaces deviceType. If its channel is supported, the
                        // rest of its stored settings are loaded and printing starts; otherwise
                        // DeviceSelectActivity opens under request 17, and printing resumes from
                        // onActivityResult with printParams.
                        TransactionContext.deviceType = CardStore.getDeviceInfo(mInstance).optString("DEVICE_ID");
                        if (PayFlow.isChannelDeviceTypeSupported()) {
                            TransactionContext.deviceName = CardStore.getDeviceInfo(mInstance).optString("DEVICE_NAME");
                            TransactionContext.connectMode = CardStore.getDeviceInfo(mInstance).optString("CONNECT_MODE");
                            TransactionContext.bluetoothMac = CardStore.getDeviceInfo(mInstance).optString("BLUETOOTH_MAC");
                            TransactionContext.bluetoothName = CardStore.getDeviceInfo(mInstance).optString("BLUETOOTH_NAME");
                            TransactionContext.isSoftKeyboard = CardStore.getDeviceInfo(mInstance).optBoolean("SOFT_KEYBOARD");
                            PayFlow.handlePrintRequest(mInstance, printParams);
                        } else {
                            Intent intent = new Intent(this, DeviceSelectActivity.class);
                            startActivityForResult(intent, 17);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter2.recordException(e, 2, AppConfig.currentToken);
            showToast("解析打印信息失败");
        }
    }

    @Override
    @JavascriptInterface
    public void otherPrint(final String data) {
        // General ticket print; it shares lastPrintTime2 with cashPrint and electronicSignature.
        // printChoiceValue is cleared, so the cash-receipt rules in cashPrint and request 11 find
        // no match for it.
        Logger.infoWithTag("Vue底座通用打印  otherPrint() 业务平台传给底座的值\t ", data);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPrintTime2 < busyInterval) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastPrintTime2 = currentTime;
        }
        ErrorReporter2.recordCall("otherPrint", data, AppConfig.currentToken);
        TransactionContext.printChoiceValue = "";
        PayFlow.printGeneralTicket(mInstance, data);
    }

    @Override
    @JavascriptInterface
    public void cashPrint(final String data) {
        // Cash receipt printing with operation type 5. printChoiceValue from the payload decides
        // whether to ask first: the seven exact strings 1, 2, 3, 2,1, 3,1, 3,2 and 3,2,1 print
        // straight away, and anything else, including 1,2 or an empty value, first shows a
        // print/cancel dialog.
        Logger.infoWithTag("Vue底座通用打印  cashPrint() 业务平台传给底座的值\t ", data);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPrintTime2 < busyInterval) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastPrintTime2 = currentTime;
        }
        ErrorReporter2.recordCall("cashPrint", data, AppConfig.currentToken);
        try {
            TransactionContext.setOperaType(5);
            TransactionContext.setIsPrintOtherTriple(false);
            final JSONObject printJson = JsonUtils2.parseBusinessData(data);
            TransactionContext.setPrintChoiceValue(printJson.optString("printChoiceValue"));
            if (printJson == null) {
                showToast(data);
            } else {
                TransactionContext.signUrl = printJson.optString("signUrl");

                // Matching is by exact string, so order and spacing count: 3,2 prints directly,
                // while 2,3 or "3, 2" goes to the dialog.
                if (("1".equals(TransactionContext.printChoiceValue) ||
                        "2".equals(TransactionContext.printChoiceValue) ||
                        "3".equals(TransactionContext.printChoiceValue) ||
                        "2,1".equals(TransactionContext.printChoiceValue) ||
                        "3,1".equals(TransactionContext.printChoiceValue) ||
                        "3,2".equals(TransactionContext.printChoiceValue) ||
                        "3,2,1".equals(TransactionContext.printChoiceValue))
                        && 5 == TransactionContext.operaType) { //当前打印规则包含1,2,3时  则直接打印

                    // Printing is posted to the UI thread because this bridge method runs on a
                    // WebView background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PayFlow.printReceipt(PayWebViewActivity.this, printJson);
                        }
                    });
                } else {
                    DialogHelper.showLabeledChoice(mInstance, "是否打印小票?", new Dialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int id, View view) {
                                    dismissDialog();
                                    PayFlow.printReceipt(PayWebViewActivity.this, printJson);
                                }
                            },
                            new Dialog.ButtonClickListener() {
                                // Cancel reports onPayResult(1) to the page unless
                                // AppConfig.isA8Smart is set, in which case nothing is sent.
                                @Override
                                public void onButtonClick(int id, View view) {
                                    dismissDialog();
                                    if (!AppConfig.isA8Smart) {
                                        openUrl("javascript:onPayResult(1)");
                                    }
                                }
                            },
                            "打印", "取消");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter2.recordException(e, 2, AppConfig.currentToken);
            showToast("解析现金打印信息失败");
        }
    }

    @Override
    @JavascriptInterface
    public void openSign(final String data) {
        // Opens signing for an existing order with the sign flag false, where the preAuthorization
        // methods set true. It copies PAY_ORDER_ID, PAY_OR_DISCARD, transId, payChannelId and
        // orderId, plus merchantId only outside plugin mode, then has PayFlow check the order's
        // sign status. Exceptions are printed and swallowed, so the page gets no reply.
        Logger.debugWithTag("vue底座 打开签名  openSign() 业务平台传给底座的值\t ", data);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastOpenSignTime < busyInterval) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastOpenSignTime = currentTime;
        }
        ErrorReporter2.recordCall("openSign", data, AppConfig.currentToken);
        TransactionContext.setIsNormalSign(false);
        try {
            Logger.debugWithTag("Vue底座 打开签名  openSign() 业务平台传给底座的值\t ", data);
            JSONObject object = JsonUtils2.parseBusinessData(data);
            TransactionContext.setOrderNo(object.optString("PAY_ORDER_ID"));
            TransactionContext.setPayORDiscard(object.optString("PAY_OR_DISCARD"));
            TransactionContext.setThirdOrderNo(object.optString("transId"));
            if (!AppConfig.isPluginEnabled) {
                TransactionContext.setMerchantId(object.optString("merchantId"));
            }
            TransactionContext.setChannelType(object.optString("payChannelId"));
            TransactionContext.orderId = object.optString("orderId");
            PayFlow.checkOrderSignStatus(mInstance, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void electronicSignature(final String data) {
        // Generic electronic signature; because it shares lastPrintTime2, it is dropped within 1 s
        // of an accepted otherPrint or cashPrint.
        Logger.infoWithTag("Vue底座 通用电子签名  electronicSignature() 业务平台传给底座的值", data);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPrintTime2 < busyInterval) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastPrintTime2 = currentTime;
        }
        ErrorReporter2.recordCall("electronicSignature", data, AppConfig.currentToken);
        PayFlow.startElectronicSign(mInstance, data);
    }


    /**
     * 播报设备语音
     */
    @Override
    @JavascriptInterface
    public void speak(String json) {
        // Shares lastSpeakTime with openPrint; the text is logged and handed to PayFlow.noOp.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSpeakTime < busyInterval) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastSpeakTime = currentTime;
        }
        Logger.infoWithTag("Vue底座speak()业务平台传给底座的值", json);
        PayFlow.noOp(json);
    }

    // H5 调用客户端扫码
    @Override
    @JavascriptInterface
    public void codeScannerSC() {
        // Launches the selection activity under request 16; the scanned text returns through
        // onActivityResult and handleScanResult as codeScannerCS("..."). Exceptions here are
        // silently ignored.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastScanTime2 < busyInterval) {
            Logger.debug("isBusy：true");
            return;
        } else {
            Logger.debug("isBusy：false");
            lastScanTime2 = currentTime;
        }
        try {
            Logger.debugWithTag("Vue底座 条形码扫描  codeScannerSC()\t ", "没有参数");
            PayFlow.startSelectionActivity(this, 16);


        } catch (Exception e) {
        }
    }

    @Override
    @JavascriptInterface
    public void cameraOrAlbum(int type, String callback) {
        // Records the callback name and a fresh file name (<current millis>.jpg) before super
        // launches the picker, because the album, camera and crop results read both fields when
        // they come back.
        callbackName = callback;
        imageFileName = System.currentTimeMillis() + ".jpg";
        super.cameraOrAlbum(type, callback);
    }

    @Override
    @JavascriptInterface
    public void GetMerPrivateKey(String json) {

    }

    @JavascriptInterface
    public void share(int type, String title, String text, String imgUrl, String targetUrl) {
        // Sharing is allowed only for APP_SP_TYPE 200, 146 or 155; those log and record the call,
        // and other app types just get a toast.
        if (AppConfig.APP_SP_TYPE.equals("200") || AppConfig.APP_SP_TYPE.equals("146") ||
                AppConfig.APP_SP_TYPE.equals("155")) {
            Logger.debug("title:" + title);
            Logger.debug("text:" + text);
            Logger.debug("targetUrl:" + targetUrl);
            ErrorReporter2.recordCall("share", "shareType:" + type + "|title:" + title + "|text:" + text + "|imgUrl:" + imgUrl + "|targetUrl:" + targetUrl, AppConfig.currentToken);
            switch (type) {
                default:
                    break;
            }
        } else {
            showToast("暂未申请微信key");
        }
    }

    @Override
    @JavascriptInterface
    public void qqShare(int type, String title, String text, String imgUrl, String targetUrl) {
        // Same gate and recording as share, and recorded under the same name, share.
        if (AppConfig.APP_SP_TYPE.equals("200") || AppConfig.APP_SP_TYPE.equals("146") ||
                AppConfig.APP_SP_TYPE.equals("155")) {
            Logger.debug("title:" + title);
            Logger.debug("text:" + text);
            Logger.debug("targetUrl:" + targetUrl);
            ErrorReporter2.recordCall("share", "shareType:" + type + "|title:" + title + "|text:" + text + "|imgUrl:" + imgUrl + "|targetUrl:" + targetUrl, AppConfig.currentToken);
            switch (type) {
                default:
                    break;
            }
        } else {
            showToast("暂未申请微信key");
        }
    }

    //切换到本地导航页面
    @Override
    public void openUrlByNewWeb(String url, String title) {
        // Opens NewWebActivity with type 1, the url and title, then finishes this activity so back
        // navigation does not return here.
        Logger.info("开启本地导航页面");
        Intent intent = new Intent();
        intent.setClass(mInstance, NewWebActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
        finish();
    }

    /**
     * 复制到系统剪切板
     */
    @Override
    @JavascriptInterface
    public void copyToPasteboard(String content) {
        Logger.info("copyToPasteboard" + "入口");
        // Uses the android.content ClipboardManager text API; the content replaces whatever the
        // clipboard held.
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(content);
        showToast("已复制到系统剪切板");
    }

    /**
     * 保存基本信息二维码到系统相册
     */
    @Override
    @JavascriptInterface
    public void saveAsQRImage(String content) {
        // Builds the QR bitmap and writes it to the album synchronously on the calling bridge
        // thread, with the loading dialog shown and dismissed around the save.
        Bitmap bitmap = QrUtil.create2DCode(content);
        showLoadingDialog();
        saveBitmapToAlbum(mContext, bitmap);
        dismissLoadingDialog();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into directory A under the external storage root,
     * named <current millis>.jpg, then adds it to MediaStore and broadcasts a media scan. Any
     * write or insert failure shows 保存失败 and returns before the success toast. mkdir creates only
     * this one directory level.
     */
    public void saveBitmapToAlbum(Context context, Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "A");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // The finally block closes the stream even when compress or flush throws; the
                // IOException is then caught below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("保存失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            showToast("保存失败");
            return;
        }

        String uri = null;
        try {
            // MediaStore.Images.Media.insertImage adds the file to the system image collection
            // under fileName and can throw FileNotFoundException if the file is gone.
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("保存失败");
            return;
        }
        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        showToast("已保存到系统相册");
    }

    /**
     * Persists the device held in TransactionContext through CardStore, restores it as the last
     * device and starts the fee payment. It is called when request 14 returns with Bluetooth
     * details.
     */
    private void initSdk() {

        CardStore.saveDeviceInfo(mContext,
                TransactionContext.deviceType,
                TransactionContext.deviceName,
                TransactionContext.connectMode,
                TransactionContext.bluetoothMac,
                TransactionContext.bluetoothName,
                TransactionContext.isSoftKeyboard);
        PayFlow.restoreLastDevice(mContext);
        PayFlow.startFeePayment(mInstance, new PayFailCallback() {
            @Override
            public void informPayFail() {

            }
        });
    }

    /**
     * 扫码结果处理
     *
     * @param requestCode
     * @param data
     */
    private void handleScanResult(int requestCode, Intent data) {
        // Request 16: newlines are stripped and the text is quoted as a JavaScript string, so a
        // scan of AB"C reaches the page as codeScannerCS("AB\"C").
        if (requestCode == 16 && data != null) {
            String ScanResult = data.getStringExtra("result").replaceAll("\n", "");
            StringBuffer sb = new StringBuffer();
            sb.append("javascript:codeScannerCS(");
            sb.append(toJsStringLiteral(ScanResult));
            sb.append(")");
            Logger.debugWithTag("WebViewHostActivity onActivityResult codescanner", sb.toString());
            webView.loadUrl(sb.toString());
        } else if (requestCode == 11 || (requestCode == 26 && data != null)) {
            String authCode = data.getStringExtra("result");
            TransactionContext.setAuthCode(authCode);
            pendingRequest = 0;
            isAuthPending = true;
            if ("0102".equals(TransactionContext.channelType)) {
                PayFlow.startPayment(mInstance, authCode);
            } else {
                PayFlow.startCardPay(mInstance, authCode);
            }
        } else if (requestCode == 34 && data != null) {
            String machineNo = data.getStringExtra("result");
            if (!TextUtils.isEmpty(machineNo)) {
                TransactionContext.setAuthCode(machineNo);
            }
            Intent intent = IntentUtil.createIntent(mInstance, ReadCardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 11);
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Opens the content stream, decodes it with the given options and closes the stream even on
     * failure. With inJustDecodeBounds set, BitmapFactory returns null and only fills outWidth and
     * outHeight, which the two-pass decodes below rely on.
     */
    private static Bitmap decodeUriStream(ContentResolver cr, Uri uri, BitmapFactory.Options option) throws IOException {
        InputStream in = cr.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, option);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Dismisses any open dialog before super.onDestroy, so it is not left attached to a destroyed
     * window.
     */
    @Override
    public void onDestroy() {

        Logger.infoWithTag("onDestroyNewWeb2", "释放资源成功");
        dismissDialog();

        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.infoWithTag("vue_onKeyDown", "onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 详情说明：分别处理向H5回传数据和本地跳转
     *
     * @param requestCode 请求ID
     * @param resultCode  结果ID
     * @param data        回传数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.verbose("jsonNewWeb2", "requestCode = " + requestCode);
        Logger.verbose("jsonNewWeb2", "resultCode = " + resultCode);
        // Every result first clears TransactionContext.signUrl, whatever the request code.
        // Dispatch then checks 14, the scan codes 16/26/34, 15 and 17, and otherwise falls into a
        // chain where 18 is handled separately from all other codes, and request 11 returns early
        // after its own handling.
        TransactionContext.signUrl = "";

        // Request 14 with data saves the Bluetooth address and name and runs initSdk; without
        // data, plugin mode finishes the activity and standalone mode does nothing.
        if (requestCode == 14) {
            if (data != null) {
                TransactionContext.setBluetoothMac(data.getStringExtra("BLUETOOTH_MAC"));
                TransactionContext.setBluetoothName(data.getStringExtra("BLUETOOTH_NAME"));
                initSdk();
            } else {
                if (AppConfig.isPluginEnabled) {
                    finish();
                }
            }
        } else if (requestCode == 16 || requestCode == 26 || requestCode == 34) {
            // RESULT_OK is -1 and is tested first; result 1, result 0 (RESULT_CANCELED) or a
            // missing intent reports onPayResult(0), and any other result code with data is
            // ignored.
            if (resultCode == RESULT_OK) {
                handleScanResult(requestCode, data);
            } else if (resultCode == 1 || data == null || resultCode == 0) {
                webView.loadUrl("javascript:onPayResult(0)");
            }

        } else if (requestCode == 15) {
            if (data != null) {
                String paramsInfo = data.getStringExtra("PARAMS_INFO");
                Logger.verbose("json", "paramsInfo = " + paramsInfo);
                Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:onAmountResult(" + paramsInfo + ")");
                // PARAMS_INFO is inserted unquoted, so it must be JSON or another JavaScript
                // expression.
                webView.loadUrl("javascript:onAmountResult(" + data.getStringExtra("PARAMS_INFO") + ")");
            }
        } else if (requestCode == 17 && resultCode == 3) {
            if (data != null) {
                TransactionContext.setBluetoothMac(data.getStringExtra("BLUETOOTH_MAC"));
                TransactionContext.setBluetoothName(data.getStringExtra("BLUETOOTH_NAME"));
                PayFlow.handlePrintRequest(mInstance, printParams);
            }
        } else if (requestCode == 17 && resultCode == 1) {
            PayFlow.handlePrintRequest(mInstance, printParams);
        } else {
            // Result 1 prints TransactionContext.generalPrintString in mode 3 on the current
            // device type; an empty string only shows a toast.
            if (requestCode == 5 && resultCode == 1) {//A8通用打印
                if (!TextUtils.isEmpty(TransactionContext.generalPrintString)) {
                    PrintManager printMgr = PrintManager.getInstance(mInstance);
                    printMgr.setPrintData(TransactionContext.generalPrintString);
                    printMgr.setDeviceCode(TransactionContext.deviceType);
                    printMgr.setPrintMode(3);
                    printMgr.startPrint();
                } else {
                    showToast("打印内容为空");
                }
            }

            // Request 10 result codes: 10000 shows the optional toastmsg and reports
            // onPayResult(1); 10003 and 10001 report onPayResult(0) with the failure or cancel
            // message. RESULT_OK for request 10 is handled further down by the pay_result check.
            if (requestCode == 10) {
                if (10000 == resultCode) {
                    if (data != null) {
                        String toastmsg = data.getStringExtra("toastmsg");
                        showToast(toastmsg);
                    }
                    Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:onPayResult(1)");
                    webView.loadUrl("javascript:onPayResult(1)");
                } else if (10003 == resultCode) {
                    showToast(ResourceHelper.getString(mInstance, "R.string.pay_fail_reason"));
                    Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:onPayResult(0)");
                    webView.loadUrl("javascript:onPayResult(0)");
                } else if (10001 == resultCode) {
                    showToast(ResourceHelper.getString(mInstance, "R.string.virtual_pay_cancel"));
                    Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:onPayResult(0)");
                    webView.loadUrl("javascript:onPayResult(0)");
                }
            }

            // Request 18 has its own mapping: 10000 toasts success and in plugin mode returns 21;
            // 10006 reports onPayResult(3) and in plugin mode returns 24 with errorMsg; 10007
            // forwards errorMsg to onToastMsg and returns 25 with the original data; 30 parses a
            // result JSON.
            if (requestCode == 18) {
                if (10000 == resultCode) {
                    AppConfig.RESULT_CODE = 0;
                    showToast("余额查询成功");
                    if (AppConfig.isPluginEnabled) {
                        setResult(21);
                        finish();
                    }
                } else if (10006 == resultCode) {
                    AppConfig.RESULT_CODE = 0;
                    Logger.debugWithTag("onActivityResult", "javascript:onPayResult(3)");
                    webView.loadUrl("javascript:onPayResult(3)");
                    showToast("网络连接失败");
                    if (AppConfig.isPluginEnabled) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("errorMsg", "网络连接失败");
                        setResult(24, resultIntent);
                        finish();
                    }
                } else if (10007 == resultCode) {
                    AppConfig.RESULT_CODE = 0;
                    if (data != null) {
                        String toastmsg = data.getStringExtra("errorMsg");
                        if (!TextUtils.isEmpty(toastmsg)) {
                            openUrl("javascript:onToastMsg(" + toJsStringLiteral(toastmsg) + ")");
                        }
                    }
                    if (AppConfig.isPluginEnabled) {
                        setResult(25, data);
                        finish();
                    }
                } else if (30 == resultCode) {
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        JSONObject obj = CommonUtils.toJsonObject(result);
                        if (obj != null) {
                            String respCode = obj.optString("respCode");
                            // respCode 0000 passes mainAccount to onBalanceUous; any other code
                            // shows e.g. 验证失败:desc(1234) through onToastMsg. A result that does
                            // not parse sends nothing.
                            if ("0000".equals(respCode)) {
                                openUrl("javascript:onBalanceUous(" + toJsStringLiteral(obj.optString("mainAccount")) + ")");
                            } else {
                                openUrl("javascript:onToastMsg(" + toJsStringLiteral("验证失败:" + obj.optString("respCodeDes") + "(" + respCode + ")") + ")");
                            }
                        }
                    }
                }
            } else {
                // Request 11 maps result codes to onPayResult values: 10000 and 10009 give 1;
                // 10002, 10007 and unknown codes give 0; 10005 gives 2; 10006 gives 3; 10004 gives
                // 6; RESULT_OK instead means a scan returned an auth code. In plugin mode 10000
                // and 10009 return 21, 10002 and 10007 return 25, 10005 returns 23, 10006 returns
                // 24, 10010 returns 37 and unknown codes 22. 10004 never finishes, and 10010
                // outside plugin mode sends nothing.
                if (requestCode == 11) {
                    dismissDialog();
                    if (10000 == resultCode) {
                        AppConfig.RESULT_CODE = 0;
                        Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:onPayResult(1)");
                        //打印
                        if ("1".equals(TransactionContext.printChoiceValue) ||
                                "2".equals(TransactionContext.printChoiceValue) ||
                                "3".equals(TransactionContext.printChoiceValue) ||
                                "2,1".equals(TransactionContext.printChoiceValue) ||
                                "3,1".equals(TransactionContext.printChoiceValue) ||
                                "3,2".equals(TransactionContext.printChoiceValue)) {
                            //当前打印规则除了现金小票之外 还要额外打印一次
                            if (5 == TransactionContext.operaType) {
                                // Offered only for cash printing (operation type 5) when
                                // printChoiceValue is one of the six listed combinations, a list
                                // that, unlike cashPrint's, leaves out 3,2,1. The dialog does not
                                // block: the plugin or page result below is sent right after it is
                                // shown. Print sets the other-copy flag and prints
                                // generalPrintString in mode 3; cancel clears the flag and reports
                                // onPayResult(1) unless AppConfig.isA8Smart is set.
                                DialogHelper.showLabeledChoice(mInstance, "是否打印其他联小票?", new Dialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int id, View view) {
                                        dismissDialog();
                                        TransactionContext.setIsPrintOtherTriple(true);
                                        PrintManager printMgr = PrintManager.getInstance(mInstance);
                                        printMgr.setPrintData(TransactionContext.generalPrintString);
                                        printMgr.setDeviceCode(TransactionContext.deviceType);
                                        printMgr.setPrintMode(3);
                                        printMgr.startPrint();
                                    }
                                }, new Dialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int id, View view) {
                                        dismissDialog();
                                        TransactionContext.setIsPrintOtherTriple(false);
                                        if (!AppConfig.isA8Smart) {
                                            openUrl("javascript:onPayResult(1)");
                                        }
                                    }
                                }, "打印", "取消");
                            }
                        }
                        if (AppConfig.isPluginEnabled) {
                            setResult(21, data);
                            finish();
                        } else {
                            webView.loadUrl("javascript:onPayResult(1)");
                        }
                    } else if (resultCode == RESULT_OK) {
                        handleScanResult(requestCode, data);
                    } else if (10009 == resultCode) {
                        AppConfig.RESULT_CODE = 0;
                        Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:onPayResult(1)");
                        webView.loadUrl("javascript:onPayResult(1)");
                        if (AppConfig.isPluginEnabled) {
                            setResult(21);
                            finish();
                        }
                    } else if (10002 == resultCode) {
                        // While this is false, onNewIntent skips its onPayResult(0) call until the
                        // next onResume sets it back to true.
                        isResumed2 = false;
                        AppConfig.RESULT_CODE = 0;
                        Logger.debugWithTag("onActivityResult", "javascript:onPayResult(0)");
                        webView.loadUrl("javascript:onPayResult(0)");
                        if (AppConfig.isPluginEnabled) {
                            setResult(25, new Intent().putExtra("errorMsg", "用户取消"));
                            finish();
                        }
                    } else if (10004 == resultCode) {
                        AppConfig.RESULT_CODE = 0;
                        Logger.debugWithTag("onActivityResult", "javascript:onPayResult(6)");
                        webView.loadUrl("javascript:onPayResult(6)");
                    } else if (10005 == resultCode) {
                        AppConfig.RESULT_CODE = 0;
                        Logger.debugWithTag("onActivityResult", "javascript:onPayResult(2)");
                        webView.loadUrl("javascript:onPayResult(2)");
                        if (AppConfig.isPluginEnabled) {
                            setResult(23);
                            finish();
                        }
                    } else if (10006 == resultCode) {
                        AppConfig.RESULT_CODE = 0;
                        Logger.debugWithTag("onActivityResult", "javascript:onPayResult(3)");
                        webView.loadUrl("javascript:onPayResult(3)");
                        if (AppConfig.isPluginEnabled) {
                            setResult(24);
                            finish();
                        }
                    } else if (10007 == resultCode) {
                        AppConfig.RESULT_CODE = 0;
                        if (data != null) {
                            String errorMsg = data.getStringExtra("errorMsg");
                            if (!TextUtils.isEmpty(errorMsg)) {
                                Logger.info("errorMsg:" + errorMsg);
                                openUrl("javascript:onToastMsg(" + toJsStringLiteral(errorMsg) + ")");
                            }
                        }
                        if (AppConfig.isPluginEnabled) {
                            setResult(25, data);
                            finish();
                        } else {
                            webView.loadUrl("javascript:onPayResult(0)");
                        }
                    } else if (10010 == resultCode) {
                        AppConfig.RESULT_CODE = 0;
                        if (AppConfig.isPluginEnabled) {
                            setResult(37, data);
                            finish();
                        }
                    } else {
                        if (AppConfig.isPluginEnabled) {
                            setResult(22, data);
                            finish();
                        } else {
                            AppConfig.RESULT_CODE = 0;
                            Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:onPayResult(0)");
                            webView.loadUrl("javascript:onPayResult(0)");
                        }
                    }
                    // Request 11 ends here; none of the checks below apply to it.
                    return;
                }
                // Request 35 success chains to PrintTicketActivity under request 36 with the
                // stored print data, and 36 success then reports onPayResult(1); other result
                // codes of either request are ignored.
                if (requestCode == 35) {
                    if (10000 == resultCode) {
                        AppConfig.RESULT_CODE = 0;
                        Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:onPayResult(1)");
                        Intent printIntent = IntentUtil.createIntent(this, PrintTicketActivity.class);
                        printIntent.putExtra("typeflag", TransactionContext.typeFlag);
                        printIntent.putExtra("ALL_PRINT_INFO", TransactionContext.printString);
                        printIntent.putExtra("basicData", TransactionContext.basicJsonData);
                        printIntent.putExtra("customData", TransactionContext.customData);
                        startActivityForResult(printIntent, 36);
                    }
                } else if (requestCode == 36) {
                    if (10000 == resultCode) {
                        AppConfig.RESULT_CODE = 0;
                        Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:onPayResult(1)");
                        webView.loadUrl("javascript:onPayResult(1)");
                    }
                } else if (requestCode == 38) {
                    // Request 38, with any result code, reruns the order payment from the payload
                    // kept in TransactionContext, with the same failure reporting as payByOrderId.
                    PayFlow.payByOrderId3(mInstance, TransactionContext.payByOrderIdInfo, AppConfig.isPluginEnabled, new PayFailCallback() {
                        @Override
                        public void informPayFail() {
                            //通知js
                            Logger.debug("Start informPayFail");
                            payResultHandler.sendEmptyMessage(19);
                        }
                    });
                }
            }

            if (requestCode == 19) {
                // Request 19: result 1 starts reading a card number with pendingPayData, 19
                // returns the number, 12 resumes the cancel (type 4003) or return (type 4004)
                // stored in orderInfo, and 11 reports onPayResult(2).
                if (resultCode == 1) {
                    PayFlow.getCardNo(mInstance, pendingPayData);
                } else if (resultCode == 19) {
                    String error = data.getStringExtra("result");
                    String state = data.getStringExtra("state");
                    Logger.infoWithTag("webView", "取卡号结果: " + error);
                    // State 9000 passes the card number inside single quotes; any other state is a
                    // failure, reported as swipeBankcardNoCS(0) and shown as a toast of the form
                    // text(E1) unless the state is 8E11.
                    if (state.equals("9000")) {
                        Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:swipeBankcardNoCS()");
                        openUrl("javascript:swipeBankcardNoCS('" + error + "')");
                    } else {
                        if (!state.equals("8E11")) { //用户取消结果特殊处理
                            showToast(error + "(" + state + ")");
                        }
                        Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:swipeBankcardNoCS(0)");
                        openUrl("javascript:swipeBankcardNoCS(0)");
                    }
                } else if (resultCode == 12) {
                    if (TransactionContext.operaType == 4003) {
                        PayFlow.goRecordDiscard(this, TransactionContext.orderInfo.toString());
                    } else if (TransactionContext.operaType == 4004) {
                        PayFlow.payByBusinessData(this, TransactionContext.orderInfo.toString());
                    }
                } else if (resultCode == 11) {
                    webView.loadUrl("javascript:onPayResult(2)");
                }
            } else if (requestCode == 22) {
                // Request 22 mirrors request 19 for keyboard input: result 1 opens the input with
                // pendingPayData, result 22 returns it, and failure sends the string 'cancel'
                // rather than 0.
                if (resultCode == 1) {
                    PayFlow.getKeyboardInput(mInstance, pendingPayData);
                } else if (resultCode == 22) {
                    String state = data.getStringExtra("state");
                    String error = data.getStringExtra("result");
                    Logger.infoWithTag("webView", "键盘输入结果: " + error);
                    if (state.equals("9000")) {
                        Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:getDataFromKeyboard()");
                        webView.loadUrl("javascript:getDataFromKeyboard('" + error + "')");
                    } else {
                        if (!state.equals("8E11")) { //用户取消结果特殊处理
                            showToast(error + "(" + state + ")");
                        }
                        Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:getDataFromKeyboard(0)");
                        webView.loadUrl("javascript:getDataFromKeyboard('cancel')");
                    }
                }
            } else {
                // RESULT_OK for request 10 carries pay_result: success in any letter case clears
                // AppConfig.tn and reports 1, and any other value reports 0. This never overlaps
                // the earlier 10000/10001/10003 handling because RESULT_OK is -1.
                if (requestCode == 10 && resultCode == RESULT_OK) {
                    String str = data.getExtras().getString("pay_result");
                    if (str.equalsIgnoreCase("success")) {
                        AppConfig.tn = "";
                        Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:onPayResult(1)");
                        webView.loadUrl("javascript:onPayResult(1)");
                    } else {
                        Logger.debugWithTag("WebViewHostActivity onActivityResult", "javascript:onPayResult(0)");
                        webView.loadUrl("javascript:onPayResult(0)");
                    }
                }

                if (requestCode == 20) {
                    if (AppConfig.isPhotoCompressed) {
                        // Compressed mode answers the upload callback: the picked URI is resolved
                        // to a file path and processed through BitmapUtils2; if that fails, the
                        // callback gets null instead of the URI.
                        if (filePathCallback == null) {
                            return;
                        }
                        Uri result = null;
                        if (data != null && resultCode == RESULT_OK) {
                            result = data.getData();
                        }
                        if (result != null) {
                            try {
                                // The DATA column of the picked image's row gives its file path.
                                Cursor cursor = managedQuery(result, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                String path = cursor.getString(column_index);
                                Logger.debug("path:" + path);
                                BitmapUtils2.processImagePath(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("图片格式不符");
                                result = null;
                            }

                        }
                        // Cleared after use so a stale callback is never answered again.
                        filePathCallback.onReceiveValue(result);
                        filePathCallback = null;
                    } else {
                        Uri result = null;
                        if (data != null && resultCode == RESULT_OK) {
                            result = data.getData();
                        }
                        if (result != null) {
                            try {
                                ContentResolver cr = this.getContentResolver();
                                // Two-pass decode: the first pass only reads the dimensions, then
                                // calculateSampleSize picks a reduction for a 360 x 600 target,
                                // and the second pass decodes the scaled bitmap in RGB_565, 2
                                // bytes per pixel.
                                BitmapFactory.Options option = new BitmapFactory.Options();
                                option.inPreferredConfig = Bitmap.Config.RGB_565;
                                option.inJustDecodeBounds = true;
                                decodeUriStream(cr, result, option);
                                option.inJustDecodeBounds = false;
                                option.inSampleSize = BitmapUtils2.calculateSampleSize(option, 360, 600);
                                Logger.debug("长宽缩小倍数:" + option.inSampleSize);
                                Bitmap bitmap = decodeUriStream(cr, result, option);
                                Logger.debug("压缩后bm大小:" + bitmap.getByteCount());
                                // If the bitmap is still over 50000 bytes, it is decoded again
                                // with the sample size raised by 2. Example: 200 x 150 pixels at 2
                                // bytes is 60000 bytes, so a sample size of 2 becomes 4.
                                // BitmapFactory rounds sample sizes down to a power of two, so 1 +
                                // 2 = 3 acts as 2.
                                if (bitmap.getByteCount() > 50000) {
                                    option.inSampleSize = option.inSampleSize + 2;
                                    bitmap = decodeUriStream(cr, result, option);
                                    Logger.debug("重新压缩后bm大小:" + bitmap.getByteCount());
                                }
                                // The image directory is resolved once, created if missing, and
                                // the bitmap is saved there under the imageFileName set by
                                // cameraOrAlbum.
                                if (TextUtils.isEmpty(AppConfig.imagePath)) {
                                    AppConfig.imagePath = IntentUtil.getImageDir(this);
                                }
                                File imagePath = new File(AppConfig.imagePath);
                                if (!imagePath.exists()) {
                                    imagePath.mkdirs();
                                }
                                ImageCodec.saveImage(bitmap, AppConfig.imagePath, imageFileName);
                                // Newlines are removed so the base64 text stays on one line inside
                                // the single-quoted JavaScript string; the base64 alphabet has no
                                // quote characters.
                                String imgBase64 = ImageCodec.encodeBitmap(bitmap).replaceAll("\n", "");
                                Logger.debug("length:" + imgBase64.length());
                                Logger.debug("cameraOrAlbum_" + callbackName + "_" + imgBase64);
                                this.openUrl("javascript:" + callbackName + "('" + imgBase64 + "')");
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("图片格式不符");
                            }
                        }
                    }

                }
                if (requestCode == 21) { //拍照
                    // Compressed mode: on success the photo at AppConfig.photographPath is
                    // decoded, rotated by its recorded rotation and written back to the same path
                    // before its URI goes to the upload callback; a cancel delivers null.
                    if (AppConfig.isPhotoCompressed) {
                        if (filePathCallback == null) {
                            return;
                        }
                        Uri result = resultCode == RESULT_OK ? Uri.parse(AppConfig.photographPath) : null;
                        if (result != null) {
                            Bitmap mBitmap = BitmapUtils2.decodeBitmapFile(new File(AppConfig.photographPath).getAbsolutePath());
                            Bitmap bitmap = BitmapUtils2.rotateBitmap(mBitmap, BitmapUtils2.readRotationDegree(AppConfig.photographPath));
                            BitmapUtils2.saveBitmapToPath(AppConfig.photographPath, bitmap);
                        }
                        filePathCallback.onReceiveValue(result);
                        filePathCallback = null;
                    } else {
                        Uri result = null;
                        if (resultCode == RESULT_OK) {
                            result = Uri.parse(AppConfig.photographPath);
                        }
                        // Otherwise the photo is rotated by its EXIF orientation, saved as
                        // imageFileName and sent base64-encoded to callbackName like an album
                        // pick, but without the 50000-byte re-decode.
                        if (result != null) {
                            Bitmap photographBitmap = BitmapUtils2.decodeBitmapFile(new File(AppConfig.photographPath).getAbsolutePath());
                            int degree = BitmapUtils2.readExifOrientation(AppConfig.photographPath);
                            Bitmap bitmap = BitmapUtils2.rotateBitmap(photographBitmap, degree);
                            if (TextUtils.isEmpty(AppConfig.imagePath)) {
                                AppConfig.imagePath = IntentUtil.getImageDir(this);
                            }
                            File imagePath = new File(AppConfig.imagePath);
                            if (!imagePath.exists()) {
                                imagePath.mkdirs();
                            }
                            ImageCodec.saveImage(bitmap, AppConfig.imagePath, imageFileName);
                            String imgBase64 = ImageCodec.encodeBitmap(bitmap).replaceAll("\n", "");
                            Logger.debug("cameraOrAlbum_" + callbackName + "_" + imgBase64);
                            this.openUrl("javascript:" + callbackName + "('" + imgBase64 + "')");
                        }
                    }

                }

                /*剪枝*/
                if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
                    //从相机图库中返回图片
                    Logger.debug("Begin crop!");
                    //进行剪枝操作
                    ImageCodec.startCrop(data.getData(), selfActivity);
                } else if (requestCode == Crop.REQUEST_CROP) {
                    //返回裁切结果
                    Logger.debug("Crop results back!");
                    // Crop result: the same two-pass decode as album picks, with a 360 x 360
                    // target, then saved and sent to callbackName; a Crop.RESULT_ERROR result
                    // shows the crop error message instead.
                    if (resultCode == RESULT_OK) {
                        Uri resultUri = Crop.getOutput(data);
                        if (resultUri != null) {
                            try {
                                ContentResolver cr = this.getContentResolver();
                                BitmapFactory.Options option = new BitmapFactory.Options();
                                option.inPreferredConfig = Bitmap.Config.RGB_565;
                                option.inJustDecodeBounds = true;
                                decodeUriStream(cr, resultUri, option);
                                option.inJustDecodeBounds = false;
                                option.inSampleSize = BitmapUtils2.calculateSampleSize(option, 360, 360);
                                Logger.debug("长宽缩小倍数:" + option.inSampleSize);
                                Bitmap bitmap = decodeUriStream(cr, resultUri, option);
                                Logger.debug("压缩后bm大小:" + bitmap.getByteCount());
                                if (bitmap.getByteCount() > 50000) {
                                    option.inSampleSize = option.inSampleSize + 2;
                                    bitmap = decodeUriStream(cr, resultUri, option);
                                    Logger.debug("重新压缩后bm大小:" + bitmap.getByteCount());
                                }
                                if (TextUtils.isEmpty(AppConfig.imagePath)) {
                                    AppConfig.imagePath = IntentUtil.getImageDir(this);
                                }
                                File imagePath = new File(AppConfig.imagePath);
                                if (!imagePath.exists()) {
                                    imagePath.mkdirs();
                                }
                                ImageCodec.saveImage(bitmap, AppConfig.imagePath, imageFileName);
                                String imgBase64 = ImageCodec.encodeBitmap(bitmap).replaceAll("\n", "");
                                Logger.debug("length:" + imgBase64.length());
                                Logger.debug("cameraOrAlbum_" + callbackName + "_" + imgBase64);
                                this.openUrl("javascript:" + callbackName + "('" + imgBase64 + "')");
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("图片格式不符");
                            }

                        }
                    } else if (resultCode == Crop.RESULT_ERROR) {
                        //裁剪失败
                        showToast(Crop.getError(data).getMessage());
                    }
                }

                // Request 8 result 10000 reports onPayResult(1); plugin mode then finishes without
                // setting a result.
                if (requestCode == 8 && resultCode == 10000) {
                    Logger.info("A8打印完成");
                    webView.loadUrl("javascript:onPayResult(1)");
                    if (AppConfig.isPluginEnabled) {
                        finish();
                    }
                }

                // Request 9: 10000 returns 21 in plugin mode, or reports onPayResult(1) otherwise.
                // Any other code resets RESULT_CODE and, if errorMsg is present, shows it: in
                // plugin mode as an alert that returns 22 with errorMsg once its button is
                // pressed, and otherwise through onToastMsg. Without errorMsg nothing is reported.
                if (requestCode == 9) {
                    if (resultCode == 10000) {
                        if (AppConfig.isPluginEnabled) {
                            setResult(21, data);
                            finish();
                        } else {
                            webView.loadUrl("javascript:onPayResult(1)");
                        }
                    } else {
                        AppConfig.RESULT_CODE = 0;
                        if (data != null) {
                            final String errorMsg = data.getStringExtra("errorMsg");
                            if (!TextUtils.isEmpty(errorMsg)) {
                                if (AppConfig.isPluginEnabled) {
                                    DialogHelper.showAlert(this, errorMsg, new Dialog.ButtonClickListener() {
                                        @Override
                                        public void onButtonClick(int i, View view) {
                                            // The plugin flag is read again when the button is
                                            // pressed, not when the alert is built.
                                            if (AppConfig.isPluginEnabled) {
                                                setResult(22, new Intent().putExtra("errorMsg", errorMsg));
                                                finish();
                                            }
                                        }
                                    });
                                } else {
                                    openUrl("javascript:onToastMsg(" + toJsStringLiteral(errorMsg) + ")");
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
