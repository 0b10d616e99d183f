/*
 * Builds request messages for payment, card, balance, sign-in, receipt and transfer operations and
 * sends them to a single server URL, or runs a trade request on a background thread and reports
 * the result on the UI thread. Each operation first writes its inputs into static
 * TransactionContext fields and then asks MessageRequestUtil for the message string. The builders
 * take no arguments except sendSmsCode's customer id, so any other per-request input must be set
 * before the build call. The send helpers all end in postMessage, which posts through
 * RequestManager. Reverse, fee and no-card order calls go through requestReverseResult and answer
 * through a TradeCallback.
 */
package android.support.v4;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestManager.RequestListener;
import com.luoxudong.app.threadpool.ThreadPoolHelp;

import java.util.Map;

import org.json.JSONObject;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;

public class PaymentService {
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static PaymentService instance = new PaymentService();
	
	/**
	 * Bound to the main looper, so anything posted to it runs on the UI thread.
	 */
	private Handler mainHandler;

	protected PaymentService(){
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	public static PaymentService getInstance(){
		return instance;
	}
	
	public LoadControler sendBccommRequest(final BaseActivity2 activity,
			String bccomm,final RequestListener listener) {
		// Stored in shared state before the message is built, because the builder call takes no
		// arguments and can only see inputs set beforehand.
		TransactionContext.setBccomm(bccomm);
		String data = MessageRequestUtil.getInstance(activity)
							.buildSwipeConsumeData();
		// Goes through sendWithTimeout, so needCountDown is true and a message that cannot be sent
		// finishes the activity.
		return sendWithTimeout(activity, data, listener, 60000);
	}
	
	public LoadControler sendRepayRequest(final BaseActivity2 activity,
			String bccomm,final RequestListener listener, final ResultCallback callback,final TradeCallback tradeCallback) {
		// TextUtils.isEmpty is true for both null and "", so either keeps whatever bccomm
		// TransactionContext already holds.
		if (!TextUtils.isEmpty(bccomm)) {
			TransactionContext.setBccomm(bccomm);
		}
		String data = MessageRequestUtil.getInstance(activity)
							.buildSwipeConsumeData();
		// The built message is kept as repay content in TransactionContext as well as being sent.
		TransactionContext.setRepayContent(data);
		// The callback variant passes needCountDown false, so a refused message goes to
		// callback.onResult and the activity stays open.
		return sendWithCallbackTimeout(activity, data, listener, callback, 60000);
	}
	
	public LoadControler sendWithCallbackBccomm(final BaseActivity2 activity,
			String bccomm,final RequestListener listener, final ResultCallback callback){
		TransactionContext.setBccomm(bccomm);
		
		String data = MessageRequestUtil.getInstance(activity).buildPreAuthData();
		return sendWithCallbackTimeout(activity, data, listener, callback, 60000);
	}


	/**
	 * No TransactionContext field is set before building here, so the builder sees whatever
	 * earlier steps left.
	 */
	public LoadControler sendMessageRequest(BaseActivity2 activity,
											final RequestListener listener, final ResultCallback callback){
	    String data = MessageRequestUtil.getInstance(activity).buildPreAuthCancelData();
		Logger.logMessage("message",data);
		return sendWithCallbackTimeout(activity, data, listener, callback, 60000);
	}

	public LoadControler sendRepayMessage(BaseActivity2 activity,
										  final RequestListener listener, final ResultCallback callback){
		String data = MessageRequestUtil.getInstance(activity).buildPreAuthCompleteCancelData();
		Logger.logMessage("message",data);
		return sendWithCallbackTimeout(activity, data, listener, callback, 60000);
	}

	public LoadControler sendCancelMessage(BaseActivity2 activity,
										   final RequestListener listener, final ResultCallback callback){
		String data = MessageRequestUtil.getInstance(activity).buildPreAuthCompleteData();
		Logger.logMessage("message",data);
		return sendWithCallbackTimeout(activity, data, listener, callback, 60000);
	}
	public LoadControler bindCardPay(BaseActivity2 activity,
			String customerId, String bccommData, RequestListener requestLister) {
		// Vector type "00", main account and bccomm are all set before the build;
		// bindCardBalanceQuery sets the same three fields.
		TransactionContext.setVectorType("00");
		TransactionContext.setMainAccount(customerId);
		TransactionContext.setBccomm(bccommData);
		// The event is reported before the message is built, so it runs even when the build or the
		// send fails.
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "绑卡支付", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity.getContext())
				.buildBindCardConsumeData();
		return sendWithTimeout(activity,data,requestLister,60000);
	}
	
