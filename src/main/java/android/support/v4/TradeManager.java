/*
 * Sends card-payment trade requests to a remote trade service and reports each outcome through a
 * TradeCallback. The requests are a receipt query, a pre-authorization and its completion,
 * cancellation, completion cancellation and reversal, a status query, and a batch settlement. Each
 * public method hands a Runnable to a single-thread pool; that runnable builds a request from
 * IntfTradeMsgFactory, fills it from static state in TransactionContext, Field60Builder and
 * LocationCache, and calls the trade service synchronously. Several methods copy reply fields back
 * into TransactionContext, and later requests read them: for example, completePreAuth sends the
 * preAuthId stored by preAuth or queryTicket, so the call order matters. Every method except
 * queryTicket posts the result to the main thread through mainHandler, where reply code "000000"
 * means success.
 */
package android.support.v4;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.luoxudong.app.threadpool.ThreadPoolHelp;

import org.json.JSONObject;

import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.IntfTradeMsgParams;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;
import privador.sdk.api.msg.factory.IntfTradeMsgFactory;

/**
 * Process-wide singleton that owns the main-thread handler; it keeps no per-request state, because
 * all request data lives in the static TransactionContext.
 */
public class TradeManager {
	/**
	 * Created lazily on the first getInstance call and never reset afterwards.
	 */
	private static TradeManager instance = null;

	/**
	 * Double-checked lazy creation: the unlocked check skips the monitor once the instance exists,
	 * and the second check inside the lock stops two first callers from building two managers.
	 */
	public static TradeManager getInstance() {
		if (instance == null) {
			synchronized (TradeManager.class) {
				if (instance == null) {
					instance = new TradeManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Bound to the main looper, so every Runnable posted here, including callback delivery, runs
	 * on the UI thread rather than on the pool thread that made the request.
	 */
	private android.os.Handler mainHandler;

	/**
	 * Creates the handler once with Looper.getMainLooper(), which makes the constructor usable
	 * from any thread; getInstance only ever builds this exact class.
	 */
	protected TradeManager() {
		mainHandler = new android.os.Handler(Looper.getMainLooper());
	}

	/**
	 * Shared early exit for every method except queryTicket when the trade service returns null:
	 * it posts failed("-1000", ...) to the main thread, and a null callback means the failure is
	 * dropped.
	 */
	private void postNullReply(final TradeCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.failed("-1000", "请求返回为null");
				}
			}
		});
	}

