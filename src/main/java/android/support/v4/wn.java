/*
 * Prints the slip chosen by the launching intent and finishes with a result code. onCreate builds
 * the two printer callback objects and calls initPrintJob(), which copies intent extras or
 * TransactionContext globals into fields. startPrint() then opens a progress dialog and runs one
 * routine per job type on an AsyncTask. Each routine branches on the device type string and prints
 * inline, through a8Printer or v8PrintListener, or from a Bluetooth open callback that starts its
 * own Thread. Most outcomes reach the main thread as printHandler messages, though a few
 * pass-through paths post an alert themselves. Static TransactionContext and AppSettings fields
 * carry state shared by the routines, callbacks and handler.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosPrintTextLine;
import com.luoxudong.app.threadpool.ThreadPoolHelp;

import java.util.ArrayList;
import java.util.Map;

/**
 * Screen that prints a receipt. The intent extra "TYPE" (kept in printType) picks the job, and
 * TransactionContext.deviceType (kept in deviceType) picks the device route. Every route passes handler printHandler, a text and one
 * of the codes handled in printHandler's switch. Codes 0 and 4 finish the screen, code 1 clears the print
 * flags and offers a retry through listener retryListener, and code 3 finishes after calling
 * CardStore.saveDeviceInfo.
 */
public class wn extends BaseActivity2 {
    /**
     * Built in onCreate before initPrintJob() runs. Each job type calls a different method on it:
     * startReceiptPrint for TYPE 0, startPrint for TYPE 1 and TYPE 3, and startTextPrint for TYPE
     * 2. Each call is given printHandler, so a8Printer's results arrive as handler messages like
     * every other route.
     */
    private A8PrintTask a8Printer;//打印任务
    private String H;
    private String I;
    private String J;
    private String K;
    private String L;
    private String M;
    private String N;
    private String O;
    private String P;
    private String Q;
    private String R;
    /**
     * Assigned at most once, in onCreate and before initPrintJob() starts the task, so every 1014
     * branch reads the value it keeps for the life of the screen. Its callbacks send to
     * printHandler and read the static TransactionContext print flags at the moment they fire, not
     * when the print began.
     */
    public V8PrintListener v8PrintListener;//V8.4 打印机
    /**
     * The current print task. executePrintTask() replaces it on every call, and onDestroy cancels it through cancelPrintTask().
     */
    protected AsyncTask<Object, Object, Object> printTask;
    /**
     * printTradeReceipt() calls printData.getTransType() in its 1006 and 1011/1020 branches, so
     * the record has to exist before startPrint() runs; initPrintJob() builds it before that call
     * for TYPE 0. A retry reuses this same record, because startPrint() does not rebuild it.
     */
    private SlipRecord printData;//打印数据
    /**
     * Comes straight from the "PRINT_STRING" extra, so it is null when the extra is missing.
     * printText() rejects null or empty with a code 1 before any device is touched, and the 1008
     * route splits it at the '@' marker or else by lines.
     */
    private String printString;//补充打印信息
    private TitleBarBuilder titleBar;//标题栏
    /**
     * Compared with equals() against fixed codes such as "1006", so a null value matches none of
     * them and falls into each routine's unsupported-device branch.
     */
    private String deviceType;//设备类型
    private String bankCardType = "";//银行卡类型
    private String amount = "";//金额
    private String cardNo = "";//卡号
    private String merchantName = "";//商户名称
    private String m = "";//商户名称
    private String merchantNo = "";//商户编号
    private String operatorName = "";//操作员
    private String p = "";
    private String orderNo = "";//订单号
    private String certifNo = "";//证件号
    private String institutionId = "";//机构号
    private String terminalNo = "";//终端号
    private String transDate = "";//日期
    private String transTime = "";//时间
    private String transType = "";//交易类型
    private String x = "";
    private String customMsg = "";//自定义打印内容
    private String customQrCode = "";//自定义二维码
    /**
     * buildPrintData() passes it to setSuccessful; the methods here do not assign it, so the
     * record carries false.
     */
    private boolean success = false;
    private String signUrl = "";//签名地址
    private String basicInfo = "";
    /**
     * Only buildPrintData() reads it, and only a non-empty value reaches setSlipRemarks. On the
     * TransactionContext path it keeps its "" default, so the remarks are left unset.
     */
    private String otherInfo = "";
    /**
     * doInBackground dispatches on this value on every run, including retries started from
     * retryListener, which reuse it unchanged.
     */
    private int printType = 0;//0:交易打印，1:其他打印，2：自定义内容打印，3：透传打印
    /**
     * Filled from the "PASSTHROUGH_PRINT_INFO" extra for TYPE 3 and null if that extra is missing.
     * The 1008 route splits it into up to three parts, and TransactionContext.printChoiceValue
     * together with IS_PRINT_OTHER_TRIPLE then decides which parts are printed and in what order.
     */
    private String passThroughInfo = "";//透传打印信息
    private String sellMerchantId = "";
    private String buyMerchantName = "";
    /**
     * Chooses code 4 over 0 in the first three branches of onPrintFinished(), and 10009 over 10000
     * in handler code 4 and in retryListener's second button.
     */
    private boolean isReprint = false;//是否重打
    /**
     * Incremented in v8PrintListener's onPrintFinished() callback. The 1014 routes set it before printing: to 0 in printTradeReceipt(), printText()
     * and printPassThrough(), and to 1 in printCustomContent().
     */
    private int printDoneCount = 0;//打印完成次数