	/**
	 * Unlike bindCardPay, the main account is not set, so the value from an earlier call stays in
	 * TransactionContext.
	 */
	public LoadControler bindCardPayWithCallback(BaseActivity2 activity,
			String bccommData, RequestListener requestLister,ResultCallback callback) {
		TransactionContext.setVectorType("00");
		TransactionContext.setBccomm(bccommData);
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "绑卡支付", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity.getContext())
				.buildBindCardConsumeData();
		return sendWithCallbackTimeout(activity,data,requestLister,callback,60000);
	}

	public LoadControler bankMultiChannelPay(BaseActivity2 activity,
			String bccomm,RequestListener requestLister) {
		TransactionContext.setBccomm(bccomm);
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "银联多渠道实时代付", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity)
				.buildUnionPayRealtimeConsumeData();
		return sendWithTimeout(activity, data, requestLister, 60000);
		
	}

	/**
	 * The dialog is shown before the device type check; an empty type ends in a toast and
	 * finish(), and the callback is never called.
	 */
	public void startDeviceQuery(BaseActivity2 activity, JsonCallback callback){
		activity.showDialog();
		if(TextUtils.isEmpty(TransactionContext.deviceType)){
			activity.showToast("设备型号为空");
			activity.finish();
			return ;
		}
		PaymentApiImpl paymentApi = new PaymentApiImpl(activity);
		paymentApi.dispatchRequest(activity, TransactionContext.deviceType, callback);
	}
	
	/**
	 * postMessage searches each message for this text anywhere in it; a match is shown as a toast
	 * and not sent. parseSnPn also returns it on failure.
	 */
	public static final String ERROR = "ERROR";
	
	/**
	 * Returns ERROR when result is null, its state is not "9000", or reading throws; otherwise
	 * stores sn and pn and returns "", so callers test for ERROR, not for a value. Example: state
	 * "9000", sn "A", pn "" stores CardStore.convert("A") as both sn and pn.
	 */
	public String parseSnPn(JSONObject result){
		String snPn = "";
		try {
			if (result == null
					|| !"9000".equals((result.optString("state")))) {
				Logger.log("log", "获取sn或pn失败");
				return ERROR;
			}
			String sn = result.optString("sn");
			String pn = result.optString("pn");
			sn = CardStore.convert(sn);
			// pn falls back to the converted sn, not the raw one, because the conversion runs
			// first.
			if (TextUtils.isEmpty(pn)) {
				pn = sn;
			}
			TransactionContext.setSN(sn);
			TransactionContext.setPN(pn);
			Logger.log("log", "sn: " + sn);
			Logger.log("log", "pn: " + pn);
		} catch (Exception e) {
			Logger.log("log", "获取sn或pn失败");
			return ERROR;
		}
		return snPn;
	}
	
	/**
	 * The result comes back to the activity's onActivityResult under request code 11; CLEAR_TOP
	 * drops any activities above an existing DeviceSelectActivity in the task.
	 */
	public void showDeviceSelect(BaseActivity2 activity){
		Intent intent = IntentUtil
				.createIntent(activity,DeviceSelectActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("errorDevice", true);
		activity.startActivityForResult(intent, 11);
	}

	/**
	 * 查询卡列表
	 * @param activity
	 */
	public LoadControler queryBankCardList(BaseActivity2 activity,final RequestListener listener){
		// sendToServer passes timeout 0, not 60000, and needCountDown true.
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "查询绑定在设备里的银行卡列表", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity)
				.buildQueryCardListData();
		return sendToServer(activity, data, listener);
	}
	
	
	/**
	 * 查询用户余额
	 * @param activity
	 */
	public LoadControler queryBalance(BaseActivity2 activity,
			String bccommData, RequestListener requestLister) {
		// An empty or null bccomm keeps the value already stored.
		if (!TextUtils.isEmpty(bccommData)) {
			TransactionContext.setBccomm(bccommData);
		}
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "查询余额", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildSwipeBalanceQueryData();
		return sendWithTimeout(activity, data, requestLister, 60000);
	}

	/**
	 * Sets operation type 4001 before starting; the outcome reaches tradeCallback on the UI thread
	 * through requestReverseResult.
	 */
	public void reverseWithCallback(final BaseActivity2 activity,
			String bccommData, RequestListener requestListener,
			TradeCallback tradeCallback) {
		TransactionContext.setBccomm(bccommData);
		TransactionContext.setOperaType(4001);
		activity.showDialog("消费冲正中...");
		requestReverseResult(activity, tradeCallback);
	}
	
	/**
	 * Same as reverseWithCallback except that the current bccomm is kept.
	 */
	public void reverseUnfinishedTrade(final BaseActivity2 activity,
			RequestListener requestListener,TradeCallback tradeCallback, final Map<String, Object> reverseData) {
		TransactionContext.setOperaType(4001);		
		activity.showDialog("发现未完成的消费冲正，消费冲正中...");
		requestReverseResult(activity, tradeCallback);
	}
	
	/**
	 * Runs the trade request on a single-thread pool, then reports on the UI thread. Error code
	 * "000000" counts as success and calls success with business type 0; any other code calls
	 * failed with that code and its description; a null reply calls failed with "-1000". With a
	 * null callback the outcome is dropped.
	 */
	public void requestReverseResult(final BaseActivity2 activity, final TradeCallback callback){
		ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
			@Override
			public void run() {
				// The request takes the shared TradeMessageManager.tradeMsg, not an argument, so
				// that message must be prepared before this runs.
				final IntfTradeMsg tradeMsg = TradeMessageManager.tradeService.request(TradeMessageManager.tradeMsg);
				// Callbacks touch views, for example dismissing dialogs in reverseTimeoutTrade, so
				// they must run on the UI thread.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(tradeMsg != null){
							if("000000".equals(tradeMsg.getError().getCode())){
								if(callback != null){
									callback.success( 0, tradeMsg, null);
								}
							}else{
								if(callback != null){
									callback.failed(tradeMsg.getError().getCode(), tradeMsg.getError().getDesc());
								}
							}
						}else{
							if(callback != null){
								callback.failed("-1000", "请求返回为null");
							}
						}
						
					}
				});
				
			}
		});
	}
	
	
	/**
	 * 绑定卡绑定余额查询  
	 */
	public LoadControler bindCardBalanceQuery(BaseActivity2 activity,
			String customerId, String bccommData, RequestListener requestLister) {
		TransactionContext.setVectorType("00");
		TransactionContext.setBccomm(bccommData);
		TransactionContext.setMainAccount(customerId);
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "绑卡查询余额", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildBindCardBalanceQueryData();
		return sendWithTimeout(activity, data, requestLister, 60000);
	}
	
	/**
	 * 设备中银行卡解绑
	 */
	public LoadControler unbindDeviceCard(BaseActivity2 activity,
			String bankCardNo, RequestListener requestLister) {
		// The card number is stored as the main account; no other field is set before the build.
		TransactionContext.setMainAccount(bankCardNo);
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "设备中银行卡解绑", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildDeleteCardData();
		return sendWithTimeout(activity, data, requestLister, 60000);
	}

	public LoadControler bindBankCard(BaseActivity2 activity,
			String bccommData, RequestListener requestLister) {
		TransactionContext.setVectorType("00");
		TransactionContext.setBccomm(bccommData);
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "绑定银行卡", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildBindCardData();
		return sendWithTimeout(activity,data,requestLister,60000);
		
	}
	
	public LoadControler upopDeduct(BaseActivity2 activity, RequestListener requestLister) {
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "UPOP代扣—用户发起代扣", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildUpopDeductData();
		return sendWithTimeout(activity,data,requestLister,60000);
	}
	
	public LoadControler upopSignCardList(BaseActivity2 activity, RequestListener requestLister) {
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "UPOP代扣—用户签约卡列表", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildUpopSignCardListData();
		return sendToServer(activity,data,requestLister);
	}
	
	/**
	 * sendWithFlagCallback passes needCountDown true with a callback, so a refused message both
	 * calls onResult and finishes the activity.
	 */
	public LoadControler signIn(BaseActivity2 activity, RequestListener requestLister, ResultCallback callback) {
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "签到", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildSignInData();
		return sendWithFlagCallback(activity, data, requestLister, true, callback);
	}
	
	public LoadControler signOut(BaseActivity2 activity, RequestListener listener) {
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "签退", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildSignOutData();
		return sendToServer(activity, data, listener);
	}

	public LoadControler sendSmsCode(BaseActivity2 activity, String customerId,
									 RequestListener listener) {
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "发送短信验证码", AppConfig.REPORT_CONFIG);
		// The only builder here that takes its input as an argument rather than from
		// TransactionContext.
		String data = MessageRequestUtil.getInstance(activity).buildDeductSmsCodeData(customerId);
		return sendToServer(activity, data, listener);
	}

	public LoadControler printTicketAndQuery(BaseActivity2 activity,RequestListener requestLister,String orderNo) {
		// The order number must be stored before buildReceiptPrintData runs.
		TransactionContext.setOrderNo(orderNo);
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "获取小票打印内容  、 获取支付完成后详情信息", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildReceiptPrintData();
		return sendToServer(activity,data,requestLister);
	}
	// 通联卡 卡号
	public LoadControler verifyCardNo(BaseActivity2 activity, RequestListener requestListener) {
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "通联卡卡转账 -- 银行卡号验证", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildBankCardVerifyData();
		// needCountDown false: a message that cannot be sent shows a toast and keeps the activity
		// open.
		return sendWithFlagTimeout(activity, data, requestListener,false,60000);
	}
	
    // 通联卡 转账
	public LoadControler transferCard(BaseActivity2 activity, RequestListener requestListener) {
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "通联卡卡转账 -- 转账", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildTransferData();
		return sendWithTimeout(activity, data, requestListener,60000);
	}
	
	public LoadControler consumeCancel(BaseActivity2 activity, RequestListener requestListener) {
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "消费撤销", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildConsumeCancelData();
		return sendWithFlagTimeout(activity, data, requestListener,false,60000);
	}
	
	public void cancelReverse(final BaseActivity2 activity,
			RequestListener requestListener,TradeCallback tradeCallback) {
		activity.showDialog("撤销冲正中...");
		requestReverseResult(activity, tradeCallback);
	}
	
	
	public void cancelReverseUnfinished(final BaseActivity2 activity,
			RequestListener requestListener,TradeCallback tradeCallback, final Map<String, Object> reverseData2) {
		activity.showDialog("发现未完成的撤销冲正，撤销冲正中...");
		requestReverseResult(activity, tradeCallback);
	}
	
	/** consumeCancel under the name the first-generation host calls */
	public LoadControler startRequest(BaseActivity2 activity, RequestListener requestListener) {
		return consumeCancel(activity, requestListener);
	}

	// 退货
	public LoadControler refund(BaseActivity2 activity, RequestListener requestListener) {
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "退货", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildRefundData();
		Logger.logMessage("returnGoodsmessage",data);
		return sendWithFlagTimeout(activity, data, requestListener, false,60000);
	}
