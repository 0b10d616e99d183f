/*
 * Hosts the payment module's H5 pages in a WebView, with a native login form laid over it, and
 * registers this activity with the page as the JavaScript object QDPayWebBase. Startup runs
 * onCreate, then initView (layout, login views, WebView and bridge), a one-time privacy dialog,
 * then checkZipUpdate, which either downloads a newer zip of pages or calls openEntry to load the
 * unpacked index.html. Bridge methods mostly copy order fields from the page's JSON into the
 * static TransactionContext and hand the flow to PayFlow or to other activities. Outcomes come
 * back through onActivityResult, mHandler and SDK callbacks, and are reported to the page by
 * running JavaScript through openUrl. Most bridge methods drop repeat calls by comparing
 * System.currentTimeMillis() with a last-call timestamp, and several of those timestamps are
 * shared, so one action can block another.
 */
package com.qd.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.PayChannelAdapter;
import android.support.v4.BaseDialog;
import android.support.v4.DialogHelper;
import android.support.v4.TransactionContext;
import android.support.v4.PayChannelChoice;
import android.support.v4.AccountUtil;
import android.support.v4.TradeTimeFormatter;
import android.support.v4.Logger;
import android.support.v4.PayFlow;
import android.support.v4.ToastUtil;
import android.support.v4.ErrorReporter2;
import android.support.v4.CheckCodeView;
import android.support.v4.TradeMsgCallback;
import android.support.v4.PrivadorApiClient;
import android.support.v4.BaseActivity2;
import android.support.v4.wq;
import android.support.v4.AppSettings;
import android.support.v4.IntentUtil;
import android.support.v4.ApiUrls;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.privador.android.payment.PaymentWebViewInterface;

import com.alibaba.fastjson.JSON;
import com.qd.pay.common.constant.SpConstant;
import com.qd.pay.common.dialog.PolicyAgreeDialog;
import com.qd.pay.common.keyboard.SafeKeyboard;
import com.qd.pay.common.listener.OnPolicyAgreeListener;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;
import android.content.Context;
import android.os.Environment;
import android.support.v4.JsonHelper;
import com.qd.pay.common.update.UpdateDialogUtils;
import com.qd.pay.common.utils.FieldValidateUtil;
import android.support.v4.ResourceHelper;
import android.support.v4.SharedPrefsHelper;
import com.qd.pay.common.utils.WebResourceUtil;
import android.support.v4.BusiMsgCallback;
import android.support.v4.PushAliasRequest;
import android.support.v4.PushAliasHelper;
import android.support.v4.ConfigStore;
import android.support.v4.PaymentInitializer;
import android.support.v4.CryptoUtil;
import android.support.v4.TextViewClickLogger;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import com.qd.pay.common.dialog.ServiceAgreeDialog;
import com.qd.pay.common.listener.AgreeLinkListener;
import com.qd.pay.common.listener.OnAgreementListener;
import com.qd.pay.common.utils.AppManager;
import com.qd.pay.common.view.NoLineClickSpan;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;
import android.Manifest;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.DialogBuilder;
import android.support.v4.ErrorReporter;
import android.support.v4.content.FileProvider;
import android.support.v4.PayFailCallback;
import android.support.v4.wc;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.qd.pay.R;
import com.qd.pay.common.SystemNewUtil;
import com.qd.pay.common.listener.PermListener;
import com.qd.pay.common.utils.ApplicationUtils;
import com.qd.pay.common.utils.PhotoFileUtil;
import com.yanzhenjie.permission.AndPermission;
import android.support.v4.CardStore;
import android.support.v4.we;
import android.support.v4.ScanCodeDialog;
import android.support.v4.PayChannelGroups;
import com.yanzhenjie.permission.Permission;
import java.util.Arrays;
import android.graphics.Bitmap;
import android.support.v4.AppUpdateHelper;
import android.support.v4.HostImageUtil;
import android.support.v4.LanReceiptPrinter;
import android.support.v4.wu;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qd.pay.activity.h5face.H5FaceActivity;
import java.util.Hashtable;
import org.json.JSONException;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.StringUtils3;
import android.view.MotionEvent;
import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.luoxudong.app.threadpool.ThreadPoolHelp;
import android.support.v4.DeviceSignManager;
import android.support.v4.TerminalKeyManager;
import android.support.v4.wo;
import android.content.ClipboardManager;
import android.database.Cursor;
import android.support.v4.DisplayText;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.qd.pay.common.listener.SaveImgListener;
import com.qd.pay.common.utils.BitmapUtils;
import java.util.Iterator;
import android.app.ActivityManager;
import android.support.v4.TradeManager;
import android.support.v4.TradeCallback;
import android.view.Gravity;
import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.live.widget.LiveActivity;
import com.dalvavex.sdk.live.widget.bean.Action;
import com.veldevia.so.JYManager;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.qd.pay.common.listener.AmapListener;
import com.qd.pay.common.listener.WXBroadcastListener;
import com.qd.pay.common.utils.GpsUtil;
import com.qd.pay.common.utils.MegLiveStillManager;
import com.qd.pay.common.utils.WXAuthManager;
import android.widget.BaseAdapter;
import android.support.v4.PathUtils;
import android.support.v4.WebResourceUtils;

/**
 * WebView啓窗體
 */

@SuppressLint("NewApi")
public class NewWebViewHostActivity extends BaseActivity2 implements PaymentWebViewInterface {
    private static final long DISMISS_INTEVAL = 120;

    /**
     * 收款
     */
    private static final int PAY = 1;

    /**
     * 查询余额
     */
    private static final int QUERYBALANCE = 2;

    /**
     * 清算
     */
    private static final int CLEAR = 3;

    /**
     * 记录废除
     */
    private static final int RECORDDISCARD = 4;

    /**
     * 退货
     */
    private static final int RETURNGOODS = 5;

    /**
     * 批量代收设置
     */

    private static final int BATCHCOLLECTIONSETTING = 6;
    /**
     * 补签打印
     */
    private static final int REPLENISH_PRINT = 7;
    /**
     * 补签确认签名
     */
    private static final int REPLENISH_SIGN = 8;

    /**
     * 定制化结果打印
     */
    private static final int CUSTOM_PRINT = 9;

    /**
     * 预授权撤销
     */
    private static final int PRE_AUTHORIZATION_CANCEL = 10;

    /**
     * 预授权完成
     */
    private static final int PRE_AUTHORIZATION_DEDUCTMONEY = 11;

    /**
     * 预授权完成撤销
     */
    private static final int PRE_AUTHORIZATION_FINISHCANCEL = 12;

    /**
     * 签到
     */
    private static final int CHECKIN = 13;

    private LinearLayout failedView = null;
    private TextView reloadText = null;

    private ValueCallback mUploadMessage;
    /**
     * Request code for the photo chooser. choosePictureType passes the literal 473, which equals
     * this value, so the chooser result reaches handleChooserPhoto through the matching branch of
     * onActivityResult.
     */
    private final int REQUEST_SELECT_FILE_CHOOSER = 473;
    /**
     * Base URL of the entry page. isOwnPage compares a navigation target's scheme and authority
     * against it. While it is empty or a file URL it has no authority, so only pages of the local
     * zip server on localhost pass. initData, changeMerchant and checkSDWebRes assign it.
     */
    protected String entryUrl = "";
    /**
     * Query-string form data built by initData from the user id, OS, SP, version and a signature,
     * and kept across recreation by onSaveInstanceState under POST_DATA.
     */
    private String postData = "";
    protected String latestEntryUrl = "";
    /**
     * Page that reloadErrorPage loads again. It is restored from a saved Bundle under LATEST_URL,
     * and reloadErrorPage does nothing while it is empty.
     */
    private String latestLoadUrl = "";
    private String printData = "";
    /**
     * Last JSON the page passed to swipeBankcardNoSC or getDataFromKeyboard. When a
     * device-selection screen returns result 1 for request 19 or 22, onActivityResult repeats the
     * card or keyboard read with this same string.
     */
    private String deviceData = "";
    /**
     * Set to this in onCreate and returned by getInstance. It serves as the Context for the login
     * screen's intents and resource lookups.
     */
    private NewWebViewHostActivity instance = null;
    private View plugin_orderconfirm;
    private TextView plugin_title, money_text, orderconfirm_text, notext, thirdorderno_text, payway_text;
    private LinearLayout plugin_amount_layout, close_text;
    private RelativeLayout thirdorder_layout, parent_web_layout;
    private LinearLayout payway_layoutf;
    // ================增加登录相关=============
    private RelativeLayout loginLay;
    private ListView lv_pay_channel;
    private TextView txt_agreement;
    private EditText mPhoneNumberEt;
    private EditText mPasswordEt;
    private CheckBox mCb_conceal;
    private CheckBox mRemberPswCheckbox;
    private SafeKeyboard mSafeKeyboard;
    private LinearLayout keyboardContainer;
    private CheckCodeView mCheckCodeLayout;
    private TextView mFindpswTv;
    private TextView mFindpswTv2;
    private TextView mSubmitBtn;
    private TextView btn_regist;
    private View view_line_one;
    private CheckBox mSeepswTv;
    /**
     * Chooses how merchantSmallWxScan takes a payment code: true opens a ScanCodeDialog and resets
     * the order-query counters, false goes to the camera scanner with request code 26. It starts
     * as false.
     */
    private boolean isScanGun;
    private PaymentWebViewInterface webInterfaceObject;
    /**
     * Minimum gap in milliseconds between two accepted calls of most bridge actions. A call passes
     * when now minus the action's last timestamp is not below this value, so with 1000, calls at
     * t=0 and t=999 give one pass, and t=1000 passes again.
     */
    private long clickInterval = 1000;
    /**
     * Longer gap for payment-like actions: queryBalance, payByOrderId, recordDiscard, returnGoods,
     * noOrderIdPay, the three pre-authorization calls, saveAsImage and umsScanCode. With 5000, a
     * second tap 4.9 seconds after the first is logged as busy and ignored.
     */
    private long clickPayInterval = 5000;
    /**
     * Timestamp shared by changeMerchant, ShowQRcodeForPay, QRcodeCancel, QRcodeRefund, cashPay,
     * cashCancel and merchantSmallWxScan. A call to any one of them blocks all of them for
     * clickInterval.
     */
    private long lastChangeMerchantClicked = 0;
    private long lastQueryBalanceClicked = 0;
    /**
     * Timestamp shared, with clickPayInterval, by payByOrderId, preAuthorizationDeductMoney,
     * preAuthorizationCancel, preAuthorizationFinishCancel, saveAsImage and umsScanCode.
     */
    private long lastPayByOrderIdClicked = 0;
    private long lastOpenBankcardPageClicked = 0;
    /**
     * Despite its name, this is read and written only by saveScreenShot.
     */
    private long lastOpenSettingPageClicked = 0;
    /**
     * Shared by aiImage, getWechatAuthCode, getFaceRecBase64 and qianBaoLiveFace, each against
     * clickInterval.
     */
    private long lastOpenAppPageClicked = 0;
    private long lastOpenAboutPageClicked = 0;
    private long lastRecordDiscardClicked = 0;
    private long lastReturnGoods = 0;
    private long lastOpenSignClicked = 0;
    /**
     * Shared by openPrint, downloadRIDsAndAIDs, speak, aiSpeak, deviceBatchSettle and
     * GetMerPrivateKey, each against clickInterval.
     */
    private long lastOpenPrintClicked = 0;
    /**
     * Shared by otherPrint, cashPrint and electronicSignature, so a call to one of them within a
     * second blocks the other two.
     */
    private long lastCashPrintClikced = 0;
    /**
     * Despite its name, this is read and written only by saveWebImage.
     */
    private long lastOpenAmountKeyboardClicked = 0;
    private long lastCodeScannerSCClicked = 0;
    /**
     * Written by swipeBankcardNoSC. getDataFromKeyboard compares against it but does not update
     * it, so a keyboard request is turned away only within a second after a card-number request.
     */
    private long lastSwipeBankcardNoSCClicked = 0;
    private long lastGetNFCCardNo = 0;
    /**
     * Used by showExitDialog, so a quick double back press opens one exit dialog.
     */
    private long lastshowExitDialogClicked = 0;
    /**
     * noOrderIdPay checks this timestamp against clickPayInterval. The next field is checked by
     * uploadTransaction against a fixed 2000 ms.
     */
    private long noOrderIdPayClicked = 0;
    private long uploadTransactionClicked = 0;
    private ProgressDialog queryDialog;
    /**
     * Created by requestPayWay only when no channel was preset. Its row clicks clear and set the
     * checked flags in payWayInfoList.
     */
    private PayChannelAdapter payChanelAdapter;
    public static final int ACTION_SET = 2;
    /**
     * ACTION_INFO string sent with each image of the current uploadImgs batch. It is kept here
     * because mHandler starts each following upload without access to uploadImgs' arguments.
     */
    private String curActionInfo;
    private String curCallback;
    private String curImgSaveName;
    /**
     * Results of the current upload batch, one object with imgName, imgUrl and pkid per successful
     * upload. It is handed to the page's uploadImgsHC when the batch ends, and uploadImgs replaces
     * it with a fresh array for each batch.
     */
    JSONArray uploadImgSucList;

    /**
     * Number of images in the current batch, set by uploadImgs. mHandler's message 10 compares
     * curUploadCount with it to decide whether another upload follows.
     */
    private int len;
    private HttpURLConnection conn;

    /**
     * Image names of the current batch in page order. uploadImgs clears and refills it before the
     * first upload.
     */
    ArrayList<String> uploadImgList = new ArrayList<String>();
    /**
     * 1-based position of the image now uploading. After the increment in mHandler, the next name
     * is uploadImgList.get(curUploadCount - 1).
     */
    private int curUploadCount;
    private long mLastDismiss = 0;
    /**
     * Set by alertPayChannelList right after the list adapter is attached. PayChannelListAdapter
     * dismisses it after a row click.
     */
    private AlertDialog payChannelListDialog;
    private boolean isShowPop = false;

    /**
     * Permission prompts in this class pass the literals 301 for camera and 302 for storage or
     * location, the same values as these constants.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 300;
    public static final int REQUEST_CODE_ASK_CAMERA = 301;
    public static final int REQUEST_CODE_ASK_STORAGE = 302;
    /**
     * h5FaceVerify passes the literal 420, equal to this value. onActivityResult answers it by
     * calling the page function named in the returned callback extra.
     */
    public static final int H5FACE_REQUEST_CODE = 420;
    String phone = null;
    private int printCount = 0;
    private List<String> printList;
    /**
     * Channel entries from requestPayWay, each the channel code followed directly by its name.
     * PayChannelListAdapter splits them at index 4.
     */
    public List<String> payChannelList = new ArrayList<>();
    /**
     * The parsed channelList as PayChannelChoice objects, used by the selectable channel list when
     * no channel was preset.
     */
    private List<PayChannelChoice> payWayInfoList = new ArrayList<PayChannelChoice>();
    private HashMap<String, String> sendRequestMap = null;

    /**
     * Applies the launch extras, builds the views and WebView, and starts loading the pages. On a
     * first run it asks for the privacy agreement before loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The secure flag is set before super.onCreate and before any content view exists.
        // FLAG_SECURE keeps the window's contents out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        instance = this;
        // obj holds the page's userinfo value for setItem and getItem. It must exist before any
        // bridge call or a login success writes to it.
        obj = new JSONObject();
        // IS_PORTRAIT defaults to true, so a caller that omits it gets a portrait screen. The
        // choice is also copied into TransactionContext for later screens.
        boolean is_portrait = getIntent().getBooleanExtra("IS_PORTRAIT", true);
        if (is_portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            TransactionContext.setIS_PORTRAIT(true);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            TransactionContext.setIS_PORTRAIT(false);
        }

        // IS_SHOW_SUCCESS also defaults to true and is copied into TransactionContext as given.
        boolean is_show_success = getIntent().getBooleanExtra("IS_SHOW_SUCCESS", true);
        if (is_show_success) {
            TransactionContext.setIsShowSuccess(true);
        } else {
            TransactionContext.setIsShowSuccess(false);
        }

        initView();
        // 线上获取最新版本号
        Logger.verbose("线上最新版本号：" + TransactionContext.serviceNewVersionName);
        // The key appLatestVersion is not userinfo, so setItem stores this version name in
        // SharedPrefsHelper, where the page can read it with getItem.
        setItem("appLatestVersion", TransactionContext.serviceNewVersionName, null);

        // Both buttons of the privacy dialog record IS_FIRST_RUN as true and go on to
        // checkZipUpdate. The dialog therefore appears once, whichever button is pressed, and page
        // loading waits until one is pressed.
        if (!AccountUtil.getInstance().getBoolean2(mInstance, SpConstant.IS_FIRST_RUN)) {
            new PolicyAgreeDialog(mInstance, "http://privacy.example/merchantPrivacyPolicy", "《用户隐私协议》",
                    "不同意", "同意", new OnPolicyAgreeListener() {
                @Override
                public void onConfirm() {
                    AccountUtil.getInstance().saveBoolean(mInstance, SpConstant.IS_FIRST_RUN, true);
                    checkZipUpdate();
                }

                @Override
                public void onCancel() {
                    AccountUtil.getInstance().saveBoolean(mInstance, SpConstant.IS_FIRST_RUN, true);
                    checkZipUpdate();
                }
            }).show();
        } else {
            checkZipUpdate();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    JSONObject obj;

    /**
     * Routes the results of screens started here by request code: 888 login hand-off, 38 location,
     * 420 H5 face check, 401 liveness, 473 photo chooser, 11 and 36 payment pages, 19 card number,
     * 22 keyboard, 16/26/34 scanners and 21 image pick. Many branches answer the page through
     * openUrl with a call such as onPayResult(n).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.verbose("json", "requestCode = " + requestCode);
        Logger.verbose("json", "resultCode = " + resultCode);
        // Result 8880 for request 888 starts the web side the same way a successful login does:
        // initWebData runs, the login button is disabled and a wait dialog shows until
        // afterInitWebData sends mHandler message 1. Any other result for 888 only closes the
        // dialog.
        if (requestCode == 888 && resultCode == 8880) {
            openUrl("javascript:initWebData()");
            mSubmitBtn.setClickable(false);
            showDialog("正在跳转，请稍候...");
        } else if (requestCode == 888 && resultCode != 8880) {
            dismissDialog();
        }
        // signUrl is cleared on every activity result, whatever the request code.
        TransactionContext.signUrl = "";
        // Request 38 runs the location-permission check and, once granted, the location start-up.
        if (requestCode == 38) {
            getLocationPermission();
        }
        // The callback name given to h5FaceVerify comes back in the callback extra and is called
        // with no arguments; for example, onFaceDone becomes onFaceDone().
        if (requestCode == H5FACE_REQUEST_CODE) {
            openUrl("javascript:" + data.getStringExtra("callback") + "()");
        }

        // 人脸检测结果
        if (requestCode == 401) {
            // Liveness result from startLive. Result 1 carries the captured image bytes, 0 means
            // the check was interrupted, and any other code is shown in the failure dialog. In
            // both dialogs, button 0 restarts startLive and the other button calls reLogin.
            if (resultCode == 1) {
                showToast("检测成功");
                byte[] arr_return = data.getByteArrayExtra("data");
                // NO_WRAP keeps the Base64 text on one line, so it fits inside the single-quoted
                // JavaScript string passed to setFaceRecBase64.
                String result_str = Base64.encodeToString(arr_return, Base64.NO_WRAP);
                openUrl("javascript:setFaceRecBase64(\'" + result_str + "\')");

            } else if (resultCode == 0) {
                DialogHelper.showConfirm(mInstance, "检测中断", "人脸检测未成功，是否继续检测?", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int id, View v) {
                        if (id == 0) {
                            startLive();
                        } else {
                            reLogin();
                        }
                    }
                });
            } else {
                DialogHelper.showConfirm(mInstance, "检测失败", "人脸检测失败" + resultCode + "，是否继续检测?", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int id, View v) {
                        if (id == 0) {
                            startLive();
                        } else {
                            reLogin();
                        }
                    }
                });
            }
        }

        // Photo chooser result. A cancel must still answer the pending callback with null, because
        // the WebView keeps the page's file input waiting until onReceiveValue is called.
        if (requestCode == REQUEST_SELECT_FILE_CHOOSER) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (null != uploadMessage) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            } else {
                if (null != uploadMessage) {
                    handleChooserPhoto(data, resultCode);
                }
            }
        } else if ((requestCode == 11 || requestCode == 36) && resultCode == 10000) {
            // 交易成功: 读卡页(11)或成功页(36)返回
            openUrl("javascript:onPayResult(1)");
        } else if (requestCode == 11 && resultCode == 10007) {
            // 读卡失败或取消: 提示原因, 页面收到失败
            if (data != null) {
                // Request 11 with result 10007 is a read failure or cancel. The errorMsg extra is
                // shown when an Intent came back, and onPayResult(0) is sent in either case.
                showToast(data.getStringExtra("errorMsg"));
            }
            // After this branch, every other request-11 result except 10010 reaches the mapping
            // branch below: 10005 gives onPayResult(2), 10004 gives 6, and an unlisted code such
            // as 10008 gives 0. Result 10010 gets no page call at all.
            openUrl("javascript:onPayResult(0)");
        } else if (requestCode == 11 && resultCode != 10010) {
            // 其他结果(如二维码页交回的结果页): 10009 成功, 10004/10005/10006 各有其值, 其余失败
            openUrl("javascript:onPayResult(" + (resultCode == 10009 ? 1 : resultCode == 10004 ? 6
                    : resultCode == 10005 ? 2 : resultCode == 10006 ? 3 : 0) + ")");
        } else if (requestCode == 19) {
            // 取卡号: 选好设备(1)后再读, 卡号(19)交给页面; 校验卡号: 相符(12)继续撤销/退货, 不符(11)
            if (resultCode == 1) {
                // Request 19 with result 1 means a device was picked, so the card-number read
                // starts again with the deviceData saved by swipeBankcardNoSC.
                PayFlow.getCardNo(mInstance, deviceData);
            } else if (resultCode == 19) {
                deviceInputResult(data, "swipeBankcardNoCS", "0");
            } else if (resultCode == 12 && TransactionContext.operaType == 4003) {
                // Result 12 resumes a discard or return after the card number matched. returnGoods
                // sets operaType 4004 before PayFlow.swipeCardNo, and orderInfo is the JSON stored
                // by recordDiscard or returnGoods.
                PayFlow.goRecordDiscard(mInstance, TransactionContext.orderInfo.toString());
            } else if (resultCode == 12 && TransactionContext.operaType == 4004) {
                PayFlow.payByBusinessData(mInstance, TransactionContext.orderInfo.toString());
            } else if (resultCode == 11) {
                // Result 11 means the card number did not match, and the page gets onPayResult(2).
                openUrl("javascript:onPayResult(2)");
            }
        } else if (requestCode == 22) {
            // 键盘输入: 选好设备(1)后再读, 输入(22)交给页面
            if (resultCode == 1) {
                PayFlow.getKeyboardInput(mInstance, deviceData);
            } else if (resultCode == 22) {
                // For keyboard input the failure argument is the JavaScript string 'cancel', while
                // the card-number path passes the number 0.
                deviceInputResult(data, "getDataFromKeyboard", "'cancel'");
            }
        } else if (requestCode == 16 || requestCode == 26 || requestCode == 34) {
            // 扫码结果
            if (resultCode == RESULT_OK) {
                // Scanner results for requests 16, 26 and 34 go to codeScannerResult only on
                // RESULT_OK. A cancel, result 1 or a missing Intent tells the page the payment
                // failed.
                codeScannerResult(requestCode, data);
            } else if (resultCode == 1 || data == null || resultCode == RESULT_CANCELED) {
                webView.loadUrl("javascript:onPayResult(0)");
            }
        } else if (requestCode == 21 && uploadMessage != null && resultCode == Activity.RESULT_OK) {
            // Request 21 answers the file-chooser callback with one or more image Uris, and only
            // while uploadMessage is pending.
            Uri[] results = null;
            String dataString;
            // With no Intent, the single result is imgUri.
            if (data == null) {// 如果没有数据，使用图片路径作为图片的Uri
                results = new Uri[]{imgUri};
            } else {
                dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple picks arrive as ClipData items, one Uri each, so three picked images
                // give a three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any ClipData result with that single Uri, so
                // when both are present only the data string is delivered.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            // The callback is cleared after use, so a later chooser result cannot answer it a
            // second time.
            uploadMessage.onReceiveValue(results);
            uploadMessage = null;
        }
    }


    /**
     * Handles a successful scan. Request 16 (the page's own code scanner) hands the text back to
     * the page, 26 (payment code for a merchant-scan channel) starts the payment, and 34 stores a
     * card number and opens the payment screen wq with request code 11.
     */
    private void codeScannerResult(int requestCode, Intent data) {
        //二维码受理
        if (requestCode == 16 && data != null) {
            // Line breaks from the scanner are removed before the code is used.
            String auth_code = data.getStringExtra("result").replaceAll("\n", "");

            StringBuffer buffer = new StringBuffer();
            buffer.append("javascript:codeScannerCS(");
            // The code is embedded through toJsStringLiteral, so quotes or backslashes in scanned
            // text cannot end the JavaScript string early.
            buffer.append(toJsStringLiteral(auth_code));
            buffer.append(")");
            Logger.info("WebViewHostActivity onActivityResult codescanner", buffer.toString());
            webView.loadUrl(buffer.toString());


        } else if (requestCode == 11 || (requestCode == 26 && data != null)) {
            String authCode = data.getStringExtra("result");
            TransactionContext.setAuthCode(authCode);

            // Both polling counters are reset before a new payment, so wxQueryOrderForSdk starts
            // with its full number of retries and processing polls.
            queryWxPayCount = 0;
            count = 0;
            isWxQuery = true;

            // Channel 0102 goes through PayFlow.startPayment, and any other channel through
            // PayFlow.startCardPay, both with the scanned code.
            if ("0102".equals(TransactionContext.channelType)) {
                PayFlow.startPayment(mInstance, authCode);
            } else {
                PayFlow.startCardPay(mInstance, authCode);
            }

        } else if (requestCode == 34 && data != null) {
            // An empty card number leaves the previous authCode in TransactionContext. The payment
            // screen opens either way.
            String cardNo = data.getStringExtra("result");
            if (!TextUtils.isEmpty(cardNo)) {
                TransactionContext.setAuthCode(cardNo);
            }
            // FLAG_ACTIVITY_CLEAR_TOP reuses a wq already on the back stack and closes anything
            // above it. Its result returns under request 11.
            Intent intent = IntentUtil.newIntent(mInstance, wq.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 11);
        }
    }