    /**
     * Built with no Looper argument while the activity is constructed, so handleMessage runs on
     * that thread's looper. The UI calls below reach it from the background print routines only by
     * way of printHandler.
     */
    public Handler printHandler = new Handler() {
        // Runs on the looper of the thread that built the activity, so setResult, finish, the
        // toasts and the alert run there even though the messages come from the AsyncTask thread,
        // the Bluetooth Threads and printer callbacks. printHandler is also passed to a8Printer's
        // start methods, so messages from that object land here too.
        @Override
        public void handleMessage(Message msg) {
            // Every message, including unknown codes, first closes the dialog opened in startPrint().
            wn.this.dismissDialog();
            // Each case casts msg.obj to String. Success sends in this class pass null, so the
            // TextUtils.isEmpty checks below skip the toast for them.
            switch (msg.what) {
                // Code 0 shows the optional text and calls CardStore.saveDeviceInfo with the current
                // TransactionContext device settings. It clears the three IS_PRINT_ST flags and
                // printInfoSize so the next job starts from zero, then finishes with 10000.
                case 0:
                    // Within this class, code 0 carries a text only from the unsupported-device
                    // branches of printCustomContent() and printPassThrough(); there the device
                    // text is shown as a toast just before the screen finishes with 10000.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        wn.this.showToast((String) msg.obj);
                    }
                    CardStore.saveDeviceInfo(wn.this, TransactionContext.deviceType, TransactionContext.deviceName,
                            TransactionContext.connectMode, TransactionContext.bluetoothMac, TransactionContext.bluetoothName, TransactionContext.isSoftKeyboard);
                    TransactionContext.IS_PRINT_ST_CARDHOLDER = false;
                    TransactionContext.IS_PRINT_ST_BANKSCOPY = false;
                    TransactionContext.IS_PRINT_ST_CUSTOMPRINT = false;
                    TransactionContext.printInfoSize = 0;
                    // Both branches finish with 10000. Only when AppSettings.isPlugin is set is the
                    // "successResult" extra added, and only if TransactionContext.getPayresultobj() is non-null
                    // with non-empty text. The extra goes on this activity's own intent, which is
                    // then handed over as the result data.
                    if (AppSettings.isPlugin) {
                        AppSettings.resultCode = 10000;
                        if (null != TransactionContext.getPayresultobj() && !TextUtils.isEmpty(TransactionContext.getPayresultobj().toString())) {
                            wn.this.setResult(AppSettings.resultCode, wn.this.getIntent().putExtra("successResult", TransactionContext.getPayresultobj().toString()));
                        } else {
                            wn.this.setResult(AppSettings.resultCode);
                        }
                        wn.this.finish();
                    } else {
                        AppSettings.resultCode = 10000;
                        wn.this.setResult(AppSettings.resultCode);
                        wn.this.finish();
                    }
                    break;
                // Code 4 neither calls CardStore.saveDeviceInfo nor clears the print flags. A reprint
                // (isReprint) finishes with 10009; otherwise it ends the same way as code 0.
                case 4:
                    // All four sends of code 4 in this class pass null, so none of them shows a
                    // toast here.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        wn.this.showToast((String) msg.obj);
                    }
                    if (wn.this.isReprint) {
                        AppSettings.resultCode = 10009;
                        wn.this.setResult(AppSettings.resultCode);
                        wn.this.finish();
                    } else {
                        if (AppSettings.isPlugin) {
                            AppSettings.resultCode = 10000;
                            if (null != TransactionContext.getPayresultobj() && !TextUtils.isEmpty(TransactionContext.getPayresultobj().toString())) {
                                wn.this.setResult(AppSettings.resultCode, wn.this.getIntent().putExtra("successResult", TransactionContext.getPayresultobj().toString()));
                            } else {
                                wn.this.setResult(AppSettings.resultCode);
                            }
                            wn.this.finish();
                        } else {
                            AppSettings.resultCode = 10000;
                            wn.this.setResult(AppSettings.resultCode);
                            wn.this.finish();
                        }
                    }
                    break;
                // Code 3 calls CardStore.saveDeviceInfo and finishes with 10000, but leaves the print
                // flags, printInfoSize and AppSettings.isPlugin untouched.
                case 3:
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        wn.this.showToast((String) msg.obj);
                    }
                    CardStore.saveDeviceInfo(wn.this, TransactionContext.deviceType, TransactionContext.deviceName,
                            TransactionContext.connectMode, TransactionContext.bluetoothMac, TransactionContext.bluetoothName, TransactionContext.isSoftKeyboard);
                    AppSettings.resultCode = 10000;
                    Logger.debug("AppConfig.RESULTOK_CODE", String.valueOf(10000));
                    // Code 3 reads neither isReprint nor AppSettings.isPlugin, so it gives plain
                    // 10000 with no "successResult" extra in every case.
                    wn.this.setResult(AppSettings.resultCode);
                    wn.this.finish();
                    break;
                // Code 1 clears the flags first so a retry starts from zero. The text is logged
                // through ErrorReporter.reportError, then DialogHelper.showDismissibleAlert gets the
                // text and listener retryListener.
                case 1:
                    TransactionContext.IS_PRINT_ST_CARDHOLDER = false;
                    TransactionContext.IS_PRINT_ST_BANKSCOPY = false;
                    TransactionContext.IS_PRINT_ST_CUSTOMPRINT = false;
                    // With these cleared, a v8PrintListener callback arriving after this failure
                    // finds printInfoSize 0 and the flags false unless they are set again.
                    // onPaperOut() then only logs, and in onPrintFinished() only the
                    // singleCopyPrinted branch can still send a message.
                    TransactionContext.printInfoSize = 0;
                    // The sender's text is reported here with the DATA_ERROR and DEVICE_PRINT tags
                    // and then shown in the alert. The unsupported-device texts were already
                    // reported once by their routines, so those reach ErrorReporter twice.
                    ErrorReporter.reportError(wn.this, "DATA_ERROR", "DEVICE_PRINT", "0", Thread.currentThread().getStackTrace()[2], (String) msg.obj);
                    // One job can send several code 1 messages, for example one per failed 1008
                    // copy; each reaches this line and each opens an alert with retryListener.
                    DialogHelper.showDismissibleAlert(wn.this, (String) msg.obj, wn.this.retryListener);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Listener for the DialogHelper.showDismissibleAlert call in code 1. Button 0 calls
     * DialogBuilder.dismissCurrent() and then startPrint(), which reopens the dialog and starts a fresh
     * AsyncTask with the same printType and the same data. Any other button ends the screen with 10009
     * for a reprint or 10000 otherwise.
     */
    BaseDialog.ButtonClickListener retryListener = new BaseDialog.ButtonClickListener() {
        @Override
        public void onButtonClick(int which, View view) {
            if (which == 0) {
                DialogBuilder.dismissCurrent();
                // A retry keeps every field set by initPrintJob(), so the same record or string is
                // printed again from the start; on the 1008 routes, parts that already printed are
                // printed once more.
                wn.this.startPrint();
            } else {
                // The alert is dismissed before the result is set, as with button 0. This exit
                // does not call CardStore.saveDeviceInfo, and the print flags stay as code 1
                // already cleared them.
                DialogBuilder.dismissCurrent();
                if (wn.this.isReprint) {
                    AppSettings.resultCode = 10009;
                } else {
                    AppSettings.resultCode = 10000;
                }
                wn.this.setResult(AppSettings.resultCode);
                wn.this.finish();
            }
        }
    };

