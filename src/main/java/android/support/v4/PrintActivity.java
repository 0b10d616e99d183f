/*
 * Shows the result screen after a payment, reversal or refund. It fills the fields from two intent
 * extras and from static TransactionContext state, and lets the user print a receipt, sign, issue
 * an invoice or close. onCreate runs four steps in order: build the views, choose which buttons
 * are visible, wire their listeners, then fill in the details. Printing always goes through the
 * PrintManager singleton with printInfo, either straight away or after DeviceSelectActivity
 * returns to onActivityResult. Every path here that calls finish first sets result code 10000.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;

/**
 * Activity for the end of a transaction. Most of its decisions read mutable static fields on
 * TransactionContext and AppConfig, so its behaviour depends on what earlier screens left there.
 */
public class PrintActivity extends BaseActivity2 {

    private TextView orderNoView;
    private TextView merchantNameView;
    private TextView cardNoView;
    private TextView dateView;
    private TextView amountView;
    private TextView transTypeView;
    private TextView payResultView;

    private Button printButton;
    private Button signButton;
    private Button closeButton;

    private RelativeLayout cardNoLayout;
    /**
     * Built once in fillDetails from the "basicData" and "customData" extras. The print paths
     * later add a "transType" entry, so it must be filled before any button can be clicked.
     */
    private Map<String, String> resultDetail;
    /**
     * Starts as the "ALL_PRINT_INFO" extra. In invoicing mode the print button may replace it with
     * the "printString" returned by the ticket query. Whatever it holds at click time is what
     * PrintManager prints.
     */
    private String printInfo = null;
    /**
     * Copied from TransactionContext.orderNo only when the signature is uploaded in place.
     * resultHandler then returns it as "ORDER_ID".
     */
    private String orderId = "";
    private String institutionOrderId = "";
    private View printSignLayout;
    private TextView remarkView;
    /**
     * Read from the "typeflag" extra, defaulting to 1. Only 1, 3 and 3001 produce a title; any
     * other value leaves the title and pay result text empty.
     */
    private int typeFlag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed from a global flag before the layout is inflated in initViews.
        if (TransactionContext.IS_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ErrorReporter2.report(PrintActivity.class, AppConfig.currentToken);
        // Order matters. updateButtonVisibility needs the views found by initViews. setupButtons
        // runs after it so its plugin-mode rule can hide a print button that
        // updateButtonVisibility made visible. fillDetails builds resultDetail, which the click
        // handlers use.
        initViews();
        updateButtonVisibility();
        setupButtons();
        fillDetails();
    }