    /** 设备读到的卡号或键盘输入交给页面: 9000 带上结果, 否则提示原因(用户取消8E11不提示)并交 failed */
    private void deviceInputResult(Intent data, String function, String failed) {
        // data must not be null, because the state and result extras are read unconditionally.
        // Example: state 9000 with result 6222 calls swipeBankcardNoCS('6222'); state 8E11 calls
        // swipeBankcardNoCS(0) with no toast; any other state first toasts result(state).
        String state = data.getStringExtra("state");
        String result = data.getStringExtra("result");
        if ("9000".equals(state)) {
            openUrl("javascript:" + function + "('" + result + "')");
        } else {
            if (!"8E11".equals(state)) {
                showToast(result + "(" + state + ")");
            }
            openUrl("javascript:" + function + "(" + failed + ")");
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /** a page of the module's local server, or of the server the entry page came from (same scheme, host and port) */
    private boolean isOwnPage(Uri uri) {
        // String.valueOf turns a null entryUrl into "null", which parses with no authority, so
        // only localhost pages match in that case. Example with an http entry on host h, port
        // 8080: http on h:8080 matches, while https on h:8080 and http on h:9090 do not.
        Uri entry = Uri.parse(String.valueOf(entryUrl));
        return uri.toString().startsWith("http://localhost:" + ConfigStore.getPort() + "/") || uri.getAuthority() != null
                && uri.getAuthority().equals(entry.getAuthority()) && TextUtils.equals(uri.getScheme(), entry.getScheme());
    }

    /**
     * Number of failed order queries retried so far. wxQueryOrderForSdk retries while it is below
     * 3.
     */
    private int queryWxPayCount = 0;
    private boolean isWxQuery = false;

    /**
     * Runs the order query on the main thread when a delayed message arrives. Codes 67777 and 0 do
     * the same thing, and the order id is read from TransactionContext when the message is
     * handled, not when it was sent.
     */
    Handler queryWxPayHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 67777) {
                wxQueryOrderForSdk(mInstance, TransactionContext.institution_order_id);

            } else if (msg.what == 0) {
                wxQueryOrderForSdk(mInstance, TransactionContext.institution_order_id);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Number of times the order query answered processing. It is reset together with
     * queryWxPayCount before each new payment.
     */
    int count = 0;

    /**
     * Queries an order's status and acts on it. processSuccess prints the receipt, processFail
     * opens a failure page, and processing re-queries every 5 seconds until count reaches 6, then
     * shows a pending page. Example: six processing answers in a row take six queries over about
     * 25 seconds. Failed requests are retried separately, 5 seconds apart, while queryWxPayCount
     * is below 3, so a run of failures makes at most four calls before onPayResult(0).
     */
    private void wxQueryOrderForSdk(BaseActivity2 activity, String orderNo) {
        activity.showDialog("正在查询订单状态");
        String merchantId = TransactionContext.mallId;
        String channel = TransactionContext.merchantId;
        String channelType = TransactionContext.channelType;

        // The merchantId sent here is TransactionContext.mallId, and the channel is
        // TransactionContext.merchantId, in that order.
        PrivadorApiClient client = PrivadorApiClient.getInstance();
        client.queryOrderStatus(merchantId, channel, channelType, orderNo, new TradeMsgCallback() {
            @Override
            public void success(IntfTradeMsg message) {
                // The message is converted to JSON text and parsed again with fastjson to reach
                // IntfTrade.IntfTradeParams.mpiOrder. A missing level throws inside the callback.
                String jsondate = IntfTradeMsgJson.toJSONString(message);
                com.alibaba.fastjson.JSONObject jsonbody = JSON.parseObject(jsondate, com.alibaba.fastjson.JSONObject.class);
                com.alibaba.fastjson.JSONObject object = jsonbody.getJSONObject("IntfTrade").getJSONObject("IntfTradeParams").getJSONObject("mpiOrder");
                // mpiOrder's pkid is the id used for receipt printing, while the orderPkid
                // parameter goes into TransactionContext.orderId.
                String orderId = object.getString("pkid");
                //交易系统全局唯一订单id
                TransactionContext.orderId = message.getParams().getString("orderPkid");
                String time = object.getString("updateDate");
                // updateDate is epoch milliseconds written as digits, parsed with Long.parseLong
                // and formatted into transTime.
                TransactionContext.transTime = TradeTimeFormatter.format(new Date(Long.parseLong(time)));
                TransactionContext.transMoney = object.getString("amount");
                String tradeStatus = message.getParams().getString("tradeStatus");
                if ("processSuccess".equals(tradeStatus)) {
                    activity.dismissDialog();
                    // Operation types 3 (set by QRcodeCancel) and 3001 (set by QRcodeRefund) print
                    // as receipt type 3. Any other operation prints as type 1.
                    if (3 == TransactionContext.operaType || 3001 == TransactionContext.operaType) {
                        PayFlow.startPrintTicketQuery(NewWebViewHostActivity.this, orderId, 3, true);
                    } else {
                        PayFlow.startPrintTicketQuery(NewWebViewHostActivity.this, orderId, 1, true);
                    }
                } else if ("processFail".equals(tradeStatus)) {
                    activity.dismissDialog();
                    ErrorReporter2.traceResponse(tradeStatus, ApiUrls.orderQueryUrl, AppSettings.tracePageName);
                    if (3 == TransactionContext.operaType) {
                        PayFlow.openResultPage(activity, 3, "撤销失败", "");
                    } else if (3001 == TransactionContext.operaType) {
                        PayFlow.openResultPage(activity, 3, "退款失败", "");
                    } else {
                        PayFlow.openResultPage(activity, 1, "交易失败", "");
                    }
                } else if ("processing".equals(tradeStatus)) {
                    Logger.debug("查询得到支付状态为——支付中");
                    count++;
                    Logger.debug("查询次数第" + count + "次查询..");
                    // Allows five re-queries after the first processing answer. The sixth
                    // processing answer opens result page 7, with text chosen by operaType.
                    if (count < 6) {
                        Logger.debug("发起第" + count + "次查询订单:");
                        queryWxPayHandler.sendEmptyMessageDelayed(67777, 5 * 1000);
                    } else {
                        if (3 == TransactionContext.operaType) {
                            PayFlow.openResultPage(activity, 7, "撤销受理中，预计在15分钟之内完成撤销处理，请注意查询,具体查询结果及到账时间以微信/支付宝/云闪付通知为准。", String.valueOf(-1));
                        } else if (3001 == TransactionContext.operaType) {
                            PayFlow.openResultPage(activity, 7, "退款受理中，预计在15分钟之内完成撤销处理，请注意查询,具体查询结果及到账时间以微信/支付宝/云闪付通知为准。", String.valueOf(-1));
                        } else {
                            PayFlow.openResultPage(activity, 7, "交易申请已提交，具体交易结果请15分钟后至交易记录中查看，请注意查询,具体查询结果及到账时间以微信/支付宝通知为准。", String.valueOf(-1));
                        }
                    }
                }
            }

            @Override
            public void fail(String responseCode, String errorMessage) {
                // Request failures are counted separately from processing answers.
                if (queryWxPayCount < 3) {
                    queryWxPayCount++;
                    Logger.debug("微信支付查询重发次数:" + queryWxPayCount);
                    queryWxPayHandler.sendEmptyMessageDelayed(67777, 5 * 1000);
                } else {// 支付失败
                    activity.dismissDialog();
                    isWxQuery = false;
                    openUrl("javascript:onPayResult(0)");
                    // In plugin mode the caller gets result 23, with thirdOrderNo and
                    // institutionOrderId added to the launch intent, and the activity closes.
                    if (AppSettings.isPlugin) {
                        NewWebViewHostActivity.this.setResult(23, getIntent().putExtra("thirdOrderNo", TransactionContext.thirdOrderNo).putExtra("institutionOrderId", TransactionContext.institution_order_id));
                        NewWebViewHostActivity.this.finish();
                    }
                }
            }
        });
    }

    private Uri imgUri;
    private String mCameraFilePath;
    /**
     * Main-thread handler that callbacks use to touch views. Codes 3 and 4 disable or enable the
     * login button; 1 shows the WebView and hides the login layout once the page has rendered; 2
     * does the reverse; 19 reports a failed payment; 10 continues an image batch; 11 ends it with
     * a toast.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    mSubmitBtn.setClickable(false);
                    break;
                case 4:
                    mSubmitBtn.setClickable(true);
                    break;
                case 1:
                    dismissDialog();
                    webView.setVisibility(View.VISIBLE);
                    loginLay.setVisibility(View.GONE);
                    mSubmitBtn.setClickable(true);
                    break;
                case 2:
                    webView.setVisibility(View.GONE);
                    loginLay.setVisibility(View.VISIBLE);
                    break;

                case 19:
                    webView.loadUrl("javascript:onPayResult(0)");
                    break;
                case 10:
                    // Steps through the batch one upload at a time. With three images, uploadImgs
                    // sends image 1 with curUploadCount 1, and each success moves the count to 2
                    // and then 3. The success after image 3 finds 3 not below 3 and hands the
                    // collected list to uploadImgsHC.
                    if (curUploadCount < len) {
                        curUploadCount++;
                        uploadImg(curUploadCount, len, uploadImgList.get(curUploadCount - 1), curActionInfo);
                    } else {
                        dismissDialog();
                        // uploadImgSucList prints as a JSON array literal, so the page receives an
                        // array argument, not a string.
                        openUrl("javascript:uploadImgsHC(" + uploadImgSucList + ")");
                    }
                    break;
                // Code 11 stops the batch, and later images in uploadImgList are not sent.
                case 11:
                    dismissDialog();
                    showToast((String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Main-thread handler used by registJPush to wait 2 seconds before registering the push alias.
     */
    Handler JPushRegistHandler = new Handler();

    /**
     * The one pending file-chooser callback from the WebView. onShowFileChooser answers any older
     * one with null before replacing it.
     */
    private ValueCallback<Uri[]> uploadMessage;

    private String mFileName = "";

    /**
     * 内存检测
     */
    private Handler memeryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the Integer megabyte count from toastMemo. A value of 149 or less shows
            // the warning; for example, 120 toasts "120MB可用内存，…", while 150 stays silent.
            int m = (int) msg.obj;
            if (m < 150) {
                ToastUtil.show(msg.obj + "MB可用内存，内存过小无法使用该功能");
            }
        }
    };

	
	/* login页相关 */
    /* login页相关 */

    public NewWebViewHostActivity getInstance() {
        return instance;
    }
    /**
     * Order matters here. The login views and parent_web_layout must be looked up before
     * createWebView adds the WebView to that layout, and setupWebview needs the WebView that
     * createWebView builds.
     */
    protected void initView() {
        // Layout and view ids are looked up by name through ResourceHelper, not through the R
        // class.
        setContentView(ResourceHelper.getLayoutId("R.layout.activity_login"));
        initLoginView();
        parent_web_layout = (RelativeLayout) findViewById(ResourceHelper.getViewId("R.id.parent_web_layout"));
        /**
         * 创建WebView
         */
        createWebView();

        setupWebview();
    }

    /**
     * Fills the login form from saved preferences: the phone number when one is stored, the
     * remember-password and agreement boxes, and the password only when remember-password was on.
     */
    private void initLoginView() {
        loginLay = (RelativeLayout) findViewById(ResourceHelper.getViewId("R.id.lay_login"));
        mPhoneNumberEt = (EditText) findViewById(ResourceHelper.getViewId("R.id.et_phone"));
        mPasswordEt = (EditText) findViewById(ResourceHelper.getViewId("R.id.et_password"));
        mSubmitBtn = (TextView) findViewById(ResourceHelper.getViewId("R.id.btn_login"));
        mRemberPswCheckbox = (CheckBox) findViewById(ResourceHelper.getViewId("R.id.cb_rember_pwd"));
        mCb_conceal = (CheckBox) findViewById(ResourceHelper.getViewId("R.id.cb_agreement"));
        txt_agreement = (TextView) findViewById(ResourceHelper.getViewId("R.id.txt_agreement"));
        mFindpswTv = (TextView) findViewById(ResourceHelper.getViewId("R.id.findpsw_text"));
        mSeepswTv = (CheckBox) findViewById(ResourceHelper.getViewId("R.id.seepsw_text"));
        btn_regist = (TextView) findViewById(ResourceHelper.getViewId("R.id.btn_regist"));
        setAgreementStyle(txt_agreement);
        String phoneNumber = AccountUtil.getInstance().getString3(mInstance, "PHONE_NUMBER");
        if (!TextUtils.isEmpty(phoneNumber)) {
            mPhoneNumberEt.setText(phoneNumber);
        }
        boolean rembPsw = AccountUtil.getInstance().getBoolean2(mInstance, "REMEMBER_PASSWORD");
        mRemberPswCheckbox.setChecked(rembPsw);
        boolean serviceAgreement = AccountUtil.getInstance().getBoolean2(mInstance, "SERVICE_AGREEMENT_LOGIN");
        mCb_conceal.setChecked(serviceAgreement);

        if (rembPsw) {
            String pwd = AccountUtil.getInstance().getString3(mInstance, "PASSWORD");
            mPasswordEt.setText(pwd);
        }
        setLoginClickListener();
    }