    /**
     * The order below matters: a8Printer and v8PrintListener are assigned before initPrintJob()
     * starts the background task, because the print routines pass or call them as soon as they
     * run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IS_PORTRAIT is a static flag read once here; changing it later does not rotate a screen
        // that is already open.
        if (TransactionContext.IS_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The layout id is resolved by name through ResourceHelper.getLayoutId instead of a
        // generated R constant.
        setContentView(ResourceHelper.getLayoutId("R.layout.bills"));
        titleBar = TitleBarBuilder.create(this);
        // The title-bar back action goes through cancelAndFinish(), the same exit as the hardware back key.
        titleBar.setBackClickListener(new TextViewClickLogger(this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                wn.this.cancelAndFinish();
            }
        });
        titleBar.setTitle("打印票据");
        // a8Printer serves the 1011 and 1020 routes. Its onPrintFailed() override reports failure with
        // code 1 and the name returned by CardStore.getReaderByDeviceId for device type deviceType.
        a8Printer = new A8PrintTask(this) {
            @Override
            protected void onPrintFailed() {
                // The text starts with the device name from CardStore.getReaderByDeviceId for
                // deviceType. getDeviceName() is called directly on that lookup result, so the
                // lookup has to return a reader for this failure to be reported.
                AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);

            }
        };

        // v8PrintListener is built only when Build.MODEL is exactly "V8.4". On any other model it stays null,
        // and the 1014 routes pass it to ReceiptPrinter.printFullReceipt, ReceiptPrinter.printCustomMessage
        // and ReceiptPrintUtils.printReceipt as it is.
        if ("V8.4".equals(Build.MODEL)) {
            v8PrintListener = new V8PrintListener(this) {
                @Override
                protected void onPrintError() {
                    // This no-argument overload reports a generic text without a device name,
                    // unlike a8Printer's onPrintFailed().
                    AmountUtil.sendMessage(wn.this.printHandler, "打印失败, 是否重试?", 1);
                }

                // Paper-out callback. Code 1 is sent only in three states: printInfoSize 3 with
                // IS_PRINT_ST_BANKSCOPY, printInfoSize 2 with IS_PRINT_ST_CARDHOLDER, or
                // IS_PRINT_ST_CUSTOMPRINT set. In any other state the event is only logged and
                // nothing reaches printHandler.
                @Override
                protected void onPaperOut() {
                    Logger.debug("打印机缺纸printInfoSize", String.valueOf(TransactionContext.printInfoSize));
                    Logger.debug("打印机缺纸IS_PRINT_ST_BANKSCOPY", String.valueOf(TransactionContext.IS_PRINT_ST_BANKSCOPY));
                    Logger.debug("打印机缺纸IS_PRINT_ST_CARDHOLDER", String.valueOf(TransactionContext.IS_PRINT_ST_CARDHOLDER));
                    // Example: printInfoSize 3 with IS_PRINT_ST_BANKSCOPY true sends code 1.
                    // printInfoSize 3 with only IS_PRINT_ST_CARDHOLDER true matches no branch, so
                    // the paper-out event is logged and nothing else happens.
                    if (TransactionContext.printInfoSize == 3 && TransactionContext.IS_PRINT_ST_BANKSCOPY) {
                        AmountUtil.sendMessage(wn.this.printHandler, "V8打印失败(打印机缺纸，请装纸后重试), 是否重试?", 1);
                    } else if (TransactionContext.printInfoSize == 2 && TransactionContext.IS_PRINT_ST_CARDHOLDER) {
                        AmountUtil.sendMessage(wn.this.printHandler, "V8打印失败(打印机缺纸，请装纸后重试), 是否重试?", 1);
                    } else if (TransactionContext.IS_PRINT_ST_CUSTOMPRINT) {
                        AmountUtil.sendMessage(wn.this.printHandler, "V8打印失败(打印机缺纸，请装纸后重试), 是否重试?", 1);
                    }
                }

                // Completion callback; printDoneCount counts the calls. When the static flag
                // ReceiptPrintUtils.singleCopyPrinted is true, every call ends the job. Otherwise a
                // call ends it only in the same three flag states as onPaperOut(); in any other state
                // it just logs.
                @Override
                protected void onPrintFinished() {
                    wn.this.printDoneCount++;
                    Logger.debug("打印数据完成count", String.valueOf(wn.this.printDoneCount));
                    Logger.debug("printInfoSize", String.valueOf(TransactionContext.printInfoSize));
                    Logger.debug("IS_PRINT_ST_BANKSCOPY", String.valueOf(TransactionContext.IS_PRINT_ST_BANKSCOPY));
                    Logger.debug("IS_PRINT_ST_CARDHOLDER", String.valueOf(TransactionContext.IS_PRINT_ST_CARDHOLDER));
                    // singleCopyPrinted is a static flag read when the callback fires, so its
                    // value at that moment, not when printing began, picks the branch.
                    if (ReceiptPrintUtils.singleCopyPrinted) {
                        if (wn.this.isReprint) {
                            AmountUtil.sendMessage(wn.this.printHandler, null, 4);
                        } else {
                            AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                        }
                    } else {
                        // Example with singleCopyPrinted false: printInfoSize 2 with
                        // IS_PRINT_ST_CARDHOLDER true ends the job with 0, or with 4 for a
                        // reprint. printInfoSize 1 with the same flag only logs.
                        if (TransactionContext.printInfoSize == 3 && TransactionContext.IS_PRINT_ST_BANKSCOPY) {
                            if (wn.this.isReprint) {
                                AmountUtil.sendMessage(wn.this.printHandler, null, 4);
                            } else {
                                AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                            }
                        } else if (TransactionContext.printInfoSize == 2 && TransactionContext.IS_PRINT_ST_CARDHOLDER) {
                            if (wn.this.isReprint) {
                                AmountUtil.sendMessage(wn.this.printHandler, null, 4);
                            } else {
                                AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                            }
                        } else if (TransactionContext.IS_PRINT_ST_CUSTOMPRINT) {
                            // The custom-print branch sends 0 regardless of isReprint, so it never
                            // produces code 4.
                            AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                        }
                    }
                }

                @Override
                protected void onPrintError(int errorCode) {
                    // Code 0 only logs. Each listed code sends 1 with a text naming the printer
                    // condition, and any other value falls to the default, which puts the number
                    // itself into the text.
                    switch (errorCode) {
                        case 0:
                            Logger.debug("打印机可用");
                            break;
                        case 4099:
                            AmountUtil.sendMessage(wn.this.printHandler, "V8打印失败(打印机繁忙), 是否重试?", 1);
                            break;
                        case 4100:
                            AmountUtil.sendMessage(wn.this.printHandler, "V8打印失败(打印机无响应), 是否重试?", 1);
                            break;
                        case 4101:
                            AmountUtil.sendMessage(wn.this.printHandler, "V8打印失败(打印机数据错误), 是否重试?", 1);
                            break;
                        case 4102:
                            AmountUtil.sendMessage(wn.this.printHandler, "V8打印失败(打印机高温), 是否重试?", 1);
                            break;
                        case 4103:
                            AmountUtil.sendMessage(wn.this.printHandler, "V8打印失败(打印机过热), 是否重试?", 1);
                            break;
                        case 4104:
                            AmountUtil.sendMessage(wn.this.printHandler, "V8打印失败(缺纸), 是否重试?", 1);
                            break;
                        case 4105:
                            AmountUtil.sendMessage(wn.this.printHandler, "V8打印失败(打印机命令错误), 是否重试?", 1);
                            break;
                        case 4112:
                            AmountUtil.sendMessage(wn.this.printHandler, "V8打印失败(打印机内存不足), 是否重试?", 1);
                            break;
                        case 4115:
                            AmountUtil.sendMessage(wn.this.printHandler, "V8打印失败(打印机低电量), 是否重试?", 1);
                            break;
                        default:
                            // Example: errorCode 4113 is not listed, so the text embeds "4113"
                            // produced by String.valueOf.
                            AmountUtil.sendMessage(wn.this.printHandler, "V8打印失败,其他异常，异常码：" + String.valueOf(errorCode) + "是否重试", 1);
                            break;
                    }
                }
            };
        }
        // Each onCreate call starts a new print, so a recreated activity prints the job again.
        initPrintJob();
    }


    /**
     * Reads every input for the job into fields and ends with one startPrint() call. All reading
     * happens here on the main thread before the AsyncTask is submitted, so the routines and the
     * callbacks they start see completed values.
     */
    private void initPrintJob() {
        // deviceType is read once here, so later changes to TransactionContext.deviceType do not reroute this screen.
        deviceType = TransactionContext.deviceType;
        // p is always "0" and reaches the print data only through buildPrintData().
        p = "0";
        // A missing "TYPE" extra means 0. Values outside 0 to 3 match no case, but startPrint() still runs;
        // doInBackground then calls no routine, so nothing is passed to printHandler from that task.
        printType = getIntent().getIntExtra("TYPE", 0);
        switch (printType) {
            case 0:
                // Without a "PRINT_INFO" map the receipt comes from the TransactionContext globals. With a map,
                // any missing key yields null instead of the "" defaults. bankCardType, institutionId, basicInfo, otherInfo, sellMerchantId, buyMerchantName and signUrl
                // are filled only on the map path.
                Map<String, String> map = (Map<String, String>) getIntent().getSerializableExtra("PRINT_INFO");
                // The choice between the two paths is all-or-nothing: with a map present, no
                // TransactionContext field is read for the receipt, even for keys the map lacks.
                if (map == null) {
                    // AmountUtil.formatAmount turns TransactionContext.transMoney into the printed
                    // amount; the map path instead takes "amount" as given, with no formatting.
                    amount = AmountUtil.formatAmount(TransactionContext.transMoney);

                    cardNo = TransactionContext.mainAccount;
                    merchantNo = TransactionContext.merchantId;

                    orderNo = TransactionContext.thirdOrderNo;
                    certifNo = TransactionContext.certifNo;

                    // On this path the terminal number comes from TransactionContext.sn and the
                    // transaction type from payORDiscard.
                    terminalNo = TransactionContext.sn;
                    transType = TransactionContext.payORDiscard;
                    merchantName = TransactionContext.merchantName;
                    m = TransactionContext.merchantName;
                    // operatorName takes userRealName here, and "operateName" on the map path.
                    operatorName = TransactionContext.userRealName;

                    // transDate takes the first 10 characters of AmountUtil.formatTime's output and transTime the last 8. For a
                    // 19-character value, transDate is characters 0 to 9 and transTime characters 11 to 18, so
                    // character 10 is dropped. Fewer than 10 characters throws
                    // StringIndexOutOfBoundsException.
                    String transTimeTemp = AmountUtil.formatTime(TransactionContext.transTime);
                    transDate = transTimeTemp.substring(0, 10);
                    transTime = transTimeTemp.substring(transTimeTemp.length() - 8, transTimeTemp.length());
                } else {
                    // Keys differ from field names: "merchantCode" fills merchantNo, "certifyNo"
                    // fills certifNo and "operateName" fills operatorName. A key spelled
                    // differently by the sender leaves its field null.
                    terminalNo = map.get("terminalNo");
                    orderNo = map.get("orderNo");
                    merchantNo = map.get("merchantCode");

                    cardNo = map.get("cardNo");
                    certifNo = map.get("certifyNo");

                    // The "date" and "time" values are taken whole, unlike the TransactionContext
                    // path, which cuts both out of one formatted string.
                    transDate = map.get("date");
                    transTime = map.get("time");
                    amount = map.get("amount");
                    bankCardType = map.get("bankCardType");

                    merchantName = map.get("merchantName");
                    m = map.get("merchantName");
                    operatorName = map.get("operateName");
                    transType = map.get("transType");
                    institutionId = map.get("institutionId");
                    basicInfo = map.get("basicInfo");
                    otherInfo = map.get("otherInfo");
                    // Map keys are compared with equals, so these two must match the sender's
                    // letter case exactly; a mismatch leaves the field null.
                    sellMerchantId = map.get("STD_SELL_MERCHANT_ID");
                    buyMerchantName = map.get("std_buy_merchant_idName");
                    signUrl = map.get("signUrl");
                }
                // Only TYPE 0 builds printData, and printTradeReceipt() is the only routine that reads it.
                buildPrintData();
                break;
            case 1:
                // A missing extra leaves printString null, which printText() reports as empty data
                // with code 1.
                printString = getIntent().getStringExtra("PRINT_STRING");
                // isReprint is read only for TYPE 1; every other type keeps false. Only a TYPE 1 job can
                // therefore end with 10009.
                isReprint = getIntent().getBooleanExtra("ISREPRINT", false);
                break;
            case 2:
                // Either value is null when its extra is missing; printCustomContent() hands both
                // on without a check of its own.
                customMsg = getIntent().getStringExtra("customMsg");
                customQrCode = getIntent().getStringExtra("customQrCode");
                break;
            case 3:
                //透传打印时将已经组装好的字符串打印出来
                passThroughInfo = getIntent().getStringExtra("PASSTHROUGH_PRINT_INFO");
                break;
        }
        startPrint();
    }

