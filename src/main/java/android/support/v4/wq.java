/*
 * Runs the card-reading step of a payment flow as an Activity. It picks a reader from the saved
 * device config, gets the terminal's serial numbers, signs in, reads the card and PIN, then pays,
 * queries a balance or revokes a sale. Steps report back by posting a what code to mainHandler,
 * which starts the next step or ends the screen with a result code: 3 starts sign-in, 6 starts
 * card reading, 0 submits and 4 finishes with 10007. Transaction data lives in static
 * TransactionContext fields shared with other screens, so serial numbers, card data and the PIN
 * block must be stored before submit runs. Payments whose outcome is unclear go into repeated
 * status queries through code 11 and may end in a reversal.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.http.RequestManager;
import com.dralero.smartpos.aidl.pboc.EmvTransData;
import com.dralero.smartpos.aidl.pinpad.PinInfo;
import com.dralero.smartpos.util.HexUtil;
import com.landicorp.android.eptapi.utils.SystemInfomation;
import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.pinpad.TusnInfo;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;

/**
 * Start-up order is fixed: onCreate builds the PIN callbacks for the reader family, initView sets
 * up the screen, and initData reads the config and calls dispatchByDevice. dispatchByDevice starts
 * one of the device paths below, and from then on the steps are driven by messages to mainHandler.
 * Most values the methods read and write are static fields of TransactionContext rather than
 * fields of this class.
 */
public class wq extends BaseActivity2 {
    private static final String TAG = "ReadCardActivity";
    private View swipeLayout, attachLayout, smartLayout;
    private ImageView cardImage;
    private String deviceType;
    private Animation cardAnimation;
    /**
     * Time of the last back press in milliseconds. handleBackCancel treats a second press within
     * BACK_INTERVAL_MS (2000) of this value as a cancel.
     */
    private long lastBackTime;
    private static final int BACK_INTERVAL_MS = 2000;
    /**
     * Set from the IS_GET_CARD_NO extra. When true on the 1006/1004 or 1007/1008 paths, only the
     * card number is read and returned to the caller with result code 19; no payment is made.
     */
    private boolean getCardNoOnly = false;
    /**
     * Upper-case hex string made in onCreate. A card result that carries a non-empty "random"
     * value replaces it. It is handed to CardStore.saveCardData with each successful card result.
     */
    private String randomNumber;
    private byte[] randomKey;
    /**
     * Hex PIN block from the PIN pad, or a fixed constant on the no-PIN paths. The payment and
     * balance calls copy it into TransactionContext through setBccomm only when it is non-empty,
     * and onDestroy clears it.
     */
    private String pinBlock = "";
    private TextView tvMoney;
    /**
     * Mode values for startTransaction: MODE_PAY starts a payment, MODE_QUERY runs one
     * status-query round.
     */
    private static final int MODE_PAY = 1;
    private static final int MODE_QUERY = 2;
    private static final int DELAY_MS = 10000;
    /**
     * Reader address from the device config key BLUETOOTH_MAC. Every Bluetooth open or init call
     * below passes it.
     */
    private String bluetoothMac = "";
    /**
     * Set from the IS_GET_DATA_FROM_KEYBOARD extra. When true, the screen only collects typed
     * input from the reader, using inputPrompt, inputMinLen, inputMaxLen and inputTimeout, and
     * returns it with result code 22. The field defaults (0, 127, 30) match the defaults initData
     * uses for the extras.
     */
    private boolean fromKeyboard = false;
    private String inputPrompt = "";
    private int inputMinLen = 0;
    private int inputMaxLen = 127;
    private int inputTimeout = 30;
    boolean flag = false;
    /**
     * Counts code 17 retries for readers 1011, 1014 and 1020. The first retry restarts
     * dispatchByDevice and the second ends the screen with 10007. Nothing in this class resets it,
     * so the limit covers the whole life of the screen.
     */
    private int retryCount = 0;
    /**
     * From SOFT_KEYBOARD in the device config. handleSimpleResult finishes the screen after a good
     * read only when this is false.
     */
    private boolean softKeyboardEnabled = false;
    private Context context;
    private int payTryNums = 0;
    private int signTryNums = 0;
    /**
     * Shared by every status-query round on this screen; see startTransaction MODE_QUERY.
     */
    private int queryChannelTryNums = 0;
    /**
     * Set in the payment request's onError. queryOrderStatus.fail gives up with 10006 only once
     * this is true and at least 10 query rounds have run.
     */
    private boolean isNetWorkErr = false;
    /**
     * Created only on the 1014 path in dispatchByDevice. startPinInput or message 2 then fills it
     * before V8CardReader.readCard receives it.
     */
    public EmvTransData emvTransData;
    /**
     * Built in onCreate only for device 1014. Its PIN results post code 0 on success, and code 4
     * on error, cancel or timeout.
     */
    public AbstractPinPadReader pinCallback;
    private TitleBarBuilder titleBar;
    /**
     * PIN helper for 1011 and 1020, built in onCreate. cancelPinAndDevice sets it to null, and
     * after that handleCardInfo treats even a good card read as a communication failure.
     */
    private PinpadHelper smartCardReader;
    /**
     * Controller for the current 1011/1020 card read. startPinInput creates it, and
     * cancelPinAndDevice stops and clears it.
     */
    private A8Reader.Controller readerController;
    /**
     * Both callbacks are rebuilt on every startTransaction call, including each status-query
     * round. Only the bind-card payment path uses them; it hands them to PaymentService.
     */
    private RequestManager.RequestListener jsonCallback;
    private PaymentService.ResultCallback errorCallback;