    /**
     * Appends three clickable titles after the agreement text already in the view, each opening
     * its document in a ServiceAgreeDialog. Each span covers its whole title.
     */
    private void setAgreementStyle(TextView txt_agreement) {
        SpannableString spstr = new SpannableString("《注册及服务协议》");
        SpannableString spstr1 = new SpannableString("《用户隐私协议》");
        SpannableString spstr2 = new SpannableString("《收单服务协议》");
        spstr.setSpan(new NoLineClickSpan(spstr.toString(), new AgreeLinkListener() {
            @Override
            public void onPress() {
                startServiceAgreeDialog("http://agreements.example/merchantRegistrationService", "《注册及服务协议》");
            }
        }), 0, spstr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spstr1.setSpan(new NoLineClickSpan(spstr1.toString(), new AgreeLinkListener() {

            @Override
            public void onPress() {
                startServiceAgreeDialog("http://agreements.example/merchantPrivacyPolicy", "《用户隐私协议》");
            }
        }), 0, spstr1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spstr2.setSpan(new NoLineClickSpan(spstr2.toString(), new AgreeLinkListener() {

            @Override
            public void onPress() {
                startServiceAgreeDialog("http://agreements.example/merchantAcquiringService", "《收单服务协议》");
            }
        }), 0, spstr2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        txt_agreement.append(spstr);
        txt_agreement.append(spstr1);
        txt_agreement.append(spstr2);
        // LinkMovementMethod is what lets the TextView pass taps on to the clickable spans.
        txt_agreement.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Wires the login form buttons. TextViewClickLogger's own onClick runs first, through
     * super.onClick, before each action.
     */
    private void setLoginClickListener() {
        mSubmitBtn.setOnClickListener(new TextViewClickLogger(this, mSubmitBtn.getText().toString()) {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                String phoneNumber = mPhoneNumberEt.getText().toString();
                String password = mPasswordEt.getText().toString();
                login(phoneNumber, password);
            }
        });

        mFindpswTv.setOnClickListener(new TextViewClickLogger(this, "点击找回密码按钮") {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                Intent intent = IntentUtil.newIntent(instance, FindPwdActivity.class);
                startActivity(intent);
            }
        });
        btn_regist.setOnClickListener(new TextViewClickLogger(this, "点击注册按钮") {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                Intent intent = IntentUtil.newIntent(instance, RegistActivity.class);
                startActivity(intent);
            }
        });
        mSeepswTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between plain and masked password text, then moves the cursor back to
                // the end of the text.
                if (mSeepswTv.isChecked()) {
                    mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordEt.setSelection(mPasswordEt.getText().toString().length());
                } else {
                    mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordEt.setSelection(mPasswordEt.getText().toString().length());
                }
            }
        });
    }

    /**
     * Saves login preferences after a successful login. The password is written only when
     * remember-password is checked, and the agreement flag only when it is true. The phone number
     * and the remember flag are written every time.
     */
    private void remPwd(String psdStr) {
        boolean rembPassword = mRemberPswCheckbox.isChecked();
        if (rembPassword) {
            AccountUtil.getInstance().saveString(mInstance, "PASSWORD", psdStr);
        }
        boolean mcb_conceal = mCb_conceal.isChecked();
        if (mcb_conceal) {
            AccountUtil.getInstance().saveBoolean(mInstance, "SERVICE_AGREEMENT_LOGIN", mcb_conceal);
        }
        String phoneNumber = mPhoneNumberEt.getText().toString();
        AccountUtil.getInstance().saveString(mInstance, "PHONE_NUMBER", phoneNumber);
        AccountUtil.getInstance().saveBoolean(mInstance, "REMEMBER_PASSWORD", rembPassword);
    }

    /**
     * Shows an agreement page. The confirm listener does nothing, so the dialog only displays the
     * document.
     */
    private void startServiceAgreeDialog(String url, String title) {
        new ServiceAgreeDialog(mInstance, url, title, new OnAgreementListener() {

            @Override
            public void OnSure() {

            }
        }).show();
    }

    /**
     * Checks run in order and stop at the first problem: empty phone or password, phone format,
     * password length of 6 to 20, then the agreement box. Example: phone 138 with password 123
     * fails the format check and never reaches the length check.
     */
    private void login(String phoneNumber, String psdStr) {
        if (phoneNumber.equals("") || psdStr.equals("")) {
            showToastById("R.string.login_input");
        } else if (!FieldValidateUtil.isPhoneNo(phoneNumber)) {
            showToast("手机号格式不正确");
        } else if (!IntentUtil.isPasswordLength(psdStr)) {
            showToast("登录密码长度应为6-20位");
        } else if (!mCb_conceal.isChecked()) {
            showToast("请先阅读并勾选服务协议");
        } else {
            // login
            AppManager.getInstance(mInstance).initJPush();
            // AppManager.initJPush runs before the login request is sent.
            requestLoginForSdk(phoneNumber, psdStr);
        }
    }

    /**
     * sdk登录请求
     * @param mPhoneNumber
     * @param psdStr
     */
    public void requestLoginForSdk(final String mPhoneNumber, final String psdStr) {
        // Sends the login request. Both callbacks switch to the UI thread before touching dialogs
        // or views. On success, the session token and user fields go into TransactionContext, the
        // push alias is registered, preferences are saved, userinfo is stored for the page, and
        // initWebData starts the web side. A failed business response only closes the dialog, with
        // no message.
        this.showDialog(ResourceHelper.getString(instance, "R.string.login_toast"));
        PrivadorApiClient.getInstance().login(mPhoneNumber, psdStr, new BusiMsgCallback() {

            @Override
            public void success(final IntfBusiMsg intfBusiMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        String jsonStr = IntfBusiMsgJson.toJSONString(intfBusiMsg);
                        Logger.info("请求API登录返回数据");
                        JSONObject jsonobject = JsonHelper.parseObject(jsonStr);
                        boolean isFailResponse = IntentUtil.isBusiFail(jsonobject);

                        try {
                            if (!isFailResponse) {
                                JSONObject intfBusiParams = jsonobject.getJSONObject("IntfBusi").getJSONObject("IntfBusiParams");
                                // 登录成功
                                String appUserToken = intfBusiParams.getString("appUserToken");
                                JSONObject userInfo = intfBusiParams.getJSONObject("userInfo");
                                JSONObject mchUser = userInfo.getJSONObject("mchUser");
                                TransactionContext.setSessionId(appUserToken);
                                TransactionContext.setUserId(mchUser.getString("userId"));
                                TransactionContext.setUserPhone(mchUser.getString("phonenumber"));
                                TransactionContext.setUserRealName(mchUser.getString("nickName"));
                                TransactionContext.setAccount(mPhoneNumber);
                                // mchNo is read in its own try, so a response without it still
                                // completes login and keeps the previous merchantId.
                                try {
                                    TransactionContext.setMerchantId(mchUser.getString("mchNo"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Auto-print is switched off for the new session. The advert check
                                // below uses the merchantId just set; for example, a stored
                                // localAdvertVer1_M001 above 0 tells the page loadAdvertSuc(2)
                                // when adverts are cached.
                                TransactionContext.IS_AUTO_PRINT = false;
                                // 通知 web 之前本地加载成功
                                if (AppSettings.advertsCached && SharedPrefsHelper.getNumber(instance, "localAdvertVer1_" + TransactionContext.merchantId, 0) > 0) {
                                    Logger.info("通知web内页广告加载完毕");
                                    openUrl("javascript:loadAdvertSuc(2)");
                                }

                                // Registered after merchantId and userId are set, because the
                                // alias is built from them.
                                registJPush(TransactionContext.merchantId, TransactionContext.userId);
                                // 记住密码
                                remPwd(psdStr);
                                // 保存sessionId用户信息等
                                AccountUtil.getInstance().saveString(mInstance, "SESSION_ID", TransactionContext.sessionId);
                                // 保存到web页面上
                                obj.put("userinfo", userInfo.toString());
                                // userinfo is put into obj before initWebData, so a getItem for
                                // userinfo from the page during initialisation finds it. The login
                                // button stays disabled until afterInitWebData sends mHandler
                                // message 1.
                                openUrl("javascript:initWebData()");
                                mSubmitBtn.setClickable(false);
                                showDialog("正在跳转，请稍候...");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("解析数据失败");
                        }
                    }
                });
            }

            @Override
            public void fail(final String errorcode, final String msg) {
                // The failure toast shows the message with the error code in parentheses.
                Logger.info("登录失败", msg);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissDialog();
                        showToast(msg + "(" + errorcode + ")");
                    }

                });
            }
        });
    }

    /**
     * 注册极光推送
     * @param merId
     * @param userId
     */
    private void registJPush(final String merId, final String userId) {
        // Registers the push alias 2 seconds later on the main thread. The tag is merchantId
        // followed by userId, so M001 and U9 give M001U9. PayFlow.pushAlias turns it into the
        // alias, and an empty result skips registration. Action 2 is used here and action 3 in
        // cancelJPush.
        JPushRegistHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String tag = merId + userId;
                String validateAlias = PayFlow.pushAlias(mInstance, tag);
                if (!TextUtils.isEmpty(validateAlias)) {
                    PushAliasRequest tagAliasBean = new PushAliasRequest();
                    tagAliasBean.action = 2;
                    // The shared sequence is advanced before use, so each request carries a new
                    // number.
                    PushAliasHelper.sequence++;
                    tagAliasBean.alias = validateAlias;
                    tagAliasBean.isAliasAction = true;
                    PushAliasHelper.getInstance().handleAction(getApplicationContext(), PushAliasHelper.sequence, tagAliasBean);
                }
            }
        }, 2000);
    }

    /**
     * 取消极光推送
     */
    private void cancelJPush() {
        // Removes the alias built from the current TransactionContext ids. reLogin calls this
        // first, while those ids still belong to the logged-in user.
        String tag = TransactionContext.merchantId + TransactionContext.userId;
        String validateAlias = PayFlow.pushAlias(mInstance, tag);
        if (!TextUtils.isEmpty(validateAlias)) {
            PushAliasRequest tagAliasBean = new PushAliasRequest();
            tagAliasBean.action = 3;
            PushAliasHelper.sequence++;
            tagAliasBean.alias = validateAlias;
            tagAliasBean.isAliasAction = true;
            PushAliasHelper.getInstance().handleAction(getApplicationContext(), PushAliasHelper.sequence, tagAliasBean);
        }
    }

    /**
     * Copies <module>.zip from the app's assets to the module's file only when that file is
     * missing or empty, then records its path in AppSettings.h5ZipFile and under ZipPath. If the
     * file is already there, nothing is copied and startFromVisitUrl("") runs instead.
     */
    private void copyAssetsFile(Activity activity, String module) {

        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = activity.getAssets().open(module + ".zip");

            WebResourceUtil.checkFileExistence(activity, "qdpay_emalls2d", module);

            File file = WebResourceUtil.getFileByName(mContext, "qdpay_emalls2d", module);

            if (!file.exists() || file.length() == 0) {
                out = new FileOutputStream(file);
                byte[] b = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((len = in.read(b)) != -1) {
                    out.write(b, 0, len);
                }

                out.flush();
                in.close();
                out.close();
                Logger.verbose("复制完毕");
                AppSettings.h5ZipFile = file.getAbsolutePath();
                SharedPrefsHelper.putString(mContext, "ZipPath", AppSettings.h5ZipFile);
            } else {
                Logger.verbose("文件已存在，无需复制");
                startFromVisitUrl("");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // closeQuietly runs for both streams on every path, including after an IOException.
            closeQuietly(in);
            closeQuietly(out);
        }

    }

    /**
     * Closes a stream, ignoring null and printing any IOException instead of throwing it.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses static.zip from the external storage root instead of a download. If storage is mounted
     * and the file exists, it records the path, starts the local zip server, sets entryUrl to that
     * server's index.html, loads the entry page, and re-enables the login button after a second.
     */
    private void checkSDWebRes() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/";

        String extStorageState = Environment.getExternalStorageState();
        if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            showToast("无SD卡");
            return;
        }
        AppSettings.h5ZipFile = path + "static.zip";
        File file = new File(AppSettings.h5ZipFile);
        if (!file.exists()) {
            showToast("SD卡上无ZIP包");
        } else {
            SharedPrefsHelper.putString(instance, "ZipPath", AppSettings.h5ZipFile);
            // PaymentInitializer.initPort runs before the server is started and before
            // ConfigStore's port is read for entryUrl.
            PaymentInitializer.initPort();
            WebResourceUtils.startLocalZipServer(instance);
            entryUrl = "http://localhost:" + ConfigStore.getPort() + "/index.html";

            openEntry();
            mHandler.sendEmptyMessageDelayed(4, 1000);
        }

    }

    /**
     * Asks the server for the current page-bundle version for client type 1001. A version above
     * the stored localZipVer (0 when nothing is stored) is downloaded: server 5 with local 3
     * downloads, while 5 with 5 does not. An equal or lower version loads the pages if they are
     * already unpacked, and downloads them otherwise. Parse errors and request failures both end
     * in a dialog that exits the plugin.
     */
    private void checkZipUpdate() {
        PrivadorApiClient.getInstance().queryClientVersion("1001", new BusiMsgCallback() {

            @Override
            public void success(final IntfBusiMsg intfBusiMsg) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String jsonStr = IntfBusiMsgJson.toJSONString(intfBusiMsg);
                            JSONObject jsonobject = JsonHelper.parseObject(jsonStr);
                            JSONObject intfBusiParams = jsonobject.getJSONObject("IntfBusi").getJSONObject("IntfBusiParams");
                            String signature = intfBusiParams.getString("signature");
                            int version = intfBusiParams.getInt("version");
                            // The version key is read twice, once as an int for the comparison and
                            // once as text for the dialog.
                            String versionName = intfBusiParams.getString("version");
                            String downloadUrl = intfBusiParams.getString("downloadUrl");
                            Logger.debug("本地资源包版本:" + SharedPrefsHelper.getNumber(instance, "localZipVer", 0));
                            if (version > SharedPrefsHelper.getNumber(instance, "localZipVer", 0)) {
                                Logger.debug("检测到新的ZIP资源包,开始下载..");
                                showAppDownloadDialog(instance, "qdpay_emalls2d", versionName, version, downloadUrl, signature);
                            } else {
                                Logger.debug("未检测到新的ZIP资源包");
                                AppSettings.h5UnzipDir = WebResourceUtil.getDirByName(mInstance, "qdpay_emalls2d").getAbsolutePath();
                                Logger.debug("AppConfig.zipUnPath", AppSettings.h5UnzipDir);
                                // 文件不存在的时候也要走下载的逻辑
                                if (WebResourceUtil.isModuleUnpacked() == false) {
                                    Logger.debug("文件不存在", "去下载");
                                    showAppDownloadDialog(instance, "qdpay_emalls2d", versionName, version, downloadUrl, signature);
                                } else {
                                    openEntry();
                                }
                                // Message 4 re-enables the login button one second later, on both
                                // the load and the download path.
                                mHandler.sendEmptyMessageDelayed(4, 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogHelper.showAlert(NewWebViewHostActivity.this, ResourceHelper.getString(NewWebViewHostActivity.this, "解析网络资源包数据异常"), new BaseDialog.ButtonClickListener() {

                                @Override
                                public void onButtonClick(int index, View v) {
                                    PayFlow.exitPlugin((Context) NewWebViewHostActivity.this);
                                }
                            });
                        }
                    }
                });

            }

            @Override
            public void fail(final String errorcode, final String msg) {
                dismissDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showAlert(mInstance, msg + "(" + errorcode + ")", new BaseDialog.ButtonClickListener() {

                            @Override
                            public void onButtonClick(int index, View v) {
                                PayFlow.exitPlugin((Context) mInstance);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Hands the download, signature check and unpacking to WebResourceUtil. Success loads the
     * entry page and re-enables the login button after a second. Failure disables the button at
     * once and shows the error in a dialog whose button exits the plugin.
     */
    public void showAppDownloadDialog(BaseActivity2 base, String module, String version, int point, String downloadURL, String signature) {
        WebResourceUtil.checkDownloadDialog(base,module,version,downloadURL,signature,point,new UpdateDialogUtils.StateListener() {
            @Override
            public void onSucess() {
                openEntry();
                mHandler.sendEmptyMessageDelayed(4, 1000);
            }

            @Override
            public void onFailure(String errorMsg) {
                mHandler.sendEmptyMessage(3);
                DialogHelper.showAlert(mInstance, errorMsg, new BaseDialog.ButtonClickListener() {

                    @Override
                    public void onButtonClick(int index, View v) {
                        PayFlow.exitPlugin((Context) mInstance);
                    }
                });
            }
        });
    }

    private void initSoftKeyboard() {
    }

    /**
     * 直接请求之前传入的 URL 地址
     *
     * @param latestEntryUrl
     */
    private void startFromVisitUrl(String latestEntryUrl) {
        // The parameter hides the latestEntryUrl field. In Emalls2 mode the local zip server
        // starts and TransactionContext's entry URL becomes its index.html. initData(null) then
        // copies that value into entryUrl, and latestEntryUrl follows.
        Logger.info("entryUrl:" + latestEntryUrl);
        TransactionContext.setEntryUrl(latestEntryUrl);

        if (AppSettings.isEmalls2) {
            PaymentInitializer.initPort();
            WebResourceUtils.startLocalZipServer(instance);
            TransactionContext.setEntryUrl("http://localhost:" + ConfigStore.getPort() + "/index.html");
        }
        initData(null);
        this.latestEntryUrl = entryUrl;
        // openEntry loads the unpacked index.html file whatever entryUrl holds. entryUrl only
        // affects which later navigations isOwnPage accepts.
        openEntry();
    }

    /**
     * Restores the three URLs from a saved Bundle. Otherwise it takes entryUrl from
     * TransactionContext and builds postData in the form userId=U9&os=…&sp=…&ver=…&sig=…, where
     * sig is CryptoUtil.sign of getCallAddress().
     */
    protected void initData(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            this.latestLoadUrl = savedInstanceState.getString("LATEST_URL");
            this.entryUrl = savedInstanceState.getString("ENTRY_URL");
            this.postData = savedInstanceState.getString("POST_DATA");
        } else {
            this.entryUrl = TransactionContext.entryUrl;
            this.postData = "userId=" + TransactionContext.userId + "&os=" + AppSettings.osType + "&sp="
                    + AppSettings.spType + "&ver=" + AppSettings.versionCode + "&sig="
                    + CryptoUtil.sign(getCallAddress());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            // The keys match those read in initData, so a recreated activity gets back the same
            // values.
            outState.putString("LATEST_URL", this.latestLoadUrl);
            outState.putString("ENTRY_URL", this.entryUrl);
            outState.putString("POST_DATA", this.postData);
        }

    }

    /**
     * Posts the load to the WebView's queue so it runs on the UI thread, because bridge methods
     * such as changeMerchant and reLogin call this from the WebView's thread. The file URL is
     * AppSettings.h5UnzipDir joined with index.html.
     */
    protected void openEntry() {
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug("监测终端开始执行openEntry");
                    Logger.debug("openEntryPath", AppSettings.h5UnzipDir + File.separator + "index.html");
                    webView.loadUrl("file://" + AppSettings.h5UnzipDir + File.separator + "index.html");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }



    /**
     * Builds the address covered by postData's signature: a content URI on the app's provider
     * authority, or the localhost server on ConfigStore's port when PayFlow.isSdkAccess() is true,
     * each followed by /src/qdpay_base/.
     */
    private String getCallAddress() {
        String string = ResourceHelper.getString(mContext, "R.string.provider_authorities");
        StringBuilder builder = new StringBuilder();
        builder.append("content://").append(string);
        if (PayFlow.isSdkAccess()) {
            builder = new StringBuilder();
            builder.append("http://localhost:").append(ConfigStore.getPort());
        }
        builder.append("/src/qdpay_base/");
        Logger.info("getCallAddress:" + builder.toString());
        return builder.toString();
    }
    /**
     * The WebView is built on the application context, fills its parent and starts hidden.
     * mHandler message 1 shows it after the page reports afterInitWebData.
     */
    private void createWebView() {
        LinearLayout.LayoutParams webViewLayoutParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(webViewLayoutParames);
        webView.setVisibility(View.GONE);
        parent_web_layout.addView(webView);
    }

    /**
     * Configures the WebView and registers this activity as the page's QDPayWebBase object. Bridge
     * methods run on a WebView background thread, not the UI thread, which is why many of them
     * post work through runOnUiThread, webView.post or mHandler.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebview() {
        webInterfaceObject = this;
        // Remote debugging of page contents is switched on only in debug builds on API 19 or
        // later.
        if (ConfigStore.debugBuild) {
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
        // DOM storage lets the pages use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        webSettings.supportMultipleWindows();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The WebView keeps neither passwords nor form data typed into the pages.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // LOAD_NO_CACHE makes each load fetch from its source instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Pages may load from file URLs, but the two flags below stop a file page from reading
        // other files or other origins through script.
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
            // Mode 2 is WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, which lets a secure page
            // load some insecure content.
            webView.getSettings().setMixedContentMode(2);
        }

        webView.setWebViewClient(new WebViewClient() {

            /**
             * 接收到ssl error 不弹窗，直接取消加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading any page with a certificate error, and no
                // dialog lets the user proceed.
                Log.i("onReceivedSslError", "onReceivedSslError");
                handler.cancel();
            }

            // 本地文件页面禁用 JavaScript; 其他网站的页面交给浏览器打开, 不进入带接口的 WebView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // There are three cases. File URLs load in place with JavaScript off. Pages that
                // fail isOwnPage go to an external app through ACTION_VIEW and are blocked here by
                // returning true. Own pages load here with JavaScript on. For example, a link to
                // another host opens the browser, while a link back to the local server turns
                // script on again.
                if (request.getUrl().toString().startsWith("file://")) {
                    webView.getSettings().setJavaScriptEnabled(false);
                } else if (!isOwnPage(request.getUrl())) {
                    try {
                        // A target with no app to open it is printed and still blocked.
                        startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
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

            // These overloads only log. File selection is handled by onShowFileChooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                Logger.debug("webViewHost", "version < 3.0");
            }

            public void openFileChooser(ValueCallback valueCallback,
                                        String acceptType) {
                Logger.debug("webViewHost", "version 3.0 +");
            }

            @Override
            public void openFileChooser(ValueCallback valueCallback,
                                        String acceptType, String capture) {
                Logger.debug("webViewHost", "version > 4.1.1");
            }

            // Keeps one pending callback, asks for storage and camera permission on API 23 and
            // later, and opens the picker. Returning true tells the WebView that this callback
            // will be answered; if permission is refused, onFail leaves it pending.
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                AppSettings.scanGunInUse = true;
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

        // Shows a chooser whose main entry picks an image from the gallery and whose extra entry
        // takes a photo into <external root>/<millis>.jpg. The photo path is kept in
        // mCameraFilePath so handleChooserPhoto can find the file. The literal 473 matches
        // REQUEST_SELECT_FILE_CHOOSER.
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

    /**
     * Delivers the chosen image to the page. A gallery Uri is used when the result is OK;
     * otherwise the camera file is used if it exists. The image is resolved to a file path and
     * offered as a FileProvider content Uri. When no Uri can be delivered, only mCameraFilePath is
     * cleared.
     */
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
                // The media-scan broadcast adds the new photo to the device's media store.
                sendBroadcast(scanDataIntent);
            }
        }
        if (result != null) {
            String imageUrl = PhotoFileUtil.getPath(this, result);
            String appName = mContext.getApplicationContext().getPackageName();
            if (!TextUtils.isEmpty(imageUrl)) {
                File file = new File(imageUrl);
                // FileProvider.getUriForFile needs a provider declared with the authority
                // <package>.fileprovider whose paths cover this file, and it throws
                // IllegalArgumentException otherwise.
                Uri intentUri = FileProvider.getUriForFile(mInstance, appName + ".fileprovider",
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
        // The password field is emptied before the base class tears the activity down.
        mPasswordEt.setText("");
        dismissDialog();
        DialogBuilder.dismissCurrent();
        super.onDestroy();
    }

    /**
     * Back is always consumed. On the login screen it asks whether to exit; otherwise the page's
     * performBack() decides what back means. Other keys go to the base class.
     */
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
        // Volume-up returns false without calling super, so the base class never handles that key
        // release.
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
        // Nothing is loaded while latestLoadUrl is empty.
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
        // Also exposed to the page. Empty or null messages are dropped, and any exception from the
        // base toast is printed instead of being thrown back into the bridge call.
        Logger.info("showToast");

        try {
            if (!TextUtils.isEmpty(message)) {
                super.showToast(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    @Override
    public void showExitDialog() {
        Logger.info("showExitDialog");
        long curClickTime = System.currentTimeMillis();
        if((curClickTime - lastshowExitDialogClicked) < clickInterval) {
            Logger.info("isBusy：true");
        }else {
            Logger.info("isBusy：false");
            lastshowExitDialogClicked = curClickTime;
            // The request handle kept by showCheckPluginAppupdate or uploadImg is dropped before
            // the dialog opens.
            if (mLoadControler != null) {
                mLoadControler = null;
            }
            final BaseDialog.ButtonClickListener okButton;
            okButton = new BaseDialog.ButtonClickListener() {

                @Override
                public void onButtonClick(int which, View v) {
                    SystemNewUtil.requestLoginOut(mInstance);
                    ErrorReporter2.uploadHistory(mInstance.getApplicationContext());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PayFlow.exitPlugin((Context) mInstance);
                        }
                    }, 500);
                }
            };

            BaseDialog.ButtonClickListener cancelButton;
            cancelButton = null;

            DialogBuilder.create(mContext)
                    .setMessage("确定退出应用？")
                    .setCancelable(false)
                    .setConfirmListener(okButton)
                    .setNegativeListener(cancelButton)
                    .setConfirmBackground(R.drawable.buttom_blue_shape)
                    .show();
        }

    }

    @JavascriptInterface
    @Override
    public void changeMerchant(final String message) {
        long curClickTime = System.currentTimeMillis();
        if((curClickTime - lastChangeMerchantClicked) < clickInterval) {
            Logger.info("isBusy：true");
        }else {
            Logger.info("isBusy：false");

            lastChangeMerchantClicked = curClickTime;
            try {
                Logger.info("Webview底座 切换商户 changeMerchant() 业务平台传给底座的值\t ", message);
                String innerUrl;
                JSONObject json = JsonHelper.parseObject(message);
                if (json == null) {
                    showToast(message);
                    ErrorReporter2.traceInterface("changeMerchant", message, AppSettings.tracePageName);
                    return;
                } else {
                    TransactionContext.setChannelType(json.optString("channelType"));
                    TransactionContext.setMerchantId(json.optString("merchantId"));
                    TransactionContext.setSubMerchantId(json.optString("subMerchantId"));
                    TransactionContext.setSp(json.optString("SP"));
                    PayFlow.startLogisticsPay(mInstance);
                    JSONArray deviceTypeArray = JsonHelper.parseArray(json.optString("deviceTypeList"));
                    ArrayList<String> deviceTypeList = new ArrayList<String>();
                    // For example, [{"deviceType":"1011"},{"deviceType":"1020"}] becomes the list
                    // 1011, 1020.
                    for (int i = 0, len = deviceTypeArray.length(); i < len; i++) {
                        deviceTypeList.add(deviceTypeArray.optJSONObject(i).optString("deviceType"));
                    }
                    TransactionContext.setDeviceTypeList(deviceTypeList); // 包含的设备列表
                    innerUrl = json.optString("innerUrl");
                    entryUrl = AccountUtil.getInstance().buildAccessUrl(innerUrl);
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
        TransactionContext.setIsmSubmitBtnClick(false);
    }


    @JavascriptInterface
    @Override
    public void queryBalance(String message) {
        long curClickTime = System.currentTimeMillis();
        if((curClickTime - lastQueryBalanceClicked) < clickPayInterval) {
            Logger.info("isBusy：true");
        }else {
            Logger.info("isBusy：false");

            lastQueryBalanceClicked = curClickTime;

            PayFlow.queryBalance(mInstance, message);
        }

    }

    @JavascriptInterface
    @Override
    public void payByOrderId(String message) {
        long curClickTime = System.currentTimeMillis();
        if((curClickTime - lastPayByOrderIdClicked) < clickPayInterval) {
            Logger.info("isBusy：true");
        }else {
            Logger.info("isBusy：false");

            lastPayByOrderIdClicked = curClickTime;
            ErrorReporter.reportAction(mContext, "ACTION_INFO","4", "0", Thread.currentThread().getStackTrace()[2], TransactionContext.thirdOrderNo, TransactionContext.transMoney, TransactionContext.sn,"进入payjson","1");
            JSONObject jsonOrder = JsonHelper.parseObject(message);
            if (jsonOrder == null) {
                ErrorReporter.reportAction(mContext, "ACTION_INFO","4", "0", Thread.currentThread().getStackTrace()[2], TransactionContext.thirdOrderNo, TransactionContext.transMoney, TransactionContext.sn,"payjson为空","3");
                showToast("解析业务数据失败");
            }else{
                ErrorReporter.reportAction(mContext, "ACTION_INFO","4", "0", Thread.currentThread().getStackTrace()[2], TransactionContext.thirdOrderNo, TransactionContext.transMoney, TransactionContext.sn,"payjson校验成功","0");
            }
            ErrorReporter2.traceInterface("payByOrderId", message, AppSettings.tracePageName);
            //调用支付
            Logger.debug("latitudePayByOrder", ConfigStore.getValues().get("Latitude"));
            // The location values from ConfigStore are only logged here.
            Logger.debug("longitudePayByOrder", ConfigStore.getValues().get("Longitude"));
            PayFlow.payByOrderId3(mInstance,message,AppSettings.isPlugin,new PayFailCallback() {
                @Override
                public void informPayFail() {
                    Logger.info("Start informPayFail");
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
         Logger.info("isBusy：true");
     }else {
         Logger.info("isBusy：false");

         lastOpenAboutPageClicked = curClickTime;
            Logger.info("openAboutPage");
         try {
             Logger.info("Webview底座 打开关于页面 openAboutPage()\t ",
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
        // Sets up a QR-code sale: voucher type 50, pay-or-discard 0 and operaType 1. It then
        // copies the order JSON into TransactionContext and calls PayFlow.startQrPay. Keys missing
        // from the JSON become empty strings through optString.
        long curClickTime = System.currentTimeMillis();
       if((curClickTime - lastChangeMerchantClicked) < clickInterval){
           Logger.info("isBusy：true");
       }else {
           Logger.info("isBusy：false");

           lastChangeMerchantClicked = curClickTime;
           ErrorReporter2.traceInterface("ShowQRcodeForPay", realPayJsonString, AppSettings.tracePageName);
           //记录当前是二维码。
           Logger.info("Webview底座ShowQRcodeForPay 被扫业务平台传给底座的值\t ", realPayJsonString);
           TransactionContext.setVoucherType("50");
           TransactionContext.setPayORDiscard("0");
           TransactionContext.setOperaType(1);
           JSONObject jsonOrder = JsonHelper.parseObject(realPayJsonString);
           if (jsonOrder == null) {
               showToast("解析业务数据失败");
               return;
           }
           PayFlow.applyDeviceTypeList(jsonOrder);

           // This 0102 test sees the channelType left from earlier, because payChannelId is copied
           // into channelType further down.
           if ("0102".equals(TransactionContext.channelType)) {
               TransactionContext.setIcOrMag("03");
           }
           //商户名

           TransactionContext.setMerchantName(jsonOrder.optString("merchantName"));//商户名
           TransactionContext.setThirdOrderNo(jsonOrder.optString("thirdOrderNo"));
           TransactionContext.setMallId(jsonOrder.optString("mallId"));
           TransactionContext.setUserRealName(jsonOrder.optString("operatorName"));//操作员名字
           TransactionContext.setUserPhone(jsonOrder.optString("operatorPhone"));//操作员手机号
           TransactionContext.setJZTExtendData(jsonOrder.optString("extentJzt"));//拓展字段
           TransactionContext.setMerchantId(jsonOrder.optString("merchantId"));//商户号
           TransactionContext.setTransMoney(jsonOrder.optString("amount"));//交易金额
           TransactionContext.setInstitution_order_id(jsonOrder.optString("institutionOrderId"));//机构订单号
           TransactionContext.setUserId(jsonOrder.optString("userId"));//用户ID
           TransactionContext.merId = jsonOrder.optString("merId");
           TransactionContext.businessKey = jsonOrder.optString("businessKey");
           TransactionContext.businessCode = jsonOrder.optString("businessCode");
           TransactionContext.transMoney = jsonOrder.optString("amount");
           TransactionContext.institutionId = jsonOrder.optString("institutionId");//机构号
           // mallId is written twice, and this second write, from institutionId, is the value that
           // stays. transMoney is likewise set twice from amount.
           TransactionContext.setMallId(jsonOrder.optString("institutionId"));
           TransactionContext.setChannelType(jsonOrder.optString("payChannelId"));//支付通道
           TransactionContext.setOrderId(jsonOrder.optString("orderId"));//交易流水号
           TransactionContext.sellMerchantId = jsonOrder.optString("sellMerchantId");
           TransactionContext.thirdOrderId=jsonOrder.optString("thirdOrderNo");
        /*语音播报*/
           if("1".equals(jsonOrder.optString("voiceSwitch"))){//是否支持语音播报
               //开启
               TransactionContext.isSpeak="true";
           }else{
               TransactionContext.isSpeak="false";
           }
           PayFlow.startQrPay(mInstance);
       }
    }
    @JavascriptInterface
        public void QRcodeCancel(String realPayJsonString) {
        long curClickTime = System.currentTimeMillis();
      if((curClickTime - lastChangeMerchantClicked) < clickInterval){
          Logger.info("isBusy：true");
      }else {
          Logger.info("isBusy：false");

          lastChangeMerchantClicked = curClickTime;
           ErrorReporter2.traceInterface("recordDiscard", realPayJsonString, AppSettings.tracePageName);
           //记录当前是二维码。
           Logger.info("Webview底座QRcodeCancel 撤销  业务平台传给底座的值\t ", realPayJsonString);
           TransactionContext.setVoucherType("50");
           TransactionContext.setPayORDiscard("1");
           TransactionContext.setOperaType(3);
           JSONObject jsonOrder = JsonHelper.parseObject(realPayJsonString);
           if (jsonOrder == null) {
               showToast("解析业务数据失败");
               return;
           }
           PayFlow.applyDeviceTypeList(jsonOrder);
           if ("0102".equals(TransactionContext.channelType)) {
               TransactionContext.setIcOrMag("03");
           }
           TransactionContext.setMerchantName(jsonOrder.optString("merchantName"));//商户名
           TransactionContext.setThirdOrderNo(jsonOrder.optString("thirdOrderNo"));
           TransactionContext.setMallId(jsonOrder.optString("mallId"));
           TransactionContext.setUserRealName(jsonOrder.optString("operatorName"));//操作员名字
           TransactionContext.setUserPhone(jsonOrder.optString("operatorPhone"));//操作员手机号
           TransactionContext.setJZTExtendData(jsonOrder.optString("extentJzt"));//拓展字段
           TransactionContext.setMerchantId(jsonOrder.optString("merchantId"));//商户号
           TransactionContext.setInstitution_order_id(jsonOrder.optString("institutionOrderId"));
           TransactionContext.setUserId(jsonOrder.optString("userId"));
           TransactionContext.merId = jsonOrder.optString("merId");
           TransactionContext.businessKey = jsonOrder.optString("businessKey");
           TransactionContext.businessCode = jsonOrder.optString("businessCode");
           TransactionContext.transMoney = jsonOrder.optString("amount");
           TransactionContext.institutionId = jsonOrder.optString("institutionId");//机构号
           TransactionContext.setMallId(jsonOrder.optString("institutionId"));
           TransactionContext.setChannelType(jsonOrder.optString("payChannelId"));//支付通道
           // thirdOrderNo was set from thirdOrderNo earlier and is overwritten here with transId,
           // so transId is what the cancel uses.
           TransactionContext.setThirdOrderNo(jsonOrder.optString("transId"));//交易流水号
           PayFlow.startQrCancel(mInstance);
       }
    }

    /**
     * WebView宿主Activity，通过@JavascriptInterface暴露方法供前端页面调用
     */


    /**
     * 业务平台发起的扫码退货接口
     */
    @JavascriptInterface
    public void QRcodeRefund(String data) {

        // Refund follows QRcodeCancel's pattern, with operaType 3001, and ends in
        // PayFlow.startQrRefund. Here the throttle returns early instead of wrapping the work in
        // an else block.
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastChangeMerchantClicked < clickInterval) { // 两次点击过快
            Logger.info("isBusy：" + "true");
            return;
        } else {
            Logger.info("isBusy：" + "false");
        }
        lastChangeMerchantClicked = currentClickTime;// 更新时间

        ErrorReporter2.traceInterface("recordDiscard", data,
                AppSettings.tracePageName);

        Logger.info("Webview底座QRcodeRefund 退货  业务平台传给底座的值\t ", data);
        TransactionContext.setVoucherType("50");
        TransactionContext.setPayORDiscard("1");
        TransactionContext.setOperaType(3001);
        JSONObject acceptData = JsonHelper.parseObject(data);
        if (acceptData == null) {
            showToast("解析业务数据失败");
        } else {
            PayFlow.applyDeviceTypeList(acceptData);
            if ("0102".equals(TransactionContext.channelType)) {
                TransactionContext.setIcOrMag("03");
            }
            TransactionContext.setMerchantName(acceptData.optString("merchantName"));
            TransactionContext.setThirdOrderNo(acceptData.optString("thirdOrderNo"));
            TransactionContext.setMallId(acceptData.optString("mallId"));
            TransactionContext.setUserRealName(acceptData.optString("operatorName"));
            TransactionContext.setUserPhone(acceptData.optString("operatorPhone"));
            TransactionContext.setJZTExtendData(acceptData.optString("extentJzt"));
            TransactionContext.setMerchantId(acceptData.optString("merchantId"));
            TransactionContext.setTransMoney(acceptData.optString("amount"));
            TransactionContext.setInstitution_order_id(acceptData.optString("institutionOrderId"));
            TransactionContext.setUserId(acceptData.optString("userId"));
            TransactionContext.merId = acceptData.optString("merId");
            TransactionContext.businessKey = acceptData.optString("businessKey");
            TransactionContext.businessCode = acceptData.optString("businessCode");
            TransactionContext.transMoney = acceptData.optString("amount");
            TransactionContext.institutionId = acceptData.optString("institutionId");
            TransactionContext.setMallId(acceptData.optString("institutionId"));
            TransactionContext.setChannelType(acceptData.optString("payChannelId"));
            TransactionContext.setThirdOrderNo(acceptData.optString("transId"));
            PayFlow.startQrRefund(mInstance);
        }

    }

    /**
     * 业务平台发起的消费接口
     */
    @JavascriptInterface
    public void cashPay(String data) {

        // Sale through PayFlow.startCashPay, with voucher type 50 and operaType 1. Unlike the QR
        // paths, it neither checks for channel 0102 nor sets merchantName and the extension data.
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastChangeMerchantClicked < clickInterval) { // 两次点击过快
            Logger.info("isBusy：" + "true");
            return;
        } else {
            Logger.info("isBusy：" + "false");
        }
        lastChangeMerchantClicked = currentClickTime;// 更新时间

        ErrorReporter2.traceInterface("recordDiscard", data,
                AppSettings.tracePageName);

        Logger.info("Webview底座cashPay 消费  业务平台传给底座的值\t ", data);
        TransactionContext.setVoucherType("50");
        TransactionContext.setPayORDiscard("0");
        TransactionContext.setOperaType(1);
        JSONObject acceptData = JsonHelper.parseObject(data);
        if (acceptData == null) {
            showToast("解析业务数据失败");
        } else {
            PayFlow.applyDeviceTypeList(acceptData);

            TransactionContext.setThirdOrderNo(acceptData.optString("thirdOrderNo"));
            TransactionContext.setMallId(acceptData.optString("mallId"));
            TransactionContext.setUserRealName(acceptData.optString("operatorName"));
            TransactionContext.setUserPhone(acceptData.optString("operatorPhone"));
            TransactionContext.setMerchantId(acceptData.optString("merchantId"));
            TransactionContext.setTransMoney(acceptData.optString("amount"));
            TransactionContext.setInstitution_order_id(acceptData.optString("institutionOrderId"));
            TransactionContext.setUserId(acceptData.optString("userId"));
            TransactionContext.merId = acceptData.optString("merId");
            TransactionContext.businessKey = acceptData.optString("businessKey");
            TransactionContext.businessCode = acceptData.optString("businessCode");
            TransactionContext.transMoney = acceptData.optString("amount");
            TransactionContext.institutionId = acceptData.optString("institutionId");
            TransactionContext.setMallId(acceptData.optString("institutionId"));
            TransactionContext.setChannelType(acceptData.optString("payChannelId"));
            TransactionContext.setOrderId(acceptData.optString("orderId"));
            TransactionContext.thirdOrderId = acceptData.optString("thirdOrderNo");
            if ("1".equals(acceptData.optString("voiceSwitch"))) {
                TransactionContext.isSpeak = "true";
            } else {
                TransactionContext.isSpeak = "false";
            }
            PayFlow.startCashPay(mInstance);
        }

    }

    /**
     * 业务平台发起的撤销接口
     */
    @JavascriptInterface
    public void cashCancel(String data) {

        // Cancel through PayFlow.startCashCancel with operaType 3. This path uses voucher type 40,
        // where the QR paths use 50.
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastChangeMerchantClicked < clickInterval) { // 两次点击过快
            Logger.info("isBusy：" + "true");
            return;
        } else {
            Logger.info("isBusy：" + "false");
        }
        lastChangeMerchantClicked = currentClickTime;// 更新时间

        ErrorReporter2.traceInterface("recordDiscard", data,
                AppSettings.tracePageName);

        Logger.info("Webview底座cashCancel 撤销  业务平台传给底座的值\t ", data);
        TransactionContext.setVoucherType("40");
        TransactionContext.setPayORDiscard("1");
        TransactionContext.setOperaType(3);
        JSONObject acceptData = JsonHelper.parseObject(data);
        if (acceptData == null) {
            showToast("解析业务数据失败");
        } else {
            PayFlow.applyDeviceTypeList(acceptData);
            if ("0102".equals(TransactionContext.channelType)) {
                TransactionContext.setIcOrMag("03");
            }
            TransactionContext.setThirdOrderNo(acceptData.optString("thirdOrderNo"));
            TransactionContext.setMallId(acceptData.optString("mallId"));
            TransactionContext.setUserRealName(acceptData.optString("operatorName"));
            TransactionContext.setUserPhone(acceptData.optString("operatorPhone"));
            TransactionContext.setJZTExtendData(acceptData.optString("extentJzt"));
            TransactionContext.setMerchantId(acceptData.optString("merchantId"));
            TransactionContext.setTransMoney(acceptData.optString("amount"));
            TransactionContext.setInstitution_order_id(acceptData.optString("institutionOrderId"));
            TransactionContext.setUserId(acceptData.optString("userId"));
            TransactionContext.merId = acceptData.optString("merId");
            TransactionContext.businessKey = acceptData.optString("businessKey");
            TransactionContext.businessCode = acceptData.optString("businessCode");
            TransactionContext.transMoney = acceptData.optString("amount");
            TransactionContext.institutionId = acceptData.optString("institutionId");
            TransactionContext.setMallId(acceptData.optString("institutionId"));
            TransactionContext.setChannelType(acceptData.optString("payChannelId"));
            TransactionContext.setThirdOrderNo(acceptData.optString("transId"));
            TransactionContext.thirdOrderId = acceptData.optString("thirdOrderNo");
            PayFlow.startCashCancel(mInstance, 3);
        }
    }

    /**
     * 微信商户小额扫码接口：
     * 扫码枪模式下弹出扫码对话框，否则在取得相机权限后启动扫码
     */
    @Override
    @JavascriptInterface
    public void merchantSmallWxScan(String data) {

        // Fields are written in a fixed order: transMoney is set from transMoney and later
        // replaced by amount, and mallId from mallId is replaced by institutionId. Outside plugin
        // mode the merchant and operator fields also come from the JSON; in plugin mode they stay
        // as pluginDataInit and requestPayWay left them. A channel not in
        // PayChannelGroups.merchantScanChannels stops once the fields are stored.
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastChangeMerchantClicked < clickInterval) { // 两次点击过快
            Logger.info("isBusy：" + "true");
            return;
        } else {
            Logger.info("isBusy：" + "false");
        }
        lastChangeMerchantClicked = currentClickTime;// 更新时间

        try {

            Logger.info("微信商户小额扫码业务平台传给底座的值\t ", data);
            JSONObject acceptData = JsonHelper.parseObject(data);
            if (acceptData == null) {
                showToast(data);
            } else {
                PayFlow.applyDeviceTypeList(acceptData);
                TransactionContext.setOperaType(1);
                TransactionContext.setPayORDiscard("0");
                TransactionContext.setVoucherType("50");
                Logger.debug("voucherType", TransactionContext.voucherType);
                TransactionContext.setTransMoney(acceptData.optString("transMoney"));
                TransactionContext.setThirdOrderNo(acceptData.optString("thirdOrderNo"));
                TransactionContext.setInstitution_order_id(acceptData.optString("institutionOrderId"));
                TransactionContext.setMallId(acceptData.optString("mallId"));
                TransactionContext.setAppCode(acceptData.optString("appCode"));
                TransactionContext.setTransCode(acceptData.optString("transCode"));
                TransactionContext.setAreaCode(acceptData.optString("areaCode"));
                TransactionContext.setTransTime(acceptData.optString("transTime"));
                TransactionContext.setPayType(acceptData.optString("payType"));
                TransactionContext.setServiceId(acceptData.optString("SERVICE_ID"));
                TransactionContext.setMainAccount(acceptData.optString("mainAccount"));
                TransactionContext.setOtherMoney("0");

                if (!AppSettings.isPlugin) {
                    TransactionContext.setMerchantId(acceptData.optString("merchantId"));
                    TransactionContext.setMerchantName(acceptData.optString("merchantName"));
                    TransactionContext.setUserId(acceptData.optString("userId"));
                    TransactionContext.setUserRealName(acceptData.optString("operatorName"));
                    TransactionContext.setUserPhone(acceptData.optString("operatorPhone"));
                    TransactionContext.merId = acceptData.optString("merId");
                    TransactionContext.setOrderId(acceptData.optString("orderId"));
                    TransactionContext.thirdOrderId = acceptData.optString("thirdOrderNo");
                    if ("1".equals(acceptData.optString("voiceSwitch"))) {
                        TransactionContext.isSpeak = "true";
                    } else {
                        TransactionContext.isSpeak = "false";
                    }
                }

                TransactionContext.businessKey = acceptData.optString("businessKey");
                TransactionContext.businessCode = acceptData.optString("businessCode");
                TransactionContext.transMoney = acceptData.optString("amount");
                TransactionContext.institutionId = acceptData.optString("institutionId");
                TransactionContext.setMallId(acceptData.optString("institutionId"));
                TransactionContext.setChannelType(acceptData.optString("payChannelId"));
                // 付款码被拒(失败页)时通知页面, 同 payByOrderId
                PayFlow.setPayFailCallback(mInstance, new PayFailCallback() {
                    @Override
                    public void informPayFail() {
                        mHandler.sendEmptyMessage(19);
                    }
                });

                List<?> channels = Arrays.asList(PayChannelGroups.merchantScanChannels);
                if (channels.contains(TransactionContext.channelType)) {
                    // Without a scan gun, the camera scanner starts with request code 26 once
                    // camera permission is held, and codeScannerResult then starts the payment.
                    if (!isScanGun) {
                        //判断是否拥有相机动态权限
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            if (AndPermission.hasPermission(mInstance, Permission.CAMERA)) {
                                PayFlow.startSelectionActivity(mInstance, 26);
                            } else {
                                ApplicationUtils.setPermission(mInstance, 301, Permission.CAMERA,
                                        "您已拒绝了开启权限,请在设置中授权,否则无法正常运行",
                                        "你已拒绝过权限,没有该权限无法正常运行",
                                        new PermListener() {
                                            @Override
                                            public void onSuccess() {
                                                PayFlow.startSelectionActivity(mInstance, 26);
                                            }

                                            @Override
                                            public void onFail() {

                                            }
                                        }
                                );
                            }
                        } else {
                            PayFlow.startSelectionActivity(mInstance, 26);
                        }

                    } else {
                        // The scan-gun path resets the polling counters here, as codeScannerResult
                        // does for the camera path.
                        queryWxPayCount = 0;
                        count = 0;
                        isWxQuery = true;
                        ScanCodeDialog scanCodeDialog = new ScanCodeDialog(mInstance);
                        scanCodeDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 业务平台收回底座里的记录处理中数据
     */
    @Override
    @JavascriptInterface
    public void recordDiscard(String data) {

        // Stores the raw data and the parsed JSON in TransactionContext before
        // PayFlow.goRecordDiscard. A later card-check result 12 with operaType 4003 in
        // onActivityResult restarts the discard from orderInfo.
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastRecordDiscardClicked < clickPayInterval) { // 两次点击过快
            Logger.info("isBusy：" + "true");
            return;
        } else {
            Logger.info("isBusy：" + "false");
        }
        lastRecordDiscardClicked = currentClickTime;// 更新时间

        JSONObject discardData = JsonHelper.parseObject(data);

        if (discardData == null) {
            showToast("业务数据解析错误");
        } else {
            Logger.debug("recordDiscardResult", discardData.toString());

            TransactionContext.setRecordDiscardInfo(data);

            TransactionContext.isCheckAcctNo = discardData.optString("isCheckAcctNo");
            TransactionContext.orderInfo = discardData;
            discardData.optString("channelType");
            PayFlow.goRecordDiscard(mInstance, data);
        }

    }

    /**
     * 业务平台传入退货数据，按是否校验账号及渠道类型选择退货流程
     */
    @JavascriptInterface
    public void returnGoods(String data) {

        // Example: isCheckAcctNo 1 with channelType 0081 or 0022 sets operaType 4004 and reads the
        // card first, and onActivityResult resumes with PayFlow.payByBusinessData on result 12.
        // Any other channel, or an isCheckAcctNo other than 1, goes straight to
        // PayFlow.payByBusinessData.
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastReturnGoods < clickPayInterval) { // 两次点击过快
            Logger.info("isBusy：" + "true");
            return;
        } else {
            Logger.info("isBusy：" + "false");
        }
        lastReturnGoods = currentClickTime;// 更新时间

        ErrorReporter2.traceInterface("returnGoods", data,
                AppSettings.tracePageName);
        JSONObject returnData = JsonHelper.parseObject(data);
        if (returnData == null) {
            showToast("业务数据解析错误");
        } else {
            TransactionContext.orderInfo = returnData;
            Logger.info("Webview底座 退货 returnGoods() 业务平台传给底座的值\t ", data);
            TransactionContext.setReturnGoodsInfo(data);
            String channelType = returnData.optString("channelType");
            if ("1".equals(returnData.optString("isCheckAcctNo"))) {
                if ("0081".equals(channelType)
                        || "0022".equals(channelType)) {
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

    /**
     * 业务平台打开交易签名界面
     */
    @JavascriptInterface
    @Override
    public void openSign(String signData) {
        // Marks the signature as not normal, copies the order id, pay-or-discard flag, transId,
        // channel and orderId, and lets PayFlow.checkOrderSignStatus decide what to show.
        // merchantId comes from the JSON only outside plugin mode. If parsing gives null, the next
        // call throws and the catch only prints the error.
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastOpenSignClicked < clickInterval) { // 两次点击过快
            Logger.info("isBusy：" + "true");
            return;
        } else {
            Logger.info("isBusy：" + "false");
        }
        lastOpenSignClicked = currentClickTime;// 更新时间

        ErrorReporter2.traceInterface("openSign", signData,
                AppSettings.tracePageName);

        TransactionContext.setIsNormalSign(false);

        try {
            Logger.info("Webview底座 打开签名  openSign() 业务平台传给底座的值\t ", signData);

            JSONObject open = JsonHelper.parseObject(signData);
            TransactionContext.setOrderNo(open.optString("PAY_ORDER_ID"));
            TransactionContext.setPayORDiscard(open.optString("PAY_OR_DISCARD"));
            TransactionContext.setThirdOrderNo(open.optString("transId"));
            if (!AppSettings.isPlugin) {
                TransactionContext.setMerchantId(open.optString("merchantId"));
            }
            TransactionContext.setChannelType(open.optString("payChannelId"));
            TransactionContext.orderId = open.optString("orderId");
            PayFlow.checkOrderSignStatus(mInstance, signData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 业务平台打开打印界面。
     */
    @JavascriptInterface
    @Override
    public void openPrint(String prints) {

        // Chooses how to print. Devices 1011, 1014, 1020 and 1105 print directly. Otherwise the
        // device list from the JSON is filtered, and an empty result gives a toast. A supported
        // configured device prints after its connection settings are copied into
        // TransactionContext. An unsupported one prints on the only device when there is exactly
        // one, or else opens the device picker we.
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastOpenPrintClicked < clickInterval) { // 两次点击过快
            Logger.info("isBusy：" + "true");
            return;
        } else {
            Logger.info("isBusy：" + "false");
        }
        lastOpenPrintClicked = currentClickTime;// 更新时间

        ErrorReporter2.traceInterface("openPrint", prints,
                AppSettings.tracePageName);

        printData = prints;
        TransactionContext.printChoiceValue = "";
        try {
            Logger.debug("Webview底座 开启打印  openPrint() 业务平台传给底座的值\t ", printData);

            TransactionContext.setOperaType(2);
            JSONObject jsonData = JsonHelper.parseObject(printData);
            if (jsonData != null) {
                TransactionContext.setVoucherType(jsonData.optString("vectorType"));
                TransactionContext.setPayChannel(jsonData.optString("payChannel"));// 交易渠道
            }
            TransactionContext.response = "";
            if (jsonData == null) {
                showToast(printData);
            } else if (TransactionContext.deviceType.equals("1011")
                    || TransactionContext.deviceType.equals("1014")
                    || TransactionContext.deviceType.equals("1020")
                    || TransactionContext.deviceType.equals("1105")
            ) {
                PayFlow.handlePrintRequest(mInstance, printData);
            } else {
                PayFlow.applyDeviceTypeList(jsonData);
                PayFlow.filterDeviceTypeList();
                Logger.debug("webHost", TransactionContext.channelDeviceTypeList.toString());

                if (TransactionContext.channelDeviceTypeList == null || TransactionContext.channelDeviceTypeList.size() < 1) {
                    showToast("暂无支持打印的设备");
                } else {
                    // deviceType is replaced with the DEVICE_ID of the stored device config before
                    // the support check.
                    TransactionContext.deviceType = CardStore.getDeviceConfig(mInstance).optString("DEVICE_ID");
                    if (!PayFlow.isChannelDeviceTypeSupported()) {
                        if (1 == PayFlow.deviceTypeCount()) {
                            PayFlow.init(mInstance);
                            PayFlow.printOnOnlyDevice(mInstance, printData);
                        } else {
                            // Request 17 carries the device picker's result.
                            startActivityForResult(new Intent(this, we.class), 17);
                        }
                    } else {
                        TransactionContext.deviceName = CardStore.getDeviceConfig(mInstance).optString("DEVICE_NAME");
                        TransactionContext.connectMode = CardStore.getDeviceConfig(mInstance)
                                .optString("CONNECT_MODE");
                        TransactionContext.bluetoothMac = CardStore.getDeviceConfig(mInstance).optString("BLUETOOTH_MAC");
                        TransactionContext.bluetoothName = CardStore.getDeviceConfig(mInstance)
                                .optString("BLUETOOTH_NAME");
                        TransactionContext.isSoftKeyboard = CardStore.getDeviceConfig(mInstance)
                                .optBoolean("SOFT_KEYBOARD");
                        PayFlow.handlePrintRequest(mInstance, printData);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
            showToast("解析打印信息失败");
        }

    }

    /**
     * 底座打开业务平台通用票据打印界面
     */
    @JavascriptInterface
    @Override
    public void otherPrint(String ticketPrint) {

        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastCashPrintClikced < clickInterval) { // 两次点击过快
            Logger.info("isBusy：" + "true");
            return;
        } else {
            Logger.info("isBusy：" + "false");
        }
        lastCashPrintClikced = currentClickTime;// 更新时间

        ErrorReporter2.traceInterface("otherPrint", ticketPrint,
                AppSettings.tracePageName);

        Logger.debug("Webview底座通用打印  otherPrint() 业务平台传给底座的值\t ", ticketPrint);

        TransactionContext.printChoiceValue = "";
        PayFlow.printGeneralTicket(mInstance, ticketPrint);
    }

    /**
     * 现金打印：打印选项有效且为现金打印操作时直接打印，
     * 否则先询问是否打印小票
     */
    @JavascriptInterface
    @Override
    public void cashPrint(String ticketPrint) {

        // Sets operaType 5, stores printChoiceValue and signUrl, then prints. The listed choice
        // values, such as 1, 3,2 or 3,2,1, print at once on the UI thread. Any other value,
        // including an empty one, first asks with a print-or-cancel dialog, where cancel tells the
        // page onPayResult(1) unless AppSettings.payResultUnreported is set.
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastCashPrintClikced < clickInterval) { // 两次点击过快
            Logger.info("isBusy：" + "true");
            return;
        } else {
            Logger.info("isBusy：" + "false");
        }
        lastCashPrintClikced = currentClickTime;// 更新时间

        ErrorReporter2.traceInterface("cashPrint", ticketPrint,
                AppSettings.tracePageName);
        final JSONObject result;

        try {
            Logger.debug("Webview底座通用打印  cashPrint() 业务平台传给底座的值\t ", ticketPrint);

            TransactionContext.setOperaType(5);
            TransactionContext.setIsPrintOtherTriple(false);
            result = JsonHelper.parseObject(ticketPrint);
            TransactionContext.setPrintChoiceValue(result.optString("printChoiceValue"));
            if (result == null) {
                showToast(ticketPrint);
            } else {
                TransactionContext.signUrl = result.optString("signUrl");
                if ("1".equals(TransactionContext.printChoiceValue) || "2".equals(TransactionContext.printChoiceValue) || "3".equals(TransactionContext.printChoiceValue)
                        || "2,1".equals(TransactionContext.printChoiceValue) || "3,1".equals(TransactionContext.printChoiceValue)
                        || "3,2".equals(TransactionContext.printChoiceValue) || "3,2,1".equals(TransactionContext.printChoiceValue)) {

                    if (5 == TransactionContext.operaType) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // printPaper writes TransactionContext and starts printing on the
                                // UI thread.
                                printPaper(result);//主动调用原生打印动作
                            }
                        });
                    } else {
                        DialogHelper.showLabeledChoice(mInstance, "是否打印小票?", new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                dismissDialog();
                                printPaper(result);
                            }
                        }, new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                dismissDialog();
                                if (!AppSettings.payResultUnreported) {
                                    openUrl("javascript:onPayResult(1)");
                                }
                            }
                        }, "打印", "取消");
                    }

                } else {
                    DialogHelper.showLabeledChoice(mInstance, "是否打印小票?", new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            dismissDialog();
                            printPaper(result);
                        }
                    }, new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            dismissDialog();
                            if (!AppSettings.payResultUnreported) {
                                openUrl("javascript:onPayResult(1)");
                            }
                        }
                    }, "打印", "取消");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
            showToast("解析现金打印信息失败");
        }

    }

    /**
     * 电子签名H5交互方法
     */
    @JavascriptInterface
    @Override
    public void electronicSignature(String electronicSignature) {
        // Shares the cash-print timestamp, so a signature call within a second of a print call is
        // ignored.
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastCashPrintClikced < clickInterval) { // 两次点击过快
            Logger.info("isBusy：" + "true");
            return;
        } else {
            Logger.info("isBusy：" + "false");
        }
        lastCashPrintClikced = currentClickTime;// 更新时间

        ErrorReporter2.traceInterface("electronicSignature", electronicSignature,
                AppSettings.tracePageName);

        PayFlow.startElectronicSign(mInstance, electronicSignature);
    }



	/**
	 * 业务平台打印
	 * @param jsonObject
	 */
	public void printPaper(JSONObject jsonObject){

		// Copies the print text, merchantId, order id and optional ptQrCode into
		// TransactionContext and clears response. It prints only when printString is not empty. An
		// absent ptQrCode stores an empty string instead of keeping the previous one.
		String printer = jsonObject.optString("printString");

		final String orderId = jsonObject.optString("orderId");

		// 设置打印内容
		TransactionContext.setGeneralPrintString(printer);
		TransactionContext.setMerchantId(jsonObject.optString("merchantId"));
		
		// 设置业务订单号
		TransactionContext.setBusinessOrderId(orderId);
		// 设置电子凭条
		if(!TextUtils.isEmpty(jsonObject.optString("ptQrCode"))){
			TransactionContext.responseBitmap = jsonObject.optString("ptQrCode");
		}else{
			TransactionContext.responseBitmap = "";
		}
		TransactionContext.response = "";

		if(!TextUtils.isEmpty(printer)){
			PayFlow.printReceipt(mInstance, printer,false);
		}else{
			showToast("打印内容为空");
		}
	}
	



	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void openAmountKeyboard(String data) {

	}

	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void moneyKeyboard(String data) {

	}
	
	/**
	 * Starts the code scanner with request code 16 once camera permission is held. The scan comes
	 * back through codeScannerResult as a codeScannerCS call, and a refused permission does
	 * nothing.
	 */
	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void codeScannerSC() {
		long currentTimeMS = System.currentTimeMillis();
		long delta = currentTimeMS - lastCodeScannerSCClicked ;
		if (delta < clickInterval) {
			Logger.info("isBusy：true");
		} else {
			Logger.info("isBusy：false");
			lastCodeScannerSCClicked = currentTimeMS;
			Logger.info("Webview底座 条形码扫描  codeScannerSC()\t ", "没有参数");

			if (Build.VERSION.SDK_INT >= 23) {
				if (AndPermission.hasPermission(mInstance, Permission.CAMERA)) {
					PayFlow.startSelectionActivity(mInstance, 16);
					} else {
					ApplicationUtils.setPermission(mInstance, 301,
							Permission.CAMERA, "您已拒绝了开启权限,请在设置中授权,否则无法正常运行",
							"你已拒绝过权限,没有该权限无法正常运行", new PermListener() {
						@Override
						public void onSuccess() {
							PayFlow.startSelectionActivity(mInstance, 16);
						}

						@Override
						public void onFail() {

						}
					});
				}
			}else {
				PayFlow.startSelectionActivity(mInstance, 16);
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void saveWebImage(String data) {
		// Only an imgUrl inside parseable JSON leads to HostImageUtil.saveWebImage, which receives
		// both the whole data string and the URL. Input that parses to null does nothing.
		long currentTimeMS = System.currentTimeMillis();
		long delta = currentTimeMS - lastOpenAmountKeyboardClicked ;
		if (delta < clickInterval) {
			Logger.info("isBusy：true");
		} else {
			Logger.info("isBusy：false");
			lastOpenAmountKeyboardClicked = currentTimeMS;

		ErrorReporter2.traceInterface("saveWebImage",data, AppSettings.tracePageName);

		Logger.debug("Webview图片下载  saveWebImage() " + "业务平台传给底座的值:" + data);

		try {
			JSONObject jsonObject = JsonHelper.parseObject(data);
			if (jsonObject != null) {

				String imgUrl = jsonObject.optString("imgUrl");

				if (!TextUtils.isEmpty(imgUrl)) {
					HostImageUtil.saveWebImage(mInstance, data, imgUrl,"wxzf");
				} else {
					showToast("图片参数有误");
				}
			}
		} catch (Exception e) {
			showToast("业务平台数据解析错误");
			e.printStackTrace();
		}
		}
	}

	@Override
	@JavascriptInterface
	public void createQRImage(String str, String sfnhj) {
		String imgStr = "";
		Logger.info("生成二维码开始");
		
		try {
			if (TextUtils.isEmpty(str)) {
				openUrl("javascript:"+sfnhj+"('"+imgStr+"')");
			} else {
				Hashtable<EncodeHintType, String> hashtable = new Hashtable<>();
				hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix encode = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, 360, 360, hashtable);
				
				int[] pixels = new int[360*360];
				for (int y = 0; y < 360; y++) {
					for (int x = 0; x < 360; x++) {
						if (encode.get(x, y)) {
							pixels[y * 360 + x] =  0xff000000;
						} else {
							pixels[y * 360 + x] =  0xffeeeeee;
						}
					}
				}
				Bitmap bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels , 0, 360, 0, 0, 360, 360);
				
				Logger.info("生成二维码成功");

				// Newlines are removed from the Base64 text so the single-quoted argument stays on
				// one line.
				imgStr = HostImageUtil.toBase64Jpeg(bitmap).replaceAll("\n", "");

				Logger.info("length:"+imgStr.length());
				openUrl("javascript:"+sfnhj+"('"+imgStr+"')");
			}
			
		} catch (WriterException e) {
			e.printStackTrace();

			openUrl("javascript:"+sfnhj+"('"+imgStr+"')");
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void swipeBankcardNoSC(String data){
		// Saves the request JSON in deviceData and starts the card-number read. The number comes
		// back through request 19 as a swipeBankcardNoCS call.
		long currentTimeMS = System.currentTimeMillis();
		long delta = currentTimeMS - lastSwipeBankcardNoSCClicked ;
		if (delta < clickInterval) {
			Logger.info("isBusy：true");
		} else {
			Logger.info("isBusy：false");
			lastSwipeBankcardNoSCClicked = currentTimeMS;
			ErrorReporter2.traceInterface("swipeBankcardNoSC",data, AppSettings.tracePageName);
			deviceData = data;
			PayFlow.getCardNo(mInstance,deviceData);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void getDataFromKeyboard(String data){
		// Keyboard input takes the same route through request 22 and answers getDataFromKeyboard.
		// When the call passes, it neither logs the busy state nor updates the timestamp.
		long currentTimeMS = System.currentTimeMillis();
		long delta = currentTimeMS - lastSwipeBankcardNoSCClicked ;
		if (delta < clickInterval) {
			Logger.info("isBusy：true");
		} else {
			ErrorReporter2.traceInterface("getDataFromKeyboard",data,AppSettings.tracePageName);
			deviceData = data;
			PayFlow.getKeyboardInput(mInstance,deviceData);
		}
	}
	
	/**
	 * 拨打电话 （直接打开拨号界面）
	 * 
	 * @param phoneNumber
	 *            电话号码
	 */
	@Override
	@JavascriptInterface
	public void makeCall(String phoneNumber) {
		Logger.info("[" + phoneNumber + "]");

		ErrorReporter2.traceInterface("makeCall",phoneNumber, AppSettings.tracePageName);

		// ACTION_DIAL opens the dialer with the number filled in, so no call permission is needed.
		Uri localUri = Uri.parse("tel:" + phoneNumber);
		// 开始一个新的 Activity，显示电话界面，用户需手动拨号
		Intent localIntent = new Intent(Intent.ACTION_DIAL, localUri);
		startActivity(localIntent);
	}
	
	/**
	 * 打开短信界面 （可编辑短信内容）
	 * 
	 * @param phoneNumber
	 *            电话号码
	 * @param content
	 *            短信内容
	 */
	@Override
	@JavascriptInterface
	public void sendSms(String phoneNumber, String content) {

		ErrorReporter2.traceInterface("sendSms",phoneNumber,AppSettings.tracePageName);

		// 打开短信界面编辑内容再发
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		// ACTION_SENDTO with an smsto: URI opens a messaging app with sms_body as the draft text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}
	
	/**
	 * 启动交易-支持物流平台
	 * @param param
	 */
	@Override
	@JavascriptInterface
	public void eLogisticsGetPayInfo(final String param) {

		// Parses with new JSONObject, so invalid JSON throws JSONException, which is traced and
		// shown as a parameter error. It reads the uppercase keys USER_ID, PHONE and SP alongside
		// channelType, merchantId and subMerchantId before starting logistics pay.
		ErrorReporter2.traceInterface("eLogisticsGetPayInfo",param, AppSettings.tracePageName);

		JSONObject jsObject;
		try {
			Logger.debug("webViewHost", "Webview底座 数字键盘  openAmountKeyboard() 业务平台传给底座的值:" + param);
			jsObject = new JSONObject(param);
			Logger.debug("webViewHost", "getLoc: "+ jsObject.toString());
		} catch (JSONException e) {
			ErrorReporter2.traceError(e,2,AppSettings.tracePageName);
			e.printStackTrace();
			showToast("服务器参数有误");
			return;
		}
		
		TransactionContext.setUserId(jsObject.optString("USER_ID"));
		TransactionContext.setUserPhone(jsObject.optString("PHONE"));
		TransactionContext.setChannelType(jsObject.optString("channelType"));
		TransactionContext.setMerchantId(jsObject.optString("merchantId"));
		TransactionContext.setSubMerchantId(jsObject.optString("subMerchantId"));
		TransactionContext.setSp(jsObject.optString("SP"));

		PayFlow.startLogisticsPay(mInstance);
	}
	
	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void noOrderIdPay(String data) {
		// Clears transMoney and thirdOrderNo so nothing from an earlier order reaches
		// PayFlow.startPay. The failure callback is empty, so the page is not told of a failure
		// here.
		long currentTimeMS = System.currentTimeMillis();
		long delta = currentTimeMS - noOrderIdPayClicked ;
		if (delta < clickPayInterval) {
			Logger.info("isBusy：true");
		} else {
			Logger.info("isBusy：false");
			noOrderIdPayClicked = currentTimeMS;

			ErrorReporter2.traceInterface("noOrderIdPay",data,AppSettings.tracePageName);

			TransactionContext.setTransMoney("");
			TransactionContext.setThirdOrderNo("");
			PayFlow.startPay(mInstance,data,false,new PayFailCallback() {

				@Override
				public void informPayFail() {

				}
			});
		}
	}

	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void uploadTransaction(String data) {
		long currentTimeMS = System.currentTimeMillis();
		long delta = currentTimeMS - uploadTransactionClicked ;
		// Uses a fixed 2000 ms gap instead of clickInterval or clickPayInterval; otherwise it
		// matches noOrderIdPay.
		if (delta < 2000) {
			Logger.info("isBusy：true");
		} else {
			Logger.info("isBusy：false");
			uploadTransactionClicked = currentTimeMS;

			ErrorReporter2.traceInterface("uploadTransaction",data, AppSettings.tracePageName);

			TransactionContext.setTransMoney("");
			TransactionContext.setThirdOrderNo("");
			PayFlow.startPay(mInstance,data,false,new PayFailCallback() {

				@Override
				public void informPayFail() {

				}
			});
		}

	}
	/**
	 * 获得版本信息并回传给页面
	 */
	@Override
	@JavascriptInterface
	public void getVersionCode() {
		// Sends the version name with a V prefix, so a name x.y becomes getVersionCodeHC('Vx.y').
		String appVer = "V" + PathUtils.getVersionName(this);
		openUrl("javascript:getVersionCodeHC('"+appVer+"')");
	}


	@Override
	@JavascriptInterface
	public String getVersion() {
		String str = IntentUtil.getAppTag(this) + "V" + PathUtils.getVersionName(this) + "\n"
				+ ResourceHelper.getString(this, "R.string.app_intro_string");
		return str;
	}

	@Override
	@JavascriptInterface
	public void getLoc() {
		// Collects six location values from ConfigStore and passes the JSON text to getLocHC
		// inside single quotes. The JSON's double quotes do not end that string.
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("Radius", ConfigStore.getValues().get("Radius"));
			jObject.put("Latitude", ConfigStore.getValues().get("Latitude"));
			jObject.put("Longitude", ConfigStore.getValues().get("Longitude"));
			jObject.put("AddrStr", ConfigStore.getValues().get("AddrStr"));
			jObject.put("Province", ConfigStore.getValues().get("Province"));
			jObject.put("City", ConfigStore.getValues().get("City"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.debug("LOC", "LOC:" + jObject.toString());
		openUrl("javascript:getLocHC('"+jObject+"')");
	}
		
	/**
	 * 退出APP
	 */
	@Override
	@JavascriptInterface
	public void exitMain() {
		IntentUtil.exitApp();
	}

	@Override
	public void payByQuickOrderId(String str){

	}

	/**
	 * 业务平台点击退出按钮，底座中的页面回退
	 */
	@Override
	@JavascriptInterface
	public void nativeBack(){
		// WebView navigation has to run on the UI thread, so the back step is posted there.
		// Nothing happens when there is no history.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(webView != null){
					if (webView.canGoBack()) {
						webView.goBack();
					}
				}
			}
		});
	};

	/**
	 * 底座中打开一个新的Activity
	 * @param url : 业务平台交互来的url
	 */
	@Override
	@JavascriptInterface
	public void nativeNewActivity(final String url){
		// The page's url goes through AccountUtil.buildAccessUrl before the activity class wu is
		// started with it.
		Intent intent = new Intent();
		intent.setClass(mInstance, wu.class);
		intent.putExtra("url", AccountUtil.getInstance().buildAccessUrl(url));
		startActivity(intent);
	};


	/**
	 * 关闭当前的Activity
	 */
	@JavascriptInterface
	public void nativeCloseActivity(){
		finish();
	}
	
	/**
	 * 显示加载对话框
	 */
	@JavascriptInterface
	public void showLoadingDialog(){
		// Dialog calls are posted to the UI thread because bridge calls arrive on another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog();
			}
		});
	}
	
	/**
	 * 取消加载对话框
	 */
	@JavascriptInterface
	public void dismissLoadingDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
			}
		});
	}
	
	/**
	 * wifi打印（直连打印机）
	 * 安卓自行完成连接打印机和数据发送
	 */
	@Override
	@JavascriptInterface
	public void wifiPrint(String param){
		// Sends printData to a network printer on a new thread, using the IP and port from
		// AccountUtil. Invalid JSON or empty printData shows an error toast; a connection failure
		// toasts on the UI thread.
		ErrorReporter2.traceInterface("wifiPrint",param,AppSettings.tracePageName);

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(param);
		} catch (JSONException e) {
			Logger.debug("打印数据格式错误"+e.toString());
			showToast("打印数据格式错误");
			return;
		}
		final String printData = jsonObject.optString("printData");
		//判断是否打印数据为空
		if(!TextUtils.isEmpty(printData)){
			Logger.debug("打印的数据:"+printData);
			//获取打印机的ip和端口
			final String ip = AccountUtil.getInstance().getIpAddress(this);
			final int port = AccountUtil.getInstance().getIpPort(this);
			Logger.debug("打印机Ip:"+ip);
			Logger.debug("打印机端口:"+port);
			//连接打印机
			new Thread(new Runnable() {
				
				@Override
				public void run() {

					try {
						// LanReceiptPrinter opens the connection and sends printData, and an
						// IOException from either step gives one toast.
						LanReceiptPrinter client = new LanReceiptPrinter(ip, port);
						client.print(printData);
					} catch (IOException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast("打印机连接失败");
							}
						});
						e.printStackTrace();
						Logger.debug("打印机连接失败"+e.toString());
					}
				}
			}).start();
		}else {
			showToast("打印数据为空");
			Logger.debug("打印数据为空");
		}

	}

	@Override
	@JavascriptInterface
	@SuppressLint("NewApi")
	public void getNFCCardNo(String message){

	}
	
	/**
	 * 检测更新，有新版本时弹出提示框
	 */
	@Override
	@JavascriptInterface
	public void checkUpdate() {
		// Checks for an app update for client type 1001 with the current OS type and version name.
		// In the result dialog, button 0 starts SystemNewUtil.checkDownloadDialog with the
		// signature, URL and option, and the other button closes the dialog. A request failure
		// shows the message with its code.
		showDialog();
		PrivadorApiClient.getInstance().queryVersion("1001", AppSettings.osType, AppSettings.versionName,
				new BusiMsgCallback() {

					@Override
					public void success(final IntfBusiMsg busiMsg) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dismissDialog();

								JSONObject intfBusi = JsonHelper.parseObject(IntfBusiMsgJson.toJSONString(busiMsg));
								JSONObject intfBusiParams = null;
								String option = "";
								String signature = "";
								int newVerCode = 0;
								String newVerName = "";
								String size = "";
								String date = "";
								String downloadUrl = "";
								String updateContent = "";

								try {
									intfBusiParams = intfBusi.getJSONObject("IntfBusi")
											.getJSONObject("IntfBusiParams");
									option = intfBusiParams.optString("option");
									signature = intfBusiParams.optString("signature");
									newVerCode = intfBusiParams.optInt("version");
									newVerName = intfBusiParams.optString("verName");
									size = intfBusiParams.optString("size");
									date = intfBusiParams.optString("date");
									downloadUrl = intfBusiParams.optString("downloadUrl");
									updateContent = intfBusiParams.optString("updateContent");

									// 若当前版本为最新版本则，提示用户不需要检查更新
									if (!AppUpdateHelper.isNewerVersion(mInstance, newVerCode)) {
										showToast("已是最新版本");
									} else {
										final String signTemp = signature;
										final String updateUrl = downloadUrl;
										final String updateType = option;

										BaseDialog.ButtonClickListener buttonClickListener = new BaseDialog.ButtonClickListener() {

											@Override
											public void onButtonClick(int position, View v) {
												if (position == 0) {
													// 根据option判断是否可以直接退出
													SystemNewUtil.checkDownloadDialog(mInstance, signTemp, updateUrl,
															updateType);
												} else {
													dismissDialog();
												}
											}
										};
										// The app_new_version format is filled with the name, the
										// size, and the date followed by the update notes on a new
										// line.
										DialogHelper.showConfirmWithGravity(mInstance,
												String.format(
														ResourceHelper.getString(mInstance, "R.string.app_new_version"),
														newVerName, size,
														date + "\n" + updateContent),
												Gravity.LEFT, buttonClickListener);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showToast("解析平台数据异常");
								}
							}
						});
					}

					@Override
					public void fail(String errorCode, String errorMessage) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								DialogHelper.showAlert(NewWebViewHostActivity.this, errorMessage + "(" + errorCode + ")",
										new BaseDialog.ButtonClickListener() {

											@Override
											public void onButtonClick(int position, View v) {
											}
										});
							}
						});
					}
				});
	}
	
	/**
	 * 清除设备连接记录
	 */
	@Override
	@JavascriptInterface
	public void clearDeviceConnect() {
		// Clears the saved device connection only when deviceType is null, empty, 1004, 1006, 1007
		// or 1008, then reports whether CardStore now reads as cleared. In plugin mode the
		// activity closes afterwards, whatever the device type.
		if (TransactionContext.deviceType == null || "".equals(TransactionContext.deviceType) || TransactionContext.deviceType.equals("1008") || TransactionContext.deviceType.equals("1007") || TransactionContext.deviceType.equals("1006")|| TransactionContext.deviceType.equals("1004")) {// 清除上次连接历史
			PayFlow.initDeviceInfoAsync(mContext);
			if(CardStore.isCleared(mContext)){
				showToast("清除完毕");
			}else {
				showToast("清除失败");
			}
		}

		if (AppSettings.isPlugin) {
			finish();
		}
	}


	@Override
	@JavascriptInterface
	public void setPayPsw() {
	}

	@JavascriptInterface
	public void openAgreementUrl(String str){

	}

	@Override
	@JavascriptInterface
	public void openUrl(final String url) {
		// 移动到指定的h5页面
		try {
			webView.post(new Runnable() {
				@Override
				public void run() {
					if(android.os.Build.VERSION.SDK_INT < 19) {
						webView.loadUrl(url);
					}else{
						webView.evaluateJavascript(url, new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
							}
						});
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	@JavascriptInterface
	public void openUrlByBroswer(String url) {
		// Opens the URL in an external app through ACTION_VIEW.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		Logger.info("押金记录JS:", intent.getDataString());
		startActivity(intent);
	}

	@Override
	@JavascriptInterface
	public void openUrlByNewWeb(String url,String title) {
		// Opens NewWebActivity with type 1, the URL and the title.
		Intent intent = new Intent();
		intent.setClass(mInstance, NewWebActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@Override
	@JavascriptInterface
	public void h5FaceVerify(String url,String title,String backTitle,String callback){
		// Starts H5FaceActivity with request code 420, and onActivityResult then calls the page
		// function named by callback.
		Intent intent = new Intent();
		intent.setClass(mInstance, H5FaceActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("backTitle", backTitle);
		intent.putExtra("callback", callback);
		startActivityForResult(intent,420);
	}
	/**
	 *	加密数据，
	 *	业务平台使用javascript的命令调用底座加密接口
	 */
	@Override
	@JavascriptInterface
	public void privadorEncodeData(String data){
		// Returns CryptoUtil.sign of the data to the page through privadorEncodeDataHC, inside
		// single quotes.
		ErrorReporter2.traceInterface("privadorEncodeData",data, AppSettings.tracePageName);

		String encodedData = CryptoUtil.sign(data);
		Logger.debug("encodedData",encodedData);
		openUrl("javascript:privadorEncodeDataHC('"+encodedData+"')");
	}
	
	
	/**
	 *	输出业务平台传来的数据
	 */
	@Override
	@JavascriptInterface
	public void showSource(String data) {
		Logger.info(""+data);
	}

	@Override
	@JavascriptInterface
	public void setChoosePicType(int type) {
		// Stores the picture source type in AppSettings.pictureSource.
		ErrorReporter2.traceInterface("setChoosePicType",""+type, AppSettings.tracePageName);

		AppSettings.pictureSource = type;
	}

	@JavascriptInterface
	public void openQuickPaySettingPage(String string){

	}
	@JavascriptInterface
	public void openQuickPayBatchCollectionSettingPage(String string){

	}

	@JavascriptInterface
	public void openSSDSSettingPage(String string){

	}
	@JavascriptInterface
	public void openOfflineBatchCollectionSettingPage(String string){

	}





	/**
	 * 需要上传的图片名称列表
	 */


	//APP 发起交易请求
	public void requestCreateOrderAndTrans(String extra) {
    	//调用插件，执行交易
    	showDialog("正在创建订单...");
		// Creates an order on the server from intent extras and TransactionContext fields, on a
		// cached pool thread. The success path goes data, then ACTION_INFO, then payJson, and
		// stores the order numbers in TransactionContext. When thirdOrderNo is present it runs
		// pluginDataInit(1) to pay; a missing thirdOrderNo only shows a toast.
		final String  actionInfo = AccountUtil.buildPayOrderParams(getIntent().getStringExtra("thirdOrderNo"),getIntent().getStringExtra("merchantId"),
				getIntent().getStringExtra("transMoney"),extra,StringUtils3.mapCodeToType(TransactionContext.channelType),TransactionContext.orderType,
				getIntent().getStringExtra("callBackUrl"),TransactionContext.xscDeptCode,TransactionContext.userName,TransactionContext.customData,getIntent().getStringExtra("remark"));//创建一个订单
		ThreadPoolHelp.Builder.cached().builder().execute(new Runnable() {

			@Override
			public void run() {
				IntentUtil.sendBusiRequest(NewWebViewHostActivity.this.mContext,actionInfo,"CASHIER_APP_CREATE_ORDER_AND_TRANS",null, new BusiMsgCallback() {
					@Override
					public void success(IntfBusiMsg msg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
							    JSONObject object = JsonHelper.parseObject(privador.sdk.api.msg.convertor.IntfBusiMsgJson.toJSONString(msg));
							    try {
									String result = object.getJSONObject("IntfBusi").getJSONObject("IntfBusiParams").getString("data");
									Logger.info("请求创建订单接口(支付插件用到)result: ",result);
									JSONObject actionObject = JsonHelper.parseObject(result);
									JSONObject  actionInfoJson = actionObject.getJSONObject("ACTION_INFO");
									JSONObject  payJson = actionInfoJson.optJSONObject("payJson");
									TransactionContext.thirdOrderNo = payJson.optString("thirdOrderNo");
									TransactionContext.orderId = payJson.optString("orderId");
									TransactionContext.ORDERNO= payJson.optString("ORDERNO");
									TransactionContext.MERJNLNO= payJson.optString("MERJNLNO");
									//商户号
									TransactionContext.MCHNO= payJson.optString("MCHNO");
									//机构订单号
									TransactionContext.institution_order_id= payJson.optString("institutionOrderId");
									if (!TextUtils.isEmpty(TransactionContext.thirdOrderNo)) {
										pluginDataInit(1);
									}else{
										showToast("transId不存在");
									}
							        
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
		
					@Override
					public void fail(final String errcode,final String errdesc) {
						dismissDialog();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(errdesc + "(" + errcode + ")");
							}
						});
		
					}
				});
			}
		  }
		);
		
	}

	@JavascriptInterface
	public void ConfessToRaiseNanJing(String message) {}

	/**
	 * 保存截图
	 * */
	@JavascriptInterface
	public void saveScreenShot(){
		// Saves a screenshot of the whole window and is throttled with lastOpenSettingPageClicked.
		long curClicked=System.currentTimeMillis();
		if(curClicked-lastOpenSettingPageClicked<clickInterval){
			Logger.info("isBusy：true");
			return;
		}
		Logger.info("isBusy：false");
		lastOpenSettingPageClicked=curClicked;
		Logger.info("openSettingPage");
		// the page calls in on its own thread; the screen is drawn on the UI thread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					shootscreen(webView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 截屏并保存
	 * @param mpic
	 */
	private void shootscreen(View mpic) {
		// Takes the root view's drawing cache, so the whole window is captured, and writes it on a
		// pool thread as screenshot<timestamp>.png in the external storage root. The toast shows
		// the saved path, or a failure when the bitmap was null or writing failed.
		mpic = mpic.getRootView();
		mpic.setDrawingCacheEnabled(true);
		mpic.buildDrawingCache();
		Bitmap bitmap = mpic.getDrawingCache();
		/*
		 * 异步保存截图，防止阻塞主线程.
		 */
		AsyncTask saveScreenshotTask = new AsyncTask() {

			@Override //后台线程
			protected Object doInBackground(Object[] params) {
				String fileName = Environment.getExternalStorageDirectory() + File.separator +
				        "screenshot" + CryptoUtil.getTimeStamp() +".png";
				Bitmap mBitmap = (Bitmap) params[0];
				if (mBitmap != null) {
					Logger.info("bitmap got!");
					try {
						FileOutputStream out = new FileOutputStream(fileName);
						// PNG is lossless, so the quality value 80 has no effect.
						mBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
						out.close();
						Logger.info("file" + fileName + "output done.");
					} catch (Exception e) {
						e.printStackTrace();
						fileName = null;
					}
				} else {
					Logger.info("bitmap is NULL!");
					fileName = null;
				}
				return fileName;
			}
			@Override
			protected void onPostExecute(Object o) {//主线程
				super.onPostExecute(o);
				showToast(o == null ? "凭证保存失败，请检查手机存储器。" : "凭证保存成功：" + o);
			}
		};
		saveScreenshotTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
	}
	@Override
	@JavascriptInterface
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}


	@JavascriptInterface
	public void sendRequest(int type,String actionName,String url,String jsonStr,final String callback,int showType) {
		// actionName 消息类型 busiName
		Logger.info("Sencha Touch 调用 sendRequest 实参 type-->" + type);
		Logger.info("Sencha Touch 调用 sendRequest 实参 actionName-->" + actionName);
		Logger.info("Sencha Touch 调用 sendRequest 实参 url-->" + url);
		Logger.info("Sencha Touch 调用 sendRequest 实参 jsonStr-->" + jsonStr);
		Logger.info("Sencha Touch 调用 sendRequest 实参 callback-->" + callback);
		Logger.info("Sencha Touch 调用 sendRequest 实参 showType-->" + showType);

		PrivadorApiClient.getInstance().requestBusiJson(actionName, jsonStr, new BusiMsgCallback() {
			@Override
			public void success(final IntfBusiMsg msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					    JSONObject object = JsonHelper.parseObject(privador.sdk.api.msg.convertor.IntfBusiMsgJson.toJSONString(msg));
						JSONObject callbackParams = new JSONObject();

						try {
							 // A reply without QDMSG or IntfBusi throws here, and no callback is
							 // made.
							 JSONObject qdmob= object.getJSONObject("QDMSG");

							String code = qdmob.getString("CODE");
							//提示信息
							String desc = qdmob.getString("DESC");
							//结果集
							JSONObject params = object.getJSONObject("IntfBusi").getJSONObject("IntfBusiParams");

							callbackParams.put("code",code);
							callbackParams.put("msg",desc);
							callbackParams.put("data",params);
							// callbackParams prints as a JSON object literal, so the page function
							// receives an object.
							openUrl("javascript:"+callback+"("+callbackParams.toString()+")");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void fail(final String errcode,final String errdesc) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject callbackParams = new JSONObject();
						try {
							callbackParams.put("code",errcode);
							callbackParams.put("msg",errdesc);

							openUrl("javascript:"+callback+"("+callbackParams.toString()+")");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

			}
		});


	}
	@Override
	@JavascriptInterface
	public void setItem(String key,String value,String callback){
		// The key userinfo is kept in memory in obj, and every other key is written to
		// SharedPrefsHelper. callback is only logged, so the page is not notified.
		Logger.info("setItem (" + key + ","+value+") callback:"+callback);
		if("userinfo".equals(key)){
			try {
				obj.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(!"userinfo".equals(key)){
			SharedPrefsHelper.putString(this, key, value);
		}
	}
	@Override
	@JavascriptInterface
	public void getItem(String key,String callback)  {
		// Answers callback(value), where the value is made a JavaScript literal by
		// WebViewHostActivity.toJsValue. userinfo comes from obj; other keys come from
		// SharedPrefsHelper, with an empty default.
		if("userinfo".equals(key)){
			Logger.info("getItem (" + key + ","+TransactionContext.getJsonObject(key,obj)+") callback:"+callback);
			ErrorReporter2.traceInterface("getItem", "key:"+key+"|callback:"+callback, AppSettings.tracePageName);
			openUrl("javascript:"+callback+"("+android.support.v4.WebViewHostActivity.toJsValue(TransactionContext.getJsonObject(key,obj))+")");
		}else{
			Logger.info("getItem (" + key + ","+SharedPrefsHelper.getStringOrDefault(this, key, "")+") callback:"+callback);
			ErrorReporter2.traceInterface("getItem", "key:"+key+"|callback:"+callback, AppSettings.tracePageName);
			openUrl("javascript:" + callback + "(" + android.support.v4.WebViewHostActivity.toJsValue(SharedPrefsHelper.getStringOrDefault(this, key, ""))
					+ ")");
		}
	}
	@Override
	@JavascriptInterface
	public void removeItem(String key,String callback) {
		// Removes the key from SharedPrefsHelper only. A userinfo value in obj is kept, and
		// callback is not called.
		Logger.info("removeItem key:"+key+" callback:"+callback);
		SharedPrefsHelper.removeItem(this, key);
	}
	/**
	 * 相机或相册入口
     */
	@JavascriptInterface
	public void cameraOrAlbum(int operaType,String imgSaveName,String callback) {
		// Records the callback and image name, clears scanGunInUse, and opens the photo chooser.
		// The chooser's result, through request 473, is delivered only to a pending file-chooser
		// callback.
		Logger.info("cameraOrAlbum operaType:" + operaType + "_imgSaveName:"
				+ imgSaveName + "_callback:" + callback);
		this.curCallback = callback;
		this.curImgSaveName = imgSaveName;
		AppSettings.scanGunInUse = false;
		choosePictureType();

	}
	/** web处理完毕 **/
	@JavascriptInterface
	public void beforeInitWebData(){
		Logger.info("Start index 处理完毕");
		Logger.debug("监测beforeInitWebData", "监测beforeInitWebData");
	}
	@JavascriptInterface
	public void afterInitWebData(){
		Logger.debug("监测afterInitWebData");
		Logger.info("Web渲染完毕");
		mHandler.sendEmptyMessage(1);
	}
	@JavascriptInterface
	public void updatePassword() {
		startActivity(new Intent(this, ChangePasswordActivity.class));
	}
	/** 上传图片 **/
	@JavascriptInterface
	public void uploadImgs(String imgNames,String info)  {
		// Starts a sequential upload of the named images. Example:
		// [{"imgName":"a"},{"imgName":"b"}] fills the list with a and b, sets len to 2 and uploads
		// a, and mHandler sends b after a succeeds. An empty array starts nothing and calls no
		// page function.
		Logger.info("uploadImgs:"+imgNames);
		ErrorReporter2.traceInterface("uploadImgs", "imgNames:"+imgNames+"|info:"+info, AppSettings.tracePageName);
		uploadImgList.clear();
		uploadImgSucList = new JSONArray();
		JSONArray imageArray = JsonHelper.parseArray(imgNames);
		len = imageArray.length();
		for (int i = 0; i < len; i++) {
			Logger.info(imageArray.optJSONObject(i).optString("imgName"));
			uploadImgList.add(imageArray.optJSONObject(i).optString("imgName"));
		}
		if (uploadImgList.size() > 0) {
			curUploadCount = 1;
			Logger.info("准备上传第1张");
			curActionInfo = info;
			uploadImg(curUploadCount, len, uploadImgList.get(0),curActionInfo);
		}
	}
	private void uploadImg(final int curUploadCou, final int total, final String imgName, final String info) {
		Logger.info("uploadImg:"+imgName);
		// Each call uploads imageDir/<imgName>.png with version, OS, SP, action info and an upload
		// token. It reports once through a single Message: 10 to continue the batch, 11 to stop
		// it.
		RequestMap map = new RequestMap();
		final Message msg = mHandler.obtainMessage();
		// imageDir is filled from IntentUtil.getImageDir on first use.
		if (TextUtils.isEmpty(AppSettings.imageDir)) {
			AppSettings.imageDir = IntentUtil.getImageDir(this);
		}
		Logger.info(AppSettings.imageDir + File.separator + imgName + ".png");
		final File file = new File(AppSettings.imageDir + File.separator
				+ imgName + ".png");
		try {
			map.put("USER_IMAGE", file);
			map.put("FILENAME", imgName);
			map.put("VER", AppSettings.versionCode);
			map.put("OSNAME", AppSettings.osType);
			map.put("SP", AppSettings.spType);
			map.put("ACTION_INFO", info);
			map.put("ACTION_TOKEN", IntentUtil.getUploadToken(imgName));
			mLoadControler = RequestManager.getInstance().unCommpressPost(
					mInstance, ApiUrls.imageUploadUrl, map, new RequestManager.RequestListener() {
						@Override
						public void onSuccess(String json, String action, int what) {
							JSONObject object = StringUtils3.parseJsonObject(json);
							Logger.info("onSuccess", object.toString());
							if (!IntentUtil.isResultError(object,action,"上传图片")) {
								// The local file is deleted only after the server has accepted it.
								file.delete();
								Logger.debug("FileDelete");
								try {
									JSONObject jsonActionObject = JsonHelper.parseObject(object.optString("ACTION_INFO"));
									String httpUrl = jsonActionObject.optString("httpUrl");
									String fileAddr = jsonActionObject.optString("fileAddr");
									String pkid = jsonActionObject.optString("pkid") ;
									// The page receives httpUrl and fileAddr joined as they come,
									// for example a host prefix plus /img/a.png.
									String imgUrl = httpUrl + fileAddr;
									Logger.info("imgUrl:" + imgUrl);
									JSONObject ImgObj = new JSONObject();
									ImgObj.put("imgName", imgName);
									ImgObj.put("imgUrl", imgUrl);
									ImgObj.put("pkid", pkid);
									uploadImgSucList.put(ImgObj);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								msg.what = 10;
								msg.obj = "图片上传成功";
							}else{
								msg.what = 11;
								msg.obj = "图片上传失败(" + object.optString("ACTION_RETURN_MESSAGE") + ")";
							}
							mHandler.sendMessage(msg);
						}
						@Override
						public void onError(String error, String action, int errcode) {
							Logger.debug("onError");
							dismissDialog();
							msg.what = 11;
							msg.obj = ResourceHelper.getString(mInstance, "R.string.network_error");
							mHandler.sendMessage(msg);
						}
						@Override
						public void onRequest() {
							// A single-image batch shows plain text; otherwise the dialog shows
							// the position, for example 2/3.
							if (total == 1) {
								showDialog("正在上传图片...");
							} else {
								showDialog("正在上传图片..." + curUploadCou + "/" + total);
							}
						}
					}, 0);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 11;
			msg.obj = "图片上传失败";
			mHandler.sendMessage(msg);
		}
	}
	@JavascriptInterface
	public void share(int shareType, String title, String text, String imgUrl, String targetUrl) {
		// Only SP types 200, 146 and 155 go on to log and trace the call. The switch has only a
		// default case, so nothing is sent anywhere.
		if(AppSettings.spType.equals("200") || AppSettings.spType.equals("146") || AppSettings.spType.equals("155")){
			Logger.info("title:" + title);
			Logger.info("text:" + text);
			Logger.info("targetUrl:" + targetUrl);
			ErrorReporter2.traceInterface("share", "shareType:"+shareType+"|title:"+title+"|text:"+text+"|imgUrl:"+imgUrl+"|targetUrl:"+targetUrl, AppSettings.tracePageName);
			switch (shareType) {
			default:

				break;
			}
		}else{
			showToast("暂未申请微信key");
		}
	}
	@JavascriptInterface
	public void webLog(String msg) {
		// Messages are logged only when they are not empty and ConfigStore.isDebugMode() is true.
		if(TextUtils.isEmpty(msg)){
			return;
		}
		if(!ConfigStore.isDebugMode()){
			return;
		}
		Logger.debug("WebLog",msg);
		Logger.debug("WebLog",msg);
	}
	@JavascriptInterface
	public void getPhoneInfo() {
        // Gathers device, version and location details; getPackageInfo's flag 1 is
        // PackageManager.GET_ACTIVITIES. The JSON is passed unquoted, so phoneInfo receives an
        // object. A missing package only leaves outversion out.
        PackageManager pm = mContext.getPackageManager();
		JSONObject json = new JSONObject();
		try {
			json.put("osname", AppSettings.osType);
			try {
				PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 1);
				json.put("outversion", info.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			json.put("innerversion", AppSettings.versionCode);
			json.put("sp", AppSettings.spType);
			json.put("phoneVender", android.os.Build.MANUFACTURER);
			json.put("infoCpu", android.os.Build.CPU_ABI);
			json.put("phoneModel", android.os.Build.MODEL);
			json.put("latitude",ConfigStore.getValues().get("Latitude"));
			json.put("longitude", ConfigStore.getValues().get("Longitude"));
			json.put("address", ConfigStore.getValues().get("AddrStr"));
			json.put("Province", ConfigStore.getValues().get("Province"));
			json.put("City", ConfigStore.getValues().get("City"));
			json.put("AdCode", ConfigStore.getValues().get("AdCode"));
			json.put("projectName", ResourceHelper.getString(mContext, "R.string.app_name"));
			json.put("resolution", IntentUtil.getResolution(mContext));
			Logger.info("终端信息：" + json.toString());
			openUrl("javascript:phoneInfo(" + json.toString() + ")");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds a request from the launching intent's extras and dispatches it by actionType: 1 pay, 2
	 * balance query, 4 cancel, 5 return, 6 batch collection settings, 7 print, 8 sign, 9 passes
	 * printMsg and qrCodeStr to PayFlow.printMessage, 10 to 12 pre-authorization, 13 re-sign-in.
	 * Any other value does nothing, so no result is set and the activity stays open.
	 */
	private void pluginDataInit(int actionType) {

		// Bridge methods called from here, such as queryBalance, payByOrderId, recordDiscard,
		// returnGoods and openSign, still apply their throttles. A repeat within their interval is
		// dropped without any reply to the caller.
		switch (actionType) {
		case 1:
			TransactionContext.setPayORDiscard("0");
			TransactionContext.setOperaType(1);
			// JSONObject.put with a null value removes the key, so an extra missing from the
			// intent is left out of the request rather than sent as null.
			JSONObject jsonObject = new JSONObject();
			try {

				// payChannelId comes from TransactionContext.channelType here, while the later cases read the
				// channelType extra. The branch choice below also uses TransactionContext.channelType.
				jsonObject.put("payChannelId", TransactionContext.channelType);// 支付渠道
				jsonObject.put("businessKey", "0003");// 合作方系统标示
				jsonObject.put("appCode", "2100");
				jsonObject.put("SERVICE_ID", "1");
				jsonObject.put("SERVICE_NAME", "1");
				jsonObject.put("callBackUrl", getIntent().getStringExtra("callBackUrl"));
				jsonObject.put("payType", getIntent().getStringExtra("payType"));
				jsonObject.put("deviceTypeList",
						JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
				jsonObject.put("amount", getIntent().getStringExtra("transMoney"));
				jsonObject.put("extAmount", getIntent().getStringExtra("extAmount"));
				// 第三方交易订单号
				jsonObject.put("thirdOrderNo", TransactionContext.thirdOrderNo);
				// Both thirdOrderNo and institutionOrderId carry TransactionContext.thirdOrderNo.
				jsonObject.put("institutionOrderId", TransactionContext.thirdOrderNo);
				jsonObject.put("operatorName", getIntent().getStringExtra("userRealName"));// 操作人姓名
				jsonObject.put("operatorPhone", getIntent().getStringExtra("userPhone"));// 操作人电话号码

				jsonObject.put("userId", getIntent().getStringExtra("userId"));
				// A non-empty merId extra wins; otherwise merchantId is sent. The same fallback is
				// repeated in cases 2, 4, 5, 8, 10, 11 and 12, while case 6 reads merchantId only.
				if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
					jsonObject.put("merId", getIntent().getStringExtra("merId")); // 商户号
				} else {
					jsonObject.put("merId", getIntent().getStringExtra("merchantId")); // 商户号
				}
				// institutionId and mallId are both filled from the mallId extra.
				jsonObject.put("institutionId", getIntent().getStringExtra(
						"mallId")); // 机构号
				jsonObject.put("mallId", getIntent().getStringExtra("mallId"));
				jsonObject.put("certNo", getIntent().getStringExtra("certNo")); // 商户证件号
				jsonObject.put("merchantName", getIntent().getStringExtra("merchantName"));//商户名
				jsonObject.put("IS_USER_PAY_FEE", getIntent().getStringExtra("IS_USER_PAY_FEE"));
				jsonObject.put("DEBIT_OR_CREDIT_CARD", getIntent().getStringExtra("DEBIT_OR_CREDIT_CARD"));//借贷类型
				jsonObject.put("voucherType", getIntent().getStringExtra("voucherType")); //凭证类型
				jsonObject.put("ORDERNO", TransactionContext.ORDERNO);
				jsonObject.put("MERJNLNO", TransactionContext.MERJNLNO);  //商户流水号
				jsonObject.put("MCHNO", TransactionContext.MCHNO);//商户号
			} catch (JSONException e) {
				e.printStackTrace();
				// finish() only schedules the close. Control still falls through to the request
				// call after this block, which then runs with the fields put before the failure.
				// Result code 25 with errorMsg is the error reply to the caller.
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			// Branch order matters: a channel in PayChannelGroups.merchantScanChannels is taken
			// before PayChannelGroups.deviceScanChannels and before the 0024/0035 check, so a code
			// listed in more than one place follows the first match. Only the
			// PayChannelGroups.merchantScanChannels branch and the final branch send jsonObject.
			if (Arrays.asList(PayChannelGroups.merchantScanChannels).contains(TransactionContext.channelType)) {
				TransactionContext.setCallBackUrl(getIntent().getStringExtra("callBackUrl"));
				// 商家小额微信支付
				merchantSmallWxScan(jsonObject.toString());

			} else if (Arrays.asList(PayChannelGroups.deviceScanChannels).contains(TransactionContext.channelType)) {
				// Channels handed to device-side flows get voucher type 50, and the order-id path
				// at the end gets 10. Cases 4 and 5 follow the same split.
				TransactionContext.setVoucherType("50");
				TransactionContext.setCallBackUrl(getIntent().getStringExtra("callBackUrl"));
				// PayFlow.applyDeviceTypeList receives the raw deviceTypeList extra, not the
				// JsonHelper.parseArray form placed in the JSON. It is called before the device
				// flow is started.
				PayFlow.applyDeviceTypeList(getIntent().getStringExtra("deviceTypeList"));

				Intent intent = new Intent(mInstance, wo.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 11 identifies this return in the activity result.
				startActivityForResult(intent, 11);
			} else if ("0024".equals(TransactionContext.channelType)
					|| "0035".equals(TransactionContext.channelType)) {
				PayFlow.applyDeviceTypeList(getIntent().getStringExtra("deviceTypeList"));
				TransactionContext.setIsNormalSign(true);
				PayFlow.startCashPay(this);
			} else {
				TransactionContext.setVoucherType("10");
				payByOrderId(jsonObject.toString());
			}
			break;
		// Balance query leaves TransactionContext's pay-or-discard flag and operation type as they were.
		case 2:	//查询余额
			JSONObject jsonObject2 = new JSONObject();
			try {
				// Unlike case 1, payChannelId here comes from the channelType extra.
				jsonObject2.put("payChannelId", getIntent().getStringExtra("channelType"));
				jsonObject2.put("deviceTypeList", JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));

				if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
					jsonObject2.put("merId", getIntent().getStringExtra("merId")); // 商户号
				} else {
					jsonObject2.put("merId", getIntent().getStringExtra("merchantId")); // 商户号
				}
				jsonObject2.put("institutionId", getIntent().getStringExtra("mallId")); // 机构号
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			// queryBalance applies clickPayInterval, so a balance query within 5 seconds of the
			// previous one is ignored.
			queryBalance(jsonObject2.toString());
			break;
		case 4://撤单
			// Cancel marks the operation as discard "1" with type 3, while return below uses type
			// 3001. The same number is passed to PayFlow.startCashCancel for the 0024/0035
			// channels.
			TransactionContext.setPayORDiscard("1");
			TransactionContext.setOperaType(3);
			// The channel is chosen from TransactionContext.channelType, but the JSON in the final branch sends
			// the channelType extra.
			if ("0024".equals(TransactionContext.channelType)
					|| "0035".equals(TransactionContext.channelType)) {
				TransactionContext.setVoucherType("50");
				PayFlow.applyDeviceTypeList(getIntent().getStringExtra("deviceTypeList"));
				PayFlow.startCashCancel(mInstance, 3);
			} else if (Arrays.asList(PayChannelGroups.deviceCancelChannels).contains(TransactionContext.channelType)) {
				TransactionContext.setVoucherType("50");
				PayFlow.applyDeviceTypeList(getIntent().getStringExtra("deviceTypeList"));
				PayFlow.startQrCancel(mInstance);
			} else {
				JSONObject jsonObject4 = new JSONObject();
				try {
					jsonObject4.put("transId", getIntent()
							.getStringExtra("transId"));
					jsonObject4.put("institutionId", getIntent().getStringExtra(
							"mallId"));
					if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
						jsonObject4.put("merId", getIntent().getStringExtra("merId")); // 商户号
					} else {
						jsonObject4.put("merId", getIntent().getStringExtra("merchantId"));
					}
					jsonObject4.put("operatorName", getIntent().getStringExtra("userRealName"));// 操作人姓名
					jsonObject4.put("operatorPhone", getIntent().getStringExtra("userPhone"));// 操作人电话号码
					jsonObject4.put("payChannelId",
							getIntent().getStringExtra("channelType"));
					jsonObject4.put("amount",
							getIntent().getStringExtra("transMoney"));
					jsonObject4.put("deviceTypeList",
							JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
				} catch (JSONException e) {
					e.printStackTrace();
					setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
					finish();
				}
				TransactionContext.setVoucherType("10");
				recordDiscard(jsonObject4.toString());
			}
			break;
		case 5://退货
			TransactionContext.setPayORDiscard("1");
			TransactionContext.setOperaType(3001);
			if ("0024".equals(TransactionContext.channelType)
					|| "0035".equals(TransactionContext.channelType)) {
				TransactionContext.setVoucherType("50");
				PayFlow.applyDeviceTypeList(getIntent().getStringExtra("deviceTypeList"));
				PayFlow.startCashCancel(mInstance, 3001);
			} else if (Arrays.asList(PayChannelGroups.deviceCancelChannels).contains(TransactionContext.channelType)) {
				TransactionContext.setVoucherType("50");
				PayFlow.applyDeviceTypeList(getIntent().getStringExtra("deviceTypeList"));
				PayFlow.startQrRefund(mInstance);
			} else {
				JSONObject jsonObject4 = new JSONObject();
				try {
					jsonObject4.put("userId", getIntent().getStringExtra("userId"));
					jsonObject4.put("transId", getIntent().getStringExtra("transId"));
					jsonObject4.put("institutionId", getIntent().getStringExtra(
							"mallId"));
					if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
						jsonObject4.put("merId", getIntent().getStringExtra("merId")); // 商户号
					} else {
						jsonObject4.put("merId", getIntent().getStringExtra("merchantId"));
					}
					jsonObject4.put("operatorName", getIntent().getStringExtra("userRealName"));// 操作人姓名
					jsonObject4.put("operatorPhone", getIntent().getStringExtra("userPhone"));// 操作人电话号码
					jsonObject4.put("payChannelId",
							getIntent().getStringExtra("channelType"));
					jsonObject4.put("amount",
							getIntent().getStringExtra("transMoney"));
					jsonObject4.put("deviceTypeList",
							JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
				} catch (JSONException e) {
					e.printStackTrace();
					setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
					finish();
				}
				TransactionContext.setVoucherType("10");
				returnGoods(jsonObject4.toString());
			}

			break;
		case 6://开启”批量代收“授权设置页
			JSONObject jsonMall = new JSONObject();
			try {
				jsonMall.put("mallId", getIntent().getStringExtra("mallId"));
				// Case 6 reads the merchantId extra directly and sends certNo as an empty string.
				jsonMall.put("merId", getIntent().getStringExtra("merchantId"));
				jsonMall.put("userPhone", getIntent().getStringExtra("userPhone"));//商户手机号
				jsonMall.put("userId", getIntent().getStringExtra("userId"));
				jsonMall.put("certNo", "");
				jsonMall.put("userRealName", getIntent().getStringExtra("userRealName"));
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			openQuickPayBatchCollectionSettingPage(jsonMall.toString());
			break;
		case 7://打印
			JSONObject jsonObject3 = new JSONObject();
			try {
				jsonObject3.put("transId",
						getIntent().getStringExtra("transId"));     //流水号
				jsonObject3.put("PAY_OR_DISCARD", getIntent().getStringExtra("PAY_OR_DISCARD"));
				jsonObject3.put("vectorType", getIntent().getStringExtra("vectorType"));
				jsonObject3.put("deviceTypeList", JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}

			openPrint(jsonObject3.toString());
			break;
		case 8:	//签名
			JSONObject jsonObject5 = new JSONObject();
			try {
				jsonObject5.put("payAmt", getIntent().getStringExtra("transMoney"));
				jsonObject5.put("orderId", getIntent().getStringExtra("orderId"));
				jsonObject5.put("transId",
						getIntent().getStringExtra("transId"));
				jsonObject5.put("mallId",
						getIntent().getStringExtra("mallId"));
				if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
					jsonObject5.put("merId", getIntent().getStringExtra("merId")); // 商户号
				} else {
					jsonObject5.put("merId", getIntent().getStringExtra("merchantId"));
				}
				jsonObject5.put("vectorType",
						getIntent().getStringExtra("vectorType"));
				jsonObject5.put("payChannelId", getIntent().getStringExtra("channelType"));	//渠道号

				// The vectorType put above is dropped when the extra is null, so this supplies 30
				// in its place.
				if(getIntent().getStringExtra("vectorType") == null){	//存入默认值
					jsonObject5.put("vectorType", "30");
				}
				if(getIntent() != null){
					String payOrderId = getIntent().getStringExtra("payOrderId");
					String payOrDiscard = getIntent().getStringExtra("payOrDiscard");
					// PAY_ORDER_ID and PAY_OR_DISCARD are sent only when their extras are
					// non-empty.
					if(!TextUtils.isEmpty(payOrderId)){
						jsonObject5.put("PAY_ORDER_ID",payOrderId);    //流水号
					}
					if(!TextUtils.isEmpty(payOrDiscard)){
						jsonObject5.put("PAY_OR_DISCARD",getIntent().getStringExtra("payOrDiscard"));
					}
				}
				Logger.verbose("111111111-17","vectorType"+jsonObject5.optString("vectorType")+"PAY_ORDER_ID:"+jsonObject5.optString("PAY_ORDER_ID")+"PAY_OR_DISCARD:"+jsonObject5.optString("PAY_OR_DISCARD"));
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			openSign(jsonObject5.toString());
			break;
		case 9:
			String printMsg = getIntent().getStringExtra("printMsg");
			String qrCodeStr = getIntent().getStringExtra("qrCodeStr");

			// printMsg and qrCodeStr are passed on exactly as read, including null.
			PayFlow.printMessage(mInstance, printMsg, qrCodeStr);
			break;
		case 10://预授权类型撤销
			JSONObject jsonObject6 = new JSONObject();
			try {
				jsonObject6.put("transId",
						getIntent().getStringExtra("transId"));
				jsonObject6.put("institutionId", getIntent().getStringExtra(
						"mallId"));
				jsonObject6.put("operatorName", getIntent().getStringExtra("userRealName"));// 操作人姓名
				jsonObject6.put("operatorPhone", getIntent().getStringExtra("userPhone"));// 操作人电话号码
				jsonObject6.put("payChannelId",
						getIntent().getStringExtra("channelType"));
				if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
					jsonObject6.put("merId", getIntent().getStringExtra("merId")); // 商户号
				} else {
					jsonObject6.put("merId", getIntent().getStringExtra("merchantId"));
				}
				jsonObject6.put("amount",
						getIntent().getStringExtra("transMoney"));
				jsonObject6.put("voucherType",
						getIntent().getStringExtra("voucherType"));
				jsonObject6.put("deviceTypeList", JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			preAuthorizationCancel(jsonObject6.toString());
			break;
		case 11://预授权扣款
			JSONObject jsonObject7 = new JSONObject();
			try {
				// transId falls back to oldTransId. If both are empty, no transId key is sent.
				if(!TextUtils.isEmpty(getIntent().getStringExtra("transId"))) {
					jsonObject7.put("transId",
							getIntent().getStringExtra("transId"));
				} else if(!TextUtils.isEmpty(getIntent().getStringExtra("oldTransId"))) {
					jsonObject7.put("transId",
							getIntent().getStringExtra("oldTransId"));
				}
				jsonObject7.put("institutionId", getIntent().getStringExtra(
						"mallId"));
				jsonObject7.put("operatorName", getIntent().getStringExtra("userRealName"));// 操作人姓名
				jsonObject7.put("operatorPhone", getIntent().getStringExtra("userPhone"));// 操作人电话号码
				jsonObject7.put("payChannelId",
						getIntent().getStringExtra("channelType"));
				if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
					jsonObject7.put("merId", getIntent().getStringExtra("merId")); // 商户号
				} else {
					jsonObject7.put("merId", getIntent().getStringExtra("merchantId"));
				}
				jsonObject7.put("amount",
						getIntent().getStringExtra("transMoney"));
				jsonObject7.put("extAmout", getIntent().getStringExtra("extAmount"));
				jsonObject7.put("authorizationCode",
						getIntent().getStringExtra("authorizationCode"));
				jsonObject7.put("voucherType",
						getIntent().getStringExtra("voucherType"));
				jsonObject7.put("deviceTypeList", JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			preAuthorizationDeductMoney(jsonObject7.toString());
			break;
		case 12://预授权完成撤销
			JSONObject jsonObject8 = new JSONObject();
			try {
				jsonObject8.put("transId",
						getIntent().getStringExtra("transId"));
				jsonObject8.put("institutionId", getIntent().getStringExtra(
						"mallId"));
				jsonObject8.put("operatorName", getIntent().getStringExtra("userRealName"));// 操作人姓名
				jsonObject8.put("operatorPhone", getIntent().getStringExtra("userPhone"));// 操作人电话号码
				jsonObject8.put("payChannelId",
						getIntent().getStringExtra("channelType"));
				if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
					jsonObject8.put("merId", getIntent().getStringExtra("merId")); // 商户号
				} else {
					jsonObject8.put("merId", getIntent().getStringExtra("merchantId"));
				}
				jsonObject8.put("amount",
						getIntent().getStringExtra("transMoney"));
				jsonObject8.put("voucherType",
						getIntent().getStringExtra("voucherType"));
				jsonObject8.put("deviceTypeList", JsonHelper.parseArray(getIntent().getStringExtra("deviceTypeList")));
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			preAuthorizationFinishCancel(jsonObject8.toString());
			break;
		case 13:    //重新签到
			DeviceSignManager.getInstance().forceSignIn(this, new DeviceSignManager.SignListener() {
				@Override
				public void onSignSuccess() {
					Logger.debug("onSignSuccess","onSignSuccess");
					// Result codes 21 (success) and 22 (failure) are set, and the activity closed,
					// only when AppSettings.isPlugin is true. Otherwise the activity stays open
					// with no result.
					if(AppSettings.isPlugin){
						//插件式
						setResult(21);
						finish();
					}
				}

				@Override
				public void onSignFail(String errMsg) {

					Logger.debug("onSignFail",errMsg);
					if(AppSettings.isPlugin){
						//插件式
						setResult(22);
						finish();
					}
				}
			});
			break;
		default:
			break;
		}

	}


    /**
     * WebView bridge host. Payment, cancel, image-save and scan calls from the page all share one
     * throttle timestamp, and speak() has its own.
     */

	
	
	/**
	 * Milliseconds, compared with the gap between System.currentTimeMillis() readings. At 0, every
	 * call passes unless the clock moves backwards.
	 */
    /**
     * Shared by preAuthorizationDeductMoney, preAuthorizationCancel, preAuthorizationFinishCancel,
     * saveAsImage and umsScanCode, so any one of them blocks the rest. With an interval of 1000, a
     * call at t=5000 passes, t=5800 is dropped, and t=6000 passes because 1000 is not below 1000.
     */
	/**
	 * Read and written only by speak(), against clickInterval.
	 */
	
	/**
	 * 拼装商户支付方式请求通道参数
	 * 
	 */
	private void requestPayWay() {
		// The intent's merId wins. The merchantId extra is used only when merId is empty, and in
		// that case TransactionContext.merchantId is cleared before
		// AccountUtil.buildMerchantChannelParams builds the request.
		showDialog("正在进入安全支付环境...");
		final String merIdNew;
		if(!TextUtils.isEmpty(getIntent().getStringExtra("merId"))){
			merIdNew = getIntent().getStringExtra("merId");
		}else {
			merIdNew = getIntent().getStringExtra("merchantId");
			TransactionContext.merchantId = "";
		}
		TransactionContext.setMerId(merIdNew);
		// In the fallback case, buildMerchantChannelParams receives the cleared merchantId. For
		// example, no merId and a merchantId of M001 sends an empty merchantId with merId M001.
		final String actionInfo = AccountUtil.buildMerchantChannelParams(TransactionContext.merchantId,merIdNew);
		Logger.info("requestPayWay请求参数: "+actionInfo);
		// The request runs on a cached pool thread. The success path posts back to the UI thread
		// because it touches views and the dialog.
		ThreadPoolHelp.Builder.
				cached().// 缓存线程池
				builder().execute(new Runnable() {// 执行任务

			@Override
			public void run() {
				IntentUtil.sendBusiRequest(mContext, actionInfo, "GET_PAY_CHANNEL_LIST",null, new BusiMsgCallback() {

					@Override
					public void success(final IntfBusiMsg intfBusiMsg) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dismissDialog();
								// The response is nested: IntfBusi, then IntfBusiParams, then
								// data, which is itself a JSON string parsed again. Any missing
								// key jumps to the catch, which only prints the stack trace.
								JSONObject object = JsonHelper.parseObject(IntfBusiMsgJson.toJSONString(intfBusiMsg));
								try {
									String data = object.getJSONObject("IntfBusi").getJSONObject("IntfBusiParams").getString("data");
									Logger.debug("requestPayWay："+data);
									object = JsonHelper.parseObject(data);
									JSONObject payWayInfoObj = object.getJSONObject("ACTION_INFO");
									
									JSONObject tokenObj = object.getJSONObject("ACTION_TOKEN");
									String userRealName = tokenObj.optString("operatorName");
									String userPhone = tokenObj.optString("operatorPhone");
									String userId = tokenObj.optString("userId");
									String merchantName = tokenObj.optString("merchantName");
									String merchantId = tokenObj.optString("merchantId");
									// deviceTypeList arrives as a JSON string inside ACTION_TOKEN
									// and needs its own parse.
									JSONObject deviceTypeobject = JsonHelper.parseObject(tokenObj.optString("deviceTypeList"));
									JSONObject deviceTypejsonObject = deviceTypeobject.getJSONObject("ACTION_INFO");
									PayFlow.applyDeviceTypeList(deviceTypejsonObject);
									// Operator fields are stored only when order confirmation is
									// shown. Merchant name and id are always replaced by the
									// server values.
									if (TransactionContext.isShowOrderConfirm) {
										TransactionContext.setUserRealName(userRealName);
										TransactionContext.setUserPhone(userPhone);
										TransactionContext.setUserId(userId);
									}
									TransactionContext.setMerchantName(merchantName);
									TransactionContext.setMerchantId(merchantId);
									Logger.debug("00userRealName", TransactionContext.userRealName);
									Logger.debug("00userPhone", TransactionContext.userPhone);
									Logger.debug("00userId", TransactionContext.userId);
									Logger.debug("00merchantName", TransactionContext.merchantName);
									Logger.debug("00merchantId", TransactionContext.merchantId);
									Logger.debug("00merId", TransactionContext.merId);
									// Every channel is added to payChannelList, whether or not it
									// matched.
									JSONArray jsonArray = payWayInfoObj.getJSONArray("channelList");
									payChannelList.clear();
									boolean isContained = false;
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject payChannelObj = jsonArray.getJSONObject(i);
										// A list entry is the channel code followed directly by
										// its name, e.g. "0096" plus the name.
										String payChannelStr = payChannelObj.optString("payChannel") + payChannelObj.optString("payChannelName");
										Logger.debug("payChannelStr:" + payChannelStr);
										Logger.debug("channelType:" + TransactionContext.channelType);
										// An empty channelType lets every channel match, leaving
										// the choice to the user. Otherwise only the channel whose
										// payChannel equals it matches. The label is disabled in
										// both cases.
										if (TextUtils.isEmpty(TransactionContext.channelType) || (TransactionContext.channelType != null && TransactionContext.channelType
												.equals(payChannelObj.optString("payChannel")))) {
											isContained = true;
											if (TextUtils.isEmpty(TransactionContext.channelType)) {
												// With no preset channel, the label asks the user to
												// pick a payment method.
												payway_text.setText("选择支付方式");
												payway_text.setEnabled(false);
											}else {
												payway_text.setText(DisplayText.trimToEmpty(payChannelObj.optString("payChannelName")));
												payway_text.setEnabled(false);
											}
										}
										payChannelList.add(payChannelStr);
									}
									//判断是否支持支付通道
									if (!isContained) {
										// The error goes back in the launch intent itself.
										// finish() does not stop this method, so the rest of the
										// response is still handled.
										setResult(25, getIntent().putExtra("errorMsg", "支付能力不正确或没有配置支付能力"));
										finish();
									}
									// The selectable list is built only when no channel was
									// preset.
									if (TextUtils.isEmpty(TransactionContext.channelType)) {
										// fastjson maps each channelList entry onto a
										// PayChannelChoice for the selectable list.
										payWayInfoList = com.alibaba.fastjson.JSONObject.parseArray(payWayInfoObj.optString("channelList"),PayChannelChoice.class);
										payChanelAdapter = new PayChannelAdapter(getContext(), payWayInfoList);
										lv_pay_channel.setAdapter(payChanelAdapter);
										//点击选择支付方式时触发
										lv_pay_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
												// All entries are unchecked before one is checked,
												// so at most one channel stays selected. Its
												// payChannel then becomes channelType.
												Iterator<PayChannelChoice> it = payWayInfoList.iterator();
												while(it.hasNext()){
													PayChannelChoice pc = it.next();
													pc.setChecked(false);//置于false
												}
												payWayInfoList.get(position).setChecked(true);//仅当前position置于√
												payChanelAdapter.notifyDataSetChanged();
												payway_text.setText(DisplayText.trimToEmpty(payWayInfoList.get(position).getPayChannelName()));
												TransactionContext.setChannelType(payWayInfoList.get(position).getPayChannel());
											}
										});
									}
									// The plugin-update check takes priority. The order-confirm
									// click is simulated only when confirmation is not shown.
									if (AppSettings.isPlugin && AppSettings.checkPluginUpdate) {
										showCheckPluginAppupdate();
									}else if (!TransactionContext.isShowOrderConfirm) {
										// performClick runs the order-confirm button's click
										// listener as if it had been tapped.
										orderconfirm_text.performClick();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}

					@Override
					public void fail(String tradeSt,String errorMsg) {
						dismissDialog();
						Logger.debug("GET_PAY_CHANNEL_LIST",tradeSt+errorMsg);
						// For pluginOperateType 3, 7 or 9 the activity stays open after a failure.
						// Any other value, including an absent extra read as 0, closes it with
						// result 25.
						if(getIntent().getIntExtra("pluginOperateType", 0)!=3&&
								getIntent().getIntExtra("pluginOperateType", 0)!=7&&
								getIntent().getIntExtra("pluginOperateType", 0)!=9){
							// The errorMsg extra carries the server's message back to the caller
							// with result 25.
							setResult(25, getIntent().putExtra("errorMsg", errorMsg));
							finish();
						}
					}
				});
			}
		});
	}
	
	/**
	 * 支持银行列表
	 */
	private void alertPayChannelList() {
		// Inflates the supported-channel layout, fills its list from payChannelList through
		// PayChannelListAdapter, and shows it. The size attributes are applied after show().
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_supportbanks, (ViewGroup) findViewById(R.id.view_supportbanks));
        ListView  bankList = (ListView) layout.findViewById(R.id.lv_supportbanks);
        bankList.setAdapter(new PayChannelListAdapter());
		payChannelListDialog = new AlertDialog.Builder(this).setView(layout).create();
		payChannelListDialog.show();
		// Both dimensions are WRAP_CONTENT, so the dialog takes the size of the bank list layout.
		WindowManager.LayoutParams params = payChannelListDialog.getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		payChannelListDialog.getWindow().setAttributes(params);
	}

	@JavascriptInterface
	@Override
	public void preAuthorizationDeductMoney(final String data) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPayByOrderIdClicked < clickPayInterval) {
			Logger.info("isBusy：true");
			return;
		} else {
			Logger.debug("Webview底座 订单支付 preAuthorizationDeductMoney() 业务平台传给底座的值	 ", data);
			Logger.info("isBusy：false");
			lastPayByOrderIdClicked = currentTime;
		}

		// isFree and isSign are true only for the exact string "1"; a missing key or any other
		// value gives false. channelType ends up holding payChannelId, or an empty string when
		// that key is absent.
		JSONObject jsonObject = JsonHelper.parseObject(data);
		if (jsonObject == null) {
			showToast("解析业务数据失败");
			return;
		}
		TransactionContext.setChannelType(jsonObject.optString("channelType"));
		TransactionContext.setChannelType(jsonObject.optString("payChannelId"));
		TransactionContext.setIsNormalSign(true);
		if ("1".equals(jsonObject.optString("isFree"))) {
			TransactionContext.setIsFree(true);
		}else {
			TransactionContext.setIsFree(false);
		}
		if ("1".equals(jsonObject.optString("isSign"))) {
			TransactionContext.setIsSign(true);
		}else {
			TransactionContext.setIsSign(false);
		}
		// Only channel types 0096, 0097 and 0076 are dispatched. Other types update the flags and
		// nothing else. A failure sends message 19 to mHandler.
		if ("0096".equals(TransactionContext.channelType)
				|| "0097".equals(TransactionContext.channelType) || "0076".equals(TransactionContext.channelType)) {
			// The raw data string, not the parsed object, goes to PayFlow.startPreAuthCupaDeduct
			// together with the plugin flag.
			PayFlow.startPreAuthCupaDeduct(mInstance, data, AppSettings.isPlugin, new PayFailCallback() {
				@Override
				public void informPayFail() {
					Logger.info("Start informPayFail");
					mHandler.sendEmptyMessage(19);
				}
			});
		}
	}

	@JavascriptInterface
	@Override
	public void preAuthorizationCancel(final String data) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPayByOrderIdClicked < clickPayInterval) {
			Logger.info("isBusy：true");
			return;
		} else {
			Logger.info("isBusy：false");
			lastPayByOrderIdClicked = currentTime;
		}
		// Logged only after the throttle accepts the call.
		Logger.debug("Webview底座 订单支付 preAuthorizationCancel() 业务平台传给底座的值	 ", data);

		JSONObject jsonObject = JsonHelper.parseObject(data);
		if (jsonObject == null) {
			showToast("解析业务数据失败");
			return;
		}
		TransactionContext.setChannelType(jsonObject.optString("channelType"));
		TransactionContext.setChannelType(jsonObject.optString("payChannelId"));
		TransactionContext.setIsNormalSign(true);
		if ("1".equals(jsonObject.optString("isFree"))) {
			TransactionContext.setIsFree(true);
		}else {
			TransactionContext.setIsFree(false);
		}
		if ("1".equals(jsonObject.optString("isSign"))) {
			TransactionContext.setIsSign(true);
		}else {
			TransactionContext.setIsSign(false);
		}
		if ("0096".equals(TransactionContext.channelType)
				|| "0097".equals(TransactionContext.channelType) || "0076".equals(TransactionContext.channelType)) {
			PayFlow.prepareUnionPayment(mInstance, data, AppSettings.isPlugin, new PayFailCallback() {
				@Override
				public void informPayFail() {
					Logger.info("Start informPayFail");
					mHandler.sendEmptyMessage(19);
				}
			});
		}
	}

	@JavascriptInterface
	@Override
	public void preAuthorizationFinishCancel(final String data) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPayByOrderIdClicked < clickPayInterval) {
			Logger.info("isBusy：true");
			return;
		} else {
			Logger.info("isBusy：false");
			lastPayByOrderIdClicked = currentTime;
		}
		JSONObject jsonObject = JsonHelper.parseObject(data);
		if (jsonObject == null) {
			showToast("解析业务数据失败");
			return;
		}
		// Only payChannelId is read here, with no channelType.
		TransactionContext.setChannelType(jsonObject.optString("payChannelId"));
		TransactionContext.setIsNormalSign(true);
		if ("1".equals(jsonObject.optString("isFree"))) {
			TransactionContext.setIsFree(true);
		}else {
			TransactionContext.setIsFree(false);
		}
		if ("1".equals(jsonObject.optString("isSign"))) {
			TransactionContext.setIsSign(true);
		}else {
			TransactionContext.setIsSign(false);
		}
		if ("0096".equals(TransactionContext.channelType)
				|| "0097".equals(TransactionContext.channelType) || "0076".equals(TransactionContext.channelType)) {
			PayFlow.prepareThirdPartyPay(mInstance, data, AppSettings.isPlugin, new PayFailCallback() {
				@Override
				public void informPayFail() {
					Logger.info("Start informPayFail");
					mHandler.sendEmptyMessage(19);
				}
			});
		}
	}

	@JavascriptInterface
	@Override
	public void downloadRIDsAndAIDs(String json) {
		// Stores the channel and merchant ids, then, on the UI thread, downloads the RID keys and,
		// only after that succeeds, the AID parameters. An RID error ends the chain without a
		// message.
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenPrintClicked < clickInterval) {// 防止快速多次点击
			Logger.info("isBusy：true");
			return;
		}
		lastOpenPrintClicked = clickedTime;
		Logger.debug("Webview底座downloadRIDsAndAIDs业务平台传给底座的值", json);
		JSONObject jsonObj = JsonHelper.parseObject(json);
		TransactionContext.setChannelType(jsonObj.optString("channelType"));// 业务平台传过来的通道
		TransactionContext.setMerchantId(jsonObj.optString("merchantId"));
		TransactionContext.setMallId(jsonObj.optString("mallId"));
		TransactionContext.setMerId(jsonObj.optString("merId"));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 先下载RID公钥，装入POS机后再下载AID参数（各自先签到）
				TerminalKeyManager.downloadRid(mInstance, new TerminalKeyManager.ActionCallback() {
					@Override
					public void onDone() {
						TerminalKeyManager.downloadAid(mInstance);
					}

					@Override
					public void onError() {
					}
				});
			}
		});
	}

	@JavascriptInterface
	@Override
	public void copyToPasteboard(String orderId) {
		Logger.debug("copyToPasteboard入口");
		// Puts the text on the system clipboard through android.content.ClipboardManager.setText.
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Not throttled.
		cm.setText(orderId);
	}
	/***
	 * 保存二维码图片，无存储权限时先申请
	 ***/
	@Override
	@JavascriptInterface
	public void saveAsQRImage(final String orderId) {
		// The runtime request happens only on API 23 and above. Below that, storage access comes
		// from the install-time grant. A denial saves nothing and shows no toast, because onFail
		// is empty.
		if (Build.VERSION.SDK_INT >= 23) {
			boolean hasPermission = AndPermission.hasPermission(mInstance, Permission.STORAGE);
			if (hasPermission) {
				localSaveQRImg(orderId);
			}else {
				ApplicationUtils.setPermission(mInstance, 302, Permission.STORAGE, "您已拒绝了开启权限,请在设置中授权,否则无法正常运行", "你已拒绝过权限,没有该权限无法正常运行",
						new PermListener() {
							@Override
							public void onSuccess() {
								localSaveQRImg(orderId);
							}

							@Override
							public void onFail() {
							}
						});
			}
		}else {
			localSaveQRImg(orderId);
		}
	}
	
	private void localSaveQRImg(final String orderId){
		// Empty or null orderId gives a toast instead of a save attempt.
		if (!TextUtils.isEmpty(orderId)) {
			// orderId is handed to BitmapUtils.saveImage in the position where localSaveAsImage
			// passes an image URL.
			BitmapUtils.saveImage(mInstance,orderId,new SaveImgListener() {
				@Override
				public void onSuccess() {
					// The toast goes through runOnUiThread, so it shows on the main thread
					// whatever thread BitmapUtils reports from.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("保存成功");
						}
					});
				}
				@Override
				public void onFail() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("保存失败");
						}
					});
				}
			});
		}else {
			showToast("保存数据为空");
		}
	}
	
	/**
	 * saveAsImage
	 * @param base64: 图片的base64编码
	 * @param imageUrl: 图片的URL
	 */
	@Override
	@JavascriptInterface
	public void saveAsImage(final String base64,final String imageUrl) {
		// This shares the payment timestamp, so a save right after a payment call is dropped.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPayByOrderIdClicked < clickPayInterval) {
			Logger.info("isBusy：true");
			return;
		} else {
			Logger.info("isBusy：false");
			lastPayByOrderIdClicked = currentTime;
		}
		
		if (Build.VERSION.SDK_INT >= 23) {
			boolean hasPermission = AndPermission.hasPermission(mInstance, Permission.STORAGE);
			if (hasPermission) {
				localSaveAsImage(base64, imageUrl);
			}else {
				ApplicationUtils.setPermission(mInstance, 302, Permission.STORAGE, "您已拒绝了开启权限,请在设置中授权,否则无法正常运行", "你已拒绝过权限,没有该权限无法正常运行",
						new PermListener() {
							@Override
							public void onSuccess() {
								localSaveAsImage(base64, imageUrl);
							}
							@Override
							public void onFail() {
							}
						});
			}
		}else {
			localSaveAsImage(base64, imageUrl);
		}
		
	}
	
	/**
	 * saveAsImage
	 * @param base64: 图片的base64编码
	 * @param imageUrl: 图片的URL
	 */
	private void localSaveAsImage(final String base64,final String imageUrl) {
		// base64 takes precedence and imageUrl is used only when base64 is empty. If both are
		// empty nothing happens and no toast appears, unlike localSaveQRImg.
		if (!TextUtils.isEmpty(base64)) {
			BitmapUtils.base64ToPicture(mInstance,base64,new SaveImgListener() {
				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("保存成功");
						}
					});
				}
				@Override
				public void onFail() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("保存失败");
						}
					});
				}
			});
		}else if (!TextUtils.isEmpty(imageUrl)) {
			BitmapUtils.saveImage(mInstance,imageUrl,new SaveImgListener() {
				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("保存成功");
						}
					});
				}
				@Override
				public void onFail() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("保存失败");
						}
					});
				}
			});
		}
	}
	
	/***
	 * qqShare：分享
	 * @param shareType 分享类型
	 * @param title 标题(如"标题"）
	 * @param text 文本内容(如"测试文本"）
	 * @param imgUrl 图片地址
	 * @param targetUrl 需要访问的目标地址
	 ***/
	@Override
	@JavascriptInterface
	public void qqShare(final int shareType, String title, final String text, final String imgUrl, final String targetUrl) {
		// Logging happens only for AppSettings.spType values 200, 146 and 155. Any other value shows a toast.
		if(AppSettings.spType.equals("200") || AppSettings.spType.equals("146") || AppSettings.spType.equals("155")){
			Logger.info("title:"+title);
			Logger.info("text:"+text);
			Logger.info("targetUrl:"+targetUrl);
			ErrorReporter2.traceInterface("share", "shareType:"+shareType+"|title:"+title+"|text:"+text+"|imgUrl:"+imgUrl+"|targetUrl:"+targetUrl, AppSettings.tracePageName);
	        switch (shareType) {
				default:
					break;
			}
		}else {
			showToast("暂未申请微信key");
		}
	}
	
	/**
	 * A null uri returns null, and a null cursor throws IllegalArgumentException. A path is
	 * returned only when the query yields exactly one row.
	 */
	public String getFilePathByContentResolver(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        String filePath = null;
        if (null == c) {
            throw new IllegalArgumentException(
                    "Query on " + uri + " returns null result.");
        }
        try {
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                // MediaStore.Images.Media.DATA is the column holding the file path.
                filePath = c.getString(
                        c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            // Runs even when getColumnIndexOrThrow throws because the DATA column is missing.
            c.close();
        }
        return filePath;
    }
	
	@JavascriptInterface
	public void umsScanCode(final String order) {
		// This shares the payment throttle, so a scan within clickPayInterval of any payment call
		// is ignored.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPayByOrderIdClicked < clickPayInterval) {
			Logger.info("isBusy：true");
			return;
		} else {
			Logger.info("isBusy：false");
			lastPayByOrderIdClicked = currentTime;
		}

		// Traced under the name payByOrderId; the pre-authorization itself starts in
		// PayFlow.startPreAuth.
		ErrorReporter2.traceInterface("payByOrderId", order, AppSettings.tracePageName);
		PayFlow.startPreAuth(mInstance,order, AppSettings.isPlugin,new PayFailCallback() {
			@Override
			public void informPayFail() {
				Logger.info("Start informPayFail");
				mHandler.sendEmptyMessage(19);
			}
		});
	}
	
	/**
	 * 编辑待播报内容
	 * @param data
	 */
	@JavascriptInterface
	@Override
	public void speak(final String data) {
		// Its own timestamp and interval, so speaking is never blocked by payment calls.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastOpenPrintClicked < clickInterval) {
			Logger.info("isBusy：true");
			return;
		} else {
			Logger.info("isBusy：false");
			lastOpenPrintClicked = currentTime;
		}
		
		Logger.debug("Webview底座speak()业务平台传给底座的值", data);
		PayFlow.noOp(data);
	}
    


	// 防止快速多次点击间隔时间(毫秒)
	// 上一次打开小票的时间
	// 上一次打开应用页面的时间
	// 检测剩余可用内存
	
	@JavascriptInterface
	@Override
	public void aiSpeak() {
		// After the shared print-timestamp check, this only logs.
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenPrintClicked < clickInterval) {// 防止快速多次点击
			Logger.info("isBusy：true");
			return;
		} else {
			Logger.info("isBusy：false");
		}
		lastOpenPrintClicked = clickedTime;
		Logger.debug("Webview底座aiSpeak业务平台传给底座的值", "开始语音识别");
	}

	@Override
	@JavascriptInterface
	public void deviceBatchSettle(String data) {
		// Batch settlement with operaType 1001. Devices 1011, 1020, 1014 and 1105 sign in and
		// settle at once. Otherwise, exactly one device type does nothing, a supported channel
		// device signs in and settles, and anything else opens the device picker we. A successful
		// settlement shows a toast and calls setNeedSign(true).
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenPrintClicked < clickInterval) {// 防止快速多次点击
			Logger.info("isBusy：true");
			return;
		} else {
			Logger.info("isBusy：false");
		}
		lastOpenPrintClicked = clickedTime;
		Logger.debug("Webview底座deviceBatchSettle业务平台传给底座的值", data);
		TransactionContext.setOperaType(1001);
		JSONObject jsonObj = JsonHelper.parseObject(data);
		String channeType = jsonObj.optString("channelType");// 业务平台传过来的通道
		TransactionContext.setChannelType(channeType);
		TransactionContext.setMerchantId(jsonObj.optString("merchantId"));
		TransactionContext.setMallId(jsonObj.optString("mallId"));
		TransactionContext.setMerId(jsonObj.optString("merId"));
		PayFlow.applyDeviceTypeList(jsonObj);
		if (TransactionContext.deviceType.equals("1011")
				|| TransactionContext.deviceType.equals("1020")
				|| TransactionContext.deviceType.equals("1014")
				|| TransactionContext.deviceType.equals("1105")) {
			DeviceSignManager.getInstance().signIn(this,
					new DeviceSignManager.SignListener() {

						@Override
						public void onSignSuccess() {
							Logger.debug("签到成功");
							showDialog(ResourceHelper.getString(getContext(), "R.string.batchSettle"));
							TradeManager.getInstance().batchSettle(new TradeCallback() {

								@Override
								public void success(int opCode,
										IntfTradeMsg intfTradeMsg,
										IntfBusiMsg intfBusiMsg) {
									Logger.debug("success", intfTradeMsg.getError()
											.getCode());
									Logger.debug("success", intfTradeMsg.getError()
											.getDesc());
									dismissDialog();
									showToast("批结算成功");
									DeviceSignManager.getInstance().setNeedSign(true);
								}

								@Override
								public void failed(String errorCode,
										String errorMessage) {
									dismissDialog();
									Logger.debug("apiTradeerrorcode", errorCode);
									Logger.debug("apiTrademessage", errorMessage);
									showToast(errorMessage);
								}

								@Override
								public void cancel() {

								}
							});
						}

						@Override
						public void onSignFail(String error) {
							Logger.debug("onSignFail", error);

						}
					});
			return;
		}
		if (1 == PayFlow.deviceTypeCount()) {

		} else {
			if (PayFlow.isChannelDeviceTypeSupported()) {

				DeviceSignManager.getInstance().signIn(this,
						new DeviceSignManager.SignListener() {

							@Override
							public void onSignSuccess() {
								Logger.debug("签到成功");
								showDialog(ResourceHelper
										.getString(getContext(),
												"R.string.batchSettle"));
								TradeManager.getInstance().batchSettle(new TradeCallback() {

									@Override
									public void success(int opCode,
											IntfTradeMsg intfTradeMsg,
											IntfBusiMsg intfBusiMsg) {
										Logger.debug("success", intfTradeMsg
												.getError().getCode());
										Logger.debug("success", intfTradeMsg
												.getError().getDesc());
										dismissDialog();
										showToast("批结算成功");
										DeviceSignManager.getInstance().setNeedSign(true);
									}

									@Override
									public void failed(String errorCode,
											String errorMessage) {
										dismissDialog();
										Logger.debug("apiTradeerrorcode", errorCode);
										Logger.debug("apiTrademessage",
												errorMessage);
										showToast(errorMessage);
									}

									@Override
									public void cancel() {

									}
								});
							}

							@Override
							public void onSignFail(String error) {
								Logger.debug("onSignFail", error);

							}
						});

			} else {
				// 需要连接设备时先打开设备选择页面
				Intent selectIntent = new Intent(NewWebViewHostActivity.this,
						we.class);
				selectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request 39 carries the device picker's result.
				startActivityForResult(selectIntent, 39);
			}

		}
	}

	// 下载商户证书
	@JavascriptInterface
	@Override
	public void GetMerPrivateKey(String str) {
		// Looks up the merchant's private-key certificate URL on a pool thread. The reply nests
		// IntfBusi, IntfBusiParams, data and ACTION_INFO as JSON strings, each parsed in turn. An
		// empty or "null" ACTION_INFO, or a missing privateKeyUrl, gives a toast; confirming the
		// dialog downloads the file.
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenPrintClicked < clickInterval) {// 防止快速多次点击
			Logger.info("isBusy：true");
			return;
		} else {
			Logger.info("isBusy：false");
		}
		lastOpenPrintClicked = clickedTime;

		JSONObject o = JsonHelper.parseObject(str);
		final String merchantId = o.optString("merchantId");
		Logger.debug("Vue底座downloadMerchantCert()业务平台传给底座的值", merchantId);
		// 获取证书下载请求的数据
		final String actionInfo = AccountUtil.buildMerchantQuery(merchantId);
		Logger.info("下载证书请求参数: " + actionInfo);
		showDialog("加载中,请稍候..");
		ThreadPoolHelp.Builder
				.cached()
				.builder()
				.execute(new Runnable() {

					@Override
					public void run() {
						IntentUtil.sendBusiRequest(mContext, actionInfo,
								"GET_MER_PRIVATE_KEY", null,
								new BusiMsgCallback() {

									@Override
									public void success(IntfBusiMsg intfBusiMsg) {
										dismissDialog();

										JSONObject returnData = JsonHelper
												.parseObject(
														IntfBusiMsgJson.toJSONString(intfBusiMsg));
										if (!IntentUtil.isBusiFail(returnData)) {
											JSONObject busiMsg = JsonHelper.parseObject(returnData.optString("IntfBusi"));
											JSONObject param = JsonHelper.parseObject(busiMsg.optString("IntfBusiParams"));
											// 业务数据
											JSONObject dataObj = JsonHelper
													.parseObject(
															param.optString("data"));
											String data = dataObj.optString("ACTION_INFO");
											Logger.info("请求API登录返回数据:" + data);
											// 不能为null或者"null"
											if (TextUtils.isEmpty(data) || data.equals("null")) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														showToast("返回ACTION_INFO为空");
													}
												});
												return;
											}
											JSONObject obj = JsonHelper.parseObject(data);
											final String certDownloadUrl = obj.optString("privateKeyUrl");
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// 未获取到证书url
													if (TextUtils.isEmpty(certDownloadUrl)) {
														showToast("未查到相应证书");
													} else {
														DialogHelper.showLabeledChoice(
																mInstance,
																"是否下载证书?",
																new BaseDialog.ButtonClickListener() {

																	@Override
																	public void onButtonClick(int button, View v) {
																									
																		// The certificate is saved as <merchantId>.p12, for
																		// example M001.p12.
																		String mName = merchantId + ".p12";
																		AppUpdateHelper.downloadCertificate(mInstance,
																			certDownloadUrl, mName);
																	}
																},
																new BaseDialog.ButtonClickListener() {

																	@Override
																	public void onButtonClick(int button, View v) {
																		
																	}
																},
																"确认",
																"取消");

													}
												}
											});
										}
									}

									@Override
									public void fail(final String errorcode,
											final String msg) {
										dismissDialog();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast(msg + "(" + errorcode
														+ ")");
											}
										});
									}

								});
					}
				});
	}
	
	@JavascriptInterface
	public void aiImage(String str) {
		// Checks free memory through toastMemo, which warns below 150 MB.
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenAppPageClicked < clickInterval) {// 防止快速多次点击
			Logger.info("isBusy：true");
			return;
		} else {
			lastOpenAppPageClicked = clickedTime;
			toastMemo();
		}
	}

	// 微信授权
	@Override
	@JavascriptInterface
	public void getWechatAuthCode(String str) {
		// The result listener is registered before loginWeChat starts.
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenAppPageClicked < clickInterval) {// 防止快速多次点击
			Logger.info("isBusy：true");
			return;
		} else {
			lastOpenAppPageClicked = clickedTime;
			WXAuthManager wxAuthManager = WXAuthManager.getInstance(mInstance);
			wxAuthManager.init(new WXBroadcastListener() {
				@Override
				public void onResult(String code) {
					// The code is passed to setWechatAuthCode inside single quotes.
					openUrl("javascript:setWechatAuthCode('" + code + "')");
				}
			});
			wxAuthManager.loginWeChat();
		}
	}
	
	// 人脸识别比对(第三方)
	@Override
	@JavascriptInterface
	public void getFaceRecBase64(String str) {
		// Needs camera permission on API 23 and later. The liveness flow then runs through
		// startFaceRec and startLive, and the captured image returns as request 401.
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenAppPageClicked < clickInterval) {// 防止快速多次点击
			Logger.info("isBusy：true");
			return;
		} else {
			lastOpenAppPageClicked = clickedTime;
			if (Build.VERSION.SDK_INT >= 23) {// 6.0
				if (AndPermission.hasPermission(mInstance,Permission.CAMERA)) {
					startFaceRec();
				} else {
					ApplicationUtils.setPermission(mInstance, 301,
							Permission.CAMERA, "您已拒绝了开启权限,请在设置中授权,否则无法正常运行",
							"你已拒绝过权限,没有该权限无法正常运行",
							new PermListener() {
								@Override
								public void onSuccess() {
									startFaceRec();
								}
								@Override
								public void onFail() {

								}
							});
				}
			} else {
				startFaceRec();
			}
		}
	}
	
	/**
	 * Initialises JYManager with its license key before the liveness screen opens.
	 */
	private void startFaceRec() {
		// 人脸识别前，先初始化SDK
		JYManager.initialize(mInstance, "YOUR_JY_LICENSE_KEY");
		// 调起识别控件，展示人脸识别动作验证的视频，引导用户按提示完成活体检测
		startLive();
	}
	
	// 人脸识别对比
	@JavascriptInterface
	@Override
	public void qianBaoLiveFace(final String bizToken, final String str) {
		// Needs storage and camera permission on API 23 and later. str is the name of the page
		// function that receives the detection result.
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenAppPageClicked < clickInterval) {// 防止快速多次点击
			Logger.info("isBusy：true");
			return;
		} else {
			lastOpenAppPageClicked = clickedTime;
			if (Build.VERSION.SDK_INT >= 23) {// 6.0
				String[] permissions = new String[]{
						"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.CAMERA"};
				if (AndPermission.hasPermission(mInstance,permissions)) {
					startGBFaceRec(bizToken,str);
				} else {
					ApplicationUtils.setPermission(mInstance, 301,
							permissions, "您已拒绝了开启权限,请在设置中授权,否则无法正常运行",
							"你已拒绝过权限,没有该权限无法正常运行",
							new PermListener() {
								@Override
								public void onSuccess() {
									startGBFaceRec(bizToken,str);
								}
								@Override
								public void onFail() {

								}
							});
				}
			} else {
				startGBFaceRec(bizToken,str);
			}
		}
	}
	
	/**
	 * Runs in two stages. startPre checks the bizToken while a wait dialog shows, and only code
	 * 1000 goes on to startDetect. A detection code of 1000 passes resultJson to the page function
	 * in single quotes; other codes show a toast, and a failed pre-check shows a timed alert.
	 */
	private void startGBFaceRec(String bizToken,final String str) {
		final MegLiveStillManager liveManager = MegLiveStillManager.getInstance(mInstance);
		liveManager.init();
		liveManager.startPre(bizToken, new PreCallback() {
			@Override
			public void onPreStart() {
				showDialog();
			}
			@Override
			public void onPreFinish(String bizToken, int code, String message) {
				dismissDialog();
				if (code == 1000) {
					liveManager.startDetect(new DetectCallback() {
						@Override
						public void onDetectFinish(String bizToken, int code, String message, String resultJson) {
							if (code == 1000) {
								openUrl("javascript:" + str + "('" +resultJson +"')");
							} else {
								showToast("检测失败:" + message + "(" + code + ")");
							}
						}
					});
				} else {
					DialogHelper.showTimedAlert(mInstance,
							"检测失败:" + message + "(" + code + ")",
							new BaseDialog.ButtonClickListener() {
								@Override
								public void onButtonClick(int i, View view) {
									dismissDialog();

								}
							}, Gravity.CENTER);
				}
			}
		});
	}

	@Override
	@JavascriptInterface
	public void requestPermission(String values) {
		// values is comma-separated, and only entry 1, location, is acted on; for example, "1,3"
		// handles location once and ignores 3. With location services off, the user is offered the
		// settings screen; otherwise location permission is checked.
		if (!TextUtils.isEmpty(values)) {
			String [] array = values.split(",");
			for (String value : array) {
				if ("1".equalsIgnoreCase(value)) {// 定位
					boolean isOpen = GpsUtil.isOPen(mInstance);
					if (!isOpen) {
						DialogHelper.showConfirmWithGravity(mInstance,
								"定位服务未开启，可能导致部分功能无法正常使用，去设置？",
								Gravity.CENTER,
								new BaseDialog.ButtonClickListener() {

							@Override
							public void onButtonClick(int button, View v) {
								if (button == 0) {
									GpsUtil.openGPS(mInstance, values);
								} else {
									dismissDialog();
								}
							}
						});

					} else {
						getLocationPermission();
					}
				}
			}
		}
	}

	private void getLocationPermission() {//位置
		// With location permission held, AppManager.initAmap starts, and its success calls
		// onLocationResult('0'). A refused permission reports nothing to the page.
		if (Build.VERSION.SDK_INT >= 23) {//6.0
			if (AndPermission.hasPermission(mInstance, Permission.LOCATION)) {
				AppManager.getInstance(mInstance).initAmap(new AmapListener() {
					@Override
					public void onSuccess() {
						openUrl("javascript:onLocationResult('0')");
					}
				});
			} else {
				ApplicationUtils.setPermission(mInstance, 302,
						Permission.LOCATION, "您已拒绝了开启权限,请在设置中授权,否则无法正常运行",
						"你已拒绝过权限,没有该权限无法正常运行",
						new PermListener() {
							@Override
							public void onSuccess() {
								AppManager.getInstance(mInstance).initAmap(new AmapListener() {
									@Override
									public void onSuccess() {
										openUrl("javascript:onLocationResult('0')");
									}
								});
							}
							@Override
							public void onFail() {

							}
						});
			}
		} else {
			AppManager.getInstance(mInstance).initAmap(new AmapListener() {
				@Override
				public void onSuccess() {
					openUrl("javascript:onLocationResult('0')");
				}
			});
		}

	}

	private void startLive() {
		// Opens LiveActivity for request 401 with three easy actions in order (eye, nod, mouth), a
		// timeout of 10, tips and voice on, and stopWhenWrong set.
		Intent intent = new Intent(mInstance, LiveActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// 要检测的动作种类
		ArrayList<Action> actions = new ArrayList<>();
		actions.add(new Action(ActionType.EYE, ActionDifficult.EASY));
		actions.add(new Action(ActionType.NOD, ActionDifficult.EASY));
		actions.add(new Action(ActionType.MOUTH, ActionDifficult.EASY));
		intent.putExtra("actionArray", actions);
		intent.putExtra("timeout", 10);
		intent.putExtra("showTip", true);
		intent.putExtra("openVoice", true);
		intent.putExtra("stopWhenWrong", true);
		startActivityForResult(intent, 401);
	}

	private int toastMemo() {
		// 获取当前可用内存，以MB为单位
		ActivityManager am = (ActivityManager) NewWebViewHostActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		int av = (int) (mi.availMem / 1024 / 1024);// M
		Message msg = Message.obtain();
		msg.obj = av;
		memeryHandler.sendMessage(msg);
		return av;
	}
	
	public void showCheckPluginAppupdate() {
		// Starts the plugin-update check. Only success is acted on, by handing the response to
		// checkPluginAppupdateResult, while errors are just logged. The request handle is kept in
		// mLoadControler.
		RequestManager.RequestListener listener = new RequestManager.RequestListener(){
			@Override
			public void onError(final String errorCode,
					final String errorMessage, int tag) {
				Logger.info("检测版本更新", errorCode);
			}
			@Override
			public void onRequest() {
			}
			@Override
			public void onSuccess(final String data, final String msg, int tag) {
				checkPluginAppupdateResult(mInstance, data);
			}
		};
		mLoadControler = PayFlow.checkPluginUpdate(mInstance, listener, 0);
	}

	
	
	/**
	 * 支付类型列表弹出对话框
	 */
	
	/**
	 * 支付渠道列表
	 */
	
	/***********************************************************************************************/
	/**
	 * 检查并且更新最新插件包
	 */
	public void checkPluginAppupdateResult(final BaseActivity2 activity, String result) {
		// Any exception while parsing or handling the response lands in the catch, which shows the
		// network-unreachable dialog; a null orderconfirm_text also ends up there.
		try {
			Logger.info("PluginApp Update Response:" + result);
			JSONObject resultObject = StringUtils3.parseJsonObject(result);
			final String option = resultObject.optString("option");
			final String signature = resultObject.optString("signature");
			final int verCode = resultObject.optInt("verCode");
			// The version code is stored before the update check runs, so it is kept even when no
			// update follows.
			TransactionContext.setVerCode(verCode);
			final String verName = resultObject.optString("verName");
			final String size = resultObject.optString("size");
			final String date = resultObject.optString("date");
			final String updateUrl = resultObject.optString("updateUrl");
			final String updateContent = resultObject.optString("updateContent");
			final String overall = resultObject.optString("overall");
			
			TransactionContext.setServiceNewVersionName(verName);
			
			// 检测并且更新新版本
			boolean needUpdate = AppUpdateHelper.isNewerVersion(activity, verCode);
			// When an update is needed but AppUpdateHelper.isWifiConnected returns false, or
			// overall is neither "0" nor "1", no dialog is shown and order confirmation is not
			// triggered.
			if (needUpdate) {
				boolean isExistWifi = AppUpdateHelper.isWifiConnected(activity);
				if (isExistWifi) {
					// Overall values 0 and 1 run identical branches. force offers download or
					// exitPlugin, alert offers download or order confirmation, and any other
					// option goes straight to order confirmation. Example: overall 1, option
					// alert, cancel pressed runs orderconfirm_text.performClick() when
					// confirmation is not shown.
					if ("0".equals(overall)) {
						// In a forced update, cancelling calls PayFlow.exitPlugin on the activity
						// instead of going on to order confirmation.
						if ("force".equals(option)) {
							/*** 强制安装 ***/
							// 需要更新
							BaseDialog.ButtonClickListener listener = new BaseDialog.ButtonClickListener() {
								// 0 - 更新，其他 - 取消
								@Override
								public void onButtonClick(int which, View view) {
									if (which == 0) {
										PayFlow.downloadUpdate(activity, signature, updateUrl, option);
									} else {
										PayFlow.exitPlugin((Context) activity);
									}
								}
							};
							DialogHelper
									.showConfirmWithGravity(
											activity,
											String.format(ResourceHelper.getString(activity, "R.string.plugin_app_new_version"), verName,
													size, date + "\n" + updateContent), Gravity.LEFT, listener);
						} else if ("alert".equals(option)) {
							// 需要更新
							/*** 一般安装 ***/
							BaseDialog.ButtonClickListener listener = new BaseDialog.ButtonClickListener() {
								// 0 - 更新，其他 - 取消
								@Override
								public void onButtonClick(int which, View view) {
									if (which == 0) {
										PayFlow.downloadUpdate(activity, signature, updateUrl, option);
									} else {
										// An optional update that is declined goes on to order
										// confirmation; the isShowOrderConfirm check avoids
										// opening it again.
										if(!TransactionContext.isShowOrderConfirm){
											orderconfirm_text.performClick();
										}
									}
								}
							};
							DialogHelper
									.showConfirmWithGravity(
											activity,
											String.format(ResourceHelper.getString(activity, "R.string.plugin_app_new_version"), verName,
													size, date + "\n" + updateContent), Gravity.LEFT, listener);
						} else {
							if(!TransactionContext.isShowOrderConfirm){
								orderconfirm_text.performClick();
							}
						}
					} else if ("1".equals(overall)) {
						if ("force".equals(option)) {
							/**** 强制安装 ****/
							// 需要更新
							BaseDialog.ButtonClickListener listener = new BaseDialog.ButtonClickListener() {
								// 0 - 更新，其他 - 取消
								@Override
								public void onButtonClick(int which, View view) {
									if (which == 0) {
										PayFlow.downloadUpdate(activity, signature, updateUrl, option);
									} else {
										PayFlow.exitPlugin((Context) activity);
									}
								}
							};
							DialogHelper
									.showConfirmWithGravity(
											activity,
											String.format(ResourceHelper.getString(activity, "R.string.plugin_app_new_version"), verName,
													size, date + "\n" + updateContent), Gravity.LEFT, listener);
						} else if ("alert".equals(option)) {
							/*** 一般安装 ***/
							// 需要更新
							BaseDialog.ButtonClickListener listener = new BaseDialog.ButtonClickListener() {
								// 0 - 更新，其他 - 取消
								@Override
								public void onButtonClick(int which, View view) {
									if (which == 0) {
										PayFlow.downloadUpdate(activity, signature, updateUrl, option);
									} else {
										if(!TransactionContext.isShowOrderConfirm){
											orderconfirm_text.performClick();
										}
									}
								}
							};
							DialogHelper
									.showConfirmWithGravity(
											activity,
											String.format(ResourceHelper.getString(activity, "R.string.plugin_app_new_version"), verName,
													size, date + "\n" + updateContent), Gravity.LEFT, listener);
						} else {
							if(!TransactionContext.isShowOrderConfirm){
								orderconfirm_text.performClick();
							}
						}
					}
				}
			} else {
				if(!TransactionContext.isShowOrderConfirm){
					orderconfirm_text.performClick();
				}
			}
		} catch (Exception e) {
			// Every button on the error dialog calls PayFlow.exitPlugin, whichever is pressed.
			BaseDialog.ButtonClickListener listener = new BaseDialog.ButtonClickListener() {
				@Override
				public void onButtonClick(int which, View view) {
					PayFlow.exitPlugin((Context) activity);
				}
			};
			DialogHelper.showAlert(activity, ResourceHelper.getString(activity, "R.string.app_network_unreachable"), listener);
		}
	}
	

	/************************************************************************************************/

	/**
	 * Adapter适配器
	 */
	public class PayChannelListAdapter extends BaseAdapter {		
		private LayoutInflater inflater;
		/**
		 * View holder stored as the row's tag, so a recycled row skips findViewById.
		 */
		private class Holder {
			LinearLayout ll_supportbanks;
			TextView name;
		}
		
		
		/**
		 * payChannelList must be non-null before the adapter is used, since getCount reads its
		 * size.
		 */
		public PayChannelListAdapter() {
			this.inflater= LayoutInflater.from(NewWebViewHostActivity.this);
		}

		@Override
		public int getCount() {
			return payChannelList.size();
		}

		@Override
		public String getItem(int position) {
			return payChannelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// A null convertView means a new row is inflated; otherwise the holder is read back
			// from the row's tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_payway, null);
				holder.ll_supportbanks = (LinearLayout) convertView.findViewById(R.id.ll_supportbanks);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Each entry holds a 4-character channel type followed by its label, so an entry of 7
			// characters gives a 3-character label; entries shorter than 4 throw.
			holder.name.setText(payChannelList.get(position).substring(4));
			// The listener is set on every bind because a recycled row may now stand for a
			// different position.
			holder.name.setOnClickListener(new View.OnClickListener() {	
				// Example: an entry of 0096 followed by a name stores channelType 0096 and shows
				// the name in payway_text.
				@Override
				public void onClick(View v) {
					//存储支付方式
					TransactionContext.setChannelType(payChannelList.get(position).substring(0, 4));
					//显示在前面
					payway_text.setText(payChannelList.get(position).substring(4));
					// payChannelListDialog must be assigned before any row is clicked.
					payChannelListDialog.dismiss();
				}
			});
				return convertView;
		}				
	}	
}
