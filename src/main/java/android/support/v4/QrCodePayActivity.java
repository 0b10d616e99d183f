/*
 * Loads a payment QR code and then polls the order status through a Handler until a final screen
 * is opened. requestQrCode calls createPassiveConsume; on success it displays the image and saves
 * institution_order_id on LinkPrivadorAidlSvr, then posts QUERY_ORDER_STATE. The handler turns
 * that message into queryOrderStatus, which reschedules itself while the status is "99" and counts
 * attempts in queryCount. Both fail paths fill resultJson with the order ids and amount, store it
 * on LinkPrivadorAidlSvr and return 10011. onDestroy clears pending messages so no query fires
 * after the activity is gone.
 */
package android.support.v4;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;

/**
 * Shows the payment QR code for the current channelType, then polls the order status until it is
 * paid, fails or polling gives up. Order data is read from and written to the LinkPrivadorAidlSvr
 * statics.
 */
public class QrCodePayActivity extends BaseActivity2 {

    private LinearLayout backLayout;
    private LinearLayout backgroundLayout;//背景色布局
    private ImageView qrCodeImage;
    private TextView qrCodeTipText;
    private TextView transMoneyText;
    private TextView titleText;
    private ImageLoader imageLoader;
    /**
     * Message code that drives polling; the handler also treats what == 0x00 as a query request.
     */
    public static final int QUERY_ORDER_STATE = 0x43;
    /**
     * Shared by both failure callbacks, which put thirdOrderNo, institutionOrderId and amount into
     * it before passing it to LinkPrivadorAidlSvr.
     */
    JSONObject resultJson;

