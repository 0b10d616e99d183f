package com.qd.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.aaf;
import android.support.v4.abc;
import android.support.v4.abd;
import android.support.v4.abm;
import android.support.v4.abn;
import android.support.v4.acc;
import android.support.v4.aci;
import android.support.v4.acp;
import android.support.v4.adc;
import android.support.v4.adf;
import android.support.v4.adh;
import android.support.v4.adl;
import android.support.v4.ahl;
import android.support.v4.ahm;
import android.support.v4.wf;
import android.support.v4.wq;
import android.support.v4.ze;
import android.support.v4.zh;
import android.support.v4.zt;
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

/**
 * WebView啓窗體
 */

@SuppressLint("NewApi")
public class NewWebViewHostActivity extends wf implements PaymentWebViewInterface {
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
    private final int REQUEST_SELECT_FILE_CHOOSER = 473;
    protected String entryUrl = "";
    private String postData = "";
    protected String latestEntryUrl = "";
    private String latestLoadUrl = "";
    private String printData = "";
    private String deviceData = "";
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
    private adl mCheckCodeLayout;
    private TextView mFindpswTv;
    private TextView mFindpswTv2;
    private TextView mSubmitBtn;
    private TextView btn_regist;
    private View view_line_one;
    private CheckBox mSeepswTv;
    private boolean isScanGun;
    private PaymentWebViewInterface webInterfaceObject;
    private long clickInterval = 1000;
    private long clickPayInterval = 5000;
    private long lastChangeMerchantClicked = 0;
    private long lastQueryBalanceClicked = 0;
    private long lastPayByOrderIdClicked = 0;
    private long lastOpenBankcardPageClicked = 0;
    private long lastOpenSettingPageClicked = 0;
    private long lastOpenAppPageClicked = 0;
    private long lastOpenAboutPageClicked = 0;
    private long lastRecordDiscardClicked = 0;
    private long lastReturnGoods = 0;
    private long lastOpenSignClicked = 0;
    private long lastOpenPrintClicked = 0;
    private long lastCashPrintClikced = 0;
    private long lastOpenAmountKeyboardClicked = 0;
    private long lastCodeScannerSCClicked = 0;
    private long lastSwipeBankcardNoSCClicked = 0;
    private long lastGetNFCCardNo = 0;
    private long lastshowExitDialogClicked = 0;
    private long noOrderIdPayClicked = 0;
    private long uploadTransactionClicked = 0;
    private ProgressDialog queryDialog;
    private aaf payChanelAdapter;
    public static final int ACTION_SET = 2;
    private String curActionInfo;
    private String curCallback;
    private String curImgSaveName;
    JSONArray uploadImgSucList;

    private int len;
    private HttpURLConnection conn;

    ArrayList<String> uploadImgList = new ArrayList<String>();
    private int curUploadCount;
    private long mLastDismiss = 0;
    private AlertDialog payChannelListDialog;
    private boolean isShowPop = false;

    public static final int REQUEST_CODE_PERMISSIONS = 300;
    public static final int REQUEST_CODE_ASK_CAMERA = 301;
    public static final int REQUEST_CODE_ASK_STORAGE = 302;
    public static final int H5FACE_REQUEST_CODE = 420;
    String phone = null;
    private int printCount = 0;
    private List<String> printList;
    public List<String> payChannelList = new ArrayList<>();
    private List<abn> payWayInfoList = new ArrayList<abn>();
    private HashMap<String, String> sendRequestMap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        instance = this;
        obj = new JSONObject();
        boolean is_portrait = getIntent().getBooleanExtra("IS_PORTRAIT", true);
        if (is_portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            abm.setIS_PORTRAIT(true);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            abm.setIS_PORTRAIT(false);
        }

        boolean is_show_success = getIntent().getBooleanExtra("IS_SHOW_SUCCESS", true);
        if (is_show_success) {
            abm.setIsShowSuccess(true);
        } else {
            abm.setIsShowSuccess(false);
        }

        initView();
        // 线上获取最新版本号
        acp.c("线上最新版本号：" + abm.serviceNewVersionName);
        setItem("appLatestVersion", abm.serviceNewVersionName, null);

