/*
 * Shows an Alipay QR code for a passive-consume order and polls that order's status until it is
 * paid, cancelled or a query fails. onCreate asks the server for the code. On success the image
 * URL is displayed and a PollThread starts, which posts an empty message to handler every 5
 * seconds; the handler runs queryPayStatus on the main thread. Each query sends the institution
 * order id that the QR reply stored in TransactionContext. The screen ends with result 10000 on
 * payment, 10007 on user cancel and 10011 with a JSON failure record, and onDestroy stops any
 * polling still running.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;

public class wb extends BaseActivity2 {
    private ImageView qrCodeView;
    private TextView cancelText;
    private TextView tipText;
    private ImageLoader imageLoader;
    /**
     * Null until the QR code is displayed, and null again once polling is stopped; the cancel,
     * back, success and destroy paths all test it before touching the thread.
     */
    private PollThread pollThread = null;
    /**
     * One object reused by both failure callbacks; put replaces existing keys, so a later failure
     * overwrites the same three fields instead of adding new ones.
     */
    JSONObject failResultJson;

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread's looper; every PollThread message, whatever its content, runs
     * queryPayStatus there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            queryPayStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from the shared TransactionContext flag, so it is fixed before the
        // layout is inflated.
        if (TransactionContext.IS_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        imageLoader = ImageLoader.getInstance();
        // failResultJson, imageLoader and the views must exist before requestQrCode, because its
        // callbacks write into and display into them.
        failResultJson = new JSONObject();
        initViews();
        requestQrCode();
    }

    private void initViews() {
        setContentView(ResourceHelper.getLayoutId("R.layout.activity_alipay_codepay"));
        TitleBarBuilder.create((Activity) this)
                .setTitle("支付宝支付").build();
        qrCodeView = (ImageView) findViewById(ResourceHelper.getViewId("R.id.qrcode"));
        cancelText = (TextView) findViewById(ResourceHelper.getViewId("R.id.cancel_text"));
        tipText = (TextView) findViewById(ResourceHelper.getViewId("R.id.alipay_tip"));
        tipText.setText("打开支付宝，点击左上角\"扫一扫\"，扫描二维码支付");
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // running=false ends the loop's next test, and interrupt cuts the current 5-second
                // sleep short so the thread exits at once.
                if (pollThread != null) {
                    pollThread.running = false;
                    pollThread.interrupt();
                }
                pollThread = null;
                // Result 10007 carries errorMsg in the same intent that launched this screen.
                setResult(10007, getIntent().putExtra("errorMsg", "用户取消"));
                finish();
            }
        });
    }

    /**
     * 获取支付宝二维码，然后启动线程轮询支付结果
     */
    private void requestQrCode() {
        showDialog("正在获取支付宝二维码...");
        PrivadorApiClient.getInstance().createPassiveConsume(new TradeMsgCallback() {
            @Override
            public void success(final IntfTradeMsg msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        JSONObject result = JsonHelper.parseObject(IntfTradeMsgJson
                                .toJSONString(msg));
                        Logger.info("获取支付宝二维码链接result", result.toString());
                        String qCodeUrl;
                        try {
                            // Path read is IntfTrade → IntfTradeParams → code_img_url;
                            // getJSONObject and getString throw when a key is absent.
                            qCodeUrl = result.getJSONObject("IntfTrade").getJSONObject("IntfTradeParams").getString("code_img_url");
                            Logger.info("获取支付宝二维码qCodeUrl", qCodeUrl);
                            // The order id is stored before polling starts, because every status
                            // query sends TransactionContext.institution_order_id. If any key is missing, the
                            // JSONException skips the rest, so no polling starts.
                            TransactionContext.setInstitution_order_id(result.getJSONObject("IntfTrade").getJSONObject("IntfTradeParams").getString("institutionOrderId"));
                            imageLoader.displayImage(qCodeUrl, qrCodeView);
                            // If the screen is already closing, for example because the user
                            // cancelled while the reply was pending, no poll thread is started.
                            if (!isFinishing()) {
                                pollThread = new PollThread();
                                pollThread.start();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Missing keys go through the same fail callback as a server error,
                            // with errorCode "JSONException".
                            fail("JSONException", "获取支付宝二维码失败");
                        }
                    }
                });
            }

            @Override
            public void fail(final String errorCode, final String message) {
                dismissDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(message + "(" + errorCode + ")");
                        // Outside plugin mode only the toast appears and the screen stays open
                        // with no result set. In plugin mode the failure record is stored in
                        // TransactionContext, and the screen ends with 10011 only after the user
                        // confirms the alert.
                        if(AppSettings.isPlugin){
                            try {
                                failResultJson.put("thirdOrderNo",TransactionContext.thirdOrderNo);
                                failResultJson.put("institutionOrderId",TransactionContext.institution_order_id);
                                failResultJson.put("amount",TransactionContext.transMoney);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            TransactionContext.setPayfailresultobj(failResultJson);
                            DialogHelper.showAlert(wb.this,message + "(" + errorCode + ")", new BaseDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int id, View view) {
                                    setResult(10011,getIntent().putExtra("failResult",TransactionContext.getPayfailresultobj().toString()));
                                    finish();
                                }
                            });
                        }
                    }
                });

            }
        });

    }

    /**
     * 查询支付状态，支付成功时停止轮询
     */
    private void queryPayStatus() {
        // The order is identified by mall, merchant, channel and the institution order id saved
        // from the QR reply.
        PrivadorApiClient.getInstance().queryOrderStatus(TransactionContext.mallId, TransactionContext.merchantId,
                TransactionContext.channelType, TransactionContext.institution_order_id, new TradeMsgCallback() {
                    @Override
                    public void success(final IntfTradeMsg msg) {
                        // Parsed with fastjson here instead of org.json; status and pkid are read
                        // from IntfTrade → IntfTradeParams → mpiOrder.
                        com.alibaba.fastjson.JSONObject result = JSON.parseObject(IntfTradeMsgJson.toJSONString(msg), com.alibaba.fastjson.JSONObject.class);
                        com.alibaba.fastjson.JSONObject params = result.getJSONObject("IntfTrade").getJSONObject("IntfTradeParams").getJSONObject("mpiOrder");
                        String queryActionStatus = params.getString("status");
                        String orderId = params.getString("pkid");
                        // An empty pkid only raises a toast; the status check below still runs and
                        // would pass the empty id on.
                        if (TextUtils.isEmpty(orderId)) {
                            showToast("服务器返回orderId为空");
                        }
                        // Only status "2" is acted on; any other status leaves polling running, so
                        // the next tick queries again. The pollThread null check means a second
                        // "2" reply, arriving after polling was stopped, does not repeat the
                        // success handling.
                        if ("2".equals(queryActionStatus) && pollThread != null) {
                            pollThread.running = false;
                            Logger.debug("interrupt", String.valueOf(!pollThread.isInterrupted()));
                            Logger.debug("interrupt", "interrupt");
                            // When the thread already carries the interrupt flag, no second
                            // interrupt is sent; an InterruptedException is created and caught
                            // only so that its stack trace is printed.
                            if (!pollThread.isInterrupted()) {
                                pollThread.interrupt();
                            } else {
                                try {
                                    throw new InterruptedException();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            pollThread = null;
                            // When not running as a plugin, or when TransactionContext asks for
                            // the success screen, control passes to PayFlow.startPrintTicketQuery
                            // with pkid. Otherwise the plugin shows its own alert and returns
                            // 10000.
                            if(!AppSettings.isPlugin || TransactionContext.isShowSuccess()){
                                PayFlow.startPrintTicketQuery(mInstance, orderId,1, true);
                            }else if(AppSettings.isPlugin){
                                // the reply comes on a pool thread: the alert is shown on the screen's own
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogHelper.showAlert(wb.this,"支付成功",new BaseDialog.ButtonClickListener() {
                                            @Override
                                            public void onButtonClick(int id, View view) {
                                                setResult(10000);
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void fail(final String errorCode, final String message) {
                        dismissDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The toast is skipped when the screen is already closing, but the
                                // failure result is still built and set and finish is still
                                // called.
                                if(!mInstance.isFinishing()){
                                    showToast(message +"(" + errorCode + ")");
                                }
                                // a failed query ends the screen (and its polling) with the failure
                                try {
                                    failResultJson.put("thirdOrderNo",TransactionContext.thirdOrderNo);
                                    failResultJson.put("institutionOrderId",TransactionContext.institution_order_id);
                                    failResultJson.put("amount",TransactionContext.transMoney);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                TransactionContext.setPayfailresultobj(failResultJson);
                                setResult(10011, getIntent().putExtra("failResult",TransactionContext.getPayfailresultobj().toString()));
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * The loop only posts ticks; the query itself runs on the main thread through handler. An
     * interrupt during sleep is caught and printed, and the loop then re-reads running, so
     * clearing running is what ends it. For example, if running becomes false 2 s into a sleep
     * with no interrupt, the thread sleeps the remaining 3 s, then exits without posting another
     * tick.
     */
    class PollThread extends Thread {
        public boolean running = true;

        @Override
        public void run() {
            while (running) {
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same stop-and-cancel steps as the cancel text, except that the default back handling closes
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (pollThread != null) {
            pollThread.running = false;
            pollThread.interrupt();
        }
        pollThread = null;
        setResult(10007, getIntent().putExtra("errorMsg", "用户取消"));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Final point where polling is stopped, which covers finishes started by the success or
        // failure paths or by the system.
        if (pollThread != null) {
            pollThread.running = false;
            if (!pollThread.isInterrupted()) {
                pollThread.interrupt();
            }
        }
        pollThread = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started with request code 11 returns 10000, its result and data are passed
        // up unchanged and this screen closes.
        if (requestCode == 11 && resultCode == 10000) {
            setResult(10000, data);
            finish();
        }
    }
}