    /**
     * Built with no Looper argument, so it binds to the thread creating the activity, which is the
     * main thread. Delayed queries therefore start there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x43 || msg.what == 0x00) {
                queryOrderStatus();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LinkPrivadorAidlSvr.IS_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        } else this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        );//横屏

        imageLoader = ImageLoader.getInstance();
        // Created before requestQrCode because that request's fail callback writes into it.
        resultJson = new JSONObject();
        initViews();
        // Runs after initViews because its success path loads the image into qrCodeImage.
        requestQrCode();
    }

    private void initViews() {
        setContentView(ResourceHelper.getLayoutId("R.layout.activity_qrcode_pay"));

        backgroundLayout = (LinearLayout) findViewById(ResourceHelper.getViewId("R.id.qrcode_pay_background_color_layout"));
        qrCodeImage = (ImageView) findViewById(ResourceHelper.getViewId("R.id.qrcode"));
        qrCodeTipText = (TextView) findViewById(ResourceHelper.getViewId("R.id.qrcode_textview"));
        transMoneyText = (TextView) findViewById(ResourceHelper.getViewId("R.id.qrcode_transMoney"));
        titleText = (TextView) findViewById(ResourceHelper.getViewId("R.id.title"));
        backLayout = (LinearLayout) findViewById(ResourceIds.IdResources.ll_back);


        // Title and hint are picked by groups of channelType codes. A code outside every group
        // keeps the layout's own texts.
        if ("0031".equals(LinkPrivadorAidlSvr.channelType) || "0053".equals(LinkPrivadorAidlSvr.channelType)
                || "0092".equals(LinkPrivadorAidlSvr.channelType) || "0105".equals(LinkPrivadorAidlSvr.channelType) || "0175".equals(LinkPrivadorAidlSvr.channelType)) {//微信
            titleText.setText("微信支付");
            qrCodeTipText.setText("打开微信，扫描二维码");
        } else if ("0051".equals(LinkPrivadorAidlSvr.channelType) || "0052".equals(LinkPrivadorAidlSvr.channelType) || "0086".equals(LinkPrivadorAidlSvr.channelType)
                || "0108".equals(LinkPrivadorAidlSvr.channelType) || "0171".equals(LinkPrivadorAidlSvr.channelType)) {//支付宝
            titleText.setText("支付宝支付");
            qrCodeTipText.setText("打开支付宝，扫描二维码");
        } else if ("0094".equals(LinkPrivadorAidlSvr.channelType) || "0082".equals(LinkPrivadorAidlSvr.channelType)
                || "0112".equals(LinkPrivadorAidlSvr.channelType)) {//银联
            titleText.setText("银联二维码支付");
            qrCodeTipText.setText("打开云闪付，扫描二维码");
        } else if ("0123".equals(LinkPrivadorAidlSvr.channelType) || "0124".equals(LinkPrivadorAidlSvr.channelType)
                || "0129".equals(LinkPrivadorAidlSvr.channelType)) {//付款码
            titleText.setText("付款码支付");
            qrCodeTipText.setText("支持微信、支付宝、云闪付扫描二维码");
        } else if ("0142".equals(LinkPrivadorAidlSvr.channelType)) {//数字货币
            titleText.setText("数字货币支付(DCEP)");
            qrCodeTipText.setText("请扫描二维码");
        }
        transMoneyText.setText("￥ " + AmountUtil.formatAmount(LinkPrivadorAidlSvr.transMoney));

        // The on-screen back control and onBackPressed both return 10007 with errorMsg "用户取消".
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(10007, getIntent().putExtra("errorMsg", "用户取消"));
                finish();
            }
        });
    }

    private void requestQrCode() {//获取二维码
        showDialog("正在获取二维码...");
        // Both callbacks move to the UI thread with runOnUiThread before touching views or showing
        // alerts.
        PrivadorApiClient.getInstance().createPassiveConsume(new TradeMsgCallback() {

            @Override
            public void success(final IntfTradeMsg intfTradeMsg) {
                dismissDialog();
                QrCodePayActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The message is serialized and reparsed as org.json. A missing IntfTrade
                        // or IntfTradeParams object throws JSONException and reaches the catch
                        // block. A missing code_img_url yields "" from optString and takes the
                        // empty-URL branch.
                        JSONObject result = JsonUtils.parseObject(IntfTradeMsgJson.toJSONString(intfTradeMsg));
                        Logger.debug("获取二维码链接result", result.toString());
                        String qrCodeUrl;
                        try {

                            qrCodeUrl = result.getJSONObject("IntfTrade")
                                    .getJSONObject("IntfTradeParams")
                                    .optString("code_img_url");
                            Logger.debug("获取二维码qCodeUrl", qrCodeUrl);
                            // Saved before the URL check, so the 10001 result from the empty-URL
                            // alert still carries the institution order id when one was returned.
                            LinkPrivadorAidlSvr.setInstitution_order_id(result.getJSONObject("IntfTrade")
                                    .getJSONObject("IntfTradeParams")
                                    .optString("institutionOrderId"));
                            if (!TextUtils.isEmpty(qrCodeUrl)) {


                                imageLoader.displayImage(qrCodeUrl, qrCodeImage);
                                // The first status query is sent with no delay, only after a
                                // non-empty URL.
                                handler.sendEmptyMessage(QUERY_ORDER_STATE);
                            } else {
                                // No usable QR code: after the alert, result 10001 returns the
                                // third-party and institution order ids.
                                DialogHelper.showAlert(QrCodePayActivity.this, "无法获取二维码，请重试", new BaseDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int num, View view) {
                                        setResult(10001, getIntent().putExtra("thirdOrderNo", LinkPrivadorAidlSvr.thirdOrderNo)
                                                .putExtra("institutionOrderId", LinkPrivadorAidlSvr.institution_order_id));
                                        finish();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogHelper.showAlert(QrCodePayActivity.this, "无法获取二维码，请重试", new BaseDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int num, View view) {
                                    setResult(10001, getIntent().putExtra("thirdOrderNo", LinkPrivadorAidlSvr.thirdOrderNo).putExtra("institutionOrderId", LinkPrivadorAidlSvr.institution_order_id));
                                    finish();
                                }
                            });
                        }

                    }
                });
            }

            @Override
            public void fail(final String code, final String msg) {
                dismissDialog();
                QrCodePayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server message is shown with its code in parentheses. Only after the
                        // user taps the alert is the failure result built and the activity
                        // finished.
                        DialogHelper.showAlert(QrCodePayActivity.this, msg + "(" + code + ")", new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int num, View view) {
                                try {
                                    resultJson.put("thirdOrderNo", LinkPrivadorAidlSvr.thirdOrderNo);
                                    resultJson.put("institutionOrderId", LinkPrivadorAidlSvr.institution_order_id);
                                    resultJson.put("amount", LinkPrivadorAidlSvr.transMoney);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The failure details are kept on LinkPrivadorAidlSvr and also sent
                                // to the caller as a string in failResult.
                                LinkPrivadorAidlSvr.setPayfailresultobj(resultJson);
                                setResult(10011, getIntent().putExtra("failResult", LinkPrivadorAidlSvr.getPayfailresultobj().toString()).
                                        putExtra("errorMsg", msg));
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Relies on institution_order_id saved by requestQrCode's success path, together with the
     * mall, merchant and channel statics.
     */
    private void queryOrderStatus() {
        PrivadorApiClient.getInstance().queryOrderStatus(LinkPrivadorAidlSvr.mallId,
                LinkPrivadorAidlSvr.merchantId, LinkPrivadorAidlSvr.channelType, LinkPrivadorAidlSvr.institution_order_id,
                new TradeMsgCallback() {

                    @Override
                    public void success(IntfTradeMsg intfTradeMsg) {
                        com.alibaba.fastjson.JSONObject json = JSON.parseObject(IntfTradeMsgJson.toJSONString(intfTradeMsg), com.alibaba.fastjson.JSONObject.class);
                        // Status and pkid both come from IntfTrade.IntfTradeParams.mpiOrder in the
                        // reply.
                        String status = json.getJSONObject("IntfTrade").getJSONObject("IntfTradeParams").getJSONObject("mpiOrder").getString("status");
                        String pkid =  json.getJSONObject("IntfTrade").getJSONObject("IntfTradeParams").getJSONObject("mpiOrder").getString("pkid");//支付成功pkid
                        // An empty pkid only shows a toast. Branching on status still goes ahead,
                        // so status "2" passes the empty pkid on to the print query.
                        if (TextUtils.isEmpty(pkid)) {
                            showToast("服务器返回orderId为空");
                        }
                        // "2" means paid and opens the ticket print query with pkid. "1" and any
                        // status not listed open the failure page. "99" means still paying and is
                        // retried.
                        if ("2".equals(status)) {

                            PayFlow.startPrintTicketQuery(mInstance, pkid, 1, true);
                        } else if ("1".equals(status)) {
                            PayFlow.openResultPage(mInstance, 1, "交易失败", "");
                        } else if ("99".equals(status)) {
                            Logger.info("查询得到支付状态为——支付中");
                            // queryCount rises before the checks. Replies 1–4 wait 6 s each,
                            // replies 5–7 wait 20 s each, and reply 8 opens the timeout page (type
                            // 7). That makes 8 queries and 84 s of scheduled delay in total.
                            queryCount++;
                            Logger.info("查询次数第" + queryCount + "次查询..");
                            if (queryCount < 5) {
                                Logger.info("发起第" + queryCount + "次查询订单:");
                                handler.sendEmptyMessageDelayed(QUERY_ORDER_STATE, 6000);
                            } else {
                                if (queryCount < 8) {
                                    Logger.info("发起第" + queryCount + "次查询订单:");
                                    handler.sendEmptyMessageDelayed(QUERY_ORDER_STATE, 20000);
                                } else {
                                    PayFlow.openResultPage(mInstance, 7, "请求超时，请稍候查询订单状态", "");
                                }
                            }
                        } else {
                            PayFlow.openResultPage(mInstance, 1, "交易失败", "");
                        }
                    }

                    @Override
                    public void fail(String code, final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Pending polls are dropped first so none run after this failure
                                // result is set.
                                handler.removeCallbacksAndMessages(null);
                                // The toast is skipped when the activity is already finishing. The
                                // result is still built and set.
                                if (!mInstance.isFinishing())
                                    showToast(msg + "(" + code + ")");
                                try {
                                    resultJson.put("thirdOrderNo", LinkPrivadorAidlSvr.thirdOrderNo);
                                    resultJson.put("institutionOrderId", LinkPrivadorAidlSvr.institution_order_id);
                                    resultJson.put("amount", LinkPrivadorAidlSvr.transMoney);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Same 10011 result as the QR-code failure path, with the server
                                // message as errorMsg.
                                LinkPrivadorAidlSvr.setPayfailresultobj(resultJson);
                                setResult(10011, getIntent().putExtra("failResult", LinkPrivadorAidlSvr.getPayfailresultobj().toString()).
                                        putExtra("errorMsg", msg));
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Counts "99" replies across the whole polling run. It is never reset within an instance.
     */
    int queryCount = 0;

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity, so the caller sees the cancel code.
        setResult(10007, getIntent().putExtra("errorMsg", "用户取消"));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removing every message with a null token stops delayed status queries from calling back
        // into a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("WxQrcodePayActivityrequestCode", String.valueOf(requestCode));
        Logger.info("WxQrcodePayActivityresultCode", String.valueOf(resultCode));
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 11 are forwarded unchanged to this activity's caller,
        // which then finishes. Other request codes are just logged.
        if (requestCode == 11) {
            setResult(resultCode, data);
            finish();
        }
    }

}