        if (!acc.a().b(mInstance, SpConstant.IS_FIRST_RUN)) {
            new PolicyAgreeDialog(mInstance, "http://privacy.example/merchantPrivacyPolicy", "《用户隐私协议》",
                    "不同意", "同意", new OnPolicyAgreeListener() {
                @Override
                public void onConfirm() {
                    acc.a().a(mInstance, SpConstant.IS_FIRST_RUN, true);
                    checkZipUpdate();
                }

                @Override
                public void onCancel() {
                    acc.a().a(mInstance, SpConstant.IS_FIRST_RUN, true);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        acp.c("json", "requestCode = " + requestCode);
        acp.c("json", "resultCode = " + resultCode);
        if (requestCode == 888 && resultCode == 8880) {
            openUrl("javascript:initWebData()");
            mSubmitBtn.setClickable(false);
            showDialog("正在跳转，请稍候...");
        } else if (requestCode == 888 && resultCode != 8880) {
            dismissDialog();
        }
        abm.signUrl = "";
        if (requestCode == 38) {
            getLocationPermission();
        }
        if (requestCode == H5FACE_REQUEST_CODE) {
            openUrl("javascript:" + data.getStringExtra("callback") + "()");
        }

        // 人脸检测结果
        if (requestCode == 401) {
            if (resultCode == 1) {
                showToast("检测成功");
                byte[] arr_return = data.getByteArrayExtra("data");
                String result_str = Base64.encodeToString(arr_return, Base64.NO_WRAP);
                openUrl("javascript:setFaceRecBase64(\'" + result_str + "\')");

            } else if (resultCode == 0) {
                abd.a(mInstance, "检测中断", "人脸检测未成功，是否继续检测?", new abc.a() {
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
                abd.a(mInstance, "检测失败", "人脸检测失败" + resultCode + "，是否继续检测?", new abc.a() {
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
        } else if (requestCode == 16 || requestCode == 26 || requestCode == 34) {
            // 扫码结果
            if (resultCode == RESULT_OK) {
                codeScannerResult(requestCode, data);
            } else if (resultCode == 1 || data == null || resultCode == RESULT_CANCELED) {
                webView.loadUrl("javascript:onPayResult(0)");
            }
        } else if (requestCode == 21 && uploadMessage != null && resultCode == Activity.RESULT_OK) {
            Uri[] results = null;
            String dataString;
            if (data == null) {// 如果没有数据，使用图片路径作为图片的Uri
                results = new Uri[]{imgUri};
            } else {
                dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            uploadMessage.onReceiveValue(results);
            uploadMessage = null;
        }
    }


    private void codeScannerResult(int requestCode, Intent data) {
        //二维码受理
        if (requestCode == 16 && data != null) {
            String auth_code = data.getStringExtra("result").replaceAll("\n", "");

            StringBuffer buffer = new StringBuffer();
            buffer.append("javascript:codeScannerCS(");
            buffer.append(toJsStringLiteral(auth_code));
            buffer.append(")");
            acp.a("WebViewHostActivity onActivityResult codescanner", buffer.toString());
            webView.loadUrl(buffer.toString());


        } else if (requestCode == 11 || (requestCode == 26 && data != null)) {
            String authCode = data.getStringExtra("result");
            abm.setAuthCode(authCode);

            queryWxPayCount = 0;
            isWxQuery = true;

            if ("0102".equals(abm.channelType)) {
                adc.u(mInstance, authCode);
            } else {
                adc.s(mInstance, authCode);
            }

        } else if (requestCode == 34 && data != null) {
            String cardNo = data.getStringExtra("result");
            if (!TextUtils.isEmpty(cardNo)) {
                abm.setAuthCode(cardNo);
            }
            Intent intent = zh.a(mInstance, wq.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 11);
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    private int queryWxPayCount = 0;
    private boolean isWxQuery = false;

    Handler queryWxPayHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 67777) {
                wxQueryOrderForSdk(mInstance, abm.institution_order_id);

            } else if (msg.what == 0) {
                wxQueryOrderForSdk(mInstance, abm.institution_order_id);
            }
            super.handleMessage(msg);
        }
    };

    int count = 0;

    private void wxQueryOrderForSdk(wf activity, String orderNo) {
        activity.showDialog("正在查询订单状态");
        String merchantId = abm.mallId;
        String channel = abm.merchantId;
        String channelType = abm.channelType;

        ahm client = ahm.b();
        client.c(merchantId, channel, channelType, orderNo, new ahl() {
            @Override
            public void success(IntfTradeMsg message) {
                String jsondate = IntfTradeMsgJson.toJSONString(message);
                com.alibaba.fastjson.JSONObject jsonbody = JSON.parseObject(jsondate, com.alibaba.fastjson.JSONObject.class);
                com.alibaba.fastjson.JSONObject object = jsonbody.getJSONObject("IntfTrade").getJSONObject("IntfTradeParams").getJSONObject("mpiOrder");
                String orderId = object.getString("pkid");
                //交易系统全局唯一订单id
                abm.orderId = message.getParams().getString("orderPkid");
                String time = object.getString("updateDate");
                abm.transTime = aci.a(new Date(Long.parseLong(time)));
                abm.transMoney = object.getString("amount");
                String tradeStatus = message.getParams().getString("tradeStatus");
                if ("processSuccess".equals(tradeStatus)) {
                    activity.dismissDialog();
                    if (3 == abm.operaType || 3001 == abm.operaType) {
                        adc.b(NewWebViewHostActivity.this, orderId, 3, true);
                    } else {
                        adc.b(NewWebViewHostActivity.this, orderId, 1, true);
                    }
                } else if ("processFail".equals(tradeStatus)) {
                    activity.dismissDialog();
                    adh.c(tradeStatus, zt.k, ze.ay);
                    if (3 == abm.operaType) {
                        adc.a(activity, 3, "撤销失败", "");
                    } else if (3001 == abm.operaType) {
                        adc.a(activity, 3, "退款失败", "");
                    } else {
                        adc.a(activity, 1, "交易失败", "");
                    }
                } else if ("processing".equals(tradeStatus)) {
                    acp.b("查询得到支付状态为——支付中");
                    count++;
                    acp.b("查询次数第" + count + "次查询..");
                    if (count < 6) {
                        acp.b("发起第" + count + "次查询订单:");
                        queryWxPayHandler.sendEmptyMessageDelayed(67777, 5 * 1000);
                    } else {
                        if (3 == abm.operaType) {
                            adc.a(activity, 7, "撤销受理中，预计在15分钟之内完成撤销处理，请注意查询,具体查询结果及到账时间以微信/支付宝/云闪付通知为准。", String.valueOf(-1));
                        } else if (3001 == abm.operaType) {
                            adc.a(activity, 7, "退款受理中，预计在15分钟之内完成撤销处理，请注意查询,具体查询结果及到账时间以微信/支付宝/云闪付通知为准。", String.valueOf(-1));
                        } else {
                            adc.a(activity, 7, "交易申请已提交，具体交易结果请15分钟后至交易记录中查看，请注意查询,具体查询结果及到账时间以微信/支付宝通知为准。", String.valueOf(-1));
                        }
                    }
                }
            }

            @Override
            public void fail(String responseCode, String errorMessage) {
                if (queryWxPayCount < 3) {
                    queryWxPayCount++;
                    acp.b("微信支付查询重发次数:" + queryWxPayCount);
                    queryWxPayHandler.sendEmptyMessageDelayed(67777, 5 * 1000);
                } else {// 支付失败
                    activity.dismissDialog();
                    isWxQuery = false;
                    openUrl("javascript:onPayResult(0)");
                    if (ze.d) {
                        NewWebViewHostActivity.this.setResult(23, getIntent().putExtra("thirdOrderNo", abm.thirdOrderNo).putExtra("institutionOrderId", abm.institution_order_id));
                        NewWebViewHostActivity.this.finish();
                    }
                }
            }
        });
    }

    private Uri imgUri;
    private String mCameraFilePath;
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
            }
            super.handleMessage(msg);
        }

        ;
    };

    Handler JPushRegistHandler = new Handler();

    private ValueCallback<Uri[]> uploadMessage;

    private String mFileName = "";

    /**
     * 内存检测
     */
    private Handler memeryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int m = (int) msg.obj;
            if (m < 150) {
                adf.b(msg.obj + "MB可用内存，内存过小无法使用该功能");
            }
        }
    };
}