    /**
     * Central step dispatcher. Every message first dismisses the progress dialog, then the what
     * code picks the next step; codes without a case do nothing more. msg.obj carries the error
     * text for the failure codes and the query cap string for code 11.
     */
    @SuppressLint("HandlerLeak")
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                // Code 0 means card data and PIN are ready. The reader's PIN entry and card check
                // are stopped before submit sends the server request, so the device is idle while
                // the request runs.
                case 0: // 获取密码, 发起交易
                    cancelPinAndDevice();
                    submit();
                    break;
                // Codes 1 and 4 end the same way: disconnect the reader, cancel PIN entry, and
                // return 10007 with msg.obj as errorMsg. Read failures use code 1; cancels,
                // timeouts and other failed steps use code 4.
                case 1: // 读卡失败
                    CardStore.disconnect(context, deviceType);
                    cancelPinAndDevice();
                    setResult(10007, new Intent().putExtra("errorMsg", (String) msg.obj));
                    wq.this.finish();
                    break;
                // Code 2 starts or restarts card reading. handleDeviceState posts it for a reader
                // state it does not know, so such a read is tried again. Reader 1014 reads through
                // V8CardReader here; all other readers use readEmvCard.
                case 2: // 发起读卡
                    // This branch reuses the emvTransData built in dispatchByDevice, so any fields
                    // set by an earlier startPinInput stay in place. With no amount it turns
                    // e-cash off, forces online and sets type 5; with an amount it only sets type
                    // 1.
                    if ("1014".equals(deviceType)) {
                        if (TextUtils.isEmpty(TransactionContext.transMoney)) {
                            emvTransData.setIsEcashEnable(false);
                            emvTransData.setIsForceOnline(true); // 强制联网
                            emvTransData.setTranstype((byte) 5);
                        } else {
                            emvTransData.setTranstype((byte) 1);
                        }
                        V8CardReader.readCard(wq.this, emvTransData, mainHandler, pinCallback, new ResultCallback3() {
                            @Override
                            public void onResult(JSONObject jsonObject) {
                                handleCardResult(jsonObject.toString());
                            }

                            @Override
                            public void onComplete() {
                                // Unlike the onComplete in startPinInput, this one asks for a PIN
                                // for every operaType and has no no-PIN shortcut. Channels 0022,
                                // 0096, 0114, 0081 and 0097 pass the card number as the account
                                // and set both flag and mode to 1. Other channels pass an empty
                                // account with flag 2 and mode 0.
                                int pinMode = 0;
                                Logger.debug("获取PIN输入");
                                try {
                                    Logger.debug("取PIN,请输入密码");
                                    String acctNo = "";
                                    int pinFlag = 2;
                                    if ("0022".equals(TransactionContext.channelType) || "0096".equals(TransactionContext.channelType)
                                            || "0114".equals(TransactionContext.channelType)) {
                                        acctNo = TransactionContext.cardNo;
                                        pinMode = 1;
                                        pinFlag = 1;
                                    }
                                    if ("0081".equals(TransactionContext.channelType) || "0097".equals(TransactionContext.channelType)) {
                                        acctNo = TransactionContext.cardNo;
                                        pinMode = 1;
                                        pinFlag = 1;
                                    }
                                    PinInfo mPinInfo = new PinInfo(
                                        (byte) pinFlag,
                                        (byte) 0,
                                        acctNo,
                                        "0.05",
                                        6,
                                        6,
                                        "0000000000000000",
                                        (byte) 0,
                                        (byte) pinMode,
                                        (byte) 0);
                                    // Entry can be cancelled, shows an input box and uses a fixed
                                    // key layout. The result comes back through
                                    // pinCallback.pinCallback, whose handlers post codes 0 or 4. A
                                    // RemoteException only logs, so no step follows from it.
                                    mPinInfo.setCanclable(true);
                                    mPinInfo.setShowInputBox(true);
                                    mPinInfo.setRandomKeybord(false);
                                    wq.this.getPaymentManager().getV8Terminal().pinPad.getPin(mPinInfo, pinCallback.pinCallback);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    Logger.debug("PIN输入异常");
                                }
                            }
                        });
                        break;
                    }
                    readEmvCard();
                    break;
                // Code 3 is posted once the serial numbers are known, or straight away on the 1014
                // path. startSign then posts 6 on success and 7 on failure.
                case 3: // 开始签到
                    dismissDialog();
                    startSign();
                    break;
                case 4: // 操作失败
                    CardStore.disconnect(context, deviceType);
                    cancelPinAndDevice();
                    setResult(10007, new Intent().putExtra("errorMsg", (String) msg.obj));
                    wq.this.finish();
                    break;
                // Code 6 follows sign-in. It also follows state 9002 in handleCardResult, so it
                // can run more than once on one screen. Payment (1) and pre-auth (3003) show a
                // progress message first; balance (0) and revocation (3) start without one; any
                // other operaType does nothing. Readers 1011, 1014 and 1020 go through
                // startPinInput, and all others through startReadCard.
                case 6: // 签到完成, 发起读卡
                    if (1 == TransactionContext.operaType || 3003 == TransactionContext.operaType) {
                        if (1 == TransactionContext.operaType) {
                            showDialog("正在创建消费订单以及流水");
                        } else if (3003 == TransactionContext.operaType) {
                            showDialog("正在创建预授权订单以及流水");
                        }
                        if ("1011".equals(TransactionContext.deviceType) || "1014".equals(TransactionContext.deviceType)
                                || "1020".equals(TransactionContext.deviceType)) {
                            startPinInput();
                        } else {
                            startReadCard();
                        }
                    } else if (TransactionContext.operaType == 0 || 3 == TransactionContext.operaType) {
                        if ("1011".equals(TransactionContext.deviceType) || "1014".equals(TransactionContext.deviceType)
                                || "1020".equals(TransactionContext.deviceType)) {
                            startPinInput();
                        } else {
                            startReadCard();
                        }
                    }
                    break;
                // Codes 7 and 8 both end with 10007 and a sign-in failure toast. startSign posts 7
                // with its own error text.
                case 7: // 签到失败
                    Logger.debug("objread", (String) msg.obj);
                    cancelPinAndDevice();
                    setResult(10007, new Intent().putExtra("errorMsg", (String) msg.obj));
                    ToastUtil.show("签到失败，请重试");
                    wq.this.finish();
                    break;
                case 8:
                    cancelPinAndDevice();
                    setResult(10007, new Intent().putExtra("errorMsg", (String) msg.obj));
                    ToastUtil.show("签到失败，请重试");
                    wq.this.finish();
                    break;
                case 10:
                    // Code 10 logs the device error and resets through PaymentService without finishing, so
                    // the screen stays open. Stack element 2 is the frame that called
                    // handleMessage.
                    ErrorReporter.reportError(wq.this, "DEVICE_ERROR", "READ_CARD", "0",
                            Thread.currentThread().getStackTrace()[2], msg.obj + ":" + deviceType);
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    CardStore.disconnect(context, deviceType);
                    PaymentService.getInstance().showDeviceSelect(wq.this);
                    break;
                // Code 11 runs one status-query round. msg.obj is the query cap as a decimal
                // string ("3" or "10"), which startTransaction compares against the shared
                // queryChannelTryNums.
                case 11:
                    startTransaction(MODE_QUERY, (String) msg.obj);
                    break;
                // Code 12 is posted when a transaction number was fetched but
                // IntentUtil.isNetworkAvailable fails. It ends with 10006 and no message.
                case 12:
                    cancelPinAndDevice();
                    setResult(10006);
                    finish();
                    break;
                // Code 13 aborts the 1014 EMV session in a fixed order: stop PIN entry, abort and
                // end the PBOC flow, cancel the card check, then finish. If any call throws
                // RemoteException the screen stays open. Other device types ignore the code.
                case 13:
                    if ("1014".equals(TransactionContext.deviceType) && getPaymentManager().getV8Terminal() != null) {
                        try {
                            getPaymentManager().getV8Terminal().pinPad.stopGetPin();
                            getPaymentManager().getV8Terminal().emvKernel.abortPBOC();
                            getPaymentManager().getV8Terminal().emvKernel.endPBOC();
                            getPaymentManager().getV8Terminal().emvKernel.cancelCheckCard();
                            finish();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Example: with retryCount at 0, the first code 17 raises it to 1 and restarts
                // dispatchByDevice; the next one raises it to 2 and ends with 10007. The two
                // branches behave alike. Device types other than 1011, 1014 and 1020 ignore the
                // code.
                case 17: // 发起重试
                    if ("1011".equals(TransactionContext.deviceType) || "1020".equals(TransactionContext.deviceType)) {
                        retryCount++;
                        if (retryCount >= 2) {
                            cancelPinAndDevice();
                            setResult(10007, new Intent().putExtra("errorMsg", (String) msg.obj));
                            finish();
                        } else {
                            dispatchByDevice();
                        }
                    } else if ("1014".equals(TransactionContext.deviceType)) {
                        retryCount++;
                        if (retryCount >= 2) {
                            cancelPinAndDevice();
                            setResult(10007, new Intent().putExtra("errorMsg", (String) msg.obj));
                            finish();
                        } else {
                            dispatchByDevice();
                        }
                    }
                    break;
                // Code 19 repeats sign-in after adding one to signTryNums.
                case 19:
                    signTryNums += 1;
                    startSign();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handed to BluetoothUtils.initBluetooth on each Bluetooth path. What 0 shows msg.obj as a
     * toast and finishes; other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showToast((String) msg.obj);
                finish();
            }
        }
    };

    private ResultCallback simpleResultCallback = new ResultCallback() {
        @Override
        public void onResult(String result) {
            handleSimpleResult(result);
        }
    };

    /**
     * Result handler for the revocation that submit starts through PayFlow.sendRecordDiscard when
     * operaType is 3. It reads payOrderId, the Base64 pos8583 reply and tradeStatus from the reply
     * params before branching on the status.
     */
    TradeMsgCallback tradeCallback = new TradeMsgCallback() {
        @Override
        public void success(IntfTradeMsg tradeMsg) {
            wq.this.dismissDialog();
            String payOrderId = tradeMsg.getParams().getString("payOrderId");
            String pos8583 = tradeMsg.getParams().getString("pos8583");
            String tradeStatus = tradeMsg.getParams().getString("tradeStatus");
            // Revocation result. processSuccess parses the Base64 pos8583 reply into
            // TransactionContext.cupa8583rsp. If decoding or parsing throws, the freshly built
            // Iso8583Fields is still stored; it is null only if its constructor throws.
            if ("processSuccess".equals(tradeStatus)) {
                Iso8583Fields cupa8583rsp = null;
                try {
                    cupa8583rsp = new Iso8583Fields();
                    cupa8583rsp.unpack(Base64.decode(pos8583, Base64.NO_WRAP));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TransactionContext.cupa8583rsp = cupa8583rsp;
                // Channels other than 0081, 0102 and 0022 finish the revocation without a MAC
                // check. Those three finish only when MacUtils.verifyMac() returns true.
                if (!"0081".equals(TransactionContext.channelType) && !"0102".equals(TransactionContext.channelType)
                        && !"0022".equals(TransactionContext.channelType)) {
                    PosCodeResolver.clearCardData();
                    CardStore.disconnect(context, null, deviceType);
                    // Both branches pass ticket type 3 and payOrderId; they differ only in the
                    // boolean, which follows AppSettings.isPlugin.
                    if (AppSettings.isPlugin) {
                        PayFlow.startPrintTicketQuery(wq.this, payOrderId, 3, true);
                    } else {
                        PayFlow.startPrintTicketQuery(wq.this, payOrderId, 3, false);
                    }
                } else if (MacUtils.verifyMac()) { // MAC 校验
                    PosCodeResolver.clearCardData();
                    CardStore.disconnect(context, null, deviceType);
                    if (AppSettings.isPlugin) {
                        PayFlow.startPrintTicketQuery(wq.this, payOrderId, 3, true);
                    } else {
                        PayFlow.startPrintTicketQuery(wq.this, payOrderId, 3, false);
                    }
                } else {
                    // When the check fails, 0081 hands TransactionContext.recordDiscardInfo to
                    // PayFlow.recordDiscard2, 0022 shows a retry toast, and 0102 ends with 10007
                    // (what 4).
                    if ("0081".equals(TransactionContext.channelType)) {
                        PayFlow.recordDiscard2(wq.this, TransactionContext.recordDiscardInfo);
                    }
                    if ("0022".equals(TransactionContext.channelType)) {
                        ToastUtil.show("mac校验失败，撤销冲正失败，请重试");
                    }
                    if ("0102".equals(TransactionContext.channelType)) {
                        AmountUtil.sendMessage(mainHandler, "mac校验失败", 4);
                    }
                }
            } else if ("processing".equals(tradeStatus)) {
                // "processing" goes to PayFlow.retryOrderQuery with "3" and the discard record.
                // "processFail" reports the revocation as failed. Any other status finishes with
                // 10007 and both order ids.
                PayFlow.retryOrderQuery(wq.this, "3", TransactionContext.recordDiscardInfo);
            } else if ("processFail".equals(tradeStatus)) {
                PosCodeResolver.clearCardData();
                CardStore.disconnect(context, null, deviceType);
                PayFlow.openResultPage(wq.this, 3, "撤销失败", "");
            } else {
                wq.this.setResult(10007,
                        wq.this.getIntent().putExtra("thirdOrderNo", TransactionContext.thirdOrderNo)
                        .putExtra("institutionOrderId", TransactionContext.institution_order_id));
                wq.this.finish();
            }
        }

        @Override
        public void fail(final String code, final String message) {
            // The reader is disconnected and the dialog closed at once. The screen then waits for
            // the alert's button before it returns 10007 with both order ids and the message. The
            // alert is shown through runOnUiThread.
            PosCodeResolver.clearCardData();
            CardStore.disconnect(context, null, deviceType);
            wq.this.dismissDialog();
            wq.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showAlert(wq.this, message + "(" + code + ")", new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            wq.this.setResult(10007,
                                    wq.this.getIntent().putExtra("thirdOrderNo", TransactionContext.thirdOrderNo)
                                    .putExtra("institutionOrderId", TransactionContext.institution_order_id)
                                    .putExtra("errorMsg", message));
                            wq.this.finish();
                        }
                    });
                }
            });
        }
    };

    private DeviceResultCallback deviceResultCallback = new DeviceResultCallback() {
        @Override
        public void onResult(JSONObject object) {
            wq.this.dismissDialog();
            // Any result whose PaymentService.parseSnPn text contains "ERROR" becomes code 10.
            if (PaymentService.getInstance().parseSnPn(object).contains("ERROR")) {
                AmountUtil.sendMessage(mainHandler, ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 10);
            }
        }
    };

    String resultFlag = "0";

    /**
     * Orientation follows TransactionContext.IS_PORTRAIT. The PIN callbacks are built before
     * initView and initData, because dispatchByDevice at the end of initData can start a read that
     * uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TransactionContext.IS_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
        context = this;

        // Eight random bytes give a 16-character upper-case hex string. A reader result with its
        // own "random" value replaces it later.
        randomNumber = CryptoUtil.encodeToHex(AmountUtil.randomBytes(8)).toUpperCase();
        randomKey = AmountUtil.randomBytes(3);

        // 初始化密码键盘回调
        if ("1014".equals(TransactionContext.deviceType)) {
            // For reader 1014 only: the PIN pad's callbacks become mainHandler codes, with 0 to
            // submit and 4 to end the screen.
            pinCallback = new AbstractPinPadReader(context) {
                @Override
                protected void onPinError(int errorCode, String errorInfo) {
                    Logger.debug("PIN输入错误，错误码:" + errorCode + "&#160;错误信息:" + errorInfo);
                    AmountUtil.sendMessage(mainHandler, "PinError:" + errorInfo, 4);
                }

                @Override
                protected void onPinCancel() {
                    Logger.debug("您取消了PIN输入");
                    AmountUtil.sendMessage(mainHandler, "用户取消", 4);
                }

                @Override
                protected void onPinSuccess(byte[] pin) {
                    // An empty PIN result stores the fixed constant block in pinBlock only. The
                    // next payment or balance call copies it into bccomm because it is non-empty.
                    // A non-empty result is hex-encoded and stored in both pinBlock and bccomm.
                    if (pin.length == 0) {
                        pinBlock = "0000000000000000";
                        AmountUtil.sendMessage(mainHandler, null, 0);
                    } else {
                        pinBlock = HexUtil.bytesToHexString(pin);
                        TransactionContext.setBccomm(pinBlock);
                        AmountUtil.sendMessage(mainHandler, null, 0);
                    }
                }

                @Override
                protected void onReadingPin2(int count, String message) {
                    Logger.debug("arg0", String.valueOf(count));
                    Logger.debug("arg1", String.valueOf(message));
                    // Only logs. Count 0 means no digit has been entered yet. Otherwise a null
                    // message is logged as count asterisks, so count 3 gives "***"; a non-null
                    // message is logged as it is.
                    if (count == 0) {
                        Logger.debug("请在密码键盘输入PIN");
                    } else { // 出现*号
                        if (message == null) {
                            String str = "";
                            while (count > 0) {
                                str += "*";
                                count--;
                            }
                            Logger.debug("正在输入", str);
                        } else {
                            Logger.debug("", message);
                        }
                    }
                }

                @Override
                protected void onPinTimeout() {
                    Logger.debug("输入PIN超时");
                    AmountUtil.sendMessage(mainHandler, "操作超时", 4);
                }

                @Override
                protected void onPinException() {
                    // Only logs and posts nothing, so no step follows from this callback.
                    Logger.debug("获取PIN异常");
                }
            };
        }

        // 初始化 A8 密码输入
        if ("1011".equals(TransactionContext.deviceType) || "1020".equals(TransactionContext.deviceType)) {
            // Readers 1011 and 1020 share one PIN helper. onPinConfirm posts code 0 once a block
            // exists; cancel and error post code 4. handle and onPinInput are left empty.
            smartCardReader = new PinpadHelper(mInstance) {
                @Override
                protected void handle() {
                }

                @Override
                protected void onPinInput(int pinLength) {
                }

                @Override
                protected void onPinConfirm(byte[] pinByte, boolean canceled) {
                    // When ByteUtil2.bytesToHex returns no block, the user is asked again. On
                    // success the CSN is read into TransactionContext.pn before code 0 submits.
                    pinBlock = ByteUtil2.bytesToHex(pinByte);
                    if (pinBlock == null) {
                        wq.this.showToast("请输入密码");
                        startPinInput();
                    } else {
                        TransactionContext.pn = SystemInfomation.getDeviceInfo().getSpecialSerialNo();
                        AmountUtil.sendMessage(mainHandler, null, 0);
                    }
                    TransactionContext.setBccomm(pinBlock);
                }

                @Override
                protected void onPinCancel() {
                    Logger.info("取消输入");
                    AmountUtil.sendMessage(mainHandler, "用户取消", 4);
                }

                @Override
                protected void onPinError(String errorMsg) {
                    AmountUtil.sendMessage(mainHandler, "PinError:" + errorMsg, 4);
                }
            };
        }

        initView();
        initData();
    }

    /**
     * The amount shows transMoney first, then extAmount if that is present, so a non-empty
     * extAmount other than "0" wins. Example: transMoney "100" and extAmount "50" show
     * formatAmount("50"). Balance queries (operaType 0) hide both the amount and its unit.
     */
    private void initView() {
        setContentView(ResourceHelper.getLayoutId("R.layout.read_card"));
        tvMoney = (TextView) findViewById(ResourceHelper.getViewId("R.id.tv_transmoney"));
        TextView tv_money_unit = (TextView) findViewById(ResourceHelper.getViewId("R.id.tv_money_unit"));
        if (!TextUtils.isEmpty(TransactionContext.transMoney) && !TransactionContext.transMoney.equals("0")) {
            tvMoney.setText(AmountUtil.formatAmount(TransactionContext.transMoney));
        }
        if (!TextUtils.isEmpty(TransactionContext.extAmount) && !TransactionContext.extAmount.equals("0")) {
            tvMoney.setText(AmountUtil.formatAmount(TransactionContext.extAmount));
        }

        // 查余额
        if (TransactionContext.operaType == 0) {
            tv_money_unit.setVisibility(View.GONE);
            tvMoney.setVisibility(View.GONE);
        }

        // The three card layouts are all hidden at the end of this method, so only the animated
        // card image is shown.
        cardImage = (ImageView) findViewById(ResourceHelper.getViewId("R.id.iamge_card"));
        swipeLayout = findViewById(ResourceHelper.getViewId("R.id.swiping_card_layout"));
        attachLayout = findViewById(ResourceHelper.getViewId("R.id.attaching_card_layout"));
        smartLayout = findViewById(ResourceHelper.getViewId("R.id.smart_card_layout"));

        titleBar = TitleBarBuilder.create((Activity) this);
        // Readers 1011 and 1020 get no title-bar back listener, so for them only the double-press
        // rule of onBackPressed applies. The two listeners below behave the same: each posts code
        // 4 with the cancel message.
        if (!"1011".equals(TransactionContext.deviceType) && !"1020".equals(TransactionContext.deviceType)) {
            if ("1014".equals(TransactionContext.deviceType)) {
                titleBar.setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AmountUtil.sendMessage(mainHandler, "用户取消", 4);
                    }
                });
            } else {
                titleBar.setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AmountUtil.sendMessage(mainHandler, "用户取消", 4);
                    }
                });
            }
        }
        titleBar.setTitle("读卡");

        cardAnimation = AnimationUtils.loadAnimation(this, ResourceHelper.getAnimId("R.anim.card_swip"));
        cardImage.setAnimation(cardAnimation);
        cardAnimation.startNow();

        swipeLayout.setVisibility(View.GONE);
        attachLayout.setVisibility(View.GONE);
        smartLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the device config and the caller's intent flags, then starts the device path. The
     * keyboard limits keep their field defaults unless fromKeyboard is set; in that case they come
     * from the intent extras, which fall back to the same defaults.
     */
    private void initData() {
        JSONObject deviceJson = CardStore.getDeviceConfig(this);
        deviceType = deviceJson.optString("DEVICE_ID");
        // DEVICE_ID from the saved device config wins, and TransactionContext.deviceType is only the fallback.
        // deviceType and TransactionContext.deviceType can therefore differ, and the methods below use one or the
        // other.
        if (TextUtils.isEmpty(deviceType))
            deviceType = TransactionContext.deviceType;
        Logger.debug("mDeviceTypemDeviceType", deviceType);
        softKeyboardEnabled = deviceJson.optBoolean("SOFT_KEYBOARD");
        bluetoothMac = deviceJson.optString("BLUETOOTH_MAC");
        getCardNoOnly = getIntent().getBooleanExtra("IS_GET_CARD_NO", false);
        fromKeyboard = getIntent().getBooleanExtra("IS_GET_DATA_FROM_KEYBOARD", false);
        if (fromKeyboard) {
            inputPrompt = getIntent().getStringExtra("GET_DATA_FROM_KEYBOARD_IN_STR");
            inputMinLen = getIntent().getIntExtra("GET_DATA_FROM_KEYBOARD_MIN", 0);
            inputMaxLen = getIntent().getIntExtra("GET_DATA_FROM_KEYBOARD_MAX", 127);
            inputTimeout = getIntent().getIntExtra("GET_DATA_FROM_KEYBOARD_TimeOut", 30);
        }
        dispatchByDevice();
    }

    /**
     * Chooses the first step by the config deviceType. The full payment path is: fetch serial
     * numbers, code 3 sign-in, code 6 card and PIN read, code 0 submit. Reader 1014 skips the
     * serial-number fetch and posts code 3 at once with a new EmvTransData. Reader 0005 reads
     * through the swiper without sign-in. A type not listed starts nothing. Code 17 also calls
     * this method for retries.
     */
    private void dispatchByDevice() {
        Logger.debug("mDeviceType", deviceType);
        // For 1006/1004 the keyboard flag is checked before getCardNoOnly. The 1007/1008 branch
        // checks them in the other order, so when both flags are set the two reader families do
        // different things.
        if ("1006".equals(deviceType) || "1004".equals(deviceType)) {
            BluetoothUtils.enableAdapter();
            if (fromKeyboard) {
                readCardByDevice(inputPrompt, inputMinLen, inputMaxLen, inputTimeout);
            } else if (getCardNoOnly) {
                readCardWithTimeout();
            } else {
                showDialog("正在获取设备信息..");
                fetchPnAndSn();
            }
        }
        // A8
        else if ("1011".equals(deviceType) || "1020".equals(deviceType)) {
            showDialog("正在获取设备信息..");
            fetchA8SerialNo();
        }
        else if ("1014".equals(deviceType)) {
            showDialog("正在获取设备信息..");
            Logger.debug("SN", TransactionContext.sn);
            Logger.debug("PN", TransactionContext.pn);
            emvTransData = new EmvTransData();
            AmountUtil.sendMessage(mainHandler, null, 3);
        }
        else if ("0005".equals(deviceType)) {
            startSwipeReading();
        }
        // 蓝牙设备
        else if ("1007".equals(deviceType) || "1008".equals(deviceType)) {
            BluetoothUtils.enableAdapter();
            if (getCardNoOnly) {
                readCardBluetooth();
            } else if (fromKeyboard) {
                readCardViaBluetooth(inputPrompt, inputTimeout);
            } else {
                showDialog("正在获取设备信息..", true);
                fetchDeviceInfo();
            }
        }
    }

    /**
     * Maps the results of child screens back to this screen's caller, or continues the flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, String.valueOf(requestCode));
        Logger.debug(TAG, String.valueOf(resultCode));
        switch (requestCode) {
            // All branches for these request codes pass resultCode and data through unchanged,
            // then the screen finishes.
            case 11:
            case 19:
            case 22:
            case 18:
            case 36:
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("msg"))) {
                    setResult(resultCode, data);
                } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("ORDER_ID"))) {
                    setResult(resultCode, data);
                } else {
                    if (10001 == resultCode) {
                        setResult(resultCode, data);
                    } else {
                        setResult(resultCode, data);
                    }
                }
                finish();
                break;
            // Request 35 opens the print screen wm with the print data from TransactionContext.
            // Its result returns as request 36, which the branch above passes through.
            case 35:
                Intent printIntent = IntentUtil.newIntent(this, wm.class);
                printIntent.putExtra("typeflag", TransactionContext.typeFlag);
                printIntent.putExtra("ALL_PRINT_INFO", TransactionContext.printString);
                printIntent.putExtra("basicData", TransactionContext.basicJsonData);
                printIntent.putExtra("customData", TransactionContext.customData);
                startActivityForResult(printIntent, 36);
                break;
            // Request 10 returns a PIN block in the bccom extra and goes straight to submit.
            // Without data, resultCode is passed through and the screen finishes.
            case 10:
                if (data != null) {
                    pinBlock = data != null ? data.getStringExtra("bccom") : null;
                    submit();
                } else {
                    setResult(resultCode);
                    wq.this.finish();
                }
                break;
            case 15:
                wq.this.finish();
                break;
            // Request 24 is the sign-before-pay screen started by submit. Result 10000 lets the
            // payment go ahead with a query cap of "3"; anything else ends with 10001.
            case 24:
                if (resultCode == 10000) {
                    startTransaction(MODE_PAY, "3");
                } else {
                    setResult(10001);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    // 获取到交易数据
    private void submit() {
        // Sends the request that matches TransactionContext.operaType: 0 is a balance query, 1 a
        // payment (after the sign screen when isSignBeforePay holds), 3003 a payment, and 3 a
        // revocation only when isCheckAcctNo is "1". Any other combination returns without a
        // request and leaves the screen as it is.
        Logger.debug("submit被调用！！！！");
        // 查余额
        if (TransactionContext.operaType == 0) {
            queryBalance();
        } else if (1 == TransactionContext.operaType) {
            if (TransactionContext.isSignBeforePay()) {
                startActivityForResult(IntentUtil.newIntent(mInstance, wr.class), 24);
            } else {
                startTransaction(MODE_PAY, "3");
            }
        } else if (3003 == TransactionContext.operaType) {
            startTransaction(MODE_PAY, "3");
        } else if (3 == TransactionContext.operaType && "1".equals(TransactionContext.isCheckAcctNo)) {
            // A revocation takes the card kind from the VETOR_TYPE_DISCAED extra into icOrMag; the
            // reply arrives in tradeCallback.
            TransactionContext.icOrMag = getIntent().getStringExtra("VETOR_TYPE_DISCAED");
            PayFlow.sendRecordDiscard(this, tradeCallback);
        }
    }

    /**
     * Sends the balance query with card data, serial numbers and PIN block from
     * TransactionContext. Both replies are handled on the UI thread and disconnect the reader. For
     * channel 0080 the result is code 30 with a JSON string of respCode, respCodeDes and
     * mainAccount. Other channels open wp with the amount as request 18, whose result
     * onActivityResult passes through. A failure shows a toast and then the type-0 result page.
     */
    void queryBalanceByChannel() {
        showDialog("正在查询余额，请稍候...");
        if (!TextUtils.isEmpty(pinBlock)) {
            TransactionContext.setBccomm(pinBlock);
        }
        PrivadorApiClient.getInstance().queryReadCardBalance(
            TransactionContext.channelType,
            TransactionContext.batchNo,
            TransactionContext.deviceType,
            TransactionContext.vectorType,
            TransactionContext.sn,
            TransactionContext.pn,
            TransactionContext.merchantId,
            TransactionContext.swipeResult,
            TransactionContext.randomNumber,
            TransactionContext.bccomm,
            TransactionContext.icCardData,
            new TradeMsgCallback() {

                @Override
                public void success(final IntfTradeMsg tradeMsg) {
                    wq.this.mInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("queryBalanceSdk", JsonHelper.parseObject(IntfTradeMsgJson.toJSONString(tradeMsg)).toString());
                            wq.this.dismissDialog();
                            CardStore.disconnect(context, null, deviceType);
                            if ("0080".equals(TransactionContext.channelType)) {
                                // 银联8583响应码
                                String respCode = tradeMsg.getParams().getString("code8583");
                                String respDesc = tradeMsg.getError().getDesc();
                                String mainAccount = tradeMsg.getParams().getString("bankCardMainAccount");

                                JSONObject object = null;
                                try {
                                    object = new JSONObject();
                                    object.put("respCode", respCode);
                                    object.put("respCodeDes", respDesc);
                                    object.put("mainAccount", mainAccount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent intent = wq.this.getIntent();
                                intent.putExtra("result", object.toString());
                                wq.this.setResult(30, intent);
                                wq.this.finish();
                            } else {
                                String amount = tradeMsg.getParams().getString("amount");
                                Intent intent = IntentUtil.newIntent(wq.this, wp.class);
                                intent.putExtra("transMoney", amount);
                                wq.this.startActivityForResult(intent, 18);
                            }
                        }
                    });
                }

                @Override
                public void fail(final String code, final String message) {
                    wq.this.mInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("queryBalanceSdk", message + code);
                            wq.this.dismissDialog();
                            CardStore.disconnect(context, null, deviceType);
                            wq.this.mInstance.showToast(message);
                            PayFlow.openResultPage(wq.this, 0, code + message, code);
                        }
                    });
                }

            });
    }

    /**
     * 查余额
     */
    private void queryBalance() {
        TradeCallback oTradeCallback = new TradeCallback() {
            @Override
            public void success(int code, IntfTradeMsg tradeMsg, IntfBusiMsg busiMsg) {
                wq.this.dismissDialog();
                AmountUtil.sendMessage(mainHandler, ResourceHelper.getString(wq.this.mInstance, "查询余额返回"), 14);

                if ("0080".equals(TransactionContext.channelType)) {
                    // 银联8583响应码
                    String respCode = tradeMsg.getParams().getString("code8583");
                    String respDesc = busiMsg.getError().getDesc();
                    String mainAccount = tradeMsg.getParams().getString("bankCardMainAccount");

                    JSONObject object = null;
                    try {
                        object = new JSONObject();
                        object.put("respCode", respCode);
                        object.put("respCodeDes", respDesc);
                        object.put("mainAccount", mainAccount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = wq.this.getIntent();
                    intent.putExtra("result", object.toString());
                    wq.this.setResult(30, intent);
                    wq.this.finish();
                } else {
                    String amount = tradeMsg.getParams().getString("amount");
                    Intent intent = IntentUtil.newIntent(wq.this, wp.class);
                    intent.putExtra("transMoney", amount);
                    wq.this.startActivity(intent);
                    wq.this.finish();
                }
            }

            @Override
            public void failed(String code, String message) {
                PayFlow.openResultPage(wq.this, 0, code + message, code);
            }

            @Override
            public void cancel() {
            }
        };

        RequestManager.RequestListener oBannerUnionCardTradeListener = new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String response, String url, int actionId) {
                dismissDialog();
                AmountUtil.sendMessage(mainHandler, ResourceHelper.getString(mInstance, "查询余额返回"), 14);

                Map<String, Object> obj = MessageRequestUtil.getInstance(wq.this).parseResponse(response);
                if (obj == null) {
                    CardStore.disconnect(context, null, deviceType);
                    showToast("解析8583报文失败, 请重试");
                    AppSettings.resultCode = 10001;
                    setResult(10001);
                    wq.this.finish();
                }
                Logger.info(TAG + " response : ", obj.toString());
                PayFlow.showResponse(mInstance, response);
            }

            @Override
            public void onError(String errorCode, String errorMessage, int actionId) {
                Logger.info(TAG + " onError: ", errorCode);
                dismissDialog();

                ErrorReporter2.traceResponse(ApiUrls.tradeUrl, "查询余额", AppSettings.tracePageName);
                CardStore.disconnect(context, null, deviceType);
                AmountUtil.sendMessage(mainHandler, ResourceHelper.getString(mInstance, "R.string.network_error"), 4);
            }

            @Override
            public void onRequest() {
                showDialog("正在查询余额, 请稍候..");
            }

        };

        // 0081, 0022 and 0114 go through TransNoFetcher first. Its failure callback sends its what value to
        // mainHandler unchanged, so it must be one of the codes handled there.
        if ("0081".equals(TransactionContext.channelType) || "0022".equals(TransactionContext.channelType) || "0114".equals(TransactionContext.channelType)) {
            TransNoFetcher.getInstance().fetchTransNo(mInstance, new TransNoFetcher.TransNoCallback() {
                @Override
                public void onSuccess() {
                    queryBalanceByChannel();
                }

                @Override
                public void onFailure(int what, String message) {
                    AmountUtil.sendMessage(mainHandler, message, what);
                }
            });
        } else {
            queryBalanceByChannel();
        }
    }

    /**
     * Pays through the API client's queryConsume with the whole transaction context; pinBlock is
     * copied into bccomm first if it is non-empty. Both callbacks switch to the UI thread before
     * they touch the dialog or post codes.
     */
    void payForSdkNew() {
        showDialog(ResourceHelper.getString(getContext(), "R.string.paying"));
        if (!TextUtils.isEmpty(pinBlock)) {
            TransactionContext.setBccomm(pinBlock);
        }
        PrivadorApiClient.getInstance().queryConsume(TransactionContext.channelType,
                TransactionContext.transMoney,
                TransactionContext.thirdOrderNo,
                DeviceIdProvider.getBatchNo(),
                TransactionContext.appCode,
                TransactionContext.terminalInfo,
                TransactionContext.cardType,
                TransactionContext.transCode,
                TransactionContext.otherMoney, TransactionContext.deviceType,
                TransactionContext.vectorType, TransactionContext.sn,
                TransactionContext.pn,
                TransactionContext.userRealName,
                TransactionContext.userPhone,
                TransactionContext.userId,
                TransactionContext.merchantId,
                TransactionContext.mallId,
                TransactionContext.randomNumber,
                TransactionContext.swipeResult,
                TransactionContext.icCardData,
                TransactionContext.bccomm,
                TransactionContext.serviceId,
                TransactionContext.serviceName,
                TransactionContext.bankcardWhiteList,
                TransactionContext.verifySign,
                new TradeMsgCallback() {

                    @Override
                    public void fail(final String code, final String message) {
                        wq.this.mInstance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug("payForSdkNew", message + code);
                                // These five codes, and 010001 on channel 0114, post code 11 with
                                // cap "3" to start status queries instead of showing a failure.
                                // Code 88A0 marks the device as needing sign-in and calls
                                // startSign, whose success posts code 6 to read the card again.
                                // Any other code disconnects the reader and shows the type-1
                                // failure page.
                                if (code.equals("000105") || code.equals("000108")
                                        || code.equals("000107") || code.equals("000300")
                                        || code.equals("000301")) {
                                    AmountUtil.sendMessage(mainHandler, "3", 11, 10000L);
                                }
                                else if (code.equals("010001") && "0114".equals(TransactionContext.channelType)) {
                                    AmountUtil.sendMessage(mainHandler, "3", 11, 10000L);
                                } else if ("88A0".equals(code)) {
                                    wq.this.dismissDialog();
                                    wq.this.mInstance.showToast(message);
                                    DeviceSignManager.getInstance().setNeedSign(true);
                                    startSign();
                                } else {
                                    wq.this.dismissDialog();
                                    wq.this.mInstance.showToast(message);
                                    CardStore.disconnect(context, null, deviceType);
                                    PayFlow.openResultPage(wq.this.mInstance, 1, message, code);
                                }
                            }
                        });
                    }

                    @Override
                    public void success(final IntfTradeMsg tradeMsg) {
                        wq.this.mInstance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug("getTransNo", JsonHelper.parseObject(IntfTradeMsgJson.toJSONString(tradeMsg)).toString());
                                // transNo and institution_order_id are saved before any branch,
                                // because queryOrderStatus later looks up the order by
                                // institution_order_id.
                                TransactionContext.transNo = tradeMsg.getParams().getString("serialNo");
                                TransactionContext.institution_order_id = tradeMsg.getParams().getString("institutionOrderId");
                                Logger.debug("serialNo", tradeMsg.getParams().getString("serialNo"));
                                // For 0022, 0114 and 0081, success is shown only if
                                // MacUtils.verifyMac() passes on the Base64 pos8583 reply stored in
                                // TransactionContext.cupa8583rsp.
                                if ("0022".equals(TransactionContext.channelType)
                                        || "0114".equals(TransactionContext.channelType)
                                        || "0081".equals(TransactionContext.channelType)) {
                                    String pos8583 = tradeMsg.getParams().getString("pos8583");
                                    Iso8583Fields cupa8583rsp = null;
                                    try {
                                        cupa8583rsp = new Iso8583Fields();
                                        byte[] decode8583Data = Base64.decode(pos8583, Base64.NO_WRAP);
                                        cupa8583rsp.unpack(decode8583Data);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // MAC 校验
                                    TransactionContext.cupa8583rsp = cupa8583rsp;
                                    if (MacUtils.verifyMac()) {
                                        PosCodeResolver.clearCardData();
                                        CardStore.disconnect(context, null, deviceType);
                                        wq.this.dismissDialog();
                                        String payOrderId = tradeMsg.getParams().getString("payOrderId");
                                        // An empty payOrderId only adds a toast;
                                        // PayFlow.startPrintTicketQuery still runs with it.
                                        if (TextUtils.isEmpty(payOrderId)) {
                                            wq.this.showToast("服务器返回orderId为空");
                                        }
                                        PayFlow.startPrintTicketQuery(wq.this.mInstance, payOrderId, 1, true);
                                    } else {
                                        // mac 校验未通过，交易冲正
                                        if ("0114".equals(TransactionContext.channelType)) {
                                            // Channel 0114 answers a failed MAC check with status
                                            // queries (cap "3"). Channels 0022 and 0081 call
                                            // reverseTransaction("A0") after a 10000 ms
                                            // postDelayed on mainHandler.
                                            AmountUtil.sendMessage(mainHandler, "3", 11, 10000L);
                                        } else {
                                            mainHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    reverseTransaction("A0");
                                                }
                                            }, 10000L);
                                        }
                                    }
                                } else {
                                    // Other channels report success with TransactionContext.orderNo rather than
                                    // an id from the reply.
                                    PosCodeResolver.clearCardData();
                                    CardStore.disconnect(context, null, deviceType);
                                    wq.this.dismissDialog();
                                    PayFlow.startPrintTicketQuery(wq.this.mInstance, TransactionContext.orderNo, 1, true);
                                }
                            }
                        });
                    }
                });
    }

    void getTransNo() {
        if (!TextUtils.isEmpty(pinBlock)) {
            TransactionContext.setBccomm(pinBlock);
        }
        // 0096 and 0097 need TransNoFetcher to succeed and IntentUtil.isNetworkAvailable to hold; otherwise code 12 ends with 10006.
        // 0076 pays directly. Any other channel does nothing here.
        if ("0096".equals(TransactionContext.channelType) || "0097".equals(TransactionContext.channelType)) {
            TransNoFetcher.getInstance().fetchTransNo(mInstance, new TransNoFetcher.TransNoCallback() {
                @Override
                public void onSuccess() {
                    if (IntentUtil.isNetworkAvailable(wq.this.mInstance)) {
                        payForSdk();
                    } else {
                        wq.this.dismissDialog();
                        AmountUtil.sendMessage(mainHandler, null, 12);
                    }
                }

                @Override
                public void onFailure(int what, String message) {
                    Logger.debug("onGetTransNoFail", String.valueOf(what));
                    Logger.debug("onGetTransNoFail", message);
                    wq.this.dismissDialog();
                    wq.this.showToast(message);
                    AmountUtil.sendMessage(mainHandler, message, 4);
                }
            });
        }
        if ("0076".equals(TransactionContext.channelType)) {
            payForSdk();
        }
    }

    /**
     * Calls TradeManager.preAuth with pinBlock. A success callback with a non-zero code only
     * dismisses the dialog. Code 0 on channels other than 0096 and 0097 goes to ticket printing
     * with TransactionContext.orderNo. Channels 0096 and 0097 must first pass the MAC check on the
     * pos8583 reply. A failed call disconnects the reader and shows the type-1 failure page.
     */
    void payForSdk() {
        showDialog(ResourceHelper.getString(getContext(), "R.string.paying"));
        TradeManager.getInstance().preAuth(pinBlock, new TradeCallback() {
            @Override
            public void success(int code, IntfTradeMsg tradeMsg, IntfBusiMsg busiMsg) {
                Logger.debug("success", tradeMsg.getError().getCode());
                Logger.debug("success", tradeMsg.getError().getDesc());
                wq.this.dismissDialog();
                if (code == 0) {
                    String channelType = TransactionContext.channelType;
                    if (!"0096".equals(channelType) && !"0097".equals(channelType)) {
                        PayFlow.startPrintTicketQuery(wq.this.mInstance, TransactionContext.orderNo, 1, true);
                    } else {
                        String pos8583 = tradeMsg.getParams().getString("pos8583");
                        // setOrderNo runs before the MAC check, so the print call below uses the
                        // payOrderId from this reply.
                        TransactionContext.setOrderNo(tradeMsg.getParams().getString("payOrderId"));
                        Iso8583Fields cupa8583rsp = null;
                        try {
                            cupa8583rsp = new Iso8583Fields();
                            cupa8583rsp.unpack(Base64.decode(pos8583, Base64.NO_WRAP));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TransactionContext.cupa8583rsp = cupa8583rsp;
                        if (MacUtils.verifyMac()) {
                            Logger.debug("验证mac通过");
                            CardStore.disconnect(context, null, deviceType);
                            Logger.debug("PayCommonInfo.orderNo", TransactionContext.orderNo);
                            PayFlow.startPrintTicketQuery(wq.this.mInstance, TransactionContext.orderNo, 1, true);
                        } else {
                            Logger.debug("验证mac不通过");
                            // When the MAC check fails, the payment is reversed at once through
                            // TradeManager. A successful reversal closes through PayFlow.openResultPage
                            // as type 4001; a failed one ends with code 4.
                            wq.this.showDialog("交易冲正中...");
                            // operaType becomes 3007 before reversePreAuth runs. A failed reversal
                            // clears the card data and posts code 4 with the error code in the
                            // message.
                            TransactionContext.setOperaType(3007);
                            TradeManager.getInstance().reversePreAuth(new TradeCallback() {
                                @Override
                                public void success(int reverseCode, IntfTradeMsg reverseMsg, IntfBusiMsg reverseBusiMsg) {
                                    Logger.debug("success", reverseMsg.getError().getCode());
                                    Logger.debug("success", reverseMsg.getError().getDesc());
                                    wq.this.dismissDialog();
                                    PayFlow.openResultPage(wq.this.mInstance, 4001, "交易超时，交易已冲正", "");
                                }

                                @Override
                                public void failed(String errorCode, String errorMessage) {
                                    wq.this.dismissDialog();
                                    Logger.debug("apiTradeerrorcode", errorCode);
                                    Logger.debug("apiTrademessage", errorMessage);
                                    PosCodeResolver.clearCardData();
                                    AmountUtil.sendMessage(mainHandler, "交易超时，冲正失败(" + errorCode + ")", 4);
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void failed(String errorCode, String errorMessage) {
                wq.this.dismissDialog();
                Logger.debug("apiTradeerrorcode", errorCode);
                Logger.debug("apiTrademessage", errorMessage);
                CardStore.disconnect(context, null, deviceType);
                PayFlow.openResultPage(wq.this.mInstance, 1, errorMessage, errorCode);
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * MODE_PAY pays and MODE_QUERY runs one status query. flag is a decimal query cap and must parse
     * as an int.
     */
    private void startTransaction(final int modeType, final String flag) {

        // onSuccess parses the reply with MessageRequestUtil and branches on success, processing
        // or failure. onError flags a network error and starts status queries. onRequest shows the
        // paying dialog.
        jsonCallback = new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String response, String url, int actionId) {
                Logger.info(TAG + " url---:" + url, "actionId--" + actionId);
                // A blank or unparsable reply is not treated as a failure: the reader is
                // disconnected and status queries start with cap "3".
                if (TextUtils.isEmpty(response)) {
                    CardStore.disconnect(context, null, deviceType);
                    AmountUtil.sendMessage(mainHandler, "3", 11, 10000L);
                } else {
                    Map<String, Object> results = MessageRequestUtil.getInstance(mInstance).parseResponse(response);
                    if (results == null) {
                        CardStore.disconnect(context, null, deviceType);
                        AmountUtil.sendMessage(mainHandler, "3", 11, 10000L);
                    } else {
                        String respCode = (String) results.get("respCode");
                        // IntentUtil.hasResponseError returning false is the success path. It uses the same MAC rule as
                        // payForSdkNew: 0081, 0022 and 0114 succeed only when MacUtils.verifyMac() is true.
                        if (!IntentUtil.hasResponseError(results, url, "消费")) {
                            dismissDialog();
                            if (!"0081".equals(TransactionContext.channelType) && !"0022".equals(TransactionContext.channelType)
                                    && !"0114".equals(TransactionContext.channelType)) {
                                CardStore.disconnect(context, results.toString(), deviceType);
                                PayFlow.startPrintTicketQuery(mInstance, (String) results.get("orderNo"), 1, true);
                            } else if (MacUtils.verifyMac()) {
                                CardStore.disconnect(context, results.toString(), deviceType);
                                PayFlow.startPrintTicketQuery(mInstance, (String) results.get("orderNo"), 1, true);
                            } else if ("0114".equals(TransactionContext.channelType)) {
                                // After a failed MAC check, 0114 queries status while 0081 and
                                // 0022 reverse with "A0" after 10000 ms. This is the same rule as
                                // in payForSdkNew.
                                AmountUtil.sendMessage(mainHandler, "3", 11, 10000L);
                            } else {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // mac 校验未通过，交易冲正
                                        reverseTransaction("A0");
                                    }
                                }, 10000L);
                            }
                        } else if (IntentUtil.isProcessing(results, url, "消费")) {
                            AmountUtil.sendMessage(mainHandler, "3", 11, 10000L);
                        } else if (!"0022".equals(TransactionContext.channelType) && !"0081".equals(TransactionContext.channelType)
                                && !"0114".equals(TransactionContext.channelType) || TransactionContext.cupa8583rsp != null) {
                            // This branch is reached when the reply is neither success nor
                            // processing and either the channel is not 0022, 0081 or 0114, or
                            // cupa8583rsp is already set, because && binds tighter than ||.
                            // Example: channel 0081 with cupa8583rsp null goes to the else and
                            // queries status; channel 0076 always shows the failure page here.
                            dismissDialog();
                            CardStore.disconnect(context, null, deviceType);
                            PayFlow.openResultPage(mInstance, 1, PayFlow.buildResponseMessage(results), respCode);
                        } else {
                            AmountUtil.sendMessage(mainHandler, "3", 11, 10000L);
                        }
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, int actionId) {
                Logger.info(TAG + " onError: ", errorCode);
                ErrorReporter2.traceResponse(errorCode, errorMessage, AppSettings.tracePageName);
                ErrorReporter.reportError(wq.this, "NET_ERROR",
                        "Payment", "0", Thread.currentThread().getStackTrace()[2], errorCode);
                // queryOrderStatus.fail reads this flag to decide when to stop querying.
                isNetWorkErr = true;

                AmountUtil.sendMessage(mainHandler, "3", 11, 10000L);
            }

            @Override
            public void onRequest() {
                showDialog(ResourceHelper.getString(getContext(), "R.string.paying"));
            }

        };
        errorCallback = new PaymentService.ResultCallback() {
            @Override
            public void onResult(String message) {
                wq.this.dismissDialog();
                AmountUtil.sendMessage(mainHandler, message, 4);
            }
        };

        switch (modeType) {
            case MODE_PAY:
                payTryNums += 1;
                ErrorReporter2.traceRequest(ApiUrls.tradeUrl, "消费", AppSettings.tracePageName);
                boolean isBindCardPay = getIntent().getBooleanExtra("bindBankcardPay", false);
                /**
                 * 营销的绑卡支付
                 */
                if (isBindCardPay) {
                    // Bind-card payments from marketing skip the channel choice below and use
                    // PaymentService directly.
                    mLoadControler = PaymentService.getInstance().bindCardPayWithCallback(mInstance, pinBlock, jsonCallback, errorCallback);
                } else {
                    // Channels 0076, 0096 and 0097 go through getTransNo. Channels 0081, 0022 and
                    // 0114 fetch a transaction number and then call payForSdkNew only if the
                    // network is available; otherwise code 12 ends the screen. Every other channel
                    // calls payForSdkNew directly.
                    if ("0076".equals(TransactionContext.channelType)) {
                        getTransNo();
                    } else if ("0096".equals(TransactionContext.channelType)
                            || "0097".equals(TransactionContext.channelType)) {
                        getTransNo();
                    } else if ("0081".equals(TransactionContext.channelType)
                            || "0022".equals(TransactionContext.channelType)
                            || "0114".equals(TransactionContext.channelType)) {
                        TransNoFetcher.getInstance().fetchTransNo(mInstance, new TransNoFetcher.TransNoCallback() {
                            @Override
                            public void onSuccess() {
                                if (IntentUtil.isNetworkAvailable(wq.this.mInstance)) {
                                    payForSdkNew();
                                } else {
                                    AmountUtil.sendMessage(mainHandler, null, 12);
                                }
                            }

                            @Override
                            public void onFailure(int what, String message) {
                                // TransNoFetcher chooses the what code, and it is posted to
                                // mainHandler unchanged.
                                AmountUtil.sendMessage(mainHandler, message, what);
                            }
                        });

                    } else {
                        payForSdkNew();
                    }
                }
                break;
            case MODE_QUERY:
                // Trace with cap "3": rounds 1 to 3 call queryOrderStatus, and the fourth call
                // finds 4 > 3 and reverses or ends. The counter is never reset, so a later cap of
                // "10" (status 99 or a failed query) lets the rounds go on until the count passes
                // 10.
                queryChannelTryNums += 1;
                if (queryChannelTryNums <= Integer.parseInt(flag)) {
                    Logger.debug("发起第" + queryChannelTryNums + "次查询订单:" + TransactionContext.thirdOrderNo);
                    if ("0114".equals(TransactionContext.channelType)) {
                        // For channel 0114, operaType is set to 5555 before each query round.
                        TransactionContext.operaType = 5555;
                    }
                    queryOrderStatus();
                }
                /**
                 * 查询次数用完，发起交易冲正
                 */
                else {
                    // Once the cap is passed, 0022 reverses with an empty response code and 0081
                    // with "98". Every other channel tells the user to look in the records later
                    // and closes through PayFlow.openResultPage with type 7.
                    if ("0022".equals(TransactionContext.channelType)) {
                        reverseTransaction("");
                    } else if ("0081".equals(TransactionContext.channelType)) {
                        reverseTransaction("98");
                    }
                    else {
                        dismissDialog();
                        CardStore.disconnect(this.context, null, deviceType);
                        PayFlow.openResultPage(mInstance, 7,
                                "交易申请已提交，具体交易结果请10分钟后至交易记录中查看。", "-1");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询订单状态
     */
    void queryOrderStatus() {
        // Looks up the order by mall, merchant, channel and institution_order_id. The reply is
        // converted to JSON and read at IntfTrade.IntfTradeParams.mpiOrder. Status 99 retries with
        // cap "10", status 2 is success, status 1 is failure, and anything else retries with cap
        // "3".
        showDialog("正在查询,请稍候…");
        PrivadorApiClient.getInstance().queryOrderStatus(TransactionContext.mallId,
                TransactionContext.merchantId, TransactionContext.channelType,
                TransactionContext.institution_order_id,
                new TradeMsgCallback() {

                    @Override
                    public void success(IntfTradeMsg tradeMsg) {
                        com.alibaba.fastjson.JSONObject result = JSON.parseObject(
                                IntfTradeMsgJson.toJSONString(tradeMsg),
                                com.alibaba.fastjson.JSONObject.class);

                        com.alibaba.fastjson.JSONObject queryObj = result.getJSONObject("IntfTrade")
                                .getJSONObject("IntfTradeParams").getJSONObject("mpiOrder");
                        String status = queryObj.getString("status");
                        // Example: after two rounds with cap "3", a status of 99 posts cap "10".
                        // The third round then runs since 3 <= 10, and rounds continue up to 10 as
                        // long as each reply stays 99. One reply with an unknown status brings
                        // back cap "3", and the next round stops.
                        if ("99".equals(status)) {
                            AmountUtil.sendMessage(mainHandler, "10", 11, 10000L);
                        } else if ("2".equals(status)) {
                            wq.this.dismissDialog();
                            CardStore.disconnect(context, null, deviceType);
                            Logger.debug("查询得到支付状态为——成功");
                            ErrorReporter2.traceResponse("查询得到支付状态为:2", ApiUrls.orderQueryUrl, AppSettings.tracePageName);
                            String payOrderId = queryObj.getString("pkid");
                            if (TextUtils.isEmpty(payOrderId)) {
                                wq.this.showToast("服务器返回pkid为空");
                            }
                            PayFlow.startPrintTicketQuery(wq.this.mInstance, payOrderId, 1, true);
                        }
                        else if ("1".equals(status)) {
                            wq.this.dismissDialog();
                            ErrorReporter2.traceResponse("查询得到支付状态为:1", ApiUrls.orderQueryUrl, AppSettings.tracePageName);
                            Logger.debug("查询得到支付状态为——失败");
                            CardStore.disconnect(context, null, deviceType);
                            String respCode = queryObj.getString("responseCode");
                            String respMsg = queryObj.getString("responseMsg");
                            // Without a responseMsg, the failure page gets a default text marked
                            // (1). responseCode is passed along as the code.
                            String message = TextUtils.isEmpty(respMsg) ? "订单查询结果:支付失败(1)" : respMsg;
                            PayFlow.openResultPage(wq.this.mInstance, 1, message, respCode);
                        } else {
                            AmountUtil.sendMessage(mainHandler, "3", 11, 10000L);
                        }
                    }

                    /**
                     * 网络异常且已查询 10 次时关闭页面，否则继续查询
                     */
                    @Override
                    public void fail(String code, String message) {
                        Logger.debug("onError:" + message);
                        // Example: with isNetWorkErr true and queryChannelTryNums at 10, the
                        // screen ends with 10006. With 9 rounds, or with no earlier network error,
                        // it queries again with cap "10".
                        if (isNetWorkErr && queryChannelTryNums >= 10) {
                            Logger.debug("网络异常");
                            wq.this.dismissDialog();
                            CardStore.disconnect(context, null, deviceType);
                            AppSettings.resultCode = 10006;
                            wq.this.setResult(10006);
                            wq.this.showToast("网络异常");
                            wq.this.finish();
                        } else {
                            AmountUtil.sendMessage(mainHandler, "10", 11, 10000L);
                        }
                    }
                });
    }

    private void reverseTransaction(String respCode) {
        // operaType 4001 and respCode are stored in TransactionContext before the request. The code is "A0" after
        // a failed MAC check, and "98" or "" when status queries run out.
        TransactionContext.operaType = 4001;
        TransactionContext.respCode = respCode;
        showDialog("交易失败，消费冲正中...");
        PrivadorApiClient.getInstance().reverseLastSale(TransactionContext.channelType,
                TransactionContext.batchNo,
                TransactionContext.deviceType,
                TransactionContext.vectorType,
                TransactionContext.sn,
                TransactionContext.pn,
                TransactionContext.merchantId,
                TransactionContext.swipeResult,
                TransactionContext.randomNumber,
                TransactionContext.bccomm,
                new TradeMsgCallback() {

                    @Override
                    public void success(IntfTradeMsg tradeMsg) {
                        // Neither outcome disconnects the reader; both clear the card data through
                        // PosCodeResolver.clearCardData.
                        wq.this.dismissDialog();
                        PosCodeResolver.clearCardData();
                        // Both outcomes close the flow through PayFlow.openResultPage with type 4001;
                        // they differ only in the message.
                        PayFlow.openResultPage(wq.this.mInstance, 4001, "交易超时，交易已冲正", "");
                    }

                    @Override
                    public void fail(String code, String message) {
                        wq.this.dismissDialog();
                        PosCodeResolver.clearCardData();
                        PayFlow.openResultPage(wq.this.mInstance, 4001, "交易超时，冲正超时", "");
                    }
                });

        TradeCallback oTradeCallback = new TradeCallback() {

            @Override
            public void success(int code, IntfTradeMsg tradeMsg, IntfBusiMsg busiMsg) {
                wq.this.dismissDialog();
                PayFlow.openResultPage(wq.this.mInstance, 4001, "交易超时，交易已冲正", "");

            }

            @Override
            public void failed(String code, String message) {
                wq.this.dismissDialog();
                CardStore.disconnect(context, null, deviceType);
                PayFlow.openResultPage(wq.this.mInstance, 4001, "交易超时，冲正失败" + "(" + code + ")", "");
            }

            @Override
            public void cancel() {
            }
        };
    }

    /**
     * Code 6 uses this for readers outside 1011, 1014 and 1020. It checks the config deviceType,
     * so 0005 and types it does not list start nothing here.
     */
    private void startReadCard() {
        if ("1006".equals(deviceType) || "1004".equals(deviceType)) {
            readEmvCard();
        } else if ("1007".equals(deviceType) || "1008".equals(deviceType)) {
            openBluetoothReader();
        }
    }

    /**
     * Starts card reading with PIN entry on readers 1011, 1020 and 1014. An empty transMoney is
     * set to "0" first. For 1011/1020 the amount must parse as an int: "1500" reads with 1500, and
     * a value with a decimal point throws NumberFormatException.
     */
    private void startPinInput() {
        if ("1011".equals(TransactionContext.deviceType) || "1020".equals(TransactionContext.deviceType)) {
            readerController = new A8ReaderController();
            if (TextUtils.isEmpty(TransactionContext.transMoney))
                TransactionContext.transMoney = "0";
            readerController.readCard(Integer.parseInt(TransactionContext.transMoney), smartCardReader,
                    new JsonCallback2() {
                        @Override
                        public void onJsonResult(JSONObject jsonObject) {
                            handleCardInfo(jsonObject.toString());
                        }
                    });
        }
        else if ("1014".equals(TransactionContext.deviceType)) {
            // For 1014, an empty amount selects type 5 and a present amount type 1. Both force
            // online and turn e-cash off. setRequestAmtPosition and setEMVFlow are set the same
            // way in both cases.
            boolean noAmount = TextUtils.isEmpty(TransactionContext.transMoney);
            if (noAmount)
                TransactionContext.transMoney = "0";
            emvTransData.setRequestAmtPosition((byte) 1);
            if (noAmount) {
                emvTransData.setIsEcashEnable(false);
                emvTransData.setIsForceOnline(true); // 强制联网
                emvTransData.setTranstype((byte) 5);
            } else {
                emvTransData.setIsEcashEnable(false);
                emvTransData.setIsForceOnline(true); // 强制联网
                emvTransData.setTranstype((byte) 1);
            }

            emvTransData.setIsSmEnable(false); // 禁止国密消费
            emvTransData.setEMVFlow((byte) 1);

            V8CardReader.readCard(this, emvTransData, mainHandler, pinCallback, new ResultCallback3() {
                @Override
                public void onResult(JSONObject jsonObject) {
                    handleCardResult(jsonObject.toString());
                }

                @Override
                public void onComplete() {
                    int pinMode = 0;
                    // A revocation (operaType 3) asks for no PIN; handleCardResult checks the card
                    // number and submits instead.
                    if (3 != TransactionContext.operaType) {
                        Logger.debug("获取PIN输入");
                        try {
                            Logger.debug("取PIN,请输入密码");
                            String acctNo = "";
                            int pinFlag = 2;
                            if ("0022".equals(TransactionContext.channelType) || "0114".equals(TransactionContext.channelType) || "0096".equals(TransactionContext.channelType)) {
                                acctNo = TransactionContext.cardNo;
                                pinMode = 1;
                                pinFlag = 1;
                            }
                            if ("0081".equals(TransactionContext.channelType) || "0097".equals(TransactionContext.channelType)) {
                                acctNo = TransactionContext.cardNo;
                                pinMode = 1;
                                pinFlag = 1;
                            }
                            PinInfo mPinInfo = new PinInfo(
                                (byte) pinFlag,
                                (byte) 0,
                                acctNo,
                                "0.05",
                                6,
                                6,
                                "0000000000000000",
                                (byte) 0,
                                (byte) pinMode,
                                (byte) 0);
                            mPinInfo.setCanclable(true);
                            mPinInfo.setShowInputBox(true);
                            mPinInfo.setRandomKeybord(false);

                            // A card with icOrMag "02" that TransactionContext.isFree() accepts
                            // skips PIN entry: a fixed block goes into pinBlock and bccomm, the
                            // pin pad is stopped, and code 0 submits at once. If icOrMag is null,
                            // equals throws and the catch ends the screen with code 4.
                            if (TransactionContext.icOrMag.equals("02") && TransactionContext.isFree()) {
                                Logger.debug("双免V8", "V8读卡成功");
                                pinBlock = "26888888FFFFFF";
                                TransactionContext.setBccomm(pinBlock);
                                wq.this.getPaymentManager().getV8Terminal().pinPad.stopGetPin();
                                AmountUtil.sendMessage(mainHandler, null, 0);
                            } else if (3 != TransactionContext.operaType) {
                                wq.this.getPaymentManager().getV8Terminal().pinPad.getPin(mPinInfo, pinCallback.pinCallback);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.debug("PIN输入异常");
                            AmountUtil.sendMessage(mainHandler, "PIN输入异常", 4);
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles the V8 reader's JSON state. 9000 saves the card; only a revocation moves on here,
     * with code 0 if the card matches fromAccount and code 4 if not, while other operations go on
     * through onComplete's PIN entry. 9015 refuses a fallback, 9002 posts code 6 to read again,
     * 9003 only logs, and any other state or a parse error ends with code 1.
     */
    public void handleCardResult(String result) {
        JSONObject object = null;
        try {
            object = new JSONObject(result);
            String state = object.optString("state");
            if ("9000".equals(state)) {
                if (!TextUtils.isEmpty(object.optString("random"))) {
                    randomNumber = object.optString("random");
                }
                CardStore.saveCardData(context, deviceType, randomNumber, object);
                if (3 == TransactionContext.operaType) {
                    if (TransactionContext.cardNo.equals(TransactionContext.fromAccount)) {
                        pinBlock = "26888888FFFFFF";
                        TransactionContext.setBccomm(pinBlock);
                        AmountUtil.sendMessage(mainHandler, null, 0);
                    } else {
                        AmountUtil.sendMessage(mainHandler, "所刷卡号与消费卡号不一致，无法撤销！", 4);
                    }
                }
            } else if ("9015".equals(state)) {
                AmountUtil.sendMessage(mainHandler, "禁止降级交易", 4);
            } else if ("9002".equals(state)) {
                AmountUtil.sendMessage(mainHandler, "请插卡", 6);
            } else if ("9003".equals(state)) {
                Logger.debug("内核流程终止");
            } else {
                AmountUtil.sendMessage(mainHandler, ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
            AmountUtil.sendMessage(mainHandler,
                    ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 1);
        }
    }

    /**
     * Takes the same states as handleCardResult, but 9000 only saves the data, with no revocation
     * check, and 9003 also posts code 6.
     */
    public void handleCardResultLegacy(String result) {
        JSONObject object = null;
        try {
            object = new JSONObject(result);
            String state = object.optString("state");
            if ("9000".equals(state)) {
                if (!TextUtils.isEmpty(object.optString("random"))) {
                    randomNumber = object.optString("random");
                }
                CardStore.saveCardData(context, deviceType, randomNumber, object);
            } else if ("9015".equals(state)) {
                AmountUtil.sendMessage(mainHandler, "禁止降级交易", 4);
            } else if ("9002".equals(state)) {
                AmountUtil.sendMessage(mainHandler, "请插卡", 6);
            } else if ("9003".equals(state)) {
                AmountUtil.sendMessage(mainHandler, "请插卡", 6);
            } else {
                AmountUtil.sendMessage(mainHandler,
                    ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
            AmountUtil.sendMessage(mainHandler,
                ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 1);
        }
    }

    /**
     * 连接蓝牙设备并读卡
     */
    private void openBluetoothReader() {
        // When not yet connected, this connects first and calls itself again from openSucc, so the
        // second pass takes the read branch. A failed open posts code 10, which keeps the screen
        // open. Card results go to handleCardNoState.
        try {
            if (!PrivaDorMPOS.getInstance(context).isConnected()) {
                // 连接蓝牙设备
                BluetoothUtils.openDevice2(context, bluetoothMac,
                        new BasicReaderListeners.OpenDeviceListener() {
                            @Override
                            public void openFail() {
                                Logger.info("readcard", "蓝牙设备初始化失败");
                                AmountUtil.sendMessage(mainHandler,
                                        ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 10);
                            }

                            @Override
                            public void openSucc() {
                                Logger.info("readcard", "蓝牙设备初始化成功");
                                dismissDialog();
                                openBluetoothReader();
                            }
                        });
            } else {
                showDialog(ResourceHelper.getString(context, "R.string.device_connecting"), false); // 设备连接中
                CardUtils.readCardData(context, CardUtils.formatAmount(TransactionContext.transMoney),
                        new JsonCallback2() {
                            @Override
                            public void onJsonResult(JSONObject jsonObject) {
                                handleCardNoState(jsonObject);
                            }
                        });
            }
        } catch (JSONException e) {
            ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
            e.printStackTrace();
        }
    }

    /**
     * 通用设备读卡(蓝牙设备通用)
     *
     * @param inputText
     * @param minLength
     * @param maxLength
     * @param timeout
     */
    private void readCardByDevice(final String inputText, final int minLength, final int maxLength, final int timeout) {
        showDialog(ResourceHelper.getString(context, "R.string.device_connecting"), /** 设备连接中*/
                true);
        // Runs on a new thread, which sets the result with code 22 and finishes the screen itself.
        // A close failure posts code 1, but the thread still goes on to check for a device. Empty
        // input returns state 8E11; non-empty input returns 9000 with the text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothUtils.initBluetooth(context, new DeviceControllerImpl(), bluetoothMac, finishHandler);
                try {
                    CardUtils2.closeCardReader(new DeviceControllerImpl(), mainHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
                    AmountUtil.sendMessage(mainHandler,
                            ResourceHelper.getString(mInstance, "R.string.connect_bluetooth_device_failed"),//连接蓝牙设备失败
                            1);
                }

                if (ConnUtils.getDeviceManager().getDevice() != null) {
                    String result = CardUtils2.readKeyboard(new DeviceControllerImpl(), inputText, minLength, maxLength, timeout);
                    Logger.debug("readCard", "卡号: " + result);
                    Intent intent = getIntent();
                    if (!TextUtils.isEmpty(result)) {
                        intent.putExtra("state", "9000");
                        intent.putExtra("result", result);
                    } else
                        intent.putExtra("state", "8E11");
                    setResult(22, intent);
                    wq.this.finish();
                } else {
                    Logger.info("readcard", "蓝牙设备连接失败");
                    ErrorReporter2.traceDevice(TransactionContext.deviceType, "getDeviceManager().getDevice()", null, null, AppSettings.tracePageName);
                    // Without a device, the error screen we opens with request 22 and errorDevice
                    // set; onActivityResult passes its result through and finishes.
                    Intent intent = IntentUtil.newIntent(mInstance, we.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("errorDevice", true);
                    ((Activity) context).startActivityForResult(intent, 22);
                }
            }
        }).start();
    }

    /**
     * 连接蓝牙&读卡
     *
     * @param inputText
     * @param timeout
     */
    private void readCardViaBluetooth(final String inputText, final int timeout) {
        // Collects typed input over Bluetooth on a new thread after the device opens. The reader's
        // state and result go back with code 22. A failed open shows the we error screen as
        // request 22. A JSONException only logs, so the screen stays open.
        showDialog(ResourceHelper.getString(context, "R.string.device_connecting")); // 设备连接中
        final CardReader2 oCardReader = CardReaderFactory.getReader(context);
        // 连接蓝牙设备
        BluetoothUtils.openDevice2(context, bluetoothMac, new BasicReaderListeners.OpenDeviceListener() {
            @Override
            public void openFail() {
                Logger.info("readcard", "蓝牙设备初始化失败");
                Intent intent = IntentUtil.newIntent(wq.this, we.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("errorDevice", true);
                ((Activity) context).startActivityForResult(intent, 22);
            }

            @Override
            public void openSucc() {
                Logger.info("readcard", "蓝牙设备初始化成功");
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            JSONObject result = CardUtils.waitForInputData(oCardReader, inputText, timeout);
                            Logger.debug("readCard", "卡号: " + result);
                            Intent intent = wq.this.getIntent();
                            intent.putExtra("state", result.optString("state"));
                            intent.putExtra("result", result.optString("result"));
                            wq.this.setResult(22, intent);
                            wq.this.finish();
                        } catch (JSONException e) {
                            ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * 连接蓝牙&读卡号
     */
    private void readCardBluetooth() {
        // Card-number read for 1007/1008. After the device opens, a new thread waits for a card
        // through CardUtils.waitForIcCard and returns state and result with code 19. A failed open
        // goes through onBluetoothConnectFail, also as request 19.
        showDialog(ResourceHelper.getString(context, "R.string.device_connecting"));/** 设备连接中*/

        final CardReader2 oCardReader = CardReaderFactory.getReader(context);
        // 连接蓝牙设备
        BluetoothUtils.openDevice2(context, bluetoothMac,
                new BasicReaderListeners.OpenDeviceListener() {
                    @Override
                    public void openFail() {
                        Logger.info("readcard", "蓝牙设备初始化失败");
                        onBluetoothConnectFail();
                    }

                    @Override
                    public void openSucc() {
                        Logger.info("readcard", "蓝牙设备初始化成功");
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Logger.info("readcard", "蓝牙设备连接成功");
                                    JSONObject result = CardUtils.waitForIcCard(oCardReader);
                                    Logger.debug("readCard", "卡号: " + result);
                                    Intent intent = wq.this.getIntent();
                                    intent.putExtra("state", result.optString("state"));
                                    intent.putExtra("result", result.optString("result"));
                                    wq.this.setResult(19, intent);
                                    wq.this.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ErrorReporter2.traceError(e, 0, AppSettings.tracePageName);
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                });
    }

    /**
     * 连接蓝牙&读卡
     */
    private void readCardWithTimeout() {
        // Card-number read for 1006/1004. readCardNo runs with 60000L and the result goes back
        // with code 19. A failure during the read only logs, so the screen stays open.
        showDialog(ResourceHelper.getString(context, "R.string.device_connecting"));/** 设备连接中*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothUtils.initBluetooth(context, new DeviceControllerImpl(), bluetoothMac, finishHandler);
                    CardUtils2.closeCardReader(new DeviceControllerImpl(), mainHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter2.traceError(e, 1, AppSettings.tracePageName);
                    // A connection error opens the error screen and ends this attempt.
                    onBluetoothConnectFail();
                    return;
                }

                try {
                    if (ConnUtils.getDeviceManager().getDevice() != null) {
                        JSONObject result = CardUtils2.readCardNo(new DeviceControllerImpl(), 60000L);
                        String state = result.optString("state");
                        Intent intent = getIntent();
                        intent.putExtra("state", state);
                        intent.putExtra("result", result.optString("result"));
                        setResult(19, intent);
                        wq.this.finish();
                    } else {
                        ErrorReporter2.traceDevice(TransactionContext.deviceType, "getDeviceManager().getDevice()", null, "获取设备信息失败", AppSettings.tracePageName);
                        onBluetoothConnectFail();
                    }
                } catch (Exception e) {
                    ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Opens we with errorDevice set and request 19; onActivityResult passes its result through and
     * finishes. The worker threads above call this too.
     */
    private void onBluetoothConnectFail() {
        Logger.info("readcard", "蓝牙设备连接失败");
        Intent intent = IntentUtil.newIntent((Activity) context, we.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("errorDevice", true);
        ((Activity) context).startActivityForResult(intent, 19);
    }

    /**
     * 处理卡数据
     *
     * @param result
     */
    private void handleSimpleResult(String result) {
        // Handles the swiper result for 0005. On 9000 the card is saved and, unless the soft
        // keyboard is on, the screen finishes without setting a result here. Other states and
        // parse errors post code 10, which keeps the screen open.
        JSONObject object = null;
        try {
            object = new JSONObject(result);
            String state = object.optString("state");
            if ("9000".equals(state)) {
                if (!TextUtils.isEmpty(object.optString("random"))) {
                    randomNumber = object.optString("random");
                }
                CardStore.saveCardData(context, deviceType, randomNumber, object);
                if (!softKeyboardEnabled)
                    finish();
            } else {
                AmountUtil.sendMessage(mainHandler,
                    ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
            AmountUtil.sendMessage(mainHandler,
                ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 10);
        }
    }

    /**
     * 处理 A8 读卡返回的数据
     */
    private void handleCardInfo(String result) {
        // Handles 1011/1020 card results. For the five listed channels it builds the PAN bytes for
        // online PIN entry from the card number; other channels leave panBytes null. Any exception
        // in the parsing below, including a short card number, ends with code 1 through the catch.
        byte[] panBytes = null;
        JSONObject object = null;
        try {
            object = new JSONObject(result);
            String state = object.optString("state");
            if ("9000".equals(state)) {
                if (!TextUtils.isEmpty(object.optString("random"))) {
                    randomNumber = object.optString("random");
                }
                CardStore.saveCardData(context, deviceType, randomNumber, object);
                if (smartCardReader != null) {
                    if ("0022".equals(TransactionContext.channelType) || "0114".equals(TransactionContext.channelType) || "0081".equals(TransactionContext.channelType)
                            || "0096".equals(TransactionContext.channelType) || "0097".equals(TransactionContext.channelType)) {
                        String cardType = object.optString("type");
                        String mData = object.optString("mData");
                        if ("00".equals(cardType)) {
                            TransactionContext.icCardData = null;
                            if (mData == null) {
                                AmountUtil.sendMessage(mainHandler, "读卡失败", 1);
                                return;
                            }
                            // Type 00 takes the card number from mData between index 4 and the
                            // first "D". If there is no "D", substring throws and the catch posts
                            // code 1.
                            String cardNo = mData.substring(4, mData.indexOf("D"));
                            TransactionContext.cardNo = cardNo;
                            // The PAN is "000" plus the last 13 digits, 16 hex characters in all.
                            // Example: card number 9999991234567890123 gives 0001234567890123. A
                            // number shorter than 13 digits throws and ends with code 1.
                            String pan = "000" + cardNo.substring(cardNo.length() - 13, cardNo.length());
                            Log.d("PAN>>", pan);
                            panBytes = ByteUtil2.hexToBytes(pan);
                        } else if ("01".equals(cardType) || "02".equals(cardType)) {
                            TransactionContext.track2 = null;
                            TransactionContext.track3 = null;
                            // Types 01 and 02 take tag 5A from the TLV data. Values of 16
                            // characters or fewer fail with code 1; longer ones lose their first
                            // two characters and then a trailing F. Example:
                            // "1234567890123456789F" left after substring becomes
                            // "1234567890123456789".
                            String cardNo = new TlvParser().parse(mData).getValue("5A");
                            if (cardNo == null || cardNo.length() <= 16) {
                                AmountUtil.sendMessage(mainHandler, "读卡失败", 1);
                                return;
                            }
                            cardNo = cardNo.substring(2);
                            /**
                             * 有些 IC 卡卡号后有F，交易时做转换
                             */
                            if (cardNo.endsWith("F"))
                                cardNo = cardNo.substring(0, cardNo.lastIndexOf("F"));
                            String pan = "000" + cardNo.substring(cardNo.length() - 13, cardNo.length());
                            Log.d("PAN>>", pan);
                            panBytes = ByteUtil2.hexToBytes(pan);
                        } else {
                            AmountUtil.sendMessage(mainHandler, "读卡失败", 1);
                            return;
                        }
                    }

                    // Cards with icOrMag "02" that isFree() accepts, and revocations, clear bccomm
                    // and skip PIN entry; a revocation also needs the card to match fromAccount.
                    // Everything else opens online PIN entry with panBytes, and the result comes
                    // back through onPinConfirm.
                    if (TransactionContext.icOrMag.equals("02") && TransactionContext.isFree()) {
                        Logger.debug("双免A8", "A8读卡成功");
                        TransactionContext.bccomm = "";
                        AmountUtil.sendMessage(mainHandler, null, 0);
                    } else if (3 == TransactionContext.operaType) {
                        TransactionContext.bccomm = "";
                        if (TransactionContext.cardNo.equals(TransactionContext.fromAccount)) {
                            AmountUtil.sendMessage(mainHandler, null, 0);
                        } else {
                            AmountUtil.sendMessage(mainHandler, "所刷卡号与消费卡号不一致，无法撤销！", 4);
                        }
                    } else {
                        smartCardReader.inputOnlinePin(panBytes, new byte[] { 0, 6 });
                    }
                } else {
                    AmountUtil.sendMessage(mainHandler,
                        ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 1);
                }
            } else if ("9002".equals(state)) {
                ToastUtil.show("复合卡禁止降级交易，请插卡");
                AmountUtil.sendMessage(mainHandler, "请插卡", 6);
            } else if ("9001".equals(state)) {
                AmountUtil.sendMessage(mainHandler, "操作超时", 4);
            } else if ("9004".equals(state)) {
                AmountUtil.sendMessage(mainHandler, object.optString("errorMsg"), 1);
            } else {
                AmountUtil.sendMessage(mainHandler,
                    ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
            AmountUtil.sendMessage(mainHandler,
                ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 1);
        }
    }

    /**
     * 读卡(IC 卡与磁条卡)
     */
    private void readEmvCard() {
        // Reads through the reader's EMV transfer on a new thread, with the amount converted by
        // AmountUtil.toYuan and 60000L. Swiped cards set icOrMag "00", online requests "01" and
        // tapped cards "02", and each outcome goes to handleDeviceState. Without a device, code 10
        // is posted.
        Logger.info("readcard", "开始读卡..");
        showDialog(ResourceHelper.getString(context, "R.string.device_connecting"), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothUtils.initBluetooth(context, new DeviceControllerImpl(), bluetoothMac, finishHandler);
                try {
                    CardUtils2.closeCardReader(new DeviceControllerImpl(), mainHandler);
                    if (ConnUtils.getDeviceManager().getDevice() != null) {
                        CardUtils2.startTransfer(new DeviceControllerImpl(), AmountUtil.toYuan(TransactionContext.transMoney), 60000L, new NewlandTransferListener(new DeviceControllerImpl()) {
                            @Override
                            public void onError(EmvTransController controller, Exception e) {
                                super.onError(controller, e);
                                Logger.debug(wq.TAG, e.getMessage());
                                ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
                                AmountUtil.sendMessage(mainHandler, "用户取消", 4);
                            }

                            @Override
                            public void onFallback(EmvTransInfo info) throws Exception {
                                super.onFallback(info);
                                AmountUtil.sendMessage(mainHandler, "IC卡读取失败", 4);
                            }

                            @Override
                            public void onRequestOnline(EmvTransController controller, EmvTransInfo info)
                                    throws Exception {
                                super.onRequestOnline(controller, info);
                                TransactionContext.icOrMag = "01";
                                handleDeviceState(CardUtils2.onlineResult(new DeviceControllerImpl(), info));
                            }

                            @Override
                            public void onEmvFinished(boolean success, EmvTransInfo info) throws Exception {
                                super.onEmvFinished(success, info);
                                Logger.debug(wq.TAG, "EMV success? " + success);
                                Logger.debug(wq.TAG, "EMV errorCode: " + ISOUtils.hexdump(info.getErrorcode()));
                                Logger.debug(wq.TAG, "EMV result " + info.getExecuteRslt());
                                // A failed EMV run posts code 4; execute result 255 adds the
                                // interrupted message, and any other result carries no text.
                                if (!success) {
                                    if (info.getExecuteRslt().intValue() == 255) {
                                        AmountUtil.sendMessage(mainHandler, "交易中断", 4);
                                    } else {
                                        AmountUtil.sendMessage(mainHandler, null, 4);
                                    }
                                }
                            }

                            @Override
                            public void onCardSwiped(SwipResult result, BigDecimal amount) {
                                super.onCardSwiped(result, amount);
                                TransactionContext.icOrMag = "00";
                                handleDeviceState(CardUtils2.swipeResult(new DeviceControllerImpl(), result, amount));
                            }

                            @Override
                            public void onCardTapped(final EmvTransInfo transInfo) {
                                super.onCardTapped(transInfo);
                                TransactionContext.icOrMag = "02";
                                final DeviceManager deviceManager = ConnUtils.getDeviceManager();
                                final String amount = transInfo.getAmountAuthorisedNumeric();
                                // PIN entry for a tapped card runs on one more thread so this
                                // callback can return. It uses the card number and a 30-second
                                // timeout; success builds the result with qpbocResult, while a
                                // null or failed event, or a blank card number, posts code 4.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PinInput pinInput = (PinInput) deviceManager.getDevice()
                                                .getStandardModule(ModuleType.COMMON_PININPUT);
                                        if (TextUtils.isEmpty(transInfo.getCardNo())) {
                                            AmountUtil.sendMessage(mainHandler, "读卡失败,请重试", 4);
                                        } else {
                                            PinInputEvent event = pinInput.startStandardPinInput(new WorkingKey(2),
                                                    PinManageType.MKSK, AccountInputType.USE_ACCOUNT, transInfo.getCardNo(), 6,
                                                    new byte[]{70, 70, 70, 70, 70, 70, 70, 70, 70, 70}, true,
                                                    CardUtils2.pinPrompt(AmountUtil.toYuan(amount)), 30L, TimeUnit.SECONDS);
                                            if (event != null && event.isSuccess()) {
                                                handleDeviceState(CardUtils2.qpbocResult(new DeviceControllerImpl(), transInfo, event));
                                            } else {
                                                AmountUtil.sendMessage(mainHandler, null, 4);
                                            }
                                        }
                                    }
                                }).start();
                            }
                        });
                    } else {
                        ErrorReporter2.traceDevice(TransactionContext.deviceType, "getDeviceManager().getDevice()", null,
                                "获取设备信息失败", AppSettings.tracePageName);
                        AmountUtil.sendMessage(mainHandler, ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 10);
                    }
                } catch (Exception e) {
                    ErrorReporter2.traceError(e, 1, AppSettings.tracePageName);
                    // For a DeviceRTException, code 1003 becomes a cancel, -101 a timeout; anything
                    // else is a communication failure (code 10), which
                    // leaves the screen open.
                    DeviceRTException rtException = e instanceof DeviceRTException ? (DeviceRTException) e : null;
                    Logger.debug("" + (rtException != null ? rtException.code : e));
                    if (rtException != null && rtException.code == 1003) {
                        AmountUtil.sendMessage(mainHandler, "用户取消", 4);
                    } else if (rtException != null && rtException.code == -101) {
                        AmountUtil.sendMessage(mainHandler, "操作超时", 4);
                    } else {
                        AmountUtil.sendMessage(mainHandler, ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 10);
                    }
                }
            }
        }).start();
    }

    /**
     * Reader 0005 only: the swiper result goes to handleSimpleResult, which never posts code 0, so
     * no payment follows from this path.
     */
    private void startSwipeReading() {
        LakalaSwiperManager.getInstance(this).startSwipe(new ResultCallback() {
            @Override
            public void onResult(String result) {
                handleSimpleResult(result);
            }
        });
    }

    /**
     * Maps reader states to codes. 9000 saves the card and submits with code 0. 1003 fails with no
     * text, 1004/1006 cancel and 1007 times out, all with code 4. Any other state posts code 2,
     * which starts a new read, and a null result posts code 1.
     */
    private void handleDeviceState(JSONObject result) {
        if (result != null) {
            String state = result.optString("state");
            Logger.debug("状态码:" + state);
            ErrorReporter2.traceDevice(TransactionContext.deviceType, "startTransfer", null, state, AppSettings.tracePageName);
            Logger.debug(TAG, "result:" + result);
            if (state.equals("9000")) {// 刷卡成功
                CardStore.saveCardData(context, deviceType, randomNumber, result);
                AmountUtil.sendMessage(mainHandler, null, 0);
            } else if (state.equals("1003")) {
                AmountUtil.sendMessage(mainHandler, null, 4);
            } else if (state.equals("1004") || state.equals("1006")) { // 用户取消
                AmountUtil.sendMessage(mainHandler, "用户取消", 4);
            } else if (state.equals("1007")) { // 操作超时
                AmountUtil.sendMessage(mainHandler, "操作超时", 4);
            } else {
                AmountUtil.sendMessage(mainHandler, "交易中断(" + state + ")", 2);
            }
        } else {
            Logger.debug(TAG, "result null");
            AmountUtil.sendMessage(mainHandler,
                ResourceHelper.getString(context, "R.string.equipment_bluetooth_pin_empty"), 1);
        }
    }

    /**
     * Handles Bluetooth card results. On 9000 the card is saved; a revocation goes on only if the
     * card matches fromAccount, and other operations submit with code 0. The cancel states
     * 8E11/36369 and the timeout states 0003, 8E10, 36368 and 3 post code 4, as do 8E50 and any
     * other state. A null result posts code 1.
     */
    private void handleCardNoState(JSONObject result) {
        if (result != null) {
            String state = result.optString("state");
            Logger.debug("状态码:" + state);
            if (state.equals("9000")) {// 刷卡并读卡号成功
                CardStore.saveCardData(context, deviceType, randomNumber, result);

                if (3 == TransactionContext.operaType) {
                    if (TransactionContext.cardNo.equals(TransactionContext.fromAccount)) {
                        AmountUtil.sendMessage(mainHandler, null, 0);
                    } else {
                        // On a mismatch for a 0081 or 0022 revocation on 1007 or 1008,
                        // cancelTrade() is called on the reader unless CardUtils.getStatusMessage
                        // returns "9000". The mismatch message follows either way.
                        if ("1".equals(TransactionContext.isCheckAcctNo)
                                && ("0081".equals(TransactionContext.channelType) || "0022".equals(TransactionContext.channelType))
                                && ("1007".equals(TransactionContext.deviceType) || "1008".equals(TransactionContext.deviceType))) {
                            String cardReaderResult = CardUtils.getStatusMessage(CardReaderFactory.getReader(this));
                            Logger.debug("CardUtilsLandi_result", cardReaderResult);
                            if (!cardReaderResult.contentEquals("9000")) {
                                CardReaderFactory.getReader(this).cancelTrade();
                            }
                        }
                        AmountUtil.sendMessage(mainHandler, "所刷卡号与消费卡号不一致，无法撤销！", 4);
                    }
                } else {
                    AmountUtil.sendMessage(mainHandler, null, 0);
                }
            } else if (state.equals("8E11") || state.equals("36369")) { // 用户取消
                AmountUtil.sendMessage(mainHandler, "用户取消", 4);
            } else if (state.equals("0003") || state.equals("8E10") || state.equals("36368") || state.equals("3")) {
                // 操作超时
                AmountUtil.sendMessage(mainHandler, "操作超时", 4);
            } else if (state.equals("8E50")) {
                AmountUtil.sendMessage(mainHandler,
                    ResourceHelper.getString(context, "R.string.card_is_not_in_place"), 4);
            } else {
                AmountUtil.sendMessage(mainHandler, "交易中断(" + state + ")", 4);
            }
        } else {
            Logger.debug(TAG, "result null");
            AmountUtil.sendMessage(mainHandler,
                ResourceHelper.getString(context, "R.string.equipment_bluetooth_pin_empty"), 1);
        }
    }

    /**
     * Example: a press at t=5000 with lastBackTime 0 finds 2000 < 5000 and only shows a toast,
     * then lastBackTime becomes 5000. A press at t=6500 finds 7000 > 6500 and posts code 4. The
     * time is stored after each press, so two presses spaced more than 2000 ms apart never cancel.
     */
    private void handleBackCancel() {
        if (lastBackTime + BACK_INTERVAL_MS > System.currentTimeMillis()) {
            AmountUtil.sendMessage(mainHandler, "用户取消", 4);
        } else {
            showToast("再按一次取消操作");
        }
        lastBackTime = System.currentTimeMillis();
    }

    /**
     * Readers 1011 and 1020 need two presses within 2 seconds; all other readers cancel on the
     * first press with code 4.
     */
    @Override
    public void onBackPressed() {
        if ("1011".equals(TransactionContext.deviceType) || "1020".equals(TransactionContext.deviceType)) {
            handleBackCancel();
        } else {
            AmountUtil.sendMessage(mainHandler, "用户取消", 4);
        }
    }

    /**
     * Success posts code 6 to start card reading; failure posts code 7 with the error text.
     * payForSdkNew's 88A0 branch sets needSign before it calls this method.
     */
    private void startSign() {
        // 签到
        DeviceSignManager.getInstance().signIn(this, new DeviceSignManager.SignListener() {
            @Override
            public void onSignSuccess() {
                Logger.debug("onSignSuccess", "onSignSuccess");
                AmountUtil.sendMessage(mainHandler, null, 6);
            }

            @Override
            public void onSignFail(String errMsg) {
                Logger.debug("onSignFail", errMsg);
                AmountUtil.sendMessage(mainHandler, errMsg, 7);
            }
        });
    }

    /**
     * 获取 PN 和 SN
     */
    private void fetchPnAndSn() {
        // On a new thread, initializes the reader link and closes any open card reader, then
        // stores SN and CSN (as PN) from the device info and posts code 3. A close failure or a
        // missing device posts code 10.
        Logger.info("readcard", "获取PN和SN");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothUtils.initBluetooth(context, new DeviceControllerImpl(), bluetoothMac, finishHandler);
                try {
                    CardUtils2.closeCardReader(new DeviceControllerImpl(), mainHandler);
                } catch (Exception e) {
                    Logger.debug("新大陆连接设备异常..");
                    ErrorReporter2.traceError(e, 1, AppSettings.tracePageName);
                    e.printStackTrace();
                    AmountUtil.sendMessage(mainHandler,
                        ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 10);
                    return;
                }
                if (ConnUtils.getDeviceManager().getDevice() != null) {
                    TransactionContext.setSN(new DeviceControllerImpl().getDeviceInfo2().getSN());
                    TransactionContext.setPN(new DeviceControllerImpl().getDeviceInfo2().getCSN());
                    ErrorReporter2.traceDevice(TransactionContext.deviceType, "getSN()", null, TransactionContext.sn, AppSettings.tracePageName);
                    ErrorReporter2.traceDevice(TransactionContext.deviceType, "getCSN", null, TransactionContext.pn, AppSettings.tracePageName);
                    Logger.info("readcard SN ", TransactionContext.sn);
                    Logger.info("readcard PN ", TransactionContext.pn);
                    AmountUtil.sendMessage(mainHandler, null, 3);

                } else {
                    Logger.debug("获取设备信息失败..");
                    ErrorReporter2.traceDevice(TransactionContext.deviceType, "getDeviceManager().getDevice()", null, "获取设备信息失败", AppSettings.tracePageName);
                    AmountUtil.sendMessage(mainHandler,
                        ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 10);
                }
            }
        }).start();
    }

    /**
     * 连接蓝牙设备并获取设备信息
     */
    private void fetchDeviceInfo() {
        // After the device opens, stores clientSN as PN and deviceSN as SN, then posts code 3.
        // Open errors and device-info errors post code 10.
        BluetoothUtils.openDevice2(context, bluetoothMac,
                new BasicReaderListeners.OpenDeviceListener() {
                    @Override
                    public void openFail() {
                        Logger.info("readcard", "蓝牙设备初始化失败");
                        AmountUtil.sendMessage(mainHandler,
                                ResourceHelper.getString(context, "R.string.equipment_communication_failed"), 10);
                    }

                    @Override
                    public void openSucc() {
                        Logger.info("readcard", "蓝牙设备初始化成功");
                        PrivaDorMPOS.getInstance(context).getDeviceInfo(new BasicReaderListeners.GetDeviceInfoListener() {
                            @Override
                            public void onError(int errorCode, String errorInfo) {
                                Logger.info("readcard", "获取设备信息失败");
                                AmountUtil.sendMessage(mainHandler,
                                        ResourceHelper.getString(context, errorInfo + "(" + errorCode + ")"), 10);
                            }

                            @Override
                            public void onGetDeviceInfoSucc(MPosDeviceInfo info) {
                                // 获取设备信息成功, 缓存设备信息
                                Logger.info("readcard", "获取设备信息成功");
                                TransactionContext.setPN(info.clientSN);
                                TransactionContext.setSN(info.deviceSN);
                                AmountUtil.sendMessage(mainHandler, null, 3);
                            }
                        });
                    }
                });
    }

    /**
     * 获取 A8 SN/CSN
     */
    private void fetchA8SerialNo() {
        // SN is checked before CSN, and each missing value ends the screen with code 4. Both must
        // be present for code 3 to start sign-in.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String sn = SystemInfomation.getDeviceInfo().getSerialNo();
                String pn = SystemInfomation.getDeviceInfo().getSpecialSerialNo();
                if (TextUtils.isEmpty(sn)) {
                    AmountUtil.sendMessage(mainHandler, "获取设备SN失败", 4);
                } else if (TextUtils.isEmpty(pn)) {
                    AmountUtil.sendMessage(mainHandler, "获取设备CSN失败", 4);
                } else {
                    Logger.debug("readcard", "A8 sn:" + sn);
                    TransactionContext.setSN(sn);
                    Logger.debug("readcard", "A8 csn:" + pn);
                    TransactionContext.setPN(pn);
                    AmountUtil.sendMessage(mainHandler, null, 3);
                }
            }
        }).start();
    }

    private void fetchTerminalData() {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null != smartCardReader) {
                    String hardWareSn = SystemInfomation.getDeviceInfo().getHardWareSn();
                    SystemInfomation.getDeviceInfo().getTerminalType();
                    SystemInfomation.getDeviceInfo().getSerialNo();
                    byte[] temp = TransactionContext.mainAccount.substring(
                            TransactionContext.mainAccount.length() - 6,
                            TransactionContext.mainAccount.length()).getBytes();
                    TusnInfo info = SystemInfomation.getTUSN(0, temp);
                    String terminalMac = "";
                    if (null != info) {
                        terminalMac = info.getMac();
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("TERMINAL_SERIAL_NUMBER", hardWareSn);
                        object.put("RANDOM_NUMBER", CryptoUtil.encode(temp));
                        object.put("HARDWARE_SERIAL_NUMBER", terminalMac);
                        object.put("VERSION_CODE", PathUtils.getVersionName(context));
                    } catch (JSONException e1) {
                        Thread.currentThread().interrupt();
                        e1.printStackTrace();
                    } finally {
                        executor.shutdown();
                    }
                    TransactionContext.setNumberDataFor21(object.toString());
                }
            }
        });
    }

    /*
     * 取消密码输入与读卡
     */
    private void cancelPinAndDevice() {
        // Codes 0, 1, 4, 7, 8 and 12 and the last code 17 retry call this, so no PIN prompt or
        // card check is left running. For 1011/1020 it drops the PIN helper, so any later card
        // result ends in handleCardInfo's failure branch. A RemoteException on 1014 only logs.
        if ("1014".equals(TransactionContext.deviceType)) {
            try {
                V8Terminal terminalService = getPaymentManager().getV8Terminal();
                if (terminalService != null) {
                    if (terminalService.pinPad != null) {
                        terminalService.pinPad.stopGetPin();
                    }
                    if (terminalService.emvKernel != null) {
                        terminalService.emvKernel.cancelCheckCard();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if ("1011".equals(TransactionContext.deviceType) || "1020".equals(TransactionContext.deviceType)) {
            smartCardReader = null;
            if (readerController != null) {
                readerController.stop();
                readerController = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (null != cardAnimation) {
            cardAnimation.cancel();
            cardAnimation = null;
        }
        // Clears the PIN block and the shared amounts in TransactionContext so that a later screen does not start
        // with them.
        pinBlock = "";
        TransactionContext.extAmount = "";
        TransactionContext.transMoney = "";
        dismissDialog();
        TransactionContext.setRepayContent("");
        super.onDestroy();
    }

}
