package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.qd.pay.common.SystemNewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;

/**
 * The payment flow controller: what a page or the plugin entry asks for (pay an
 * order, query a balance, void, refund, pre-authorise, cash and QR jobs, print and sign) is put
 * into TransactionContext and handed to the screen that does it: the reader (ReadCardActivity,
 * wq; DeviceAltActivity on the TY P20), the reader choice (DeviceSelectActivity), the result pages
 * (PrintActivity on success, PayFailActivity on failure, BalanceQueryActivity for a balance).
 * Requests started here for a result use 11 (reader), 19 (card number), 22 (keyboard input and
 * the failure page), 35 (signature before printing), 36 (success page), 17 (reader choice before
 * printing); the screens forward those results to the page or the plugin's caller.
 */
public class PayFlow {

    /** request codes of the screens started here */
    public static final int REQUEST_READ_CARD = 11;
    public static final int REQUEST_CARD_NO = 19;
    public static final int REQUEST_RESULT = 22;
    public static final int REQUEST_SIGN = 35;
    public static final int REQUEST_PRINT = 36;
    public static final int REQUEST_DEVICE = 17;

    /** the flow DeviceSelectActivity runs: 100 void, 200 refund, 400/500/600 pre-auth steps */
    public static int flowType;
    public static BaseActivity2 currentActivity;
    public static String currentUrl;
    public static RequestManager.RequestListener requestListener;
    public static Handler bridgeHandler;
    /** the default answer to a card trade started by goByDevice: result page on the current screen */
    public static TradeMsgCallback cardTradeListener = new TradeMsgCallback() {
        @Override
        public void success(final IntfTradeMsg msg) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    handleTradeReply(currentActivity, msg);
                }
            });
        }

        @Override
        public void fail(final String code, final String message) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    currentActivity.dismissDialog();
                    openResultPage(currentActivity, TransactionContext.operaType, message, code);
                }
            });
        }
    };

    private static Context appContext;
    private static PayFailCallback payFailCallback;

    // ------------------------------------------------------------------ state and devices

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        restoreLastDevice(context);
    }

    public static void setPayFailCallback(BaseActivity2 activity, PayFailCallback callback) {
        currentActivity = activity;
        payFailCallback = callback;
    }

    /** binds the flow to the screen that starts the merchant's jobs and restores its reader */
    public static void startLogisticsPay(BaseActivity2 activity) {
        currentActivity = activity;
        init(activity);
    }

    /** the reader saved last (CardStore) becomes the one the flow uses */
    public static void restoreLastDevice(Context context) {
        JSONObject device = CardStore.getDeviceInfo(context);
        if (device != null && !TextUtils.isEmpty(device.optString("DEVICE_ID"))) {
            TransactionContext.deviceType = device.optString("DEVICE_ID");
            TransactionContext.deviceName = device.optString("DEVICE_NAME");
            TransactionContext.connectMode = device.optString("CONNECT_MODE");
            TransactionContext.bluetoothMac = device.optString("BLUETOOTH_MAC");
            TransactionContext.bluetoothName = device.optString("BLUETOOTH_NAME");
            TransactionContext.isSoftKeyboard = device.optBoolean("SOFT_KEYBOARD");
        }
    }

    /** forgets the saved reader (clearDeviceConnect) */
    public static void initDeviceInfoAsync(Context context) {
        CardStore.saveDeviceInfo(context, "", "", "", "", "", false);
        TransactionContext.deviceType = "";
        TransactionContext.deviceName = "";
        DeviceSignManager.getInstance().setNeedSign(true);
    }

    public static boolean isDeviceConnected() {
        return !TextUtils.isEmpty(TransactionContext.deviceType);
    }

    /** the page is served by the local HTTP server rather than the content provider */
    public static boolean isSdkAccess() {
        return LocationCache.getLocalPort() > 0;
    }

    public static void saveToken(String action, String json, String token) {
        AppConfig.currentToken = token;
        Logger.debug("PayFlow", action + " token saved");
    }

    /** deviceTypeList of a page's JSON (array of {deviceType} or of strings) */
    public static void applyDeviceTypeList(JSONObject object) {
        if (object == null) {
            return;
        }
        Object list = object.opt("deviceTypeList");
        applyDeviceTypeList(list == null ? null : list.toString());
    }

    public static void applyDeviceTypeList(String deviceTypeList) {
        ArrayList<String> types = new ArrayList<String>();
        if (!TextUtils.isEmpty(deviceTypeList)) {
            try {
                JSONArray array = new JSONArray(deviceTypeList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    String type = item != null ? item.optString("deviceType") : array.optString(i);
                    if (!TextUtils.isEmpty(type) && !types.contains(type)) {
                        types.add(type);
                    }
                }
            } catch (JSONException e) {
                for (String type : deviceTypeList.split(",")) {
                    if (!TextUtils.isEmpty(type.trim())) {
                        types.add(type.trim());
                    }
                }
            }
        }
        TransactionContext.channelDeviceTypeList = types;
        if (!types.isEmpty()) {
            TransactionContext.setDeviceTypeList(new ArrayList<String>(types));
        }
    }

    /** keeps the device types this app drives */
    public static void filterDeviceTypeList() {
        List<String> known = Arrays.asList("0005", "1004", "1006", "1007", "1008", "1011", "1014", "1020", "1105");
        ArrayList<String> kept = new ArrayList<String>();
        for (String type : TransactionContext.channelDeviceTypeList) {
            if (known.contains(type)) {
                kept.add(type);
            }
        }
        TransactionContext.channelDeviceTypeList = kept;
    }

    /** the saved reader is one the order allows (an order without a list allows any) */
    public static boolean isChannelDeviceTypeSupported() {
        return isDeviceConnected() && (TransactionContext.channelDeviceTypeList.isEmpty()
                || TransactionContext.channelDeviceTypeList.contains(TransactionContext.deviceType));
    }

    public static int deviceTypeCount() {
        return TransactionContext.channelDeviceTypeList.size();
    }

    public static void noOp(String json) {
        Logger.debug("PayFlow", "speak " + json);
    }

    public static void exitApp(Activity activity) {
        DialogBuilder.exitApp();
        activity.finish();
    }

    // ------------------------------------------------------------------ orders from the page

    /** what one order leaves in TransactionContext, cleared before the next job takes its own */
    private static final String[] ORDER_FIELDS = {"transMoney", "extAmount", "thirdOrderNo", "institution_order_id",
            "payType", "orderId", "transId", "isUserPayFee", "isDiffCard", "isCheckAcctNo", "fromAccount", "preAuthId"};
    /** the last job's receipt, its time and reference, cleared before a job asks for its own */
    private static final String[] RECEIPT_FIELDS = {"basicJsonData", "customData", "printString", "transTime", "referNo"};

    /** the fields of an order (page or plugin JSON) into TransactionContext, none left from the last job */
    private static JSONObject applyOrder(String data) {
        JSONObject o = StringUtils3.parseJsonObject(data);
        if (o == null) {
            return null;
        }
        clear(ORDER_FIELDS);
        clear(RECEIPT_FIELDS);
        applyDeviceTypeList(o);
        String channel = o.optString("payChannelId", o.optString("channelType"));
        if (!TextUtils.isEmpty(channel)) {
            TransactionContext.setChannelType(channel);
        }
        set(o, "merchantId", "merchantId");
        set(o, "merId", "merId");
        set(o, "institutionId", "mallId");
        set(o, "mallId", "mallId");
        set(o, "amount", "transMoney");
        set(o, "transMoney", "transMoney");
        set(o, "extAmount", "extAmount");
        set(o, "thirdOrderNo", "thirdOrderNo");
        set(o, "institutionOrderId", "institution_order_id");
        set(o, "operatorName", "userRealName");
        set(o, "operatorPhone", "userPhone");
        set(o, "userId", "userId");
        set(o, "appCode", "appCode");
        set(o, "businessKey", "businessKey");
        set(o, "businessCode", "businessCode");
        set(o, "SERVICE_ID", "serviceId");
        set(o, "SERVICE_NAME", "serviceName");
        set(o, "callBackUrl", "callBackUrl");
        set(o, "payType", "payType");
        set(o, "orderId", "orderId");
        set(o, "transId", "transId");
        set(o, "voucherType", "voucherType");
        set(o, "IS_USER_PAY_FEE", "isUserPayFee");
        set(o, "DEBIT_OR_CREDIT_CARD", "isDiffCard");
        set(o, "isCheckAcctNo", "isCheckAcctNo");
        set(o, "payAcctNo", "fromAccount");
        set(o, "preAuthId", "preAuthId");
        TransactionContext.orderInfo = o;
        return o;
    }

    private static void clear(String[] fields) {
        for (String field : fields) {
            put(field, "");
        }
    }

    private static void set(JSONObject o, String key, String field) {
        if (o.has(key)) {
            put(field, o.optString(key));
        }
    }

    private static void put(String field, String value) {
        try {
            TransactionContext.class.getField(field).set(null, value);
        } catch (Exception e) {
            Logger.error("PayFlow", "set " + field, e);
        }
    }

    /** the reader screen for the saved device, or the reader choice when there is none */
    public static void routeToDevicePage(BaseActivity2 activity, boolean finishCaller) {
        Intent intent;
        if (!isChannelDeviceTypeSupported()) {
            intent = new Intent(activity, DeviceSelectActivity.class);
        } else if ("1105".equals(TransactionContext.deviceType)) {
            intent = new Intent(activity, DeviceAltActivity.class);
        } else {
            intent = new Intent(activity, wq.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // the void with card check (operation 3) takes the kind of card the check read from here
        intent.putExtra("VETOR_TYPE_DISCAED", TransactionContext.icOrMag);
        activity.startActivityForResult(intent, REQUEST_READ_CARD);
        if (finishCaller) {
            activity.finish();
        }
    }

    /** card payment of an order (payByOrderId): the order, then the fee step and the reader */
    public static void payByOrderId3(BaseActivity2 activity, String data, boolean plugin, PayFailCallback failCallback) {
        payFailCallback = failCallback;
        currentActivity = activity;
        if (applyOrder(data) == null) {
            activity.showToast("解析业务数据失败");
            failCallback.informPayFail();
            return;
        }
        TransactionContext.setPayByOrderIdInfo(data);
        TransactionContext.setOperaType(1);
        TransactionContext.setPayORDiscard("0");
        ErrorReporter2.recordEvent(ApiConstants.SERVER_URL, "订单支付", AppConfig.currentToken);
        startFeePayment(activity, failCallback);
    }

    public static void prepareOrderPayment(BaseActivity2 activity, String data, boolean plugin, PayFailCallback failCallback) {
        payByOrderId3(activity, data, plugin, failCallback);
    }

    /** payment without an order from the page (noOrderIdPay, uploadTransaction, payByOrderId) */
    public static void startPay(BaseActivity2 activity, String data, boolean plugin, PayFailCallback failCallback) {
        payByOrderId3(activity, data, plugin, failCallback);
    }

    /** the fee step (PayFeeHandler), which ends at the reader */
    public static void startFeePayment(BaseActivity2 activity, PayFailCallback failCallback) {
        new PayFeeHandler().chargeFee(activity, failCallback);
    }

    public static void queryFeeAndStart(BaseActivity2 activity, PayFailCallback failCallback) {
        PayFeeHandler.queryFeeDetails(activity, failCallback);
    }

    /** balance query (queryBalance): the reader runs operation 0 */
    public static void queryBalance(BaseActivity2 activity, String data) {
        JSONObject o = applyOrder(data);
        if (o == null) {
            activity.showToast("查询余额信息解析失败");
            return;
        }
        TransactionContext.setOperaType(0);
        queryAccountInfo(activity, false);
    }

    public static void queryAccountInfo(BaseActivity2 activity, boolean finishCaller) {
        TransactionContext.setOperaType(0);
        routeToDevicePage(activity, finishCaller);
    }

    /** void (recordDiscard): with the card read when the order asks for it, else by the order alone */
    public static void goRecordDiscard(BaseActivity2 activity, String data) {
        if (applyOrder(data) == null) {
            activity.showToast("业务数据解析错误");
            return;
        }
        TransactionContext.setRecordDiscardInfo(data);
        TransactionContext.setOperaType(3);
        TransactionContext.setPayORDiscard("1");
        if ("1".equals(TransactionContext.isCheckAcctNo)) {
            routeToDevicePage(activity, false);
        } else {
            goByDevice(100, activity, data, null, cardTradeListener);
        }
    }

    /** refund (returnGoods) */
    public static void payByBusinessData(BaseActivity2 activity, String data) {
        if (applyOrder(data) == null) {
            activity.showToast("业务数据解析错误");
            return;
        }
        TransactionContext.setReturnGoodsInfo(data);
        TransactionContext.setOperaType(3001);
        TransactionContext.setPayORDiscard("1");
        goByDevice(200, activity, data, null, cardTradeListener);
    }

    /** a refund that first checks the card (isCheckAcctNo): the card number screen */
    public static void swipeCardNo(BaseActivity2 activity, String data) {
        applyOrder(data);
        activity.startActivityForResult(new Intent(activity, CardNoActivity.class), REQUEST_CARD_NO);
    }

    /** the card number alone (swipeBankcardNoSC) */
    public static void getCardNo(BaseActivity2 activity, String data) {
        applyOrder(data);
        if (isChannelDeviceTypeSupported()) {
            activity.startActivityForResult(new Intent(activity, wq.class).putExtra("IS_GET_CARD_NO", true), REQUEST_CARD_NO);
        } else {
            activity.startActivityForResult(new Intent(activity, DeviceSelectActivity.class).putExtra("getCardNo", true), REQUEST_CARD_NO);
        }
    }

    /** text typed on the reader's keypad (getDataFromKeyboard): inStr, minLen, maxLen, timeOut */
    public static void getKeyboardInput(BaseActivity2 activity, String data) {
        JSONObject o = applyOrder(data);
        if (!isChannelDeviceTypeSupported()) {
            activity.startActivityForResult(new Intent(activity, DeviceSelectActivity.class).putExtra("getDataFromKeyboard", true), REQUEST_RESULT);
            return;
        }
        Intent intent = new Intent(activity, wq.class).putExtra("IS_GET_DATA_FROM_KEYBOARD", true);
        if (o != null) {
            intent.putExtra("GET_DATA_FROM_KEYBOARD_IN_STR", o.optString("inStr"));
            intent.putExtra("GET_DATA_FROM_KEYBOARD_MIN", o.optInt("minLen", 0));
            intent.putExtra("GET_DATA_FROM_KEYBOARD_MAX", o.optInt("maxLen", 127));
            intent.putExtra("GET_DATA_FROM_KEYBOARD_TimeOut", o.optInt("timeOut", 30));
        }
        activity.startActivityForResult(intent, REQUEST_RESULT);
    }

    /** pre-authorisation completion (preAuthorizationDeductMoney) */
    public static void startPreAuthCupaDeduct(BaseActivity2 activity, String data, boolean plugin, PayFailCallback failCallback) {
        preAuthStep(activity, data, 3004, 400, failCallback);
    }

    /** pre-authorisation cancel (preAuthorizationCancel) */
    public static void prepareUnionPayment(BaseActivity2 activity, String data, boolean plugin, PayFailCallback failCallback) {
        preAuthStep(activity, data, 3005, 500, failCallback);
    }

    /** pre-authorisation completion void (preAuthorizationFinishCancel) */
    public static void prepareThirdPartyPay(BaseActivity2 activity, String data, boolean plugin, PayFailCallback failCallback) {
        preAuthStep(activity, data, 3006, 600, failCallback);
    }

    private static void preAuthStep(BaseActivity2 activity, String data, int operaType, int flow, PayFailCallback failCallback) {
        payFailCallback = failCallback;
        if (applyOrder(data) == null) {
            activity.showToast("业务数据解析错误");
            failCallback.informPayFail();
            return;
        }
        TransactionContext.setOperaType(operaType);
        goByDevice(flow, activity, data, null, cardTradeListener);
    }

    /** pre-authorisation (umsScanCode): the reader runs operation 3003 */
    public static void startPreAuth(BaseActivity2 activity, String data, boolean plugin, PayFailCallback failCallback) {
        payFailCallback = failCallback;
        if (applyOrder(data) == null) {
            activity.showToast("业务数据解析错误");
            failCallback.informPayFail();
            return;
        }
        TransactionContext.setOperaType(3003);
        routeToDevicePage(activity, false);
    }

    /**
     * A trade on the signed-in reader without a card: 100 void, 200 refund, 400 completion, 500
     * pre-auth cancel, 600 completion void. The original order is looked up for its card and
     * reference, a transaction number fetched, and the answer goes to tradeListener (or, for the
     * older message API, listener).
     */
    public static void goByDevice(final int flow, final BaseActivity2 activity, final String url,
                                  final RequestManager.RequestListener listener, final TradeMsgCallback tradeListener) {
        flowType = flow;
        currentActivity = activity;
        currentUrl = url;
        requestListener = listener;
        DeviceSignManager.getInstance().signIn(activity, new DeviceSignManager.SignListener() {
            @Override
            public void onSignSuccess() {
                findOriginal(activity, new Runnable() {
                    @Override
                    public void run() {
                        TransNoFetcher.getInstance().fetchTransNo(activity, new TransNoFetcher.TransNoCallback() {
                            @Override
                            public void onSuccess() {
                                sendDeviceTrade(flow, activity, tradeListener);
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                openResultPage(activity, TransactionContext.operaType, msg, String.valueOf(errorCode));
                            }
                        });
                    }
                });
            }

            @Override
            public void onSignFail(String message) {
                openResultPage(activity, TransactionContext.operaType, message, "");
            }
        });
    }

    /** the card, reference, batch and trace of the order being voided or refunded */
    private static void findOriginal(final BaseActivity2 activity, final Runnable then) {
        String id = TextUtils.isEmpty(TransactionContext.transId) ? TransactionContext.institution_order_id : TransactionContext.transId;
        activity.showDialog("正在查询原交易...");
        PrivadorApiClient.getInstance().queryOrderStatus(TransactionContext.mallId, TransactionContext.merchantId,
                TransactionContext.channelType, id, new TradeMsgCallback() {
                    @Override
                    public void success(final IntfTradeMsg msg) {
                        onMainThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.dismissDialog();
                                TransactionContext.fromAccount = msg.getParams().getString("fromAccount");
                                if (!"1".equals(TransactionContext.isCheckAcctNo)) {
                                    // no card read for this trade: its receipt carries the original's
                                    TransactionContext.mainAccount = TransactionContext.fromAccount;
                                }
                                TransactionContext.referNo = msg.getParams().getString("referNo");
                                TransactionContext.serialNumber = msg.getParams().getString("traceNo");
                                TransactionContext.transDate = msg.getParams().getString("transDate");
                                TransactionContext.orderNo = msg.getParams().getString("payOrderId");
                                if (!TextUtils.isEmpty(msg.getParams().getString("preAuthId"))) {
                                    TransactionContext.preAuthId = msg.getParams().getString("preAuthId");
                                }
                                if (TextUtils.isEmpty(TransactionContext.transMoney)) {
                                    TransactionContext.transMoney = msg.getParams().getString("amount");
                                }
                                // a pre-authorisation cancel's 0100 takes its amount from extAmount: the hold's, when the page gives none
                                if (TransactionContext.operaType == 3005 && TextUtils.isEmpty(TransactionContext.extAmount)) {
                                    TransactionContext.extAmount = msg.getParams().getString("amount");
                                }
                                then.run();
                            }
                        });
                    }

                    @Override
                    public void fail(final String code, final String message) {
                        onMainThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.dismissDialog();
                                openResultPage(activity, TransactionContext.operaType, message, code);
                            }
                        });
                    }
                });
    }

    private static void sendDeviceTrade(int flow, final BaseActivity2 activity, final TradeMsgCallback tradeListener) {
        String mallOrderId = TextUtils.isEmpty(TransactionContext.transId) ? TransactionContext.orderNo : TransactionContext.transId;
        activity.showDialog(flow == 100 ? "撤销中..." : flow == 200 ? "退货中..." : "交易处理中...");
        if (flow == 100) {
            PrivadorApiClient.getInstance().cancelTrade(mallOrderId, TransactionContext.merId, TransactionContext.sn,
                    TransactionContext.userRealName, TransactionContext.userPhone, TransactionContext.mallId,
                    TransactionContext.transMoney, TransactionContext.merchantId, TransactionContext.channelType,
                    TransactionContext.institution_order_id, tradeListener);
        } else if (flow == 200) {
            PrivadorApiClient.getInstance().refundTrade(mallOrderId, TransactionContext.channelType, TransactionContext.merId,
                    TransactionContext.sn, TransactionContext.userRealName, TransactionContext.userPhone,
                    TransactionContext.mallId, TransactionContext.transMoney, TransactionContext.merchantId,
                    TransactionContext.institution_order_id, tradeListener);
        } else {
            TradeCallback callback = new TradeCallback() {
                @Override
                public void success(int code, IntfTradeMsg tradeMsg, IntfBusiMsg busiMsg) {
                    tradeListener.success(tradeMsg);
                }

                @Override
                public void failed(String code, String message) {
                    tradeListener.fail(code, message);
                }

                @Override
                public void cancel() {
                    activity.dismissDialog();
                }
            };
            if (flow == 400) {
                TradeManager.getInstance().completePreAuth(callback);
            } else if (flow == 500) {
                TradeManager.getInstance().cancelPreAuth(callback);
            } else {
                TradeManager.getInstance().cancelPreAuthFinish(callback);
            }
        }
    }

    /** a card trade's answer: MAC checked on the 8583 channels, then the success or failure page */
    private static void handleTradeReply(BaseActivity2 activity, IntfTradeMsg msg) {
        activity.dismissDialog();
        String payOrderId = msg.getParams().getString("payOrderId");
        String status = msg.getParams().getString("tradeStatus");
        String pos8583 = msg.getParams().getString("pos8583");
        if (!TextUtils.isEmpty(pos8583)) {
            try {
                Iso8583Fields rsp = new Iso8583Fields();
                rsp.unpack(android.util.Base64.decode(pos8583, android.util.Base64.NO_WRAP));
                TransactionContext.cupa8583rsp = rsp;
            } catch (Exception e) {
                TransactionContext.cupa8583rsp = null;
            }
        }
        int type = TransactionContext.operaType;
        if (!"processSuccess".equals(status) && !TextUtils.isEmpty(status)) {
            if ("processing".equals(status)) {
                retryOrderQuery(activity, "6", TransactionContext.recordDiscardInfo);
            } else {
                openResultPage(activity, type, "交易失败", "");
            }
        } else if (!TextUtils.isEmpty(pos8583) && !MacUtils.verifyMac()) {
            openResultPage(activity, type, "MAC校验失败", "A0");
        } else {
            DeviceSession.clearCardData();
            startPrintTicketQuery(activity, payOrderId, type, false);
        }
    }

    /** the order's status asked again (count times at most, 5 s apart) after an unknown outcome */
    public static void retryOrderQuery(final BaseActivity2 activity, final String count, final String orderInfo) {
        final int left = TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count) - 1;
        if (left < 0) {
            openResultPage(activity, 7, "交易结果未知，请稍后在交易记录中查看", "-1");
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                PrivadorApiClient.getInstance().queryOrderStatus(TransactionContext.mallId, TransactionContext.merchantId,
                        TransactionContext.channelType, TransactionContext.institution_order_id, new TradeMsgCallback() {
                            @Override
                            public void success(final IntfTradeMsg msg) {
                                onMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String status = msg.getParams().getString("tradeStatus");
                                        if ("processing".equals(status)) {
                                            retryOrderQuery(activity, String.valueOf(left), orderInfo);
                                        } else {
                                            handleTradeReply(activity, msg);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void fail(String code, String message) {
                                onMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        retryOrderQuery(activity, String.valueOf(left), orderInfo);
                                    }
                                });
                            }
                        });
            }
        }, 5000);
    }

    /** the void of a trade whose MAC check failed, sent again */
    public static void recordDiscard2(BaseActivity2 activity, String data) {
        goByDevice(100, activity, data, null, cardTradeListener);
    }

    /** the void of the card just read (wq with isCheckAcctNo) */
    public static void sendRecordDiscard(BaseActivity2 activity, TradeMsgCallback callback) {
        goByDevice(100, activity, TransactionContext.recordDiscardInfo, null, callback);
    }

    public static void resumePayment(BaseActivity2 activity, String orderNo, int type, boolean plugin) {
        startPrintTicketQuery(activity, orderNo, type, plugin);
    }

    /** an order's outcome by its institution order id (after an unknown result) */
    public static void queryInstitutionOrder(final BaseActivity2 activity, String institutionOrderId) {
        activity.showDialog("正在查询订单状态");
        PrivadorApiClient.getInstance().queryOrderStatus(TransactionContext.mallId, TransactionContext.merchantId,
                TransactionContext.channelType, institutionOrderId, new TradeMsgCallback() {
                    @Override
                    public void success(final IntfTradeMsg msg) {
                        onMainThread(new Runnable() {
                            @Override
                            public void run() {
                                handleTradeReply(activity, msg);
                            }
                        });
                    }

                    @Override
                    public void fail(final String code, final String message) {
                        onMainThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.dismissDialog();
                                openResultPage(activity, TransactionContext.operaType, message, code);
                            }
                        });
                    }
                });
    }

    // ------------------------------------------------------------------ cash and QR jobs

    /** cash payment (cashPay): recorded as paid by the page, the receipt printed */
    public static void startCashPay(BaseActivity2 activity) {
        TransactionContext.setOperaType(1);
        TransactionContext.setPayChannel("cash");
        clear(RECEIPT_FIELDS);
        put("mainAccount", "");
        startPrintTicketQuery(activity, TransactionContext.orderId, 1, false);
    }

    /**
     * The cancel of an order the business platform took (cashCancel, and the scan channels' void
     * and refund of the plugin): type 3 cancels it at the gateway, 3001 refunds it; the answer
     * opens the result page.
     */
    public static void startCashCancel(BaseActivity2 activity, int type) {
        TransactionContext.setOperaType(type);
        clear(RECEIPT_FIELDS);
        put("mainAccount", "");
        currentActivity = activity;
        activity.showDialog(type == 3 ? "撤销中..." : "退款中...");
        if (type == 3) {
            PrivadorApiClient.getInstance().cancelTrade(TransactionContext.thirdOrderNo, TransactionContext.merId,
                    TransactionContext.sn, TransactionContext.userRealName, TransactionContext.userPhone,
                    TransactionContext.mallId, TransactionContext.transMoney, TransactionContext.merchantId,
                    TransactionContext.channelType, TransactionContext.institution_order_id, cardTradeListener);
        } else {
            PrivadorApiClient.getInstance().refundTrade(TransactionContext.thirdOrderNo, TransactionContext.channelType,
                    TransactionContext.merId, TransactionContext.sn, TransactionContext.userRealName,
                    TransactionContext.userPhone, TransactionContext.mallId, TransactionContext.transMoney,
                    TransactionContext.merchantId, TransactionContext.institution_order_id, cardTradeListener);
        }
    }

    public static void startQrPay(BaseActivity2 activity) {
        TransactionContext.setOperaType(1);
        // it takes no order through applyOrder: the last trade's receipt, time, reference and card stay out of this one
        clear(RECEIPT_FIELDS);
        put("mainAccount", "");
        activity.startActivityForResult(new Intent(activity, QrCodePayActivity.class), REQUEST_READ_CARD);
    }

    /** QR void (QRcodeCancel): the 0102 channel voids over ISO 8583, the wallets' orders at the gateway */
    public static void startQrCancel(BaseActivity2 activity) {
        TransactionContext.setOperaType(3);
        clear(RECEIPT_FIELDS);
        if ("0102".equals(TransactionContext.channelType)) {
            goByDevice(100, activity, TransactionContext.recordDiscardInfo, null, cardTradeListener);
            return;
        }
        put("mainAccount", "");
        currentActivity = activity;
        activity.showDialog("正在撤销...");
        PrivadorApiClient.getInstance().cancelPayment(cardTradeListener);
    }

    /** QR refund (QRcodeRefund): as startQrCancel */
    public static void startQrRefund(BaseActivity2 activity) {
        TransactionContext.setOperaType(3001);
        clear(RECEIPT_FIELDS);
        if ("0102".equals(TransactionContext.channelType)) {
            goByDevice(200, activity, TransactionContext.returnGoodsInfo, null, cardTradeListener);
            return;
        }
        put("mainAccount", "");
        currentActivity = activity;
        activity.showDialog("正在退货...");
        PrivadorApiClient.getInstance().refund(cardTradeListener);
    }

    /** the scanner; its code comes back as the "result" extra of requestCode */
    public static void startSelectionActivity(BaseActivity2 activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    public static void handleScanCode(BaseActivity2 activity, String code) {
        TransactionContext.setAuthCode(code);
        if ("0102".equals(TransactionContext.channelType)) {
            startPayment(activity, code);
        } else {
            startCardPay(activity, code);
        }
    }

    /** a payment with the payer's code (scan to pay) */
    public static void startPayment(BaseActivity2 activity, String authCode) {
        startCardPay(activity, authCode);
    }

    public static void startCardPay(final BaseActivity2 activity, final String authCode) {
        currentActivity = activity;
        // the order goes under thirdOrderNo; the success page's print button asks for it by institution_order_id
        TransactionContext.institution_order_id = TransactionContext.thirdOrderNo;
        activity.showDialog(ResourceHelper.getString(activity, "R.string.paying"));
        // scanPayByMerchant answers on the thread that calls it
        ThreadPoolHelp.Builder.cached().builder().execute(new Runnable() {
            @Override
            public void run() {
                PrivadorApiClient.getInstance().scanPayByMerchant(authCode, cardTradeListener);
            }
        });
    }

    // ------------------------------------------------------------------ result pages

    /** the failure page (PayFailActivity) for a job of this type with the reason */
    public static void openResultPage(Activity activity, int type, String message, String code) {
        Logger.info("PayFlow", "result " + type + " " + code + " " + message);
        Intent intent = new Intent(activity, PayFailActivity.class);
        intent.putExtra("typeflag", type);
        intent.putExtra("failreason", message);
        intent.putExtra("respCode", code);
        activity.startActivityForResult(intent, resultRequest(activity, REQUEST_RESULT));
        if (payFailCallback != null && (type == 1 || type == 0)) {
            payFailCallback.informPayFail();
        }
    }

    /**
     * The success page of an order: its receipt is fetched from the gateway (the fields it shows
     * and printString, the text it prints), then the signature pad comes first when the merchant
     * asks for signing, else PrintActivity shows it.
     */
    public static void startPrintTicketQuery(final Activity activity, final String orderId, final int type, final boolean plugin) {
        TransactionContext.typeFlag = String.valueOf(type);
        TransactionContext.orderNo = orderId;
        if (TextUtils.isEmpty(orderId)) {
            showSuccessPage(activity, type);
            return;
        }
        PrivadorApiClient.getInstance().printTicket(orderId, new TradeMsgCallback() {
            @Override
            public void success(final IntfTradeMsg msg) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        TransactionContext.basicJsonData = msg.getParams().getString("basicData");
                        TransactionContext.customData = msg.getParams().getString("customData");
                        TransactionContext.printString = msg.getParams().getString("printString");
                        showSuccessPage(activity, type);
                    }
                });
            }

            @Override
            public void fail(final String code, final String message) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showSuccessPage(activity, type);
                    }
                });
            }
        });
    }

    private static void showSuccessPage(Activity activity, int type) {
        savePayResult(type);
        if (activity instanceof BaseActivity2) {
            ((BaseActivity2) activity).dismissDialog();
        }
        if (TransactionContext.isSignOnly() || TransactionContext.isPrintORSign()) {
            activity.startActivityForResult(new Intent(activity, SignActivity.class), REQUEST_SIGN);
            return;
        }
        Intent intent = new Intent(activity, PrintActivity.class);
        intent.putExtra("typeflag", type);
        intent.putExtra("ALL_PRINT_INFO", TransactionContext.printString);
        intent.putExtra("basicData", TransactionContext.basicJsonData);
        intent.putExtra("customData", TransactionContext.customData);
        activity.startActivityForResult(intent, resultRequest(activity, REQUEST_PRINT));
    }

    /**
     * What the caller hears of a finished job (the success page hands it on as "successResult"):
     * the receipt's fields, the order (payOrderId), its amount, the host's reference and the
     * caller's own order numbers.
     */
    private static void savePayResult(int type) {
        // the trade's time, in the form the plugin entry gives it, where its caller or the order gave none: the reprint of the last trade (wn) cuts it
        if (TextUtils.isEmpty(TransactionContext.transTime)) {
            TransactionContext.transTime = TradeTimeFormatter.format(new Date());
        }
        JSONObject result = new JSONObject();
        try {
            for (Map.Entry<String, String> e : buildPayResultMap(TransactionContext.basicJsonData, TransactionContext.customData).entrySet()) {
                result.put(e.getKey(), e.getValue());
            }
            result.put("typeflag", type);
            result.put("payOrderId", TextUtils.isEmpty(TransactionContext.orderNo) ? "" : TransactionContext.orderNo);
            result.put("transMoney", TextUtils.isEmpty(TransactionContext.transMoney) ? "" : TransactionContext.transMoney);
            result.put("thirdOrderNo", TextUtils.isEmpty(TransactionContext.thirdOrderNo) ? "" : TransactionContext.thirdOrderNo);
            result.put("institutionOrderId", TextUtils.isEmpty(TransactionContext.institution_order_id) ? "" : TransactionContext.institution_order_id);
            if (TextUtils.isEmpty(result.optString("referNo")) && !TextUtils.isEmpty(TransactionContext.referNo)) {
                result.put("referNo", TransactionContext.referNo);
            }
        } catch (JSONException e) {
            Logger.error("PayFlow", e.toString());
        }
        TransactionContext.setPayresultobj(result);
    }

    /**
     * The plugin entry and the QR screen hear a job's end under their flow request (11) and hand it
     * on to their caller
     */
    private static int resultRequest(Activity activity, int requestCode) {
        return activity instanceof wx || activity instanceof QrCodePayActivity ? REQUEST_READ_CARD : requestCode;
    }

    /** the success page's fields: basicData and customData (JSON objects) merged, "" where absent */
    public static Map<String, String> buildPayResultMap(String basicData, String customData) {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : new String[]{"orderNo", "merchantName", "STD_SELL_MERCHANT_ID", "cardNo", "STD_BALANCE_TYPE",
                "date", "time", "STD_PAY_TIME", "amount", "STD_REAL_AMT", "transRealAmt"}) {
            map.put(key, "");
        }
        for (String data : new String[]{basicData, customData}) {
            JSONObject o = StringUtils3.parseJsonObject(data);
            if (o == null) {
                continue;
            }
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, o.optString(key));
            }
        }
        return map;
    }

    /** a reply's description with its code: "余额不足(51)" */
    public static String buildResponseMessage(Map<String, Object> response) {
        if (response == null) {
            return "";
        }
        Object desc = response.get("respCodeDes");
        Object code = response.get("respCode");
        return (desc == null ? "交易失败" : desc.toString()) + (code == null ? "" : "(" + code + ")");
    }

    public static void showResponseToast(BaseActivity2 activity, Map<String, Object> response) {
        activity.showToast(buildResponseMessage(response));
    }

    /** an answer of the older message API shown as a toast, or as the failure page when it failed */
    public static void showResponse(BaseActivity2 activity, String response) {
        Map<String, Object> map = MessageRequestUtil.getInstance(activity).parseResponse(response);
        if (map == null || IntentUtil.hasResponseError(map, "", "")) {
            openResultPage(activity, TransactionContext.operaType, buildResponseMessage(map), map == null ? "" : String.valueOf(map.get("respCode")));
        } else {
            showResponseToast(activity, map);
        }
    }

    // ------------------------------------------------------------------ printing and signing

    /**
     * A receipt printed on the saved reader (openPrint, the plugin's reprint): the page's own text
     * (printString), or the receipt of the order (transId or orderId) as the gateway gives it, or
     * else the last trade's.
     */
    public static void handlePrintRequest(final BaseActivity2 activity, String printData) {
        JSONObject o = StringUtils3.parseJsonObject(printData);
        TransactionContext.setOperaType(2);
        String text = o == null ? printData : o.optString("printString");
        String order = o == null ? "" : o.optString("transId", o.optString("orderId"));
        if (!TextUtils.isEmpty(text)) {
            TransactionContext.setGeneralPrintString(text);
            printText(activity, text, 1);
        } else if (TextUtils.isEmpty(order)) {
            activity.startActivityForResult(new Intent(activity, wn.class).putExtra("TYPE", 0), REQUEST_PRINT);
        } else {
            PrivadorApiClient.getInstance().printTicket(order, new TradeMsgCallback() {
                @Override
                public void success(final IntfTradeMsg msg) {
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> receipt = new HashMap<String, String>(buildPayResultMap(
                                    msg.getParams().getString("basicData"), msg.getParams().getString("customData")));
                            activity.startActivityForResult(new Intent(activity, wn.class).putExtra("TYPE", 0)
                                    .putExtra("PRINT_INFO", receipt), REQUEST_PRINT);
                        }
                    });
                }

                @Override
                public void fail(final String code, final String message) {
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showToast(message + "(" + code + ")");
                        }
                    });
                }
            });
        }
    }

    /** the one device the order allows becomes the reader, then the receipt is printed */
    public static void printOnOnlyDevice(BaseActivity2 activity, String printData) {
        if (deviceTypeCount() == 1) {
            TransactionContext.deviceType = TransactionContext.channelDeviceTypeList.get(0);
        }
        handlePrintRequest(activity, printData);
    }

    /** the page's own ticket (otherPrint) */
    public static void printGeneralTicket(BaseActivity2 activity, String data) {
        JSONObject o = StringUtils3.parseJsonObject(data);
        TransactionContext.setGeneralPrintString(o == null ? data : o.optString("printString", data));
        printText(activity, TransactionContext.generalPrintString, 1);
    }

    /** cash receipt (cashPrint) */
    public static void printReceipt(BaseActivity2 activity, JSONObject printJson) {
        printReceipt(activity, printJson.optString("printString"), false);
    }

    public static void printReceipt(BaseActivity2 activity, String text, boolean reprint) {
        TransactionContext.setGeneralPrintString(text);
        printText(activity, text, reprint ? 2 : 1);
    }

    /** text with a QR code printed (plugin operation 9) */
    public static void printMessage(BaseActivity2 activity, String text, String qrCode) {
        TransactionContext.setPrQRURL(qrCode);
        TransactionContext.setGeneralPrintString(text);
        Intent intent = new Intent(activity, wn.class);
        intent.putExtra("TYPE", 2);
        intent.putExtra("customMsg", text);
        intent.putExtra("customQrCode", qrCode);
        activity.startActivityForResult(intent, REQUEST_PRINT);
    }

    /** the print screen (wn): type 1 prints text, 2 text and a QR code */
    private static void printText(BaseActivity2 activity, String text, int mode) {
        Intent intent = new Intent(activity, wn.class);
        intent.putExtra("TYPE", 1);
        intent.putExtra("PRINT_STRING", text);
        intent.putExtra("ISREPRINT", mode == 2);
        activity.startActivityForResult(intent, REQUEST_PRINT);
    }

    /** lines of a receipt text */
    public static String[] splitLines(String text) {
        return text == null ? new String[0] : text.split("\r?\n");
    }

    /** text cut into pieces of at most length characters */
    public static List<String> splitByLength(String text, int length) {
        List<String> parts = new ArrayList<String>();
        for (int i = 0; text != null && i < text.length(); i += length) {
            parts.add(text.substring(i, Math.min(text.length(), i + length)));
        }
        return parts;
    }

    /** the signature pad for an order signed after paying (openSign) */
    public static void checkOrderSignStatus(BaseActivity2 activity, String data) {
        JSONObject o = applyOrder(data);
        if (o != null) {
            TransactionContext.setIsNormalSign(true);
            TransactionContext.transId = o.optString("transId", o.optString("orderId"));
        }
        activity.startActivityForResult(new Intent(activity, SignActivity.class).putExtra("SIGN_INFO", data), REQUEST_SIGN);
    }

    /** the electronic signature page (electronicSignature) */
    public static void startElectronicSign(BaseActivity2 activity, String data) {
        checkOrderSignStatus(activity, data);
    }

    /**
     * The signature image uploaded for an order (UP_LOAD_SIGN_IMG); handler hears 0 (done) or 1
     * (failed). The gateway's signUrl is kept for the receipt, whose first copy prints it.
     */
    public static void uploadSignImage(BaseActivity2 activity, final Handler handler, String imagePath, String transId) {
        RequestMap params = new RequestMap();
        params.put("transId", transId);
        params.put("orderId", TransactionContext.orderNo);
        if (!TextUtils.isEmpty(imagePath)) {
            params.put("signImage", new java.io.File(imagePath));
        }
        RequestManager.getInstance().post(activity, ApiConstants.UP_LOAD_SIGN_IMG, params, new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                JSONObject answer = StringUtils3.parseJsonObject(response);
                TransactionContext.signUrl = answer == null ? "" : answer.optString("signUrl");
                handler.obtainMessage(0, "签名上传成功").sendToTarget();
            }

            @Override
            public void onError(String message, String url, int actionId) {
                handler.obtainMessage(1, "签名上传失败").sendToTarget();
            }
        }, 0);
    }

    // ------------------------------------------------------------------ plugin update and misc

    /** asks the gateway for the plugin's newest release (PLUGIN_URL) */
    public static LoadControler checkPluginUpdate(BaseActivity2 activity, RequestManager.RequestListener listener, int actionId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sp", AppSettings.spType);
        params.put("os", AppSettings.osType);
        params.put("version", AppSettings.versionCode);
        return RequestManager.getInstance().post(activity, ApiConstants.PLUGIN_URL,
                new JSONObject(params).toString(), listener, actionId);
    }

    /**
     * The release answer: a newer verCode offers its download (forced when option is "force"),
     * otherwise next goes on.
     */
    public static void handlePluginUpdate(final BaseActivity2 activity, String response, final ContinueCallback next) {
        JSONObject o = StringUtils3.parseJsonObject(response);
        int current = Integer.parseInt(TextUtils.isEmpty(AppSettings.versionCode) ? "0" : AppSettings.versionCode);
        if (o == null || o.optInt("verCode") <= current || TextUtils.isEmpty(o.optString("updateUrl"))) {
            next.onContinue();
            return;
        }
        TransactionContext.setVerCode(o.optInt("verCode"));
        TransactionContext.setServiceNewVersionName(o.optString("verName"));
        downloadUpdate(activity, o.optString("signature"), o.optString("updateUrl"), o.optString("option"));
        if (!"force".equals(o.optString("option"))) {
            next.onContinue();
        }
    }

    /**
     * the release's download, installed only when its MD5 matches the signature (a forced one
     * that fails leaves the app)
     */
    public static void downloadUpdate(BaseActivity2 activity, String signature, String updateUrl, String option) {
        SystemNewUtil.showDownloadDialog(activity, signature, updateUrl, option);
    }

    public static void afterUpdateFailed(Activity activity, boolean exit, boolean goOn) {
        if (exit || !goOn) {
            exitPlugin(activity);
        }
    }

    /** leaves the app (the plugin's caller gets its result) */
    public static void exitPlugin(Context context) {
        if (context instanceof Activity) {
            exitApp((Activity) context);
        } else {
            DialogBuilder.exitApp();
        }
    }

    /** a push alias from the merchant and user ids: letters, digits and _ only, at most 40 */
    public static String pushAlias(Context context, String tag) {
        return tag != null && tag.matches("[A-Za-z0-9_]{1,40}") ? tag : "";
    }


    public static void openPayPage(Activity activity, boolean clearTask, boolean finishCaller) {
        Intent intent = new Intent().setClassName(activity, "com.qd.pay.activity.LoadingPageActivity");
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
        if (finishCaller) {
            activity.finish();
        }
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