    private void initViews() {
        setContentView(LayoutResources.activity_pay_success);

        orderNoView = (TextView) findViewById(IdResources.order_no);
        merchantNameView = (TextView) findViewById(IdResources.merchant_name);
        cardNoView = (TextView) findViewById(IdResources.card_no);
        dateView = (TextView) findViewById(IdResources.date);
        amountView = (TextView) findViewById(IdResources.amount);
        payResultView = (TextView) findViewById(IdResources.pay_result);
        transTypeView = (TextView) findViewById(IdResources.tv_trans_type);
        remarkView =  (TextView)findViewById(IdResources.tv_beizhu);
        printButton = (Button) findViewById(IdResources.print_button);
        signButton = (Button) findViewById(IdResources.sign_button);
        closeButton = (Button) findViewById(IdResources.close_button);
        printSignLayout = findViewById(IdResources.print_sign_layout);
        cardNoLayout = (RelativeLayout) findViewById(IdResources.card_no_view);
        // Hides the card number row for channels listed in BankcardConstants.SUPPORTED_CODES_A and
        // for channels "0024" and "0035". The card number is still written into the hidden view
        // later.
        if (Arrays.asList(BankcardConstants.SUPPORTED_CODES_A).contains(
                TransactionContext.channelType)
                || "0024".equals(TransactionContext.channelType)
                || "0035".equals(TransactionContext.channelType)) {
            cardNoLayout.setVisibility(View.GONE);
        }

        String title = "";
        // Example: an intent with typeflag 3001 gets the refund title, and one without the extra
        // is treated as 1.
        typeFlag = getIntent().getIntExtra("typeflag", 1);
        if (1 == typeFlag) {
            title ="交易成功";
        } else if (3 == typeFlag) {
            title = "撤销成功";
        } else if (3001 == typeFlag) {
            title = "退款成功";
        }
        payResultView.setText(title);
        // The title bar's back arrow ends the screen the same way as the hardware back key.
        TitleBarBuilder.with((Activity) this).title(title).textSize(19.0F).leftClick(new TextViewClickLogger(mInstance) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                finishWithResult();
            }
        });


    }

    private void fillDetails() {
        // The print string is pushed into TransactionContext only when it is non-empty, so an
        // empty extra leaves any earlier pass-through value in place.
        printInfo = getIntent().getStringExtra("ALL_PRINT_INFO");
        if (!TextUtils.isEmpty(printInfo)) {
            TransactionContext.setPrintPassThroughInfo(printInfo);
        }
        // Merges the two string extras into one map. The lookups below use both plain keys
        // ("orderNo", "amount") and "STD_"-prefixed keys from that map.
        resultDetail = PayFlow.buildPayResultMap(
                getIntent().getStringExtra("basicData"),
                getIntent().getStringExtra("customData"));
        Logger.log("mResultDetail", resultDetail.toString());
        // Order number precedence: the map's "orderNo", then TransactionContext.orderId, otherwise
        // the layout's text is left as is. Channel "0024" then blanks the field whatever was
        // chosen.
        if (!TextUtils.isEmpty(resultDetail.get("orderNo"))) {
            orderNoView.setText(resultDetail.get("orderNo"));
        } else {
            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                orderNoView.setText(TransactionContext.orderId);
            }
        }
        if (TransactionContext.channelType.equals("0024")) {
            orderNoView.setText("");
        }
        // If "merchantName" is exactly the empty string, the value under "STD_SELL_MERCHANT_ID" is
        // shown instead.
        merchantNameView.setText(resultDetail.get("merchantName").equals("") ? resultDetail.get("STD_SELL_MERCHANT_ID") : resultDetail.get("merchantName"));
        // A number that already contains '*' is treated as masked and shown as received. Anything
        // else goes through AmountUtil.maskCardNumber first.
        if (resultDetail.get("cardNo").contains("*")) {
            cardNoView.setText(resultDetail.get("cardNo"));
        } else {
            cardNoView.setText(AmountUtil.maskCardNumber(resultDetail
                    .get("cardNo")));
        }
        if (!TextUtils.isEmpty(resultDetail.get("STD_BALANCE_TYPE"))) {
            transTypeView.setText(resultDetail.get("STD_BALANCE_TYPE"));
        }
        // STD_PAY_TIME is used only when both "date" and "time" are empty. Otherwise the two are
        // joined with one space.
        if (TextUtils.isEmpty(resultDetail.get("date")) && TextUtils.isEmpty(resultDetail.get("time"))) {
            if (!TextUtils.isEmpty(resultDetail.get("STD_PAY_TIME"))) {
                dateView.setText(resultDetail.get("STD_PAY_TIME"));
            }
        } else {
            dateView.setText(resultDetail.get("date") + " "
                    + resultDetail.get("time"));
        }
        // Display precedence is "amount", then "STD_REAL_AMT", then "transRealAmt". Any ￥ is
        // stripped and a "￥ " prefix added, so "￥12.00" becomes "￥ 12.00".
        if (!TextUtils.isEmpty(resultDetail.get("amount"))) {
            amountView.setText("￥ " + resultDetail.get("amount").replace("￥", ""));
        } else if (!TextUtils.isEmpty(resultDetail.get("STD_REAL_AMT"))) {
            amountView.setText("￥ " + resultDetail.get("STD_REAL_AMT").replace("￥", ""));
        } else if (!TextUtils.isEmpty(resultDetail.get("transRealAmt"))) {
            amountView.setText("￥ " + resultDetail.get("transRealAmt").replace("￥", ""));
        }
        remarkView.setText(TransactionContext.remark);

        Logger.log("amount:" + resultDetail.get("amount"));
        // Stores the parsed amount in TransactionContext, stripping an "RMB" or "￥" marker first.
        // For example, "RMB12.00" is parsed as "12.00". Only "amount" and "STD_REAL_AMT" are
        // considered here, not "transRealAmt". A parse exception is caught and printed so the rest
        // of the screen still fills.
        try {
            if (!AmountFormatter.isNullOrBlank(resultDetail.get("amount"))) {
                if (resultDetail.get("amount").contains("RMB")) {
                    TransactionContext.setTransMoney(AmountUtil.parseAmount(resultDetail.get("amount").replace("RMB", "")));
                } else if (resultDetail.get("amount").contains("￥")) {
                    TransactionContext.setTransMoney(AmountUtil.parseAmount(resultDetail.get("amount").replace("￥", "")));
                } else {
                    TransactionContext.setTransMoney(AmountUtil.parseAmount(resultDetail.get("amount")));
                }
            } else {
                if (!AmountFormatter.isNullOrBlank(resultDetail.get("STD_REAL_AMT"))) {
                    if (resultDetail.get("STD_REAL_AMT").contains("RMB")) {
                        TransactionContext.setTransMoney(AmountUtil.parseAmount(resultDetail.get("STD_REAL_AMT").replace("RMB", "")));
                    } else if (resultDetail.get("STD_REAL_AMT").contains("￥")) {
                        TransactionContext.setTransMoney(AmountUtil.parseAmount(resultDetail.get("STD_REAL_AMT").replace("￥", "")));
                    } else {
                        TransactionContext.setTransMoney(AmountUtil.parseAmount(resultDetail.get("STD_REAL_AMT")));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All arguments come from TransactionContext. The method itself does nothing unless the
        // channel is "0143".
        sendReceiptRequest(TransactionContext.thirdOrderId, TransactionContext.walletId, TransactionContext.channelType, TransactionContext.transDate,
                TransactionContext.transTime, TransactionContext.transMoney, TransactionContext.tradeType, TransactionContext.otherMoney);

        //如果启用开票，则获取商品信息并显示开票
        if (TransactionContext.isIfInvoiceDgrh()) {
            // The goods query is asynchronous. A loading dialog covers it, and the callback
            // switches to the UI thread before building any dialog.
            showDialog("获取云帆票务商品信息");
            PrivadorApiClient.getInstance().getInvoicesGoods(new TradeMsgCallback() {
                @Override
                public void success(IntfTradeMsg intfTradeMsg) {
                    dismissDialog();
                    String dzfjsonString = IntfTradeMsgJson.toJSONString(intfTradeMsg);
                    Logger.log("dzfjsonString", dzfjsonString);
                    // The response is serialised to JSON and parsed again. The path IntfTrade →
                    // IntfTradeParams → data is walked. "parentCode.shortName" goes into
                    // TransactionContext, and the "dzfReceiptTaxCategoryList" string is parsed as
                    // an array of GoodsTaxCategory that feeds the invoice dialog's selector.
                    JSONObject parentCode = JSON.parseObject(dzfjsonString, JSONObject.class).getJSONObject("IntfTrade").getJSONObject("IntfTradeParams").getJSONObject("data").getJSONObject("parentCode");
                    JSONObject data = JSON.parseObject(dzfjsonString, JSONObject.class).getJSONObject("IntfTrade").getJSONObject("IntfTradeParams").getJSONObject("data");
                    TransactionContext.setShortName(parentCode.getString("shortName"));
                    List<GoodsTaxCategory> goodsTaxCategoryList = JSONArray.parseArray(data.getString("dzfReceiptTaxCategoryList")).toJavaList(GoodsTaxCategory.class);
                    PrintActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // InvoiceDialog takes a confirm listener, a cancel listener, a
                            // selection listener and the category list. It is kept in a field so
                            // the nested callbacks can dismiss it.
                            invoiceDialog = new InvoiceDialog(PrintActivity.this, new View.OnClickListener() {
                                //确定开票，执行开票逻辑
                                @Override
                                public void onClick(View v) {
                                    Logger.log("onConfirm", "onConfirm");
                                    showDialog("正在开票");
                                    // Sends the field selectedTaxCategory, which only
                                    // onItemSelected assigns. It therefore holds null until the
                                    // selector has reported a selection.
                                    PrivadorApiClient.getInstance().printInvoices(selectedTaxCategory, new TradeMsgCallback() {
                                        @Override
                                        public void success(IntfTradeMsg intfTradeMsg) {
                                            dismissDialog();
                                            String qrCodejsonString = IntfTradeMsgJson.toJSONString(intfTradeMsg);
                                            Logger.log("qrCodejsonString", qrCodejsonString);
                                            // On success both the loading dialog and the invoice
                                            // dialog are closed, and the toast is posted to the UI
                                            // thread.
                                            invoiceDialog.dismiss();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showToast("开票成功");
                                                }
                                            });
                                        }

                                        @Override
                                        public void fail(String errorcode, String msg) {
                                            dismissDialog();
                                            Logger.log("errorcode", errorcode);
                                            Logger.log("msg", msg);
                                            invoiceDialog.dismiss();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // The alert text is the message followed by the code
                                                    // in parentheses. For example, msg "timeout" with
                                                    // code "E01" shows "timeout(E01)". In plugin mode,
                                                    // pressing the alert's button exits the plugin.
                                                    DialogHelper.showAlert(PrintActivity.this, msg + "(" + errorcode + ")", new BaseDialog.ButtonClickListener() {
                                                        @Override
                                                        public void onButtonClick(int which, View view) {

                                                            // 强制退出插件
                                                            if (AppConfig.isPluginEnabled) {
                                                                DialogBuilder.exitApp();
                                                            }

                                                        }
                                                    });
                                                }
                                            });

                                        }
                                    });
                                }
                            }, new View.OnClickListener() {
                                //取消开票
                                @Override
                                public void onClick(View v) {
                                    Logger.log("onCancel", "onCancel");
                                    // Cancelling only closes the dialog; no request is sent.
                                    invoiceDialog.dismiss();
                                }
                            }, new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Reads the selected object from the adapter view rather than
                                    // indexing the list by position.
                                    selectedTaxCategory = (GoodsTaxCategory) parent.getSelectedItem();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            }, goodsTaxCategoryList);
                            invoiceDialog.show();
                        }
                    });
                }

                @Override
                public void fail(String errorcode, String msg) {
                    dismissDialog();
                    // Same handling as an invoicing failure, on the UI thread as there: in plugin
                    // mode, acknowledging the alert exits the plugin.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showAlert(PrintActivity.this, msg + "(" + errorcode + ")", new BaseDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int which, View view) {

                                    // 强制退出插件
                                    if (AppConfig.isPluginEnabled) {
                                        DialogBuilder.exitApp();
                                    }

                                }
                            });
                        }
                    });
                }
            });

        }

    }

    @Override
    protected void onDestroy() {
        // Cancels any running job on the shared PrintManager before the activity is torn down.
        PrintManager.getInstance(mInstance).cancelPrint();
        super.onDestroy();
    }

    /**
     * Category chosen in the invoice dialog. It is written by the selection listener and read by
     * the confirm listener.
     */
    GoodsTaxCategory selectedTaxCategory;

    /**
     * 渠道为 0143 时上传交易订单信息
     *
     * @param orderId 第三方订单号
     * @param walletId 钱包号
     * @param channelCode 渠道code
     * @param transDate 交易日期
     * @param transTime 交易时间
     * @param transAmt 交易金额
     * @param tradeType 交易类型
     * @param fee 其他金额
     */
    private void sendReceiptRequest(String orderId, String walletId, String channelCode, String transDate, String transTime, String transAmt, String tradeType, String fee) {
        // Any other channel code returns without building a request. Date and time are joined with
        // one space into a single date-time string.
        if (channelCode.equals("0143")) {
            ReceiptRequest receiptRequest = new ReceiptRequest();
            receiptRequest.setWalletId(walletId);
            receiptRequest.setDateTime(transDate + " " + transTime);
            receiptRequest.setAmount(transAmt);
            receiptRequest.setOtherAmount(fee);
            receiptRequest.setTradeType(tradeType);
            receiptRequest.setChannelCode("0143");
            receiptRequest.setThirdOrderId(orderId);
            PrivadorApiClient.getInstance().uploadPaymentOrder(mContext, receiptRequest);
        }
    }

    private void setupButtons() {
        // In plugin mode, device types "1007" and "1004" never show the print button, whatever
        // updateButtonVisibility decided.
        if (AppConfig.isPluginEnabled && (TransactionContext.deviceType.equals("1007") || TransactionContext.deviceType.equals("1004"))) {
            printButton.setVisibility(View.GONE);
        }
        // The same seven printChoiceValue strings also control the close button in
        // updateButtonVisibility. A match relabels the button and sets the "other copies" flag;
        // any other value, including null, clears the flag.
        if ("1".equals(TransactionContext.printChoiceValue) || "2".equals(TransactionContext.printChoiceValue) || "3".equals(TransactionContext.printChoiceValue)
                || "2,1".equals(TransactionContext.printChoiceValue) || "3,1".equals(TransactionContext.printChoiceValue)
                || "3,2".equals(TransactionContext.printChoiceValue) || "3,2,1".equals(TransactionContext.printChoiceValue)) {
            printButton.setText("打印其他联小票");
            TransactionContext.setIsPrintOtherTriple(true);
        } else {
            printButton.setText("打印小票");
            TransactionContext.setIsPrintOtherTriple(false);
        }
        printButton.setOnClickListener(new TextViewClickLogger(mInstance) {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                //如果可以使用开票功能
                if (TransactionContext.isIfInvoiceDgrh()) {
                    showDialog("正在查询小票数据");
                    PrivadorApiClient.getInstance().printTicket(TransactionContext.institution_order_id, new TradeMsgCallback() {
                        @Override
                        public void success(IntfTradeMsg intfTradeMsg) {
                            dismissDialog();
                            String printTicketJsonString = IntfTradeMsgJson.toJSONString(intfTradeMsg);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.log("printTicket", printTicketJsonString);
                                    JSONObject printTicketInfo = JSON.parseObject(printTicketJsonString, JSONObject.class).getJSONObject("IntfTrade").getJSONObject("IntfTradeParams");
                                    // If the returned params are empty, printInfo keeps its
                                    // earlier value and that is what gets printed.
                                    if (!AmountFormatter.isEmptyValue(printTicketInfo)) {
                                        printInfo = printTicketInfo.getString("printString");
                                    }

                                    //不需调用原打印UI,直接打印
                                    if (TransactionContext.deviceType.equals("1011")
                                            || TransactionContext.deviceType.equals("1014")
                                            || TransactionContext.deviceType.equals("1020")
                                            || TransactionContext.deviceType.equals("1105")) {
                                        PrintManager printManager = PrintManager.getInstance(mInstance);
                                        printManager.setPrintData(printInfo);
                                        printManager.setDeviceCode(TransactionContext.deviceType);
                                        printManager.setPrintMode(3);
                                        printManager.startPrint();
                                    } else {
                                        //重新筛选设备
                                        PayFlow.filterDeviceTypeList();
                                        Logger.log("PayCommonInfo.channelDeviceTypeList", String.valueOf(TransactionContext.channelDeviceTypeList));
                                        if (TransactionContext.channelDeviceTypeList != null && TransactionContext.channelDeviceTypeList.size() >= 1) {
                                            boolean isCarrychannelDeviceTypeList = PayFlow.isChannelDeviceTypeSupported();
                                            if (isCarrychannelDeviceTypeList) { //如果切换设备类型在 渠道支持的设备列表中,就使用此设置设备进行打印
                                                //初始化打印机参数
                                                TransactionContext.deviceName = CardStore.getStoredInfo(mInstance)
                                                        .optString("DEVICE_NAME");
                                                TransactionContext.connectMode = CardStore.getStoredInfo(mInstance)
                                                        .optString("CONNECT_MODE");
                                                TransactionContext.bluetoothMac = CardStore.getStoredInfo(mInstance)
                                                        .optString("BLUETOOTH_MAC");
                                                TransactionContext.bluetoothName = CardStore.getStoredInfo(mInstance)
                                                        .optString("BLUETOOTH_NAME");
                                                TransactionContext.isSoftKeyboard = CardStore.getStoredInfo(mInstance).optBoolean("SOFT_KEYBOARD");

                                                PrintManager printManager = PrintManager.getInstance(mInstance);
                                                printManager.setPrintData(printInfo);
                                                printManager.setDeviceCode(TransactionContext.deviceType);
                                                printManager.setPrintMode(3);

                                                printManager.startPrint();
                                            } else { //弹出设备切换列表
                                                Intent intent = new Intent(PrintActivity.this, DeviceSelectActivity.class);
                                                startActivityForResult(intent, 17);
                                            }
                                        } else {
                                            showToast("暂无支持打印的设备");
                                        }
                                    }

                                }
                            });
                        }

                        @Override
                        public void fail(String code, String msg) {
                            // The failure path dismisses the loading dialog and toasts on the UI
                            // thread, like the success path. No print is attempted.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.logError("查询小票信息失败: ", msg);
                                    dismissDialog();
                                    Logger.log("printTicket", msg + code);
                                    showToast(msg);
                                }
                            });
                        }
                    });

                } else if ("3,2,1".equals(TransactionContext.printChoiceValue)) {
                    showToast("没有其他联小票需要打印");
                } else {
                    //不需调用原打印UI,直接打印
                    if (TransactionContext.deviceType.equals("1011")
                            || TransactionContext.deviceType.equals("1014")
                            || TransactionContext.deviceType.equals("1020")
                            || TransactionContext.deviceType.equals("1105")) {
                        // Records the pay-or-discard value as "transType" in the result map before
                        // starting the direct print.
                        resultDetail.put("transType", TransactionContext.payORDiscard);
                        PrintManager printManager = PrintManager.getInstance(mInstance);
                        printManager.setPrintData(printInfo);
                        printManager.setDeviceCode(TransactionContext.deviceType);
                        printManager.setPrintMode(3);

                        printManager.startPrint();
                    } else {
                        //重新筛选设备
                        PayFlow.filterDeviceTypeList();
                        Logger.log("PayCommonInfo.channelDeviceTypeList", String.valueOf(TransactionContext.channelDeviceTypeList));
                        if (TransactionContext.channelDeviceTypeList != null && TransactionContext.channelDeviceTypeList.size() >= 1) {
                            boolean isCarrychannelDeviceTypeList = PayFlow.isChannelDeviceTypeSupported();
                            if (isCarrychannelDeviceTypeList) { //如果切换设备类型在 渠道支持的设备列表中,就使用此设置设备进行打印
                                //初始化打印机参数
                                TransactionContext.deviceName = CardStore.getStoredInfo(mInstance)
                                        .optString("DEVICE_NAME");
                                TransactionContext.connectMode = CardStore.getStoredInfo(mInstance)
                                        .optString("CONNECT_MODE");
                                TransactionContext.bluetoothMac = CardStore.getStoredInfo(mInstance)
                                        .optString("BLUETOOTH_MAC");
                                TransactionContext.bluetoothName = CardStore.getStoredInfo(mInstance)
                                        .optString("BLUETOOTH_NAME");
                                TransactionContext.isSoftKeyboard = CardStore.getStoredInfo(mInstance).optBoolean("SOFT_KEYBOARD");

                                resultDetail
                                        .put("transType", TransactionContext.payORDiscard);
                                PrintManager printManager = PrintManager.getInstance(mInstance);
                                printManager.setPrintData(printInfo);
                                printManager.setDeviceCode(TransactionContext.deviceType);
                                printManager.setPrintMode(3);

                                printManager.startPrint();
                            } else { //弹出设备切换列表
                                Intent intent = new Intent(PrintActivity.this, DeviceSelectActivity.class);
                                startActivityForResult(intent, 17);
                            }
                        } else {
                            showToast("暂无支持打印的设备");
                        }
                    }
                }
            }
        });
        signButton.setOnClickListener(new TextViewClickLogger(mInstance) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The signature is uploaded in place when signing is on and either the card read
                // mode is "02" or operaType is 3, 3001, 3005 or 3006. In every other case
                // SignActivity is opened with the forwarded "SIGN_INFO" extra.
                if (("02".equals(TransactionContext.icOrMag) && TransactionContext.isSign())
                        || (TransactionContext.isSign() && 3 == TransactionContext.operaType)
                        || (TransactionContext.isSign() && 3001 == TransactionContext.operaType)
                        || (TransactionContext.isSign() && 3005 == TransactionContext.operaType)
                        || (TransactionContext.isSign() && 3006 == TransactionContext.operaType)) {

                    // Captured here so resultHandler can return it after the upload reports back.
                    orderId = TransactionContext.orderNo;
                    institutionOrderId = TransactionContext.institution_order_id;
                    // The upload reports its outcome to resultHandler, which closes the screen on
                    // what 0.
                    PayFlow.uploadSignImage(PrintActivity.this, resultHandler, "", institutionOrderId);
                } else {
                    Intent intent = IntentUtil.createIntent(mInstance, SignActivity.class);
                    intent.putExtra("SIGN_INFO", getIntent().getStringExtra("SIGN_INFO"));
                    // Request code 29 is matched in onActivityResult, which passes SignActivity's
                    // data through as this screen's result.
                    startActivityForResult(intent, 29);
                }
            }
        });

        closeButton.setOnClickListener(new TextViewClickLogger(mInstance) {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Always returns 10000. In plugin mode the shared pay result, when one exists, is
                // attached as "successResult".
                AppConfig.RESULT_CODE = 10000;
                if (AppConfig.isPluginEnabled) {
                    if (TransactionContext.getPayresultobj() == null) {
                        setResult(AppConfig.RESULT_CODE);
                    } else {
                        setResult(AppConfig.RESULT_CODE, getIntent().putExtra("successResult",
                                TransactionContext.getPayresultobj().toString()));
                    }
                } else {
                    setResult(AppConfig.RESULT_CODE);
                }
                //退出前终止密码输入和读卡
                if ("1014".equals(TransactionContext.deviceType)) {
                    try {
                        getPaymentManager().getDeviceService().pinPad.stopGetPin();
                        getPaymentManager().getDeviceService().emv.endPBOC();
                        getPaymentManager().getDeviceService().emv.cancelCheckCard();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                finish();
            }
        });
    }

    /**
     * Chooses which of the print/sign row, print button, sign button and close button are shown.
     * The first matching TransactionContext predicate wins. Example: payORDiscard "0",
     * isPrintORSign true and deviceType "1008" shows the row with both buttons. If no predicate
     * matches in the non-"1" branch, the layout's own visibility stays.
     */
    private void updateButtonVisibility() {
        Logger.log("voucherType" + TransactionContext.voucherType);
        if (!TransactionContext.payORDiscard.equals("1")) {
            if (TransactionContext.isPrintnoSignno()) {
                Logger.log("不需要打印不需要签名");
                printSignLayout.setVisibility(View.GONE);
            } else if (TransactionContext.isPrintORSign()) {
                Logger.log("需要打印或者签名");
                printSignLayout.setVisibility(View.VISIBLE);
                // Only device types "1006", "1008", "1011", "1020", "1014" and "1105" may show the
                // print button in this case.
                if ("1006".equals(TransactionContext.deviceType)
                        || "1008".equals(TransactionContext.deviceType)
                        || "1011".equals(TransactionContext.deviceType)
                        || "1020".equals(TransactionContext.deviceType)
                        || "1014".equals(TransactionContext.deviceType)
                        || TransactionContext.deviceType.equals("1105")) {
                    printButton.setVisibility(View.VISIBLE);
                } else {
                    printButton.setVisibility(View.GONE);
                }
                signButton.setVisibility(View.VISIBLE);
            } else if (TransactionContext.isSignOnly()) {
                Logger.log("只存在签名");
                printSignLayout.setVisibility(View.VISIBLE);
                printButton.setVisibility(View.GONE);
                signButton.setVisibility(View.VISIBLE);
            } else if (TransactionContext.isPrintOnly()) {
                Logger.log("只存在打印");
                printSignLayout.setVisibility(View.VISIBLE);
                printButton.setVisibility(View.VISIBLE);
                signButton.setVisibility(View.GONE);
            } else if (TransactionContext.isSignBeforePay()) {
                Logger.log("支付前签名");
                if ("1006".equals(TransactionContext.deviceType)
                        || "1008".equals(TransactionContext.deviceType)
                        || "1011".equals(TransactionContext.deviceType)
                        || "1020".equals(TransactionContext.deviceType)
                        || "1014".equals(TransactionContext.deviceType)
                        || TransactionContext.deviceType.equals("1105")) {
                    printSignLayout.setVisibility(View.VISIBLE);
                    printButton.setVisibility(View.VISIBLE);
                    signButton.setVisibility(View.GONE);

                } else {
                    printSignLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // When payORDiscard is "1", print-only shows just the print button. Every other case
            // shows the sign button, with print allowed only on the six device types.
            if (TransactionContext.isPrintOnly()) {
                Logger.log("只存在打印");
                printSignLayout.setVisibility(View.VISIBLE);
                printButton.setVisibility(View.VISIBLE);
                signButton.setVisibility(View.GONE);
            } else {
                if ("1006".equals(TransactionContext.deviceType)
                        || "1008".equals(TransactionContext.deviceType)
                        || "1011".equals(TransactionContext.deviceType)
                        || "1020".equals(TransactionContext.deviceType)
                        || "1014".equals(TransactionContext.deviceType)
                        || TransactionContext.deviceType.equals("1105")) {
                    printButton.setVisibility(View.VISIBLE);
                } else {
                    printButton.setVisibility(View.GONE);
                }
                signButton.setVisibility(View.VISIBLE);
            }
        }

        // The close button appears only for the seven printChoiceValue strings that also relabel
        // the print button in setupButtons.
        if ("1".equals(TransactionContext.printChoiceValue) || "2".equals(TransactionContext.printChoiceValue) || "3".equals(TransactionContext.printChoiceValue)
                || "2,1".equals(TransactionContext.printChoiceValue) || "3,1".equals(TransactionContext.printChoiceValue)
                || "3,2".equals(TransactionContext.printChoiceValue) || "3,2,1".equals(TransactionContext.printChoiceValue)) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Shared by the back key and the title bar. Like closeButton, it checks for a missing pay
     * result, so "successResult" is attached only when one exists.
     */
    private void finishWithResult() {
        // Sets the shared result code before setResult reads it.
        AppConfig.RESULT_CODE = 10000;
        if (AppConfig.isPluginEnabled) {
            if (TransactionContext.getPayresultobj() == null) {
                setResult(AppConfig.RESULT_CODE);
            } else {
                setResult(AppConfig.RESULT_CODE, getIntent().putExtra("successResult",
                        TransactionContext.getPayresultobj().toString()));
            }
        } else {
            setResult(AppConfig.RESULT_CODE);
        }
        //退出前终止密码输入和读卡
        if ("1014".equals(TransactionContext.deviceType)) {
            try {
                getPaymentManager().getDeviceService().pinPad.stopGetPin();
                getPaymentManager().getDeviceService().emv.endPBOC();
                getPaymentManager().getDeviceService().emv.cancelCheckCard();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * Receives the outcome of PayFlow.uploadSignImage. Every message dismisses the loading dialog
     * first. what 0 returns a signed result and closes the screen; what 1 offers a retry prompt;
     * any other value is ignored.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case 0:
                    ToastUtil.show((String) msg.obj);
                    AppConfig.RESULT_CODE = 10000;
                    // Reuses the launching intent as the result, adding "ORDER_ID", "IS_SIGN" =
                    // true and, when a pay result exists, "successResult".
                    Intent resultIntent = getIntent().putExtra("ORDER_ID", orderId).putExtra("IS_SIGN", true);
                    if (TransactionContext.getPayresultobj() != null) {
                        resultIntent.putExtra("successResult", TransactionContext.getPayresultobj().toString());
                    }
                    setResult(AppConfig.RESULT_CODE, resultIntent);

                    finish();
                    break;
                case 1:
                    // The prompt appends a retry question to the message. Both button listeners
                    // passed here are null.
                    DialogHelper.showLabeledChoice(PrintActivity.this,((String) msg.obj) + "  是否重试?", null, null, "重试", "返回");

                    break;
                default:
                    break;

            }
        }

    };
    /**
     * Shared by the nested invoice callbacks, which dismiss it on success and failure.
     */
    private InvoiceDialog invoiceDialog;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("PaySuccessActivityrequestCode", String.valueOf(requestCode));
        Logger.log("PaySuccessActivityresultCode", String.valueOf(resultCode));
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 28, 17 and 14 are handled the same way. Only result code 3 restarts
        // printing, after reloading the stored device settings.
        if ((requestCode == 28 || requestCode == 17 || requestCode == 14)
                && resultCode == 3) {

            TransactionContext.deviceName = CardStore.getStoredInfo(mInstance).optString("DEVICE_NAME");
            TransactionContext.connectMode = CardStore.getStoredInfo(mInstance).optString("CONNECT_MODE");
            TransactionContext.bluetoothMac = CardStore.getStoredInfo(mInstance).optString("BLUETOOTH_MAC");
            TransactionContext.bluetoothName = CardStore.getStoredInfo(mInstance).optString("BLUETOOTH_NAME");
            TransactionContext.isSoftKeyboard = CardStore.getStoredInfo(mInstance).optBoolean("SOFT_KEYBOARD");

            // Records the pay-or-discard value as "transType", as the direct print paths in
            // setupButtons do.
            resultDetail.put("transType", TransactionContext.payORDiscard);
            //用户自选设备后的打印任务
            PrintManager printManager = PrintManager.getInstance(mInstance);
            printManager.setPrintData(printInfo);
            printManager.setDeviceCode(TransactionContext.deviceType);
            printManager.setPrintMode(3);
            printManager.startPrint();
        }
        // A signature completed in SignActivity is passed straight through as this screen's
        // result, and the screen closes.
        if (requestCode == 29 && resultCode == 10000) {
            setResult(10000, data);
            finish();
        }
    }
}
