/*
 * Pays by a bank QR code and polls the order until it is paid, cancelled or failed. onCreate sets
 * the orientation from TransactionContext.IS_PORTRAIT, builds the views, then fetchQrCode creates
 * the order and shows its code_img_url image. It also stores institutionOrderId in
 * TransactionContext for the status queries. UnionQrPollThread then posts to pollHandler every 5
 * seconds, and pollOrderStatus queries by the TransactionContext ids. Status "2" stops polling and
 * starts ticket printing. Fetch or query failures end the screen with AppConfig.RESULT_CODE, and
 * cancel or back end it with 10007. Each exit path stops and clears pollThread.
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

/**
 * 银联二维码
 */
public class UnionQrcodePayActivity extends BaseActivity {
	
	JSONObject orderJson;
    private ImageLoader imageLoader;
    private ImageView qrCodeView;
    private TextView tipView;
    private TextView cancelView;
    /**
     * The only running poller, or null; every exit path sets running false, interrupts it and sets
     * this back to null.
     */
    private UnionQrPollThread pollThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(TransactionContext.IS_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
		}
		imageLoader = ImageLoader.getInstance();
		orderJson = new JSONObject();
		initViews();
		// Runs after initViews because its success callback draws into qrCodeView.
		fetchQrCode();
		
	}
	
	/**
	     * 初始化VIew组件
	     */
	private void initViews(){
		setContentView(ResourceHelper.getLayoutId("R.layout.activity_union_qrcode_pay"));
		// 标题栏
		TitleBarBuilder.with((Activity) this)
				.setTitle("银联二维码支付")
				.build();
		this.qrCodeView = (ImageView) findViewById(ResourceHelper.getViewId("R.id.qrcode"));
		this.cancelView = (TextView) findViewById(ResourceHelper.getViewId("R.id.cancel_text"));
		this.tipView = (TextView) findViewById(ResourceHelper.getViewId("R.id.alipay_tip"));
		this.tipView.setText("打开云闪付，点击\"扫一扫\"，扫描二维码支付");
		this.cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(pollThread!=null){
				// Setting running false and interrupting ends the loop even mid-sleep, so no
				// further queries are posted after cancel.
				pollThread.running = false;
				pollThread.interrupt();
				}
				pollThread = null;
				// Cancel returns 10007 with errorMsg set on the launching intent.
				setResult(10007,getIntent().putExtra("errorMsg", "用户取消"));
				finish();
			}
		});
		
	}
	/** the failure alert, whose button ends the screen with its result */
	private void showFailure(String text) {
		DialogHelper.showAlert(this, text, new CustomDialog.ButtonClickListener() {
			@Override
			public void onButtonClick(int which, View v) {
				// The alert button returns the third-party and institution order numbers kept in
				// TransactionContext.
				setResult(AppConfig.RESULT_CODE, getIntent()
						.putExtra("thirdOrderNo", TransactionContext.thirdOrderNo)
						.putExtra("institutionOrderId", TransactionContext.institution_order_id));
				finish();
			}
		});
	}

	/** 获取银联二维码图片 ***/
	private void fetchQrCode() {
		showDialog("正在获取银联二维码...");
		PrivadorApiClient.getInstance().createPassiveConsume(new TradeMsgCallback() {
			
			@Override
			public void success(final IntfTradeMsg msg) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dismissDialog();
						JSONObject result = JsonUtils.parseObject(IntfTradeMsgJson.toJSONString(msg));
						Logger.info("获取银联二维码链接result", result.toString());
						try {
							// Each org.json get here throws JSONException when a key is missing,
							// which goes to the failure alert below.
							String qCodeUrl = result.getJSONObject("IntfTrade").getJSONObject("IntfTradeParams").getString("code_img_url");
							Logger.info("获取银联二维码qCodeUrl", qCodeUrl);
							// 保存外部订单号
							TransactionContext.setInstitution_order_id(result.getJSONObject("IntfTrade").getJSONObject("IntfTradeParams").getString("institutionOrderId"));
							// 显示二维码
							imageLoader.displayImage(qCodeUrl, qrCodeView);
							// 开启轮询
							if (!isFinishing()) {
								// If the screen is already finishing, for example after a cancel
								// during the fetch, no poller is started.
								pollThread = new UnionQrPollThread();
								pollThread.start();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							showFailure("获取银联二维码失败");
						}
						
					}
				});
				
			}
			
			@Override
			public void fail(final String code, final String message) {
				dismissDialog();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showFailure(message+"("+code+")");
					}
				});
			}
		});
	}
	
	/**
	 * Created while the activity is built, so handleMessage and each status query start on the
	 * main thread.
	 */
	Handler pollHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pollOrderStatus();			
		};
	};
	
	
	/**
	 * 银联扫码支付，轮询查询支付结果
	 */
	class UnionQrPollThread extends Thread{
		public boolean running = true;
		
		@Override
		public void run() {
			while(running) {
				// The first query goes out as soon as the thread starts, then one every 5 s
				// without waiting for replies.
				pollHandler.sendEmptyMessage(0);
				try {
					// An interrupt ends the sleep early; the catch only logs, and the loop then
					// rechecks running.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Logger.debug("InterruptedException", "InterruptedException");
					Logger.debug("InterruptedExceptioninterrupted", String.valueOf(!this.interrupted()));

				}
			}
		}
	}
	
	private void pollOrderStatus() {
		PrivadorApiClient.getInstance().queryOrderStatus(TransactionContext.mallId,
				TransactionContext.merchantId,
				TransactionContext.channelType,
				TransactionContext.institution_order_id,
				new TradeMsgCallback() {
					
					@Override
					public void success(IntfTradeMsg msg) {
						com.alibaba.fastjson.JSONObject result = JSON.parseObject(IntfTradeMsgJson.toJSONString(msg), com.alibaba.fastjson.JSONObject.class);
						com.alibaba.fastjson.JSONObject mpiOrder = result.getJSONObject("IntfTrade").getJSONObject("IntfTradeParams").getJSONObject("mpiOrder");
						String status = mpiOrder.getString("status");
						final String orderId = mpiOrder.getString("pkid");
						// An empty pkid only shows a toast; the status check below still runs with
						// it.
						if (TextUtils.isEmpty(orderId)) {
							showToast("服务器返回orderId为空");
						}
						// Any status other than "2" does nothing, and the next tick queries again.
						if ("2".equals(status)) { // 支付成功，跳转到打印小票
							if(pollThread != null) {
								pollThread.running = false;
								Logger.debug("interrupt", String.valueOf(!pollThread.isInterrupted()));

								Logger.debug("interrupt", "interrupt");
								if (!pollThread.isInterrupted()) {
									pollThread.interrupt();
								} else {
									try {
										throw new InterruptedException();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}

							}
							// Cleared so that onDestroy and later callbacks find no thread to
							// stop.
							pollThread = null;
							
							
							// The screen stays open; onActivityResult closes it when request 11
							// comes back with 10000.
							PayFlow.startPrintTicketQuery(mInstance, orderId, 1, true);
						} 
						
						
					}
					
					@Override
					public void fail(final String code, final String message) {
						dismissDialog();
						runOnUiThread(new Runnable() {
							public void run() {
								// The toast is skipped once the screen is finishing.
								if(!mInstance.isFinishing()) 
									showToast(message+"("+code+")");
								// a failed query ends the screen (and its polling) with the failure
								setResult(AppConfig.RESULT_CODE, getIntent()
										.putExtra("thirdOrderNo", TransactionContext.thirdOrderNo)
										.putExtra("institutionOrderId", TransactionContext.institution_order_id));
								finish();
							}
						});
						
					}
				});
	}

    @Override
    public void onBackPressed() {
		if(pollThread!=null){
		pollThread.running = false;
		pollThread.interrupt();
		}
		// Back does the same stop and 10007 result as the cancel text, then lets the default back
		// handling close the screen.
		pollThread = null;
		setResult(10007,getIntent().putExtra("errorMsg", "用户取消"));
       super.onBackPressed();
    }
    
    @Override
    protected void onDestroy(){
		// Stops the poller so it does not keep posting queries after the screen is gone.
		if(pollThread != null) {
			pollThread.running = false;
			if(!pollThread.isInterrupted()) {
				pollThread.interrupt();
			}
		}
		pollThread = null;
    	super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("UnionQrcodePayActivityrequestCode", String.valueOf(requestCode));
        Logger.debug("UnionQrcodePayActivityresultCode", String.valueOf(resultCode));
    	super.onActivityResult(requestCode, resultCode, data);
        // Only request 11 answered with 10000 is passed on, with its data, as this screen's own
        // 10000 result; other results leave the screen open.
        if (requestCode == 11 && resultCode == 10000) {
        	setResult(10000,data);
        	finish();
        }
    }

}