// 查询交易手续费
    public void queryUserFee(final BaseActivity2 activity, RequestListener requestListener, TradeCallback tradeCallback){
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "查询用户手续费", AppConfig.REPORT_CONFIG);
		activity.showDialog("正在查询手续费，请稍候...", false);
		// The returned string is discarded; the fee request itself is made by requestReverseResult
		// from the shared trade message.
		MessageRequestUtil.getInstance(activity).buildFeeQueryData();
    	requestReverseResult(activity, tradeCallback);
	}
    /** queryUserFee under the name the fee step calls */
    public void queryFee(final BaseActivity2 activity, RequestListener requestListener, TradeCallback tradeCallback){
		queryUserFee(activity, requestListener, tradeCallback);
	}

    public void noCardCreateOrder(final BaseActivity2 activity, RequestListener requestListener, TradeCallback tradeCallback,boolean needQuery){
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "无卡支付创建订单数据", AppConfig.REPORT_CONFIG);
		activity.showDialog(ResourceHelper.getString(activity, "R.string.upmp_pay_createorder_ing"), false);
		requestReverseResult(activity, tradeCallback);
    }
    
    /**
     * needQuery becomes postMessage's needCountDown, so true finishes the activity when the
     * message is refused or the build throws.
     */
    public LoadControler noCardOrder(final BaseActivity2 activity, RequestListener requestListener, boolean needQuery){
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "无卡支付创建订单数据", AppConfig.REPORT_CONFIG);
    	String data = MessageRequestUtil.getInstance(activity).buildNoCardCreateOrderWithSignData();
    	return this.sendWithFlag(activity, data, requestListener, needQuery);
    }

	public LoadControler getTnByOrder(final BaseActivity2 activity, RequestListener requestListener, boolean needQuery){
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "根据支付订单获取TN", AppConfig.REPORT_CONFIG);
    	String data = MessageRequestUtil.getInstance(activity).buildTnData();
    	return this.sendWithFlagTimeout(activity, data, requestListener, needQuery, 60000);
    }
	
	public LoadControler getSerialNo(BaseActivity2 activity, RequestListener listener){
		ErrorReporter2.reportEvent(ApiConstants.SERVER_URL, "获取流水号", AppConfig.REPORT_CONFIG);
		String data = MessageRequestUtil.getInstance(activity).buildTransactionSerialData();
		return sendToServer(activity, data, listener);
	}
	
	public LoadControler sendToServer(BaseActivity2 activity,
			String data, RequestListener listener) {
		return sendWithTimeout(activity, data, listener, 0);
	}

	/**
	 * The send helpers differ only in what they pass to postMessage. sendToServer and
	 * sendWithTimeout force needCountDown true, sendWithCallbackTimeout forces it false, and the
	 * rest take it from the caller. The timeout is 0 unless given.
	 */
	public LoadControler sendWithTimeout(BaseActivity2 activity, String data,
			RequestListener listener, int timeout) {
		return this.postMessage(activity, data, listener, true, null, timeout);
	}
	
	public LoadControler sendWithFlag(BaseActivity2 activity, String data, RequestListener listener,
			boolean needCountDown){
		return sendWithFlagTimeout(activity, data, listener, needCountDown, 0);
	}
	
	public LoadControler sendWithFlagTimeout(BaseActivity2 activity, String data, RequestListener listener,
			boolean needCountDown, int timeout){
		return postMessage(activity, data, listener, needCountDown, null, timeout);
	}

	public LoadControler sendWithFlagCallback(BaseActivity2 activity, String data, RequestListener listener,
			boolean needCountDown, final ResultCallback callback){
		return postMessage(activity, data, listener, needCountDown, callback, 0);
	}

	public LoadControler sendWithCallbackTimeout(BaseActivity2 activity, String data, RequestListener listener,
			final ResultCallback callback, int timeout){
		return postMessage(activity, data, listener, false, callback, timeout);
	}
	
	/**
	 * Returns RequestManager's LoadControler, or null when nothing was sent, so callers must check
	 * for null. A message containing ERROR is reported, toasted and handed to callback.onResult.
	 * Any exception, including from a null data, is reported with level 2 and shows "拼装报文出错". In
	 * both cases needCountDown true also finishes the activity.
	 */
	public LoadControler postMessage(BaseActivity2 activity, String data,
			RequestListener listener, boolean needCountDown,
			final ResultCallback callback, int timeout) {
		LoadControler controler = null;
		try {
			if(data.contains(PaymentService.ERROR)){
				ErrorReporter2.reportError(data, "终端校验", AppConfig.REPORT_CONFIG);
				activity.showToast(data);
				if(callback != null){
					callback.onResult(data);
				}
				if(needCountDown){
					activity.finish();
				}
				return null;
			}
			controler = RequestManager.getInstance().post(activity,
					ApiConstants.SERVER_URL, data, listener, timeout, 0);
		} catch (Exception e) {
			ErrorReporter2.reportException(e,2, AppConfig.REPORT_CONFIG);
			activity.showToast("拼装报文出错");
			if(callback != null){
				callback.onResult("拼装报文出错");
			}
			if(needCountDown){
				activity.finish();
			}
			return null;
		}
		return controler;
	}

	/**
	 * Sets operation type 4001 and the given response code, then starts a reverse with bccomm "".
	 * reverseWithCallback passes that value to setBccomm even when it is empty. Each outcome opens
	 * the 4001 result page with its own message.
	 */
	public void reverseTimeoutTrade(final BaseActivity2 activity, String respCode){
		TransactionContext.operaType = 4001;
		TransactionContext.respCode = respCode;
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
			@Override
			public void onSuccess(String responseBodyObj, String tag, int code) {

				activity.dismissDialog();
				// A null parse result opens no result page, so the dialog closes with nothing
				// further shown.
				Map map = MessageRequestUtil.getInstance(activity).parseResponse(responseBodyObj);
				if (map != null) {
					String receCode = (String) map.get("respCode");
					// 冲正成功
					if (!IntentUtil.hasResponseError(map, tag, "消费冲正")) {
						PayFlow.openResultPage(activity, 4001, "交易超时，交易已冲正", "");
					} else {
						PayFlow.openResultPage(activity, 4001, "交易超时，冲正失败(" + receCode + ")", "");
					}

				}
			}

			@Override
			public void onError(String responseBodyStr, String tag, int code) {
				Logger.log("PaymentUtil   payReverse onError: ", responseBodyStr);
				activity.dismissDialog();
				PayFlow.openResultPage(activity, 4001, "交易超时，交易冲正超时", "");
			}

			@Override
			public void onRequest() {

				activity.showDialog("交易失败，消费冲正中...");
			}
		};

		// Both outcomes dismiss the dialog shown by reverseWithCallback before opening the result
		// page; cancel does nothing.
		TradeCallback tradeCallback = new TradeCallback() {
			@Override
			public void success(int businessType, IntfTradeMsg tradeMsg, IntfBusiMsg businessMsg) {
				activity.dismissDialog();
				PayFlow.openResultPage(activity, 4001, "交易超时，交易已冲正", "");

			}

			@Override
			public void failed(String code, String errorMsg) {
				activity.dismissDialog();
				PayFlow.openResultPage(activity, 4001, "交易超时，交易冲正失败(" + code + ")", "");
			}

			@Override
			public void cancel() {
			}
		};
		PaymentService.getInstance().reverseWithCallback(activity, "", requestListener, tradeCallback);
	}
	
	/**
	 * Receives the refused message text, or the build-error text, from postMessage.
	 */
	public interface ResultCallback {
		void onResult(String result);
	}
}