	/** 小票查询接口 */
	public void queryTicket(final TradeCallback callback) {
		// Unlike the other methods, this one never uses mainHandler: success and failure callbacks
		// run directly on the pool thread, so a caller that updates views must switch threads
		// itself.
		ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {

			@Override
			public void run() {
				// TradeApiClient.getInstance() is used both as the client that sends the request
				// and as the source of device info and certificate id.
				PrivadorApiClient apiClient = TradeApiClient.getInstance();
				final IntfTradeMsg requestMsg = IntfTradeMsgFactory
						.getRequestMsg();
				IntfTradeMsgParams params = requestMsg.getParams();
				// Asks the trade service for the status of the order identified by
				// institutionOrderId; the reply's mpiOrder carries the receipt data copied below.
				requestMsg.setIntfMethod("queryStatus");
				requestMsg.setIntfService("interface-trade.intfApiTrade");
				requestMsg.setDeviceInfo(TradeApiClient.getInstance()
						.getDeviceInfo().toString());
				// The certificate id goes into the message head under CERTID_DATASIGN, not into
				// the params; every method in this class sets it the same way.
				requestMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",
						TradeApiClient.getInstance().getCertId());
				// These values must already be in TransactionContext before the call; this query
				// keys the order by thirdOrderNo, while the pre-auth calls use
				// institution_order_id.
				params.setString("institutionId", TransactionContext.mallId);
				params.setString("payChannelId", TransactionContext.channelType);
				params.setString("merchantId", TransactionContext.merchantId);
				params.setString("merId", TransactionContext.merId);
				params.setString("institutionOrderId",
						TransactionContext.thirdOrderNo);
				Logger.logRequest("查询小票请求参数: "
						+ IntfTradeMsgJson.toJSONString(requestMsg));
				// Blocking network call; it runs here because the whole body is already on a pool
				// thread, never on the UI thread.
				final IntfTradeMsg apiTradeMsg = apiClient.getTradeService()
						.request(requestMsg);
				// Null reply: fails immediately on this thread with code "-1000" and skips all
				// parsing and TransactionContext updates.
				if (apiTradeMsg == null) {
					if (callback != null) {
						callback.failed("-1000", "请求返回为null");
					}
					return;
				}
				Logger.logInfo("交易查询返回结果",
						IntfTradeMsgJson.toJSONString(apiTradeMsg));
				Logger.logInfo("apiTradeMsggetCode", apiTradeMsg.getError()
						.getCode());
				Logger.logInfo("apiTradeMsggetDesc", apiTradeMsg.getError()
						.getDesc());
				Logger.logInfo("00", apiTradeMsg.getIntfMethod());
				Logger.logInfo("44", apiTradeMsg.getParams().getString(
						"institutionId"));
				// The reply is serialized to JSON and re-parsed one layer at a time (IntfTrade,
				// then IntfTradeParams, then mpiOrder), because each layer holds its child as a
				// JSON string. If any layer fails to parse, the descent stops without error, no
				// TransactionContext field changes, and the callback below still fires.
				if (!TextUtils.isEmpty(IntfTradeMsgJson
						.toJSONString(apiTradeMsg))) {
					JSONObject object = JsonUtils2.parse(IntfTradeMsgJson
							.toJSONString(apiTradeMsg));
					if (object != null) {
						Logger.logInfo("交易查询返回结果11", object.toString());
						Logger.logInfo("11", object.optString("IntfTrade"));
							JSONObject intf = JsonUtils2.parse(object.optString("IntfTrade"));
							if (intf != null) {
								Logger.logInfo("22",
										intf.optString("IntfTradeParams"));
									JSONObject tradeParams = JsonUtils2.parse(intf
											.optString("IntfTradeParams"));
									if (tradeParams != null) {
										Logger.logInfo("33",
												tradeParams.optString("mpiOrder"));
											JSONObject mpiOrder = JsonUtils2
													.parse(tradeParams
															.optString("mpiOrder"));
											if (mpiOrder != null) {
												Logger.logInfo(
														"44",
														mpiOrder.optString("tradeAddress"));
												
												Logger.logInfo("batchNo", mpiOrder.optString("batchNo"));
												Logger.logInfo("serialNumber", mpiOrder.optString("serialNumber"));
												Logger.logInfo("referNo", mpiOrder.optString("referNo"));
												Logger.logInfo("fromAccount", mpiOrder.optString("fromAccount"));
												Logger.logInfo("vectorType", mpiOrder.optString("vectorType"));
												Logger.logInfo("terminalId", mpiOrder.optString("terminalId"));
												Logger.logInfo("merchantId", mpiOrder.optString("merchantId"));
												Logger.logInfo("extAmount", mpiOrder.optString("extAmount"));
												Logger.logInfo("amount", mpiOrder.optString("amount"));
												Logger.logInfo("preAuthId", mpiOrder.optString("preAuthId"));
												
												// Stores the receipt fields of the original
												// transaction in TransactionContext, where the later
												// completion, cancellation and reversal calls read
												// them. optString returns "" for a missing key, so
												// an absent field overwrites the stored value with
												// an empty string.
												TransactionContext.setBatchNo(mpiOrder.optString("batchNo"));
												TransactionContext.setSerialNumber(mpiOrder.optString("serialNumber"));
												TransactionContext.setReferNo(mpiOrder.optString("referNo"));
												TransactionContext.setFromAccount(mpiOrder.optString("fromAccount"));
												TransactionContext.setExtAmount(mpiOrder.optString("extAmount"));
												TransactionContext.setPreAuthId(mpiOrder.optString("preAuthId"));//设置preAuthId
												//设置上送8583时的参数
												TransactionContext.icOrMag = mpiOrder.optString("vectorType");
												TransactionContext.terminalNo = mpiOrder.optString("terminalId");
												TransactionContext.merchantCode = mpiOrder.optString("merchantId");
												// transDate is updated only when payDate is
												// non-empty; otherwise it keeps the value from an
												// earlier transaction. The value is reduced to month
												// and day by DateUtils.formatMonthDay.
												String payDate = mpiOrder.optString("payDate");
												if(!TextUtils.isEmpty(payDate)) {
													TransactionContext.transDate = DateUtils.formatMonthDay(payDate);
												}
												
												// noticeMessage is itself a JSON string, and its
												// ACTION_INFO entry is one more nested JSON string.
												// busiOrderId is stored only when both levels parse;
												// otherwise the business order id is left unchanged.
												String noticeMessage = mpiOrder.optString("noticeMessage");
												JSONObject noticeJson = JsonUtils2.parse(noticeMessage);
												if (noticeJson != null) {
													Logger.logInfo("noticeMessage", noticeMessage);
													Logger.logInfo("noticeMessagejson", noticeJson.toString());
													String actionInfo = noticeJson.optString("ACTION_INFO");
													Logger.logInfo("ACTION_INFO", actionInfo);
													JSONObject actionInfoJson = JsonUtils2.parse(actionInfo);
													if (actionInfoJson != null) {
														String busiOrderId = actionInfoJson.optString("busiOrderId");
														Logger.logInfo("busiOrderId", busiOrderId);
														TransactionContext.setBusinessOrderId(busiOrderId);
													}
												}
												
									}
							}
					}
				}
				}
				if (apiTradeMsg != null) {
					// Success requires the exact code "000000". Any other code, for example
					// "000001", is passed to failed together with the reply's own description.
					if ("000000".equals(apiTradeMsg.getError().getCode())) {
						if (callback != null) {
							callback.success(0, apiTradeMsg, null);
						}
					} else {
						if (callback != null) {
							callback.failed(apiTradeMsg.getError().getCode(),
									apiTradeMsg.getError().getDesc());
						}
					}
				} else {
					if (callback != null) {
						callback.failed("-1000", "请求返回为null");
					}
				}
			}
		});
	}

	/**
	 * 预授权
	 * 
	 * @param bccomm
	 *            银行卡密码
	 * @param callback
	 *            回调参数
	 */
	public void preAuth(String bccomm, final TradeCallback callback) {
		// Every request field is read from TransactionContext at the moment the pool thread runs,
		// so changes made between the call and execution are the ones that get sent.
		ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
			@Override
			public void run() {
				// The card PIN parameter is stored only when non-empty. An empty value keeps the
				// previously stored bccomm, which the channel "0076" branch below passes into
				// buildDeviceCardData.
				if (!TextUtils.isEmpty(bccomm)) {
					TransactionContext.setBccomm(bccomm);
				}
				Logger.logInfo("进入cupa预授权");
				PrivadorApiClient apiClient = TradeApiClient.getInstance();
				final IntfTradeMsg requestMsg = IntfTradeMsgFactory
						.getRequestMsg();
				IntfTradeMsgParams params = requestMsg.getParams();
				requestMsg.setIntfMethod("preAuth");
				requestMsg.setIntfService("interface-trade.SdkPreAuthTrade");
				requestMsg.setDeviceInfo(TradeApiClient.getInstance()
						.getDeviceInfo().toString());
				requestMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",
						TradeApiClient.getInstance().getCertId());
				// transMoney, extAmount and otherMoney are sent exactly as stored in
				// TransactionContext; this method applies no formatting or validation.
				params.setString("amount", TransactionContext.transMoney);
				params.setString("payChannelId", TransactionContext.channelType);
				params.setString("body", "预授权");
				params.setString("appId", TransactionContext.appCode);
				params.setString("merId", TransactionContext.merId);
				params.setString("institutionId", TransactionContext.mallId);
				params.setString("institutionOrderId",
						TransactionContext.institution_order_id);
				params.setString("merchantId", TransactionContext.merchantId);// 商户ID
				params.setString("deviceSn", TransactionContext.sn);
				params.setString("devicePn", TransactionContext.pn);
				params.setString("extAmount", TransactionContext.extAmount);
				
				// For channel "0076", the card data is assembled at request time from the vector
				// type, random number, swipe result, PIN and IC data. For every other channel, the
				// already prepared deviceCardData string is sent.
				if("0076".equals(TransactionContext.channelType)){
					params.setString("deviceCardData",
							TradeApiClient.getInstance().buildDeviceCardData(TransactionContext.vectorType, TransactionContext.randomNumber, TransactionContext.swipeResult, TransactionContext.bccomm, TransactionContext.icCardData));
				}else {
					params.setString("deviceCardData",
							TransactionContext.deviceCardData);
				}

				params.setString("merchantFee", TransactionContext.otherMoney);// 商户其他费用
				params.setString("bankCardVectorType",
						TransactionContext.vectorType);

				params.setString("deviceType", TransactionContext.deviceType);
				// Channel "0076" sends the batch number stored in TransactionContext, for example
				// one copied in by queryTicket; other channels take it from Field60Builder.
				if("0076".equals(TransactionContext.channelType)){
					params.setString("deviceSignInBatchNo",
							TransactionContext.batchNo);// 批次号
				}else{
					params.setString("deviceSignInBatchNo",
							Field60Builder.getBatchNo());// 批次号
				}
				// Coordinates are read from the LocationCache map under the keys "Longitude" and
				// "Latitude" at send time.
				params.setString("longitude",
						LocationCache.getValues().get("Longitude"));
				params.setString("latitude",
						LocationCache.getValues().get("Latitude"));
				params.setString("operatorPhone", TransactionContext.userPhone);// 操作员手机号
				params.setString("operatorName", TransactionContext.userRealName);// 操作员姓名

				params.setString("userId", TransactionContext.userId);// 操作员用户ID
				params.setString("transCode", TransactionContext.transCode);
				
				//设置8583参数
				if(PayChannel2.CHANEL_TYPE_CUPA_YU_SHOU_QUAN.getPayChannel().equals(TransactionContext.channelType)||PayChannel2.CHANEL_TYPE_POSP_YU_SHOU_QUAN.getPayChannel().equals(TransactionContext.channelType)){
					// Card number, IC data, PIN and track values are logged only as a fixed mask;
					// the plain fields are logged as they are.
					Logger.logInfo("pos8583cardNo" , "******");
					Logger.logInfo("pos8583transMoney" , TransactionContext.transMoney);
					Logger.logInfo("pos8583transNo" , TransactionContext.transNo);
					Logger.logInfo("pos8583icCardData" , "******");
					Logger.logInfo("pos8583bankcardPassword" , "******");
					Logger.logInfo("pos8583icOrMag" , TransactionContext.icOrMag);
					Logger.logInfo("pos8583terminalNo" , TransactionContext.terminalNo);
					Logger.logInfo("pos8583merchantCode" , TransactionContext.merchantCode);
					Logger.logInfo("pos8583track2" , "******");
					Logger.logInfo("pos8583track3" , "******");
					Logger.logInfo("pos8583VectorType" , TransactionContext.vectorType);
					// The pos8583 message is built after all the logging above and is stored as a
					// plain string parameter of the request.
					String pos8583s = Pos8583Builder.buildMessage();
					params.setString("pos8583",pos8583s);
					params.setString("msgType", "0050");//预授权请求的消息类型
				}else if("0076".equals(TransactionContext.channelType)){
					params.setString("msgType", "0050");//预授权请求的消息类型
				}
				// Only the interface method name is logged here, not the full request, so the card
				// data and the pos8583 content stay out of the log.
				Logger.logRequest("预授权交易请求: "
						+ requestMsg.getIntfMethod());
				final IntfTradeMsg apiTradeMsg = apiClient.getTradeService().request(requestMsg);
				// A null reply ends the request here with the shared "-1000" failure on the main
				// thread; nothing in TransactionContext is touched.
				if (apiTradeMsg == null) {
					postNullReply(callback);
					return;
				}
				DebugLog.debug("预授权交易返回结果",
						IntfTradeMsgJson.toJSONString(apiTradeMsg), new Object[0]);
				Logger.logInfo("apiTradeMsggetCode", apiTradeMsg.getError()
						.getCode());
				Logger.logInfo("apiTradeMsggetDesc", apiTradeMsg.getError()
						.getDesc());
				Logger.logInfo("00", apiTradeMsg.getIntfMethod());
				Logger.logInfo("44", apiTradeMsg.getParams().getString(
						"institutionId"));
				
				// preAuthId is overwritten from the reply even when the error code is not
				// "000000". completePreAuth later sends this value as auth_code.
				TransactionContext.setPreAuthId(apiTradeMsg.getParams().getString("preAuthId"));//设置preAuthId
				// Walks the same nested JSON layers as queryTicket, but only as far as
				// IntfTradeParams, and stores unionOrderId as the order number.
				if (!TextUtils.isEmpty(IntfTradeMsgJson
						.toJSONString(apiTradeMsg))) {
					JSONObject object = JsonUtils2.parse(IntfTradeMsgJson
							.toJSONString(apiTradeMsg));
					Logger.logInfo("11", object.optString("IntfTrade"));
					if (!TextUtils.isEmpty(object.optString("IntfTrade"))) {
						JSONObject intf = JsonUtils2.parse(object.optString("IntfTrade"));
						Logger.logInfo("22",
								intf.optString("IntfTradeParams"));
						if (!TextUtils.isEmpty(intf.optString("IntfTradeParams"))) {
							JSONObject tradeParams = JsonUtils2.parse(intf
									.optString("IntfTradeParams"));
							Logger.logInfo("33",
									tradeParams.optString("mpiOrder"));
							TransactionContext.setOrderNo(tradeParams.optString("unionOrderId"));
						}
					}
				}
				
				// State updates above happen on the pool thread before this post, so the callback
				// on the main thread already sees the new TransactionContext values.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (apiTradeMsg != null) {
							if ("000000".equals(apiTradeMsg.getError().getCode())) {
								if (callback != null) {
									callback.success(0, apiTradeMsg, null);
								}
							} else {
								if (callback != null) {
									callback.failed(apiTradeMsg.getError().getCode(),
											apiTradeMsg.getError().getDesc());
								}
							}
							DebugLog.debug("ContentValues","刷卡返回结果"+IntfTradeMsgJson.toJSONString(apiTradeMsg), new Object[0]);
						} else {
							if (callback != null) {
								callback.failed("-1000", "请求返回为null");
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 预授权完成
	 * 
	 * @param callback
	 *            回调参数
	 */
	public void completePreAuth(final TradeCallback callback) {
		// Must follow a successful preAuth or queryTicket, because the pre-authorization id sent
		// as auth_code comes from TransactionContext.
		ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
			@Override
			public void run() {
				Logger.logInfo("进入cupa/posp预授权完成");
				PrivadorApiClient apiClient = TradeApiClient.getInstance();
				final IntfTradeMsg requestMsg = IntfTradeMsgFactory
						.getRequestMsg();
				IntfTradeMsgParams params = requestMsg.getParams();
				requestMsg.setIntfMethod("preAuthFinish");
				requestMsg.setIntfService("interface-trade.SdkPreAuthTrade");
				requestMsg.setDeviceInfo(TradeApiClient.getInstance()
						.getDeviceInfo().toString());
				requestMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",
						TradeApiClient.getInstance().getCertId());
				params.setString("amount", TransactionContext.transMoney);
				params.setString("payChannelId", TransactionContext.channelType);
				// This value was last written by preAuth, by queryTicket, or by a previous
				// completion or cancellation reply.
				params.setString("auth_code", TransactionContext.preAuthId);// 预授权交易号码
				params.setString("body", "预授权完成");
				params.setString("appId", TransactionContext.appCode);
				params.setString("merId", TransactionContext.merId);
				params.setString("institutionId", TransactionContext.mallId);
				params.setString("institutionOrderId",
						TransactionContext.institution_order_id);

				params.setString("isPreAuthFinish", "1");// 完成预授权为1

				params.setString("merchantId", TransactionContext.merchantId);// 商户ID
				params.setString("deviceSn", TransactionContext.sn);
				params.setString("devicePn", TransactionContext.pn);
				params.setString("operatorPhone", TransactionContext.userPhone);// 操作员手机号
				params.setString("operatorName", TransactionContext.userRealName);// 操作员姓名
				params.setString("deviceType", TransactionContext.deviceType);
				// Unlike preAuth, this always takes the batch number from Field60Builder, whatever
				// the channel.
				params.setString("deviceSignInBatchNo",
						Field60Builder.getBatchNo());
				params.setString("longitude",
						LocationCache.getValues().get("Longitude"));
				params.setString("latitude",
						LocationCache.getValues().get("Latitude"));

				params.setString("userId", TransactionContext.userId);// 操作员用户ID
				params.setString("transCode", TransactionContext.transCode);
				
				//设置8583参数
				if(PayChannel2.CHANEL_TYPE_CUPA_YU_SHOU_QUAN.getPayChannel().equals(TransactionContext.channelType)||PayChannel2.CHANEL_TYPE_POSP_YU_SHOU_QUAN.getPayChannel().equals(TransactionContext.channelType)){
					// The logged referNo, batchNo and serialNumber are the ones queryTicket stored
					// from the original transaction's receipt.
					Logger.logInfo("pos8583fromAccount" , "******");
					Logger.logInfo("pos8583transMoney" , TransactionContext.transMoney);
					Logger.logInfo("pos8583transNo" , TransactionContext.transNo);
					Logger.logInfo("pos8583icOrMag" , TransactionContext.icOrMag);
					Logger.logInfo("pos8583referNo" , TransactionContext.referNo);
					Logger.logInfo("pos8583terminalNo" , TransactionContext.terminalNo);
					Logger.logInfo("pos8583merchantCode" , TransactionContext.merchantCode);
					Logger.logInfo("pos8583batchNo" , TransactionContext.batchNo);
					Logger.logInfo("pos8583serialNumber" , TransactionContext.serialNumber);
					Logger.logInfo("pos8583" , "******");
					params.setString("pos8583",Pos8583Builder.buildMessage());
					params.setString("msgType", "0052");//预授权完成请求的消息类型
				}else if("0076".equals(TransactionContext.channelType)){
					params.setString("msgType", "0052");//预授权完成请求的消息类型
				}
				Logger.logRequest("预授权完成交易请求参数: "
						+ requestMsg.getIntfMethod());
				final IntfTradeMsg apiTradeMsg = apiClient.getTradeService()
						.request(requestMsg);
				// Null replies leave preAuthId and transNo as they were before the call.
				if (apiTradeMsg == null) {
					postNullReply(callback);
					return;
				}
				DebugLog.debug("预授权完成交易返回结果",
						IntfTradeMsgJson.toJSONString(apiTradeMsg), new Object[0]);
				Logger.logInfo("apiTradeMsggetCode", apiTradeMsg.getError()
						.getCode());
				Logger.logInfo("apiTradeMsggetDesc", apiTradeMsg.getError()
						.getDesc());
				
				// The reply replaces both preAuthId and transNo, so a later cancelPreAuthFinish or
				// reversePreAuth uses the completion's identifiers. A missing key replaces them
				// with whatever getString returns.
				TransactionContext.setPreAuthId(apiTradeMsg.getParams().getString("preAuthId"));//设置preAuthId
				TransactionContext.transNo = apiTradeMsg.getParams().getString("transactionId");//设置交易流水号
				if (!TextUtils.isEmpty(IntfTradeMsgJson
						.toJSONString(apiTradeMsg))) {
					JSONObject object = JsonUtils2.parse(IntfTradeMsgJson
							.toJSONString(apiTradeMsg));
					Logger.logInfo("11", object.optString("IntfTrade"));
					if (!TextUtils.isEmpty(object.optString("IntfTrade"))) {
						JSONObject intf = JsonUtils2.parse(object.optString("IntfTrade"));
						Logger.logInfo("22",
								intf.optString("IntfTradeParams"));
						if (!TextUtils.isEmpty(intf.optString("IntfTradeParams"))) {
							JSONObject tradeParams = JsonUtils2.parse(intf
									.optString("IntfTradeParams"));
							Logger.logInfo("33",
									tradeParams.optString("mpiOrder"));
							TransactionContext.setOrderNo(tradeParams.optString("unionOrderId"));
						}
					}
				}
				
				// The callback is delivered on the main thread, after preAuthId, transNo and the
				// order number have been updated.
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (apiTradeMsg != null) {
							if ("000000"
									.equals(apiTradeMsg.getError().getCode())) {
								if (callback != null) {
									callback.success(0, apiTradeMsg, null);
								}
							} else {
								if (callback != null) {
									callback.failed(apiTradeMsg.getError()
											.getCode(), apiTradeMsg.getError()
											.getDesc());
								}
							}
							DebugLog.debug("ContentValues","刷卡返回结果"+IntfTradeMsgJson.toJSONString(apiTradeMsg), new Object[0]);
						} else {
							if (callback != null) {
								callback.failed("-1000", "请求返回为null");
							}
						}
					}
				});

			}
		});

	}

	/**
	 * 预授权撤销
	 * 
	 * @param callback
	 *            回调参数
	 */
	public void cancelPreAuth(final TradeCallback callback) {
		// Cancels a pre-authorization using the amount, order ids and receipt fields already held
		// in TransactionContext; no card data is sent.
		ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
			@Override
			public void run() {
				Logger.logInfo("进入cupa预授权撤销");
				PrivadorApiClient apiClient = TradeApiClient.getInstance();
				final IntfTradeMsg requestMsg = IntfTradeMsgFactory
						.getRequestMsg();
				IntfTradeMsgParams params = requestMsg.getParams();
				requestMsg.setIntfMethod("preAuthCancel");
				requestMsg.setIntfService("interface-trade.SdkPreAuthTrade");
				requestMsg.setDeviceInfo(TradeApiClient.getInstance()
						.getDeviceInfo().toString());
				requestMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",
						TradeApiClient.getInstance().getCertId());
				params.setString("merId", TransactionContext.merId);
				params.setString("institutionId", TransactionContext.mallId);
				params.setString("amount", TransactionContext.transMoney);
				// The order is identified twice: mallOrderId carries thirdOrderNo and
				// institutionOrderId carries institution_order_id.
				params.setString("mallOrderId",
						TransactionContext.thirdOrderNo);
				params.setString("payChannelId", TransactionContext.channelType);
				params.setString("institutionOrderId",
						TransactionContext.institution_order_id);

				params.setString("deviceSn", TransactionContext.sn);
				params.setString("devicePn", TransactionContext.pn);
				params.setString("deviceType", TransactionContext.deviceType);
				params.setString("deviceSignInBatchNo",
						Field60Builder.getBatchNo());
				Logger.logInfo("deviceSignInBatchNo", Field60Builder.getBatchNo());
				params.setString("longitude",
						LocationCache.getValues().get("Longitude"));
				params.setString("latitude",
						LocationCache.getValues().get("Latitude"));
				
				//设置8583参数
				if(PayChannel2.CHANEL_TYPE_CUPA_YU_SHOU_QUAN.getPayChannel().equals(TransactionContext.channelType)||PayChannel2.CHANEL_TYPE_POSP_YU_SHOU_QUAN.getPayChannel().equals(TransactionContext.channelType)){
					Logger.logInfo("pos8583fromAccount" , "******");
					Logger.logInfo("pos8583transMoney" , TransactionContext.transMoney);
					Logger.logInfo("pos8583extAmount" , TransactionContext.extAmount);
					Logger.logInfo("pos8583transNo" , TransactionContext.transNo);
					Logger.logInfo("pos8583icOrMag" , TransactionContext.icOrMag);
					Logger.logInfo("pos8583referNo" , TransactionContext.referNo);
					Logger.logInfo("pos8583terminalNo" , TransactionContext.terminalNo);
					Logger.logInfo("pos8583merchantCode" , TransactionContext.merchantCode);
					Logger.logInfo("pos8583batchNo" , TransactionContext.batchNo);
					Logger.logInfo("pos8583serialNumber" , TransactionContext.serialNumber);
					// transDate is only logged by this method, and only queryTicket sets it, so it
					// reflects the last receipt query.
					Logger.logInfo("pos8583transDate" , TransactionContext.transDate);
					Logger.logInfo("pos8583" , "******");
					params.setString("pos8583",Pos8583Builder.buildMessage());
					params.setString("msgType", "0054");//预授权撤销请求的消息类型
				}else if("0076".equals(TransactionContext.channelType)){
					params.setString("msgType", "0054");//预授权撤销请求的消息类型
				}
				
				Logger.logRequest("预授权撤销请求参数: "
						+ requestMsg.getIntfMethod());
				final IntfTradeMsg apiTradeMsg = apiClient.getTradeService()
						.request(requestMsg);
				if (apiTradeMsg == null) {
					postNullReply(callback);
					return;
				}
				DebugLog.debug("预授权撤销交易返回结果",
						IntfTradeMsgJson.toJSONString(apiTradeMsg), new Object[0]);

				Logger.logInfo("apiTradeMsggetCode", apiTradeMsg.getError()
						.getCode());
				Logger.logInfo("apiTradeMsggetDesc", apiTradeMsg.getError()
						.getDesc());
				// As in completePreAuth, the reply overwrites the stored preAuthId and transaction
				// number before the callback runs.
				TransactionContext.setPreAuthId(apiTradeMsg.getParams().getString("preAuthId"));//设置preAuthId
				TransactionContext.transNo = apiTradeMsg.getParams().getString("transactionId");//设置交易流水号
				Logger.logInfo("00", apiTradeMsg.getIntfMethod());
				Logger.logInfo("44", apiTradeMsg.getParams().getString(
						"institutionId"));
				if (!TextUtils.isEmpty(IntfTradeMsgJson
						.toJSONString(apiTradeMsg))) {
					JSONObject object = JsonUtils2.parse(IntfTradeMsgJson
							.toJSONString(apiTradeMsg));
					Logger.logInfo("11", object.optString("IntfTrade"));
					if (!TextUtils.isEmpty(object.optString("IntfTrade"))) {
						JSONObject intf = JsonUtils2.parse(object.optString("IntfTrade"));
						Logger.logInfo("22",
								intf.optString("IntfTradeParams"));
						if (!TextUtils.isEmpty(intf.optString("IntfTradeParams"))) {
							JSONObject tradeParams = JsonUtils2.parse(intf
									.optString("IntfTradeParams"));
							Logger.logInfo("33",
									tradeParams.optString("mpiOrder"));
							TransactionContext.setOrderNo(tradeParams.optString("unionOrderId"));
						}
					}
				}
				
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (apiTradeMsg != null) {
							if ("000000".equals(apiTradeMsg.getError().getCode())) {
								if (callback != null) {
									callback.success(0, apiTradeMsg, null);
								}
							} else {
								if (callback != null) {
									callback.failed(apiTradeMsg.getError().getCode(),
											apiTradeMsg.getError().getDesc());
								}
							}
							DebugLog.debug("ContentValues","刷卡返回结果"+IntfTradeMsgJson.toJSONString(apiTradeMsg), new Object[0]);
						} else {
							if (callback != null) {
								callback.failed("-1000", "请求返回为null");
							}
						}
					}
				});
			}
		});

	}

	/**
	 * 预授权完成撤销
	 * 
	 * @param callback
	 *            回调参数
	 */
	public void cancelPreAuthFinish(final TradeCallback callback) {
		// Cancels a completed pre-authorization; besides mallOrderId it sends merchantId, which
		// cancelPreAuth does not send.
		ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
			@Override
			public void run() {
				Logger.logInfo("进入cupa预授权完成撤销");
				PrivadorApiClient apiClient = TradeApiClient.getInstance();
				final IntfTradeMsg requestMsg = IntfTradeMsgFactory
						.getRequestMsg();
				IntfTradeMsgParams params = requestMsg.getParams();
				requestMsg.setIntfMethod("preAuthFinishCancel");
				requestMsg.setIntfService("interface-trade.SdkPreAuthTrade");
				requestMsg.setDeviceInfo(TradeApiClient.getInstance()
						.getDeviceInfo().toString());
				requestMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",
						TradeApiClient.getInstance().getCertId());
				params.setString("merId", TransactionContext.merId);
				params.setString("institutionId", TransactionContext.mallId);
				params.setString("amount", TransactionContext.transMoney);
				params.setString("mallOrderId",
						TransactionContext.thirdOrderNo);
				params.setString("merchantId", TransactionContext.merchantId);
				params.setString("payChannelId", TransactionContext.channelType);
				params.setString("institutionOrderId",
						TransactionContext.institution_order_id);

				params.setString("deviceSn", TransactionContext.sn);
				params.setString("devicePn", TransactionContext.pn);
				params.setString("deviceType", TransactionContext.deviceType);
				params.setString("deviceSignInBatchNo",
						Field60Builder.getBatchNo());
				params.setString("longitude",
						LocationCache.getValues().get("Longitude"));
				params.setString("latitude",
						LocationCache.getValues().get("Latitude"));
				
				//设置8583参数
				if(PayChannel2.CHANEL_TYPE_CUPA_YU_SHOU_QUAN.getPayChannel().equals(TransactionContext.channelType)||PayChannel2.CHANEL_TYPE_POSP_YU_SHOU_QUAN.getPayChannel().equals(TransactionContext.channelType)){
					Logger.logInfo("pos8583fromAccount" , "******");
					Logger.logInfo("pos8583transMoney" , TransactionContext.transMoney);
					Logger.logInfo("pos8583transNo" , TransactionContext.transNo);
					Logger.logInfo("pos8583icOrMag" , TransactionContext.icOrMag);
					Logger.logInfo("pos8583referNo" , TransactionContext.referNo);
					Logger.logInfo("pos8583terminalNo" , TransactionContext.terminalNo);
					Logger.logInfo("pos8583merchantCode" , TransactionContext.merchantCode);
					Logger.logInfo("pos8583batchNo" , TransactionContext.batchNo);
					Logger.logInfo("pos8583serialNumber" , TransactionContext.serialNumber);
					Logger.logInfo("pos8583" , "******");
					params.setString("pos8583",Pos8583Builder.buildMessage());
					params.setString("msgType", "0056");//预授权完成撤销请求的消息类型
				}else if("0076".equals(TransactionContext.channelType)){
					params.setString("msgType", "0056");//预授权完成撤销请求的消息类型
				}
				
				Logger.logRequest("预授权完成撤销请求参数: "
						+ requestMsg.getIntfMethod());
				final IntfTradeMsg apiTradeMsg = apiClient.getTradeService()
						.request(requestMsg);
				if (apiTradeMsg == null) {
					postNullReply(callback);
					return;
				}
				DebugLog.debug("预授权完成撤销返回结果",
						IntfTradeMsgJson.toJSONString(apiTradeMsg), new Object[0]);

				Logger.logInfo("apiTradeMsggetCode", apiTradeMsg.getError()
						.getCode());
				Logger.logInfo("apiTradeMsggetDesc", apiTradeMsg.getError()
						.getDesc());
				
				// The reply's preAuthId and transactionId replace the stored values even when the
				// operation fails.
				TransactionContext.setPreAuthId(apiTradeMsg.getParams().getString("preAuthId"));//设置preAuthId
				TransactionContext.transNo = apiTradeMsg.getParams().getString("transactionId");//设置交易流水号
				if (!TextUtils.isEmpty(IntfTradeMsgJson
						.toJSONString(apiTradeMsg))) {
					JSONObject object = JsonUtils2.parse(IntfTradeMsgJson
							.toJSONString(apiTradeMsg));
					Logger.logInfo("11", object.optString("IntfTrade"));
					if (!TextUtils.isEmpty(object.optString("IntfTrade"))) {
						JSONObject intf = JsonUtils2.parse(object.optString("IntfTrade"));
						Logger.logInfo("22",
								intf.optString("IntfTradeParams"));
						if (!TextUtils.isEmpty(intf.optString("IntfTradeParams"))) {
							JSONObject tradeParams = JsonUtils2.parse(intf
									.optString("IntfTradeParams"));
							Logger.logInfo("33",
									tradeParams.optString("mpiOrder"));
							TransactionContext.setOrderNo(tradeParams.optString("unionOrderId"));
						}
					}
				}
				
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (apiTradeMsg != null) {
							if ("000000".equals(apiTradeMsg.getError().getCode())) {
								if (callback != null) {
									callback.success(0, apiTradeMsg, null);
								}
							} else {
								if (callback != null) {
									callback.failed(apiTradeMsg.getError().getCode(),
											apiTradeMsg.getError().getDesc());
								}
							}
							DebugLog.debug("ContentValues","刷卡返回结果"+IntfTradeMsgJson.toJSONString(apiTradeMsg), new Object[0]);
						} else {
							if (callback != null) {
								callback.failed("-1000", "请求返回为null");
							}
						}
					}
				});
			}
		});

	}

	/**
	 * 预授权冲正
	 * 
	 * @param callback
	 *            回调参数
	 */
	public void reversePreAuth(final TradeCallback callback) {
		// Sends a smaller parameter set than the other pre-auth calls: no amount, location or
		// batch number, and the device serial goes under the key "sn" rather than "deviceSn".
		ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
			@Override
			public void run() {
				Logger.logInfo("进入cupa/posp预授权冲正");
				PrivadorApiClient apiClient = TradeApiClient.getInstance();
				final IntfTradeMsg requestMsg = IntfTradeMsgFactory
						.getRequestMsg();
				IntfTradeMsgParams params = requestMsg.getParams();
				requestMsg.setIntfMethod("reverse");
				requestMsg.setIntfService("interface-trade.SdkPreAuthTrade");
				requestMsg.setDeviceInfo(TradeApiClient.getInstance()
						.getDeviceInfo().toString());
				requestMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",
						TradeApiClient.getInstance().getCertId());
				params.setString("institutionId", TransactionContext.mallId);
				params.setString("merchantId", TransactionContext.merchantId);
				params.setString("payChannelId", TransactionContext.channelType);
				params.setString("institutionOrderId",
						TransactionContext.institution_order_id);
				params.setString("sn",
						TransactionContext.sn);
				//设置8583参数
				if(PayChannel2.CHANEL_TYPE_CUPA_YU_SHOU_QUAN.getPayChannel().equals(TransactionContext.channelType)||PayChannel2.CHANEL_TYPE_POSP_YU_SHOU_QUAN.getPayChannel().equals(TransactionContext.channelType)){
					Logger.logInfo("pos8583fromAccount" , "******");
					Logger.logInfo("pos8583transMoney" , TransactionContext.transMoney);
					Logger.logInfo("pos8583transNo" , TransactionContext.transNo);
					Logger.logInfo("pos8583icOrMag" , TransactionContext.icOrMag);
					Logger.logInfo("pos8583referNo" , TransactionContext.referNo);
					Logger.logInfo("pos8583terminalNo" , TransactionContext.terminalNo);
					Logger.logInfo("pos8583merchantCode" , TransactionContext.merchantCode);
					Logger.logInfo("pos8583batchNo" , TransactionContext.batchNo);
					Logger.logInfo("pos8583serialNumber" , TransactionContext.serialNumber);
					Logger.logInfo("pos8583" , "******");
					params.setString("pos8583",Pos8583Builder.buildMessage());
					params.setString("msgType", "0056");
				}

				// The request is sent without a request log entry, unlike the other pre-auth
				// methods.
				final IntfTradeMsg apiTradeMsg = apiClient.getTradeService()
						.request(requestMsg);
				if (apiTradeMsg == null) {
					postNullReply(callback);
					return;
				}
				DebugLog.debug("预授权冲正交易返回结果",
						IntfTradeMsgJson.toJSONString(apiTradeMsg), new Object[0]);
				Logger.logInfo("apiTradeMsggetCode", apiTradeMsg.getError()
						.getCode());
				Logger.logInfo("apiTradeMsggetDesc", apiTradeMsg.getError()
						.getDesc());
				// A reversal updates only the order number; preAuthId and transNo keep their
				// previous values.
				if (!TextUtils.isEmpty(IntfTradeMsgJson
						.toJSONString(apiTradeMsg))) {
					JSONObject object = JsonUtils2.parse(IntfTradeMsgJson
							.toJSONString(apiTradeMsg));
					Logger.logInfo("11", object.optString("IntfTrade"));
					if (!TextUtils.isEmpty(object.optString("IntfTrade"))) {
						JSONObject intf = JsonUtils2.parse(object.optString("IntfTrade"));
						Logger.logInfo("22",
								intf.optString("IntfTradeParams"));
						if (!TextUtils.isEmpty(intf.optString("IntfTradeParams"))) {
							JSONObject tradeParams = JsonUtils2.parse(intf
									.optString("IntfTradeParams"));
							Logger.logInfo("33",
									tradeParams.optString("mpiOrder"));
							TransactionContext.setOrderNo(tradeParams.optString("unionOrderId"));
						}
					}
				}
				
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (apiTradeMsg != null) {
							if ("000000".equals(apiTradeMsg.getError().getCode())) {
								if (callback != null) {
									callback.success(0, apiTradeMsg, null);
								}
							} else {
								if (callback != null) {
									callback.failed(apiTradeMsg.getError().getCode(),
											apiTradeMsg.getError().getDesc());
								}
							}
							DebugLog.debug("ContentValues","刷卡返回结果"+IntfTradeMsgJson.toJSONString(apiTradeMsg), new Object[0]);
						} else {
							if (callback != null) {
								callback.failed("-1000", "请求返回为null");
							}
						}
					}
				});
			}
		});

	}

	/**
	 * 交易状态查询
	 * @param activity
	 * @param callback
	 */
	public void queryTransactionStatus(final BaseActivity2 activity,
			final TradeCallback callback) {
		// The service is chosen by channel type: "0114" goes to WorthTechTrade and also carries a
		// pos8583 message, and every other channel goes to the CUPA service. No device info is set
		// and no reply field is written back to TransactionContext.
		ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
			@Override
			public void run() {
				PrivadorApiClient apiClient = TradeApiClient.getInstance();
				final IntfTradeMsg requestMsg = IntfTradeMsgFactory
						.getRequestMsg();
				IntfTradeMsgParams params = requestMsg.getParams();
				requestMsg.setIntfMethod("queryStatus");
				if ("0114".equals(TransactionContext.channelType)) {
					requestMsg.setIntfService("interface-trade.WorthTechTrade");
					params.setString("pos8583",Pos8583Builder.buildMessage());
				} else {
					requestMsg.setIntfService("interface-trade.CUPA");
				}
				// The certificate id is read once and reused for the head field.
				String certId = TradeApiClient.getInstance().getCertId();
				requestMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", certId);
				params.setString("institutionId", TransactionContext.mallId);
				params.setString("merchantId", TransactionContext.merchantId);
				params.setString("payChannelId", TransactionContext.channelType);
				// The order is keyed by thirdOrderNo, as in queryTicket.
				params.setString("institutionOrderId",
						TransactionContext.thirdOrderNo);
				final IntfTradeMsg apiTradeMsg = apiClient.getTradeService()
						.request(requestMsg);
				if (apiTradeMsg == null) {
					postNullReply(callback);
					return;
				}
				DebugLog.debug("交易返回结果",
						IntfTradeMsgJson.toJSONString(apiTradeMsg), new Object[0]);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (apiTradeMsg != null) {
							if ("000000".equals(apiTradeMsg.getError().getCode())) {
								if (callback != null) {
									callback.success(0, apiTradeMsg, null);
								}
							} else {
								if (callback != null) {
									callback.failed(apiTradeMsg.getError().getCode(),
											apiTradeMsg.getError().getDesc());
								}
							}
							DebugLog.debug("ContentValues","刷卡返回结果"+IntfTradeMsgJson.toJSONString(apiTradeMsg), new Object[0]);
						} else {
							if (callback != null) {
								callback.failed("-1000", "请求返回为null");
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 批结算交易
	 * 
	 * @param callback
	 */
	public void batchSettle(final TradeCallback callback) {
		// Settles the current batch: the batch number, identification code and terminal code all
		// come from Field60Builder, not from TransactionContext.
		ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
			@Override
			public void run() {
				Logger.logInfo("进入批结算");
				PrivadorApiClient apiClient = TradeApiClient.getInstance();
				final IntfTradeMsg requestMsg = IntfTradeMsgFactory
						.getRequestMsg();
				IntfTradeMsgParams params = requestMsg.getParams();
				requestMsg.setIntfMethod("deviceBatchSettle");
				requestMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",
						TradeApiClient.getInstance().getCertId());

				params.setString("institutionId", TransactionContext.mallId);
				params.setString("merchantId", TransactionContext.merchantId);
				params.setString("payChannelId", TransactionContext.channelType);
				params.setString("batchNo", Field60Builder.getBatchNo());// 批次号
				params.setString("identificationCode",
						Field60Builder.getIdentificationCode());// 标识码
				params.setString("terminalCode",
						Field60Builder.getTerminalCode());// 机具号
				// A service is set only for the CUPA and POSP channel types; for any other channel
				// this method sets no service before sending.
				if(PayChannel2.CHANEL_TYPE_CUPA.getPayChannel().equals(TransactionContext.channelType)) {
					requestMsg.setIntfService("interface-trade.CUPA");
				}
				
				if(PayChannel2.CHANEL_TYPE_POSP.getPayChannel().equals(TransactionContext.channelType)) {
					requestMsg.setIntfService("interface-trade.POSP");
				}
				
				// Unlike the pre-auth calls, the full serialized request is logged here.
				Logger.logInfo("批结算交易请求参数: "
						+ IntfTradeMsgJson.toJSONString(requestMsg));
				// Despite its name, this holds the reply message; the null check below routes a
				// missing reply to the shared "-1000" failure.
				final IntfTradeMsg handler = apiClient.getTradeService()
						.request(requestMsg);
				if (handler == null) {
					postNullReply(callback);
					return;
				}
				Logger.logInfo("批结算交易返回结果",
						IntfTradeMsgJson.toJSONString(handler));
				Logger.logInfo("apiTradeMsggetCode", handler.getError()
						.getCode());
				Logger.logInfo("apiTradeMsggetDesc", handler.getError()
						.getDesc());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (handler != null) {
							// The same "000000" success rule applies, but settlement writes
							// nothing back to TransactionContext.
							if ("000000".equals(handler.getError().getCode())) {
								if (callback != null) {
									callback.success(0, handler, null);
								}
							} else {
								if (callback != null) {
									callback.failed(handler.getError().getCode(),
											handler.getError().getDesc());
								}
							}
						} else {
							if (callback != null) {
								callback.failed("-1000", "请求返回为null");
							}
						}
					}
				});
			}
		});

	}
}