    /**
     * Copies the collected fields into a fresh SlipRecord. merchantNo is passed to both setSlipMerchantNo and
     * setExpiry, and merchantName and m (both the merchant name) go to setSlipMerchantName and setPin.
     * setSlipRemarks is called only when otherInfo is neither null nor empty.
     */
    private void buildPrintData() {
        // A fresh record on each call. startPrint() does not call this method, so a retry prints
        // the record built when the screen opened.
        printData = new SlipRecord();
        printData.setSlipCardType(bankCardType);
        printData.setSlipAmount(amount);
        printData.setSlipCardNo(cardNo);
        printData.setSlipMerchantNo(merchantNo);
        printData.setExpiry(merchantNo);
        printData.setSlipMerchantName(merchantName);
        printData.setPin(m);
        printData.setSuccessful(success);
        printData.setStatus(p);
        printData.setSlipOperator(operatorName);
        printData.setSlipOrderNo(orderNo);
        printData.setSlipVoucherNo(certifNo);
        printData.setSlipTerminalNo(terminalNo);
        printData.setSlipDate(transDate);
        printData.setSlipTime(transTime);
        // The record's transaction type is read back through getTransType() by the 1006 and
        // 1011/1020 branches of printTradeReceipt(), while its 1008 and 1014 branches pass the
        // transType field directly.
        printData.setTransType(transType);
        printData.setInstitutionId(institutionId);
        printData.setSellMerchantId(sellMerchantId);
        printData.setBuyMerchantName(buyMerchantName);
        printData.setSlipSignUrl(signUrl);
        // TextUtils.isEmpty is true for null as well as "", so a map without an "otherInfo" key
        // also leaves the remarks unset.
        if (!TextUtils.isEmpty(otherInfo)) {
            printData.setSlipRemarks(otherInfo);
        }
        Logger.info("printData", printData.toString());
    }

    @SuppressLint("NewApi")
    private void startPrint() {
        // handleMessage dismisses this dialog on any code, so the dialog stays up until a message
        // reaches printHandler or the screen is destroyed.
        showDialog("打印中, 请稍候..", false);
        Logger.debug("typetypetype", String.valueOf(printType));
        executePrintTask();
    }

    //region Async task

    private void executePrintTask() {
        // Each call replaces printTask with a new task and does not cancel an earlier one. isCancelled is
        // checked once before dispatch, so cancelling while a routine is already running is not
        // seen by this check.
        printTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                if (!isCancelled()) {
                    if (wn.this.printType == 0) {
                        wn.this.printTradeReceipt();
                    } else if (wn.this.printType == 1) {
                        wn.this.printText();
                    } else if (wn.this.printType == 2) {
                        wn.this.printCustomContent();
                    } else if (wn.this.printType == 3) {
                        wn.this.printPassThrough();
                    }
                }
                // No result is returned and onPostExecute is not overridden, so outcomes travel
                // only through printHandler and the alert paths.
                return null;
            }
        };

        // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of queuing
        // it behind them on the default serial executor.
        printTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called only from onDestroy. cancel(true) interrupts the AsyncTask thread if doInBackground
     * is still running, but the Threads started in openSucc and the ThreadPoolHelp job are
     * separate threads and keep running.
     */
    private void cancelPrintTask() {
        if (printTask != null && !printTask.isCancelled()) {
            printTask.cancel(true);
        }
        // Clearing the field makes a second call do nothing.
        printTask = null;
    }

    //endregion

    private void printTradeReceipt() {
        // TYPE 0 print. The 1006 route prints inline and sends 0 or 1 itself. The 1011/1020 and
        // 1014 routes hand the job to a8Printer or v8PrintListener, whose callbacks report the outcome; for 1014, only
        // an immediate false from ReceiptPrinter.printFullReceipt sends 1 here.
        if ("1006".equals(deviceType)) {
            // ReceiptPrinter.printSlip answers with a boolean, so this branch prints and replies
            // before doInBackground returns.
            if (ReceiptPrinter.printSlip(this, printData, printData.getTransType(), TransactionContext.bluetoothMac)) {
                AmountUtil.sendMessage(printHandler, null, 0);
            } else {
                // Failure texts on this route name the device through
                // CardStore.getReaderByDeviceId for deviceType, so the alert shows which reader
                // failed.
                AmountUtil.sendMessage(printHandler, CardStore.getReaderByDeviceId(this, deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
            }
        } else if ("1008".equals(deviceType)) {
            // The 1008 print starts only from openSucc. openFail logs and sends code 1, which
            // offers a retry.
            BluetoothUtils.openDevice2(mContext, TransactionContext.bluetoothMac, new BasicReaderListeners.OpenDeviceListener() {
                @Override
                public void openFail() {
                    Logger.info("readcard", "蓝牙设备初始化失败");
                    // openFail sends code 1 directly, unlike printPassThrough(), which first
                    // closes the device and reports only from closeSucc.
                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                }

                @Override
                public void openSucc() {
                    // The sends block, so they run in a new Thread. The three copies are built
                    // with the last ReceiptPrinter.buildReceiptLines argument set to 1, 0 and 2, and
                    // are sent in that order with 3 s sleeps between.
                    new Thread() {
                        @Override
                        public void run() {
                            // Everything below runs on this Thread, so the three blocking copies
                            // and the two 3000 ms pauses add about six seconds on top of the print
                            // time without holding the AsyncTask thread.
                            Logger.info("readcard", "蓝牙设备初始化成功");
                            ArrayList<MPosPrintLine> lines4send1 = ReceiptPrinter.buildReceiptLines(wn.this.mContext, wn.this.transType, wn.this.printData, 1);
                            ArrayList<MPosPrintLine> lines4send2 = ReceiptPrinter.buildReceiptLines(wn.this.mContext, wn.this.transType, wn.this.printData, 0);
                            ArrayList<MPosPrintLine> lines4send3 = ReceiptPrinter.buildReceiptLines(wn.this.mContext, wn.this.transType, wn.this.printData, 2);
                            // Code 0 is sent once, after the last copy, and only when the first copy
                            // printed and no later copy failed; each failure sends 1 as it happens.
                            // A null or empty copy is skipped without any message.
                            boolean printed = false;
                            if (lines4send1 != null && lines4send1.size() > 0) {
                                // printLines gets 1, the copy's lines and 30000, and blocks until
                                // it returns. Only a result equal to "9000" counts as success;
                                // null counts as failure.
                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send1, 30000);
                                // The first copy uses an emptiness test with contentEquals and the
                                // later copies use "9000".equals(result); both accept exactly that
                                // string and nothing else.
                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                    printed = true;
                                } else {
                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                }
                            }
                            try {
                                // The pause runs whether or not the first copy was sent, so an
                                // empty first copy still delays the second by 3000 ms.
                                Thread.sleep(3000);
                            } catch (Exception e) {
                                // Thread.sleep throws InterruptedException when this Thread is
                                // interrupted; the catch sends code 1, and the remaining copies
                                // are still sent afterward.
                                e.printStackTrace();
                                AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                            }
                            if (lines4send2 != null && lines4send2.size() > 0) {
                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send2, 30000);
                                // A later failure also clears printed, so a success on the first
                                // copy cannot be reported once a later copy has failed.
                                if (!"9000".equals(result)) {
                                    printed = false;
                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                }
                            }
                            try {
                                Thread.sleep(3000);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                            }
                            if (lines4send3 != null && lines4send3.size() > 0) {
                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send3, 30000);
                                if (!"9000".equals(result)) {
                                    printed = false;
                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                }
                            }
                            // Examples: copy 1 succeeds and copy 2 fails gives one code 1 and no
                            // 0, even if copy 3 succeeds. Copy 1 skipped as empty leaves printed
                            // false, so nothing at all is sent even when copies 2 and 3 print.
                            if (printed) {
                                AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                            }
                        }
                    }.start();
                }
            });
        } else if ("1011".equals(deviceType) || "1020".equals(deviceType)) {
            // a8Printer.startReceiptPrint gets printHandler, the record, its transaction type and
            // 0. This routine sends nothing itself on this branch, so the outcome arrives from
            // a8Printer or its onPrintFailed() override.
            a8Printer.startReceiptPrint(printHandler, printData, printData.getTransType(), 0);
        } else if ("1014".equals(deviceType)) {
            // printDoneCount is reset because v8PrintListener's onPrintFinished() callback counts completions for this job.
            printDoneCount = 0;
            if (!ReceiptPrinter.printFullReceipt(this, transType, printData, v8PrintListener)) {
                // This text has no device name, unlike the other failure texts in this method.
                AmountUtil.sendMessage(printHandler, "打印失败, 是否重试?", 1);
            }
        } else {
            // The unsupported branch reports the text here and sends it as code 1, whose handler
            // case reports it again before the retry alert. A retry lands here again, since
            // deviceType does not change.
            ErrorReporter.reportError(this, "DATA_ERROR", "DEVICE_PRINT", "0", Thread.currentThread().getStackTrace()[2], CardStore.getReaderByDeviceId(this, deviceType, null, null, null).getDeviceName() + "设备不支持打印");
            AmountUtil.sendMessage(printHandler, CardStore.getReaderByDeviceId(this, deviceType, null, null, null).getDeviceName() + "设备不支持打印", 1);
        }
    }

    /**
     * TYPE 1 print of the free text printString. A null or empty printString is reported with code 1 and a data-empty
     * text before any device is touched.
     */
    private void printText() {
        Logger.debug("otherPrintInfo", printString);
        if (!TextUtils.isEmpty(printString)) {
            // Device routes match printTradeReceipt(): 1006 prints inline, 1008 goes through
            // openDevice2, 1011/1020 use a8Printer, 1014 uses v8PrintListener, and any other code
            // is unsupported.
            if ("1006".equals(deviceType)) {
                // ReceiptPrintUtils.printReceiptText takes the whole string and the Bluetooth
                // address and answers with a boolean, so this branch replies before doInBackground
                // returns.
                if (ReceiptPrintUtils.printReceiptText(this, printString, TransactionContext.bluetoothMac)) {
                    AmountUtil.sendMessage(printHandler, null, 0);
                } else {
                    AmountUtil.sendMessage(printHandler, CardStore.getReaderByDeviceId(this, deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                }
            } else if ("1008".equals(deviceType)) {
                // openDevice2 answers through the listener, so nothing reaches printHandler on
                // this route until openFail or openSucc runs.
                BluetoothUtils.openDevice2(mContext, TransactionContext.bluetoothMac, new BasicReaderListeners.OpenDeviceListener() {
                    @Override
                    public void openFail() {
                        Logger.info("readcard", "蓝牙设备初始化失败");
                        // As in printTradeReceipt(), an open failure here reports code 1.
                        AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                    }

                    @Override
                    public void openSucc() {
                        Logger.info("readcard", "蓝牙设备初始化成功");
                        new Thread() {
                            @Override
                            public void run() {
                                // printString is split at a marker of 32 '@' characters. When the result is
                                // non-null, entries 0 and 1 are always read, so it must hold at
                                // least two; a third entry is printed only if present.
                                String[] array = ReceiptPrinter.splitBy("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@", wn.this.printString);
                                // lines4send is reassigned for each part, so each printLines call
                                // gets a list holding only that part.
                                ArrayList<MPosPrintLine> lines4send = null;
                                if (array != null) {
                                    String part1 = array[0];
                                    String part2 = array[1];
                                    lines4send = new ArrayList<MPosPrintLine>();
                                    // Each part goes out as one MPosPrintTextLine holding the
                                    // whole part, left-aligned in the normal font, rather than
                                    // line by line as in the no-marker branch.
                                    lines4send.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 0x01, part1));

                                    if (lines4send != null && lines4send.size() > 0) {
                                        String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                        if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                            // After the first part, code 0 is sent only when
                                            // AppSettings.isPlugin is false. Success on the second
                                            // part sends 0 only when no third part follows, and a
                                            // third part sends 0 itself, so printHandler can
                                            // receive code 0 more than once.
                                            if (!AppSettings.isPlugin) {
                                                AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                            }
                                        } else {
                                            AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                        }
                                    }
                                    // The pause and the part2 send run even after part1 failed, so
                                    // one job can deliver a code 1 followed by a code 0.
                                    try {
                                        Thread.sleep(3000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                    }

                                    lines4send = new ArrayList<MPosPrintLine>();
                                    lines4send.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 0x01, part2));

                                    if (lines4send != null && lines4send.size() > 0) {
                                        String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                        if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                            // Example: with exactly two parts, success on part2
                                            // sends 0; with three parts it sends nothing, and
                                            // part3's result is the next message.
                                            if (array.length <= 2) {
                                                AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                            }
                                        } else {
                                            AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                        }
                                    }

                                    // Part3 follows another 3000 ms pause; entries past the third,
                                    // if splitBy returns more, are not printed.
                                    if (array.length > 2) {

                                        String part3 = array[2];
                                        try {
                                            Thread.sleep(3000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                        }

                                        lines4send = new ArrayList<MPosPrintLine>();
                                        lines4send.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 0x01, part3));

                                        if (lines4send != null && lines4send.size() > 0) {
                                            String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                            if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                            } else {
                                                AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                            }
                                        }

                                    }
                                } else {
                                    // Without the marker, the text from PayFlow.splitLines is
                                    // grouped by StringUtils3.toBatches with 65, and each group is
                                    // sent as one batch. A failed batch sends 1, but the loop goes
                                    // on to the next.
                                    boolean batchFailed = false;
                                    Object[] partitionsSplitByLine = StringUtils3.toBatches(PayFlow.splitLines(wn.this.printString), 65);
                                    for (Object partition : partitionsSplitByLine) {
                                        String[] lines = (String[]) partition;
                                        lines4send = new ArrayList<MPosPrintLine>();
                                        for (int j = 0; j < lines.length; j++) {
                                            lines4send.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 0x01, lines[j]));
                                        }
                                        // Each batch is its own blocking printLines call, sent
                                        // back to back with no pause, unlike the 3000 ms gaps of
                                        // the marker branch.
                                        String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                        if (TextUtils.isEmpty(result) || !result.contentEquals("9000")) {
                                            batchFailed = true;
                                            AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                        }
                                    }

                                    // The same line object is added twice to feed two blank lines.
                                    // Code 0 follows only if no batch failed, so it does not
                                    // arrive after a 1.
                                    MPosPrintTextLine line = new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 0x01, "\n");
                                    ArrayList<MPosPrintLine> nLinefeed = new ArrayList<MPosPrintLine>();
                                    nLinefeed.add(line);
                                    nLinefeed.add(line);

                                    // The feed's result is not checked, so it cannot turn a
                                    // successful job into code 1.
                                    CardReaderFactory.getReader(wn.this.mContext).printLines(1, nLinefeed, 30000);
                                    if (!batchFailed) {
                                        AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                    }
                                }
                            }
                        }.start();
                    }
                });
            } else if ("1011".equals(deviceType) || "1020".equals(deviceType)) {
                // Same mode argument 1 as the TYPE 3 call in printPassThrough(). The transaction route in printTradeReceipt()
                // uses the other overload with 0.
                a8Printer.startPrint(this, printHandler, printString, 1);
            } else if ("1014".equals(deviceType)) {
                // printDoneCount is reset as in printTradeReceipt(), since v8PrintListener's onPrintFinished() counts completions.
                printDoneCount = 0;
                if (!ReceiptPrintUtils.printReceipt(this, printString, v8PrintListener)) {
                    // This text has no device name, as in the 1014 branch of printTradeReceipt().
                    AmountUtil.sendMessage(printHandler, "打印失败, 是否重试?", 1);
                }
            } else {
                // The text is reported here and again by handler case 1, as in
                // printTradeReceipt().
                ErrorReporter.reportError(this, "DATA_ERROR", "DEVICE_PRINT", "0", Thread.currentThread().getStackTrace()[2], CardStore.getReaderByDeviceId(this, deviceType, null, null, null).getDeviceName() + "设备不支持打印");
                AmountUtil.sendMessage(printHandler, CardStore.getReaderByDeviceId(this, deviceType, null, null, null).getDeviceName() + "设备不支持打印", 1);
            }
        } else {
            // An empty string still triggers the device-name lookup for the text, and a retry from
            // the alert meets the same empty value again.
            AmountUtil.sendMessage(printHandler, CardStore.getReaderByDeviceId(this, deviceType, null, null, null).getDeviceName() + "打印数据为空, 是否重试?", 1);
        }
    }

    /**
     * TYPE 2 prints the custom content customMsg with the QR text customQrCode. Only 1011/1020 (through a8Printer with mode
     * 2) and 1014 are supported.
     */
    private void printCustomContent() {
        // The test is written negated, so the 1011/1020 route is the final else branch.
        if (!("1011".equals(deviceType) || "1020".equals(deviceType))) {
            if ("1014".equals(deviceType)) {
                // printDoneCount starts at 1 here, not 0 as in the other 1014 routes. A true return from
                // ReceiptPrinter.printCustomMessage sends code 4 at once instead of 0.
                printDoneCount = 1;
                // customMsg and customQrCode go through as they are, null included when their
                // extras were missing.
                if (ReceiptPrinter.printCustomMessage(this, customMsg, customQrCode, v8PrintListener)) {
                    // Code 4 follows a true return immediately. With isReprint false outside TYPE
                    // 1, handleMessage then ends through its non-reprint branch with 10000 and
                    // does not call CardStore.saveDeviceInfo.
                    AmountUtil.sendMessage(printHandler, null, 4);
                } else {
                    // A false return offers the retry alert with the generic text, without a
                    // device name.
                    AmountUtil.sendMessage(printHandler, "打印失败, 是否重试?", 1);
                }
            } else {
                ErrorReporter.reportError(this, "DATA_ERROR", "DEVICE_PRINT", "0", Thread.currentThread().getStackTrace()[2], CardStore.getReaderByDeviceId(this, deviceType, null, null, null).getDeviceName() + "设备不支持打印");
                // Unlike printTradeReceipt() and printText(), an unsupported device here sends code 0, so the screen
                // finishes with 10000 instead of offering a retry.
                AmountUtil.sendMessage(printHandler, CardStore.getReaderByDeviceId(this, deviceType, null, null, null).getDeviceName() + "设备不支持打印", 0);
            }
        } else {
            // startTextPrint takes the message and the QR text as separate arguments plus 2;
            // results come back through printHandler from a8Printer.
            a8Printer.startTextPrint(printHandler, customMsg, customQrCode, 2);
        }
    }

    /**
     * TYPE 3 prints the prepared string passThroughInfo as it is. A null or empty passThroughInfo is reported with code 1
     * before any device call.
     */
    private void printPassThrough() {
        Logger.debug("print——> passThroughInfo", passThroughInfo);
        if (!TextUtils.isEmpty(passThroughInfo)) {
            // Routes follow printText(), with two differences: the 1006 success depends on the
            // configuration check, and the 1008 failure path closes the device first.
            if ("1006".equals(deviceType)) {
                if (ReceiptPrintUtils.printReceiptText(this, passThroughInfo, TransactionContext.bluetoothMac)) {
                    //配置错误时不发送打印完成消息
                    if (TransactionContext.isConfigurationError()) {
                        Logger.debug("M31 isConfigurationError");
                    } else {
                        // When isConfigurationError() is true, nothing reaches printHandler from
                        // this branch, so the progress dialog stays open and the screen does not
                        // finish here.
                        AmountUtil.sendMessage(printHandler, null, 0);
                    }
                } else {
                    AmountUtil.sendMessage(printHandler, CardStore.getReaderByDeviceId(this, deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                }
            } else if ("1008".equals(deviceType)) {
                Logger.debug("readcard", "蓝牙设备初始化开始");
                BluetoothUtils.openDevice2(mContext, TransactionContext.bluetoothMac, new BasicReaderListeners.OpenDeviceListener() {
                    @Override
                    public void openFail() {
                        Logger.debug("readcard", "蓝牙设备初始化失败");
                        // The device is closed before failure is reported; only closeSucc is
                        // overridden, so code 1 is sent only when that callback runs.
                        PrivaDorMPOS.getInstance(wn.this.mContext).closeDevice(new BasicReaderListeners.CloseDeviceListener() {
                            @Override
                            public void closeSucc() {
                                Logger.debug("readcard", "断开设备成功");
                                AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                            }
                        });
                    }

                    @Override
                    public void openSucc() {
                        Logger.debug("readcard", "蓝牙设备初始化成功");
                        new Thread() {
                            @Override
                            public void run() {
                                // Same marker as printText(), but here each part is broken into
                                // lines and batches before anything is sent.
                                String[] array = ReceiptPrinter.splitBy("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@", wn.this.passThroughInfo);
                                // The three lists hold part1, part2 and part3. Each stays null
                                // until its part gives at least one batch, and the third also
                                // stays null when there are only two parts.
                                ArrayList<MPosPrintLine> lines4send = null;
                                ArrayList<MPosPrintLine> lines4sendCill = null;
                                ArrayList<MPosPrintLine> lines4sendTriplet = null;
                                if (array != null) {
                                    String part1 = array[0];
                                    String part2 = array[1];
                                    // All batches of a part are appended to one list, so each part
                                    // goes out in one printLines call, unlike the batch-per-call
                                    // loop in the no-marker branch.
                                    Object[] partitionsSplitByLine = StringUtils3.toBatches(PayFlow.splitLines(part1), 65);
                                    for (Object partition : partitionsSplitByLine) {
                                        String[] lines4 = (String[]) partition;
                                        if (lines4send == null) {
                                            lines4send = new ArrayList<MPosPrintLine>();
                                        }
                                        for (int j = 0; j < lines4.length; j++) {
                                            lines4send.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 0x01, lines4[j]));
                                        }
                                    }

                                    Object[] partitionsSplitByLine2 = StringUtils3.toBatches(PayFlow.splitLines(part2), 65);
                                    for (Object partition : partitionsSplitByLine2) {
                                        String[] linestwo = (String[]) partition;
                                        if (lines4sendCill == null) {
                                            lines4sendCill = new ArrayList<MPosPrintLine>();
                                        }
                                        for (int j = 0; j < linestwo.length; j++) {
                                            lines4sendCill.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 0x01, linestwo[j]));
                                        }
                                    }
                                    if (array.length > 2) {
                                        String part3 = array[2];
                                        // Part3 is built only when splitBy returned more than two
                                        // entries; anything after the third is ignored.
                                        Object[] partitionsSplitByLine3 = StringUtils3.toBatches(PayFlow.splitLines(part3), 65);
                                        for (Object partition : partitionsSplitByLine3) {
                                            String[] linestriplet = (String[]) partition;
                                            if (lines4sendTriplet == null) {
                                                lines4sendTriplet = new ArrayList<MPosPrintLine>();
                                            }
                                            for (int j = 0; j < linestriplet.length; j++) {
                                                lines4sendTriplet.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 0x01, linestriplet[j]));
                                            }
                                        }
                                    }

                                    //判断打印顺序
                                    if ("1".equals(TransactionContext.printChoiceValue)) {
                                        // Choice "1", three parts: with IS_PRINT_OTHER_TRIPLE,
                                        // part2 then part3 after a pause; without it, part1 alone.
                                        if (array.length > 2) {
                                            if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                // Every successful send in these branches reports
                                                // code 0 on its own, so a two-part choice can give printHandler
                                                // code 0 twice.
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }

                                                // A null part3 list skips the send silently; by then
                                                // part2's result has already been reported.
                                                if (lines4sendTriplet != null) {
                                                    String result3 = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendTriplet, 30000);
                                                    if (!TextUtils.isEmpty(result3) && result3.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }

                                            } else {
                                                // Only part1 is sent here, so part2 and part3 stay
                                                // unprinted.
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                        } else {
                                            // Choice "1", two parts: part2 alone with the flag,
                                            // part1 alone without it.
                                            if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            } else {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                        }
                                    } else if ("2".equals(TransactionContext.printChoiceValue)) {
                                        // Choice "2", three parts: with the flag, part1 then
                                        // part3; without it, part2 alone.
                                        if (array.length > 2) {
                                            if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }

                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }

                                                if (lines4sendTriplet != null) {
                                                    String result3 = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendTriplet, 30000);
                                                    if (!TextUtils.isEmpty(result3) && result3.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }

                                            } else {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                        } else {
                                            // Choice "2", two parts: part1 with the flag and part2
                                            // without it, the reverse of choice "1".
                                            if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            } else {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                        }
                                    } else if ("3".equals(TransactionContext.printChoiceValue)) {
                                        // Choice "3", three parts: with the flag, part1 then
                                        // part2; without it, part3 alone if its list was built.
                                        if (array.length > 2) {
                                            if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                String result2 = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result2) && result2.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            } else {
                                                // If lines4sendTriplet is null here, no send happens
                                                // and printHandler gets no message, so the progress
                                                // dialog stays open.
                                                if (lines4sendTriplet != null) {
                                                    String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendTriplet, 30000);
                                                    if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Choice "3", two parts: with the flag, part1 then
                                            // part2; without it there is no part to send, and the
                                            // alert below is shown.
                                            if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                String result2 = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result2) && result2.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            } else {
                                                // DialogHelper.showAlert is posted with
                                                // runOnUiThread because this code runs on a
                                                // background Thread. Its button sets 10000 and
                                                // finishes directly, bypassing printHandler, so
                                                // CardStore.saveDeviceInfo is not called and
                                                // onDestroy closes the progress dialog.
                                                wn.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        DialogHelper.showAlert(wn.this, "没有当前联小票需要打印", new BaseDialog.ButtonClickListener() {
                                                            @Override
                                                            public void onButtonClick(int which, View view) {
                                                                AppSettings.resultCode = 10000;
                                                                wn.this.setResult(AppSettings.resultCode);
                                                                wn.this.finish();
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    } else if ("2,1".equals(TransactionContext.printChoiceValue)) {
                                        // Choice "2,1", three parts: with the flag, part3 alone if
                                        // built; without it, part1 then part2.
                                        if (array.length > 2) {
                                            if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                if (lines4sendTriplet != null) {
                                                    String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendTriplet, 30000);
                                                    if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            } else {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                String result2 = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result2) && result2.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                        } else {
                                            // Choice "2,1", two parts: with the flag there is no
                                            // part to send, and an alert finishes with 10000;
                                            // without it, part1 then part2.
                                            if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                wn.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        DialogHelper.showAlert(wn.this, "没有其他联小票需要打印", new BaseDialog.ButtonClickListener() {
                                                            @Override
                                                            public void onButtonClick(int which, View view) {
                                                                AppSettings.resultCode = 10000;
                                                                wn.this.setResult(AppSettings.resultCode);
                                                                wn.this.finish();
                                                            }
                                                        });
                                                    }
                                                });
                                            } else {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                String result2 = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result2) && result2.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                        }
                                    } else if ("3,1".equals(TransactionContext.printChoiceValue)) {
                                        // Choice "3,1", three parts: with the flag, part2 alone;
                                        // without it, part1 then part3 if built.
                                        if (array.length > 2) {
                                            if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            } else {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                if (lines4sendTriplet != null) {
                                                    String result3 = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendTriplet, 30000);
                                                    if (!TextUtils.isEmpty(result3) && result3.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Choice "3,1", two parts: part2 with the flag, part1
                                            // without it.
                                            if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            } else {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                        }
                                    } else if ("3,2".equals(TransactionContext.printChoiceValue)) {
                                        // Choice "3,2", three parts: with the flag, part1 alone;
                                        // without it, part2 then part3 if built.
                                        if (array.length > 2) {
                                            if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            } else {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                if (lines4sendTriplet != null) {
                                                    String result3 = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendTriplet, 30000);
                                                    if (!TextUtils.isEmpty(result3) && result3.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Choice "3,2", two parts: part1 with the flag, part2
                                            // without it.
                                            if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            } else {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                        }
                                    } else if ("3,2,1".equals(TransactionContext.printChoiceValue)) {
                                        // For "3,2,1", success on part1 sends 0 only when
                                        // AppSettings.isPlugin is false. Later parts always send 0
                                        // on success.
                                        if (array.length > 2) {
                                            // Choice "3,2,1" does not read IS_PRINT_OTHER_TRIPLE
                                            // and sends every built part in order, each behind a
                                            // null check.
                                            if (lines4send != null) {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    // Example: all three parts succeed with
                                                    // AppSettings.isPlugin true, giving code 0 twice,
                                                    // after part2 and part3; with isPlugin false the
                                                    // same run gives it three times.
                                                    if (!AppSettings.isPlugin) {
                                                        AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                    }
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                            // The pause is inside the null check, so a missing
                                            // part adds no delay.
                                            if (lines4sendCill != null) {
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                            if (lines4sendTriplet != null) {
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendTriplet, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                        } else {
                                            // Choice "3,2,1", two parts: part1 then part2, with
                                            // the same isPlugin rule for part1.
                                            if (lines4send != null) {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    if (!AppSettings.isPlugin) {
                                                        AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                    }
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                            if (lines4sendCill != null) {
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                        }
                                    } else {
                                        // For any other choice, every failure sends 1, but only
                                        // the last part sent can send 0. With three parts that is
                                        // part3. With two parts a failure of part1 sends 1 and
                                        // stops before part2.
                                        Logger.debug("readcard", "正常打印");
                                        if (array.length > 2) {
                                            if (lines4send != null) {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                // With three parts, a failed part1 or part2 sends 1
                                                // but the later parts are still sent, so a 0 from
                                                // part3 can follow a 1.
                                                if (TextUtils.isEmpty(result) || !result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                            if (lines4sendCill != null) {
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (TextUtils.isEmpty(result) || !result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                            if (lines4sendTriplet != null) {
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendTriplet, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                        } else {
                                            // Example, two parts: a failed part1 gives one code 1
                                            // and part2 is not sent. If part1 succeeds, part2's
                                            // result alone picks 0 or 1.
                                            if (lines4send != null) {
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                                if (TextUtils.isEmpty(result) || !result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    return;
                                                }
                                            }
                                            // If part1's list is null, its send and the return are
                                            // both skipped, and part2 alone decides the message.
                                            if (lines4sendCill != null) {
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                                String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4sendCill, 30000);
                                                if (!TextUtils.isEmpty(result) && result.contentEquals("9000")) {
                                                    AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                                } else {
                                                    AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Without the marker this is the same batching and two-line
                                    // feed as the matching branch in printText(), with code 0 sent after
                                    // the feed only if no batch failed.
                                    boolean batchFailed = false;
                                    Object[] partitionsSplitByLine = StringUtils3.toBatches(PayFlow.splitLines(wn.this.passThroughInfo), 65);
                                    for (Object partition : partitionsSplitByLine) {
                                        String[] lines = (String[]) partition;
                                        lines4send = new ArrayList<MPosPrintLine>();
                                        for (int j = 0; j < lines.length; j++) {
                                            lines4send.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 0x01, lines[j]));
                                        }
                                        String result = CardReaderFactory.getReader(wn.this.mContext).printLines(1, lines4send, 30000);
                                        if (TextUtils.isEmpty(result) || !result.contentEquals("9000")) {
                                            batchFailed = true;
                                            AmountUtil.sendMessage(wn.this.printHandler, CardStore.getReaderByDeviceId(wn.this.mContext, wn.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                        }
                                    }

                                    MPosPrintTextLine line = new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 0x01, "\n");
                                    ArrayList<MPosPrintLine> nLinefeed = new ArrayList<MPosPrintLine>();
                                    nLinefeed.add(line);
                                    nLinefeed.add(line);

                                    // The feed result is ignored, as in printText().
                                    CardReaderFactory.getReader(wn.this.mContext).printLines(1, nLinefeed, 30000);
                                    if (!batchFailed) {
                                        AmountUtil.sendMessage(wn.this.printHandler, null, 0);
                                    }
                                }
                            }
                        }.start();
                    }
                });
            } else if ("1011".equals(deviceType) || "1020".equals(deviceType)) {
                // Mode 1, the same as the TYPE 1 route in printText().
                a8Printer.startPrint(this, printHandler, passThroughInfo, 1);
            } else if ("1014".equals(deviceType)) {
                // Set on the AsyncTask thread before the job is queued, so the count is already 0
                // when the queued print starts.
                printDoneCount = 0;
                // Unlike the 1014 routes in printTradeReceipt() and printText(), ReceiptPrintUtils.printReceipt
                // is not called directly on the AsyncTask thread; it is handed to the ThreadPoolHelp single
                // executor.
                ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the ThreadPoolHelp thread, so doInBackground can return before
                        // this print starts, and cancelPrintTask() does not interrupt it.
                        if (!ReceiptPrintUtils.printReceipt(wn.this, wn.this.passThroughInfo, wn.this.v8PrintListener)) {
                            AmountUtil.sendMessage(wn.this.printHandler, "打印失败, 是否重试?", 1);
                        }
                    }
                });
            } else {
                ErrorReporter.reportError(this, "DATA_ERROR", "DEVICE_PRINT", "0", Thread.currentThread().getStackTrace()[2], CardStore.getReaderByDeviceId(this, deviceType, null, null, null).getDeviceName() + "设备不支持打印");
                // As in printCustomContent(), an unsupported device sends code 0 here, so the screen finishes with
                // 10000.
                AmountUtil.sendMessage(printHandler, CardStore.getReaderByDeviceId(this, deviceType, null, null, null).getDeviceName() + "设备不支持打印", 0);
            }
        } else {
            // As in printText(), empty data sends code 1, and a retry meets the same empty value.
            AmountUtil.sendMessage(printHandler, CardStore.getReaderByDeviceId(this, deviceType, null, null, null).getDeviceName() + "打印数据为空, 是否重试?", 1);
        }
    }

    /**
     * super is not called, so the back key always goes through cancelAndFinish().
     */
    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    /**
     * Shared exit for the back key and the title bar. AppSettings.resultCode and the activity result
     * are both set to 10007 before finishing.
     */
    private void cancelAndFinish() {
        // AppSettings.resultCode is static, so 10007 stays there after the screen finishes, next
        // to the activity result.
        AppSettings.resultCode = 10007;
        setResult(10007);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled before super.onDestroy(). DialogBuilder.dismissCurrent() is the same
        // call the retry dialog's buttons make, and dismissDialog covers a dialog still showing when
        // the screen goes away.
        cancelPrintTask();
        DialogBuilder.dismissCurrent();
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Only logs requestCode and resultCode after the superclass call; nothing here changes the
     * screen's state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.verbose("jsonprint", "requestCode = " + requestCode);
        Logger.verbose("jsonprint", "resultCode = " + resultCode);
    }
}
