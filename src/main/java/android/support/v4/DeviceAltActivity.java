/*
 * Runs a card-present trade on a POS terminal through the POS API. It reads the terminal's serial
 * numbers and signs in. Then, depending on PayCommonInfo.operaType, it creates an order, searches
 * for a card, reads magstripe or chip data, takes a PIN, and sends a balance query, payment,
 * pre-authorisation or void through the API client. Most steps hand over to the next by posting a
 * numbered message to handler, which runs them on the main thread (3 sign-in, 6 after sign-in, 0
 * submit, 11 status-query round, 12 no network, and 1, 4, 7 and 8 as aborts). Steps share state
 * through static PayCommonInfo fields and the fields searchResult, pinResult and retryCount. Card
 * search and the chip process run on a worker thread, and API callbacks return through
 * runOnUiThread or the handler.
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
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.cylalix.smartpos.tysmartposapi.ITYSmartPosApi;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTransData;
import com.cylalix.smartpos.tysmartposapi.inner.model.PINResult;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardInfo;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVTransListener;
import com.cylalix.smartpos.tysmartposapi.modules.emv.TransResult;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinResult;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinResultListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;

import java.util.List;

import org.json.JSONObject;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;

public class DeviceAltActivity extends BaseActivity {

	/**
	 * Codes returned by startSearchCard, as startCardSearch's switch handles them with the same
	 * literal values; searchResult keeps the code for later steps.
	 */
	static final int MAG_CARD = 0;
	static final int IC_CARD = 0x10;
	static final int IC_MAG_CARD = 0x20;
	static final int READ_TIMEOUT = 0x30;
	static final int READ_CANCEL = 0x40;

	private static final String TAG = "P20ReadCardActivity";

	/** This screen's trade replies are TradeMsgCallback's (success with the reply, fail with code and reason). */
	interface TradeCallback extends TradeMsgCallback {
	}

	/**
	 * Step selectors for handleStep, payment and status query. FLOW_ONE is also passed as the
	 * screen type to navigateToResult and navigateToFail.
	 */
	private static final int FLOW_ONE = 1;

	private static final int FLOW_TWO = 2;

	private TitleBar titleBar;

	/**
	 * Written by PinResultCallback on the PIN pad's thread and polled by onCardHolderPwd on the
	 * chip callback thread; volatile lets the polling loop see the write.
	 */
	private volatile PinResult pinResult = null;
	/**
	 * Hex string of the chip tag list read in onTransResult, sent as the card reply's mData.
	 */
	private String field55 = "";
	private Context context;
	private TextView transMoneyView;

	/**
	 * Last startSearchCard code. onTransResult, handleCardData and handlePinResult read it later
	 * to choose the reply shape and whether a PIN is still needed.
	 */
	private int searchResult;
	/**
	 * Counts status-query rounds in handleStep. It is only ever incremented, so the limit compares
	 * against every round this activity has made.
	 */
	private int retryCount = 0;
	private boolean retryEnabled = false;
	/**
	 * Keeps the last non-empty "random" from a card reply; a reply without one reuses the previous
	 * value when saving card data.
	 */
	private String random;
	private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;
	private ITYSmartPosApi posApi;
	private String deviceType;

	/**
	 * The orientation comes from the shared flag and is set before the layout is inflated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PayCommonInfo.IS_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		this.context = this;
		initViews();
		initData();
	}

	/**
	 * extAmount is applied after transMoney, so when both are non-empty and not "0" the screen
	 * shows extAmount. For operaType 0 the amount and its unit are hidden.
	 */
	private void initViews() {
		super.setContentView(ResourceUtil.getLayoutId("R.layout.read_card"));
		transMoneyView = (TextView) findViewById(ResourceUtil.getViewId("R.id.tv_transmoney"));
		TextView view = (TextView) findViewById(ResourceUtil.getViewId("R.id.tv_money_unit"));
		if (!TextUtils.isEmpty(PayCommonInfo.transMoney) && !PayCommonInfo.transMoney.equals("0")) {
			transMoneyView.setText(MessageSender.formatAmount(PayCommonInfo.transMoney));
		}
		if (!TextUtils.isEmpty(PayCommonInfo.extAmount) && !PayCommonInfo.extAmount.equals("0")) {
			transMoneyView.setText(MessageSender.formatAmount(PayCommonInfo.extAmount));
		}
		if (PayCommonInfo.operaType == 0) {
			view.setVisibility(View.GONE);
			transMoneyView.setVisibility(View.GONE);
		}
		this.titleBar = TitleBar.create((Activity) this);
		this.titleBar.setTitle("读卡");
	}

	/**
	 * posApi must be set before initDevice, which reads the serial numbers from it.
	 */
	private void initData() {
		this.posApi = ITYSmartPosApi.get(this.context);
		this.deviceType = PayCommonInfo.deviceType;
		initDevice();
	}

	/**
	 * Only device type "1105" is handled. For any other type nothing is posted, so neither sign-in
	 * nor card search ever starts.
	 */
	private void initDevice() {
		if ("1105".equals(this.deviceType)) {
			// the terminal's SN and PN, which its sign-in and trades carry
			PayCommonInfo.setSN(this.posApi.getDeviceSN());
			PayCommonInfo.setPN(this.posApi.getDevicePN());
			Logger.debug("SN", PayCommonInfo.sn);
			Logger.debug("PN", PayCommonInfo.pn);
			// Message 3 makes the handler call startSign, which starts the rest of the flow.
			MessageSender.sendMessage(this.handler, null, 3);
			return;
		}

	}

	/**
	 * Every step's outcome arrives here on the main thread, and dismissDialog runs first for every
	 * message so the previous step's progress dialog closes.
	 */
	@SuppressLint({"HandlerLeak"})
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissDialog();
			String backData;
			final String message;
			switch (msg.what) {
			// Card data, plus a PIN where one is needed, is ready; the search is stopped before
			// the trade request is built.
			case 0:
				stopCardSearch();
				submit();
				break;
			// Device communication failure: returns 10007 with errorMsg and closes.
			case 1:
				stopCardSearch();
				backData = (String) msg.obj;
				setResult(10007, new Intent().putExtra("errorMsg", backData));
				finish();
				break;
			case 3:
				dismissDialog();
				startSign();
				break;
			// General abort used for read timeout or cancel, PIN errors, back press, a card
			// mismatch and MAC failure; returns 10007 with the message.
			case 4:

				stopCardSearch();
				message = (String) msg.obj;
				setResult(10007, new Intent().putExtra("errorMsg", message));
				finish();
				break;
			// Sign-in succeeded. For operaType 1 or 3003 an order is created first and the card
			// search starts only after that succeeds. For 0 or 3 the search starts at once, and
			// any other operaType does nothing.
			case 6:
				if ((1 != PayCommonInfo.operaType) && (3003 != PayCommonInfo.operaType)) {
					if ((PayCommonInfo.operaType == 0) || (3 == PayCommonInfo.operaType)) {
						startCardSearch();
					}
				} else {
					// 通过api获取订单
					// 创建消费订单
					if (1 == PayCommonInfo.operaType)
						showDialog("正在创建消费订单以及流水");
					else if (3003 == PayCommonInfo.operaType)
						showDialog("正在创建预授权订单以及流水");

					PrivadorApiClient.getInstance().createConsumeOrder(
							new TradeCallback() {
								@Override
								public void success(
										final IntfTradeMsg msg) {
									runOnUiThread(new Runnable() {
										public void run() {
											dismissDialog();
											Logger.debug("resultObject",
													JsonUtils
															.parseObject(
																	IntfTradeMsgJson
																			.toJSONString(msg))
															.toString());
											// Order id, trans code and voucher type from the reply
											// are stored before the search so the later payment
											// request carries them.
											PayCommonInfo.institution_order_id = msg
													.getParams()
													.getString(
															"institutionOrderId");
											PayCommonInfo.transCode = msg.getParams()
													.getString("transCode");

											Logger
													.debug(
															"institution_order_id",
															PayCommonInfo.institution_order_id);
											PayCommonInfo.voucherType = msg
													.getParams()
													.getString(
															"voucherType");
											startCardSearch();
										}
									});
								}

								@Override
								public void fail(final String code, final String msg) {
									runOnUiThread(new Runnable() {
										public void run() {
											dismissDialog();
											Logger.debug("createConsumeThirdOrder",
													msg + code);
											// On failure the alert's button returns result 22 with
											// the third order number, the institution order id
											// (whatever it held before, since this reply set none)
											// and the error text.
											DialogHelper
													.showAlert(
															DeviceAltActivity.this,
															msg + "(" + code
																	+ ")",
															new CommonDialog.ButtonClickListener() {
																public void onButtonClick(int which, View view) {
																	setResult(
																					22,getIntent()
																					.putExtra(
																							"thirdOrderNo",
																							PayCommonInfo.thirdOrderNo)
																					.putExtra(
																							"institutionOrderId",
																							PayCommonInfo.institution_order_id)
																					.putExtra(
																							"errorMsg",
																							msg));
																	finish();
																}
															});
										}
									});

								}
							});
				}

				break;
			// Sign-in failed (posted by startSign); returns 10007 and asks the user to retry.
			case 7:
				Logger.debug("objread", (String) msg.obj);
				stopCardSearch();
				backData = (String) msg.obj;
				setResult(10007, new Intent().putExtra("errorMsg", backData));
				ToastUtil.showToast("签到失败，请重试");
				finish();
				break;
			case 8:
				stopCardSearch();
				message = (String) msg.obj;
				setResult(10007, new Intent().putExtra("errorMsg", message));
				ToastUtil.showToast("签到失败，请重试");
				finish();
				break;
			// Reports a device error, shows the text, disconnects and removes this activity from
			// ActivityManager2 without calling finish here.
			case 10:
				ErrorLogger.reportError(
						DeviceAltActivity.this,
						"DEVICE_ERROR",
						"READ_CARD",
						"0",
						Thread.currentThread().getStackTrace()[2], msg.obj
								+ ":" + DeviceAltActivity.this.deviceType);
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				DeviceConnection.disconnect(context, deviceType);
				ActivityManager2.getInstance().removeActivity(
						DeviceAltActivity.this);
				break;
			// One status-query round; msg.obj is the round limit as a string, for example "3" or
			// "10".
			case 11:
				handleStep(FLOW_TWO, (String) msg.obj);
				break;

			// No network before paying: returns 10006 and closes.
			case 12:
				stopCardSearch();
				setResult(10006);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void stopCardSearch() {
		this.posApi.stopSearchCard();
	}

	/**
	 * Routes by operaType once card data is ready: 0 is a balance query; 1 pays, first through
	 * SignActivity when a signature is required (request 24, continued in onActivityResult); 3003
	 * pays directly. 3 with isCheckAcctNo "1" starts the void through tradeCallback. Any other
	 * combination does nothing further.
	 */
	private void submit() {

		Logger.debug("submit被调用！！！！");
		if (PayCommonInfo.operaType == 0) {
			checkBeforeQuery();
			return;
		}

		if (1 == PayCommonInfo.operaType)// 支付前需签名时先进行签名
		{
			if (PayCommonInfo.isSignBeforePay())
				startActivityForResult(
						IntentUtil.newIntent(mInstance, SignActivity.class),
						24);
			else
				handleStep(FLOW_ONE, "3");
		} else if (3003 == PayCommonInfo.operaType) {
			// The "3" is the time argument, which the FLOW_ONE branch of handleStep does not read.
			handleStep(FLOW_ONE, "3");
		} else if ((3 == PayCommonInfo.operaType)
				&& "1".equals(PayCommonInfo.isCheckAcctNo)) {
			PayCommonInfo.icOrMag = getIntent().getStringExtra("VETOR_TYPE_DISCAED");
			PayResultNavigator.startCardRead(this, this.tradeCallback);
		}
	}

	/**
	 * Handles the void reply. tradeStatus picks the outcome: processSuccess, processing,
	 * processFail, or anything else including null.
	 */
	TradeCallback tradeCallback = new TradeCallback() {
		@Override
		public void success(IntfTradeMsg msg) {
			dismissDialog();
			String orderId;

			orderId = msg.getParams().getString("payOrderId");
			String pos8583 = msg.getParams().getString("pos8583");
			String tradeStatus = msg.getParams().getString("tradeStatus");
			if ("processSuccess".equals(tradeStatus)) {
				Cup8583Response cup8583rsp = null;
				try {
					// If parse throws, the object stays as created but unparsed; it is null only
					// if the constructor throws. Either way it is stored in shared cupa8583rsp
					// before the argument-free verifyMac call.
					cup8583rsp = new Cup8583Response();
					cup8583rsp.parse(Base64.decode(pos8583, Base64.NO_WRAP));
				} catch (Exception e) {
					e.printStackTrace();
				}
				PayCommonInfo.cupa8583rsp = cup8583rsp;
				// 调用mac验证
				if (("0081".equals(PayCommonInfo.channelType))
						|| ("0102".equals(PayCommonInfo.channelType))
						|| ("0022".equals(PayCommonInfo.channelType)))
				{
					boolean verifyMac = MacVerifier.verifyMac();

					if (verifyMac) {
						DeviceSession.clearCardData();
						DeviceConnection.disconnect(context, null, deviceType);
						if (AppConfig.isPluginEnabled) {
							PayResultNavigator.navigateToResult(DeviceAltActivity.this, orderId,
									3, true);
						} else {
							PayResultNavigator.navigateToResult(DeviceAltActivity.this, orderId,
									3, false);
						}
					} else {

						// On MAC failure each channel acts differently: 0081 opens the discard
						// screen, 0022 only shows a toast and stays here, and 0102 posts abort 4.
						if ("0081".equals(PayCommonInfo.channelType)) {
							PayResultNavigator.navigateToDiscard(DeviceAltActivity.this,
									PayCommonInfo.recordDiscardInfo);
						}
						if ("0022".equals(PayCommonInfo.channelType)) {
							ToastUtil.showToast("mac校验失败，撤销冲正失败，请重试");

						}
						if ("0102".equals(PayCommonInfo.channelType)) {
							MessageSender.sendMessage(handler, "mac校验失败", 4);
						}
					}
				} else {
					DeviceSession.clearCardData();
					DeviceConnection.disconnect(context, null, deviceType);
					if(AppConfig.isPluginEnabled){
						PayResultNavigator.navigateToResult(DeviceAltActivity.this, orderId,
								3, true);
					}else{
						PayResultNavigator.navigateToResult(DeviceAltActivity.this, orderId,
								3, false);
					}
				}
			} else if ("processing".equals(tradeStatus)) {
				PayResultNavigator.navigateToProcessing(DeviceAltActivity.this, "3",
						PayCommonInfo.recordDiscardInfo);
			} else if ("processFail".equals(tradeStatus)) {
				DeviceSession.clearCardData();
				DeviceConnection.disconnect(context, null, deviceType);
				PayResultNavigator.navigateToFail(DeviceAltActivity.this, 3, "撤销失败","");
			} else {
				// An unknown status closes with 10007 and the order ids but no errorMsg.
				setResult(10007, getIntent()
						.putExtra("thirdOrderNo", PayCommonInfo.thirdOrderNo)
						.putExtra("institutionOrderId",
								PayCommonInfo.institution_order_id));
				finish();
			}
		}

		@Override
		public void fail(final String code, final String msg) {

			// Card data is cleared and the device disconnected before the alert; its button closes
			// with 10007 and the error text.
			DeviceSession.clearCardData();
			DeviceConnection.disconnect(context, null, deviceType);
			dismissDialog();
			runOnUiThread(new Runnable() {
				public void run() {
					DialogHelper.showAlert(DeviceAltActivity.this, msg + "(" + code + ")",
							new CommonDialog.ButtonClickListener() {
								public void onButtonClick(int which, View view) {
									setResult(10007,
											getIntent()
													.putExtra("thirdOrderNo",
															PayCommonInfo.thirdOrderNo)
													.putExtra(
															"institutionOrderId",
															PayCommonInfo.institution_order_id)
													.putExtra("errorMsg", msg));
									finish();
								}
							});
				}

			});
		}
	};

	/**
	 * Runs on a single worker thread because startSearchCard blocks until a card is found, the
	 * timeout (60) passes or the search is stopped. An empty transMoney becomes "0" so
	 * buildEmvData's Long.parseLong can parse it.
	 */
	private void startCardSearch() {
		ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
			@Override
			public void run() {
				if ("1105".equals(PayCommonInfo.deviceType)) {
					// 开启读卡
					if (TextUtils.isEmpty(PayCommonInfo.transMoney)) {
						PayCommonInfo.transMoney = "0";
					}
					searchResult = DeviceAltActivity.this.posApi.startSearchCard(true,
							true, true, 60);
					switch (searchResult) {
					case 0: // 磁条卡
						PayCommonInfo.icOrMag = "00";
						readMagCard(new CardReadCallback() {
							@Override
							public void onResult(JSONObject resultObject) {
								DeviceAltActivity.this.handleCardData(resultObject.toString());
							}
						});
						break;
					case 0x20:
						PayCommonInfo.icOrMag = "02";
						// The last two arguments (3 and 1 here, 1 and 0 for code 0x10) go to
						// setFlow and setChannelType on the chip data.
						EMVTransData emvData = buildEmvData(PayCommonInfo.transMoney,
								(byte) 0x00, PayCommonInfo.transDate, PayCommonInfo.transTime,
								3, 1);
						startEmvProcess(emvData, new CardReadCallback() {
							@Override
							public void onResult(JSONObject resultObject) {
								DeviceAltActivity.this.handleCardData(resultObject.toString());
							}
						});
						break;
					case 0x10: // 金融IC卡
						PayCommonInfo.icOrMag = "01";
						EMVTransData emvData1 = buildEmvData(PayCommonInfo.transMoney,
								(byte) 0x00, PayCommonInfo.transDate, PayCommonInfo.transTime,
								1, 0);
						startEmvProcess(emvData1, new CardReadCallback() {
							@Override
							public void onResult(JSONObject resultObject) {
								DeviceAltActivity.this.handleCardData(resultObject.toString());
							}
						});
						break;
					case 0x30: // 读卡超时
						MessageSender.sendMessage(handler, "读卡超时", 4);
						break;
					case 0x40: // 读卡取消
						MessageSender.sendMessage(handler, "读卡取消", 4);
						break;
					// Any other code aborts with it shown, for example 5 gives "读卡失败(5)".
					default:
						MessageSender.sendMessage(handler, "读卡失败(" + searchResult + ")",
								4);
						break;
					}

				}
			}
		});
	}

	/**
	 * Checks the service code before using the card. A blocked code replies with only state
	 * "9002", which handleCardData answers with a toast and a new search. Otherwise the card
	 * number is stored, the encrypted tracks 2 and 3 become mData, and the reply has state "9000"
	 * and type "00".
	 */
	void readMagCard(CardReadCallback callback) {
		JSONObject result = new JSONObject();
		CardInfo cardInfo = DeviceAltActivity.this.posApi.getMagCardData();
		// 判断服务码是否被禁止
		String serviceCode = cardInfo.getServiceCode();
		if (this.isServiceCodeBlocked(serviceCode)) {
			try {
				result.put("state", "9002");
			} catch (Exception e) {
				e.printStackTrace();
			}
			callback.onResult(result);

			return;
		}

		PayCommonInfo.cardNo = cardInfo.getCardNo();
		String track2 = cardInfo.getEncTrack2();
		String track3 = cardInfo.getEncTrack3();
		// Track 2 is also kept in shared state only for these five channels.
		if (("0022".equals(PayCommonInfo.channelType))
				|| ("0114".equals(PayCommonInfo.channelType))
				|| ("0081".equals(PayCommonInfo.channelType))
				|| ("0096".equals(PayCommonInfo.channelType))
				|| ("0097".equals(PayCommonInfo.channelType))) {
			PayCommonInfo.track2 = track2;
		}
		String mData = TrackDataUtil.buildTrackData(track2, track3, "");
		try {
			result.put("sn", PayCommonInfo.sn);
			result.put("type", "00");
			result.put("state", "9000");
			result.put("mData", mData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.onResult(result);
	}

	/**
	 * Blocks when the first digit is 2 or 6, for example "201" gives true and "101" gives false;
	 * an empty code is never blocked. A non-digit first character throws NumberFormatException
	 * from parseInt.
	 */
	boolean isServiceCodeBlocked(String serviceCode) {
		if (!serviceCode.isEmpty()) {
			int code = Integer.parseInt(serviceCode.substring(0, 1));
			if (code == 2 || code == 6) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The amount string must be all digits: "1250" becomes 1250L. The flags are fixed: forced
	 * online, cardholder verification on, and no EC, SM or card authentication.
	 */
	EMVTransData buildEmvData(String amount, byte transType, String date,
			String time, int emvProcessFlow, int channelType) {
		EMVTransData emvData = new EMVTransData();
		emvData.setAmount(Long.parseLong(amount));
		emvData.setTransType(transType);
		emvData.setTransDate(date);
		emvData.setTransTime(time);
		emvData.setSupportSM(false);
		emvData.setCardAuth(false);
		emvData.setForceOnline(true);
		emvData.setSupportEC(false);
		emvData.setSupportCVM(true);
		emvData.setFlow(emvProcessFlow);
		emvData.setChannelType(channelType);
		return emvData;
	}

	/**
	 * The listener answers the chip process's prompts with fixed values. Only onTransResult hands
	 * data to the callback, and only when the result is 48 and searchResult is 0x10 or 0x20.
	 */
	void startEmvProcess(EMVTransData emvData, final CardReadCallback callback) {
		this.posApi.emvProcess(emvData, new EMVTransListener() {

			@Override
			public int onWaitAppSelect(List<String> appList,
					boolean isFirstSelect) {
				return 1;
			}

			@Override
			public long onInputAmount() {
				return 1;
			}

			@Override
			public int onConfirmEC() {
				return 0;
			}

			@Override
			public int onConfirmCardNo(String cardNo) {

				// A trailing F on the card number is dropped before storing it, for example
				// "1234F" becomes "1234".
				if (cardNo.toUpperCase().endsWith("F")) {
					cardNo = cardNo.substring(0, cardNo.length() - 1);
				}
				PayCommonInfo.cardNo = cardNo;
				return 0;
			}

			@Override
			public int onCertVerfiy(String certType, String certNo) {
				return 0;
			}

			// Runs on the chip process's thread. It opens the PIN pad with PinResultCallback and
			// waits for its answer. Code 0 stores the PIN data as hex through setBccomm and
			// returns the result. Codes -1, -2, -3 and 1 post abort 4 and return null, and any
			// other code returns null with no message.
			@Override
			public PINResult onCardHolderPwd(boolean isOnlinePin,
					int offlinePinLeftTimes) {
				Logger.info("EMVDevice", "isOnlinePin : " + isOnlinePin);
				Logger.info("EMVDevice", "offlinePinLeftTimes : "
						+ offlinePinLeftTimes);

				// 界面提示输入密码
				Bundle pinPadConfig = DeviceAltActivity.this.buildPinBundle(PayCommonInfo.cardNo,
						PayCommonInfo.transMoney);
				DeviceAltActivity.this.pinResult = null;
				DeviceAltActivity.this.posApi.startPinPad(pinPadConfig, new PinResultCallback());
				// This blocks the EMV callback thread, polling every 10 ms until PinResultCallback
				// stores a result. pinResult is set only by that callback and cleared before each
				// pad request and in onDestroy, so the wait ends on this request's result.
				while (pinResult == null) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The pad returns the PIN block as a string, which is turned into bytes for the
				// PINResult.
				PINResult result = new PINResult();
				result.setResultCode(pinResult.getResultCode());
				result.setPindata(GPMethods.str2bytes(pinResult.getPinblock()));

				if (result != null) {
					int pinResult = result.getResultCode();
					switch (pinResult) {
					case 0: {
						PayCommonInfo.setBccomm(GPMethods.bytesToHexString(result.getPindata()));
						return result;
					}
					case -1: {
						MessageSender.sendMessage(handler, "交易取消", 4);
						break;
					}
					case -2:
						MessageSender.sendMessage(handler, "密码输入超时", 4);
						break;
					case -3:
						MessageSender.sendMessage(handler, "Pin输入异常(error)",
								4);
						break;
					case 1:
						MessageSender.sendMessage(handler, "密码不能为空", 4);
						break;
					default:
						break;
					}
				}
				return null;
			}

			@Override
			public void onTransResult(int result, TransResult transResult) {
				// Stops the search first. On result 48 it reads the card tags, builds field55 and
				// the card number, and replies through the callback; any other result posts
				// message 1 (communication failure).
				DeviceAltActivity.this.posApi.stopSearchCard();
				Logger.debug("EMVDevice", "status : " + result
						+ "\ntransResult : " + transResult);
				if (result == 48) {
					byte[] track2 = DeviceAltActivity.this.posApi.getTlvValue(0x57);
					byte[] cardSequence = DeviceAltActivity.this.posApi.getTlvValue(0x5F34);
					byte[] cardNo = DeviceAltActivity.this.posApi.getTlvValue(0x5A);
					byte[] name = DeviceAltActivity.this.posApi.getTlvValue(0x5F20);
					// The tag order in this array fixes the byte order of field55.
					byte[] field_55Clear = DeviceAltActivity.this.posApi.getTlvList(new int[] { 0x9F26,
							0x9F27, 0x9F10, 0x9F37, 0x9F36, 0x95, 0x9A, 0x9C,
							0x9F02, 0x5F2A, 0x82, 0x9F1A, 0x9F33, 0x9F34,
							0x9F35, 0x84, 0x9F09, 0x9F1E, 0x9F03, 0x9F41, 0x5A,
							0x57, 0x5F34 }); // 55域参数

					Logger.debug("EMVTransListener", "cardSequence : "
							+ GPMethods.bytesToHexString(cardSequence));
					DeviceAltActivity.this.field55 = GPMethods.bytesToHexString(field_55Clear);
					String cardNoStr = GPMethods.bytesToHexString(DeviceAltActivity.this.posApi.getTlvValue(0x5A));
					if (cardNoStr.toUpperCase().endsWith("F")) {
						cardNoStr = cardNoStr.substring(0,
								cardNoStr.length() - 1);
					}
					PayCommonInfo.cardNo = cardNoStr;
					// Both card kinds reply with the same fields; type comes from icOrMag ("01" or
					// "02"), which startCardSearch set.
					if (DeviceAltActivity.IC_CARD == DeviceAltActivity.this.searchResult) {
						JSONObject resultObject = new JSONObject();
						PayCommonInfo.setMainAccount(PayCommonInfo.cardNo);
						try {
							resultObject.put("sn", PayCommonInfo.sn);
							resultObject.put("type", PayCommonInfo.icOrMag);
							resultObject.put("state", "9000");
							resultObject
									.put("mData", DeviceAltActivity.this.field55);
						} catch (Exception e) {
							e.printStackTrace();
						}
						callback.onResult(resultObject);
					} else if (DeviceAltActivity.IC_MAG_CARD == DeviceAltActivity.this.searchResult) {
						JSONObject resultObject = new JSONObject();
						PayCommonInfo.setMainAccount(PayCommonInfo.cardNo);
						try {
							resultObject.put("sn", PayCommonInfo.sn);
							resultObject.put("type", PayCommonInfo.icOrMag);
							resultObject.put("state", "9000");
							resultObject
									.put("mData", DeviceAltActivity.this.field55);
						} catch (Exception e) {
							e.printStackTrace();
						}
						callback.onResult(resultObject);
					}
				} else {
					MessageSender.sendMessage(handler, ResourceUtil.getString(
							context, "R.string.equipment_communication_failed"),
							1);
				}

			}

			@Override
			public void onEmvTerGetInputDisp(byte[] displayData) {
			}

			@Override
			public void onOffLinePinVerify(boolean isPass) {
			}

			@Override
			public void onOffLinePinLastTimeVerify(int leftTimes) {
			}
		});
	}

	/**
	 * The pad runs 60 seconds with 4 to 6 digits, sound and a display bar; the numbers are passed
	 * as strings.
	 */
	Bundle buildPinBundle(String cardNum, String amount) {
		Bundle pinPadConfig = new Bundle();
		pinPadConfig.putString("cardNum", cardNum);
		pinPadConfig.putString("amount", amount);
		pinPadConfig.putString("timeout", "60");
		pinPadConfig.putString("minLen", "4");
		pinPadConfig.putString("maxLen", "6");
		pinPadConfig.putBoolean("isHasSound", true);
		pinPadConfig.putBoolean("withDisplayBar", true);
		return pinPadConfig;
	}

	/**
	 * Asynchronous PIN entry used after a magstripe or 0x20 read. Unlike onCardHolderPwd, it hands
	 * the result to handlePinResult instead of waiting.
	 */
	void startPinPad(String cardNo, String amount) {
		Bundle pinPadConfig = buildPinBundle(cardNo, amount);
		posApi.startPinPad(pinPadConfig, new PinResultListener() {
			@Override
			public void onKeyDown(int padIndex) {

			}

			@Override
			public void onGetPinResult(PinResult pinResult) {
				PINResult result = new PINResult();
				result.setResultCode(pinResult.getResultCode());
				result.setPindata(GPMethods.str2bytes(pinResult.getPinblock()));
				handlePinResult(result);
			}
		});
	}

	/**
	 * State "9000" saves the card data and then picks the first matching case. A "02" read that is
	 * free needs no PIN and submits. operaType 3 needs the same card number as fromAccount. Search
	 * result 0x20 or 0 opens the PIN pad, and 0x10 submits at once because the chip process
	 * already took the PIN. So a free "02" read with operaType 3 submits without the card
	 * comparison. State "9002" restarts the search, any other state does nothing, and a parse
	 * error posts message 1.
	 */
	private void handleCardData(String resultObject) {
		try {
			JSONObject json = new JSONObject(resultObject);
			String state = json.optString("state");
			if ("9000".equals(state)) {
				if (!TextUtils.isEmpty(json.optString("random"))) {
					random = json.optString("random");
				}
				DeviceConnection.saveCardData(context, deviceType,
						random, json);
				if (PayCommonInfo.icOrMag.equals("02") && PayCommonInfo.isFree()) { // a8读卡成功
					Logger.debug("双免A8", "A8读卡成功");

					// bccomm is cleared because no PIN is collected on these paths.
					PayCommonInfo.bccomm = "";
					MessageSender.sendMessage(handler, null, 0);
				} else if (3 == PayCommonInfo.operaType) {
					PayCommonInfo.bccomm = "";
					if (PayCommonInfo.cardNo.equals(PayCommonInfo.fromAccount)) {
						MessageSender.sendMessage(handler, null, 0);
					} else {
						MessageSender.sendMessage(handler, "所刷卡号与消费卡号不一致，无法撤销！", 4);
					}
				} else if (IC_MAG_CARD == searchResult || 0 == searchResult) {
					startPinPad(PayCommonInfo.cardNo, PayCommonInfo.transMoney);
				} else if (IC_CARD == searchResult) {
					MessageSender.sendMessage(handler, null, 0);
				}
			} else if ("9002".equals(json.optString("state"))) {
				ToastUtil.showToast("复合卡禁止降级交易，请插卡");
				startCardSearch();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageSender.sendMessage(handler, ResourceUtil.getString(context,
					"R.string.equipment_communication_failed"), 1);
		}
	}

	/**
	 * Code 0 stores the PIN data as hex; it submits only when searchResult is 0x20 or magstripe
	 * (0), the two cases that reach startPinPad. Error codes abort with message 4, and unknown
	 * codes do nothing.
	 */
	void handlePinResult(PINResult result) {
		if (result != null) {
			int pinResult = result.getResultCode();
			switch (pinResult) {
			case 0: {
				PayCommonInfo.setBccomm(GPMethods.bytesToHexString(result.getPindata()));
				if ((IC_MAG_CARD == searchResult) || (0 == searchResult))
					MessageSender.sendMessage(handler, null, 0);
				break;
			}
			case -1: {
				MessageSender.sendMessage(handler, "交易取消", 4);
				break;
			}
			case -2:
				MessageSender.sendMessage(handler, "密码输入超时", 4);
				break;
			case -3:
				MessageSender.sendMessage(handler, "Pin输入异常(error)", 4);
				break;
			case 1:
				MessageSender.sendMessage(handler, "密码不能为空", 4);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Channels 0081, 0022 and 0114 must pass ChannelGuard first. On failure the guard's code
	 * becomes the handler's what, so it acts only if it matches a case; 4, for example, aborts.
	 */
	private void checkBeforeQuery() {
		if ("0081".equals(PayCommonInfo.channelType) || "0022".equals(PayCommonInfo.channelType)
				|| "0114".equals(PayCommonInfo.channelType)) {
			ChannelGuard.getInstance().check(mInstance,
					new ChannelGuard.ChannelGuardCallback() {
						@Override
						public void onPass() {
							queryBalance();
						}

						@Override
						public void onFail(int code, String msg) {
							MessageSender.sendMessage(handler, msg, code);
						}
					});
		} else {
			queryBalance();
		}
	}

	/**
	 * Sends the card data held in shared fields. On success channel 0080 returns code8583, the
	 * error description and the account as a JSON string with result 30. Other channels open
	 * ConfirmActivity with the returned amount (request 18), whose result onActivityResult passes
	 * back.
	 */
	void queryBalance() {
		showDialog("正在查询余额，请稍候...");
		PrivadorApiClient.getInstance().payCupaScan(PayCommonInfo.channelType,
				PayCommonInfo.batchNo, PayCommonInfo.deviceType, PayCommonInfo.vectorType,
				PayCommonInfo.sn, PayCommonInfo.pn, PayCommonInfo.merchantId, PayCommonInfo.swipeResult,
				PayCommonInfo.randomNumber, PayCommonInfo.bccomm, PayCommonInfo.icCardData,
				new TradeCallback() {
					@Override
					public void success(final IntfTradeMsg msg) {
						mInstance.runOnUiThread(new Runnable() {
							public void run() {
								Logger.debug("queryBalanceSdk",
										JsonUtils.parseObject(
												IntfTradeMsgJson
														.toJSONString(msg))
												.toString());
								dismissDialog();
								DeviceConnection.disconnect(context, null,
										deviceType);
								if ("0080".equals(PayCommonInfo.channelType)) {
									String respCode = msg.getParams().getString(
											"code8583");
									String respCodeDes = msg.getError().getDesc();
									String mainAccount = msg.getParams().getString(
											"bankCardMainAccount");
									JSONObject result = null;
									try {
										result = new JSONObject();
										result.put("respCode", respCode);
										result.put("respCodeDes", respCodeDes);
										result.put("mainAccount", mainAccount);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Intent intent = getIntent();
									intent.putExtra("result", result.toString());
									setResult(30, intent);
									finish();
								} else {
									String amount = msg.getParams().getString(
											"amount");
									Intent intent = IntentUtil.newIntent(DeviceAltActivity.this,
											ConfirmActivity.class);
									intent.putExtra("transMoney", amount);
									startActivityForResult(intent, 18);
								}
							}
						});
						return;
					}

					@Override
					public void fail(final String code, final String msg) {
						mInstance.runOnUiThread(new Runnable() {
							public void run() {
								Logger.debug("queryBalanceSdk",
										msg + code);
								dismissDialog();
								DeviceConnection.disconnect(context, null,
										deviceType);
								mInstance.showToast(msg);
								PayResultNavigator.navigateToFail(DeviceAltActivity.this,
										0, code + msg, code);
							}
						});
						return;
					}
				});
	}

	/**
	 * Pays with all shared order, card, PIN and device fields. On success it stores the serial
	 * number and institution order id. Channels 0022, 0114 and 0081 then parse pos8583 and verify
	 * the MAC, and other channels go straight to the result screen with orderNo.
	 */
	void payOrder() {
		showDialog(ResourceUtil.getAppNamedString(getContext(),
				"R.string.paying"));

		PrivadorApiClient.getInstance().payByThirdOrder(PayCommonInfo.channelType,
				PayCommonInfo.transMoney, PayCommonInfo.thirdOrderNo,
				VendorIdProvider.getDeviceId(), PayCommonInfo.appCode, PayCommonInfo.terminalInfo,
				PayCommonInfo.cardType, PayCommonInfo.transCode, PayCommonInfo.otherMoney, PayCommonInfo.deviceType,
				PayCommonInfo.vectorType, PayCommonInfo.sn, PayCommonInfo.pn, PayCommonInfo.userRealName, PayCommonInfo.userPhone,
				PayCommonInfo.userId, PayCommonInfo.merchantId, PayCommonInfo.mallId, PayCommonInfo.randomNumber,
				PayCommonInfo.swipeResult, PayCommonInfo.icCardData, PayCommonInfo.bccomm, PayCommonInfo.serviceId,
				PayCommonInfo.serviceName, PayCommonInfo.bankcardWhiteList, PayCommonInfo.verifySign,
				new TradeCallback() {
					@Override
					public void success(final IntfTradeMsg msg) {
						mInstance.runOnUiThread(new Runnable() {
							public void run() {
								Logger.debug("getTransNo",
										JsonUtils.parseObject(
												IntfTradeMsgJson
														.toJSONString(msg))
												.toString());
								PayCommonInfo.transNo = msg.getParams().getString(
										"serialNo");
								PayCommonInfo.institution_order_id = msg.getParams()
										.getString("institutionOrderId");
								Logger.debug("serialNo", msg.getParams()
										.getString("serialNo"));
								if ("0022".equals(PayCommonInfo.channelType)
										|| "0114".equals(PayCommonInfo.channelType)
										|| "0081".equals(PayCommonInfo.channelType)) {
									String pos8583 = msg.getParams().getString(
											"pos8583");
									Cup8583Response cup8583rsp = null;
									try {
										cup8583rsp = new Cup8583Response();
										cup8583rsp.parse(Base64.decode(pos8583,
												Base64.NO_WRAP));
									} catch (Exception e) {
										e.printStackTrace();
									}
									PayCommonInfo.cupa8583rsp = cup8583rsp;
									boolean verifyMac = MacVerifier.verifyMac();

									if (verifyMac) {
										DeviceSession.clearCardData();
										DeviceConnection.disconnect(context,
												null, deviceType);
										String payOrderId = msg.getParams()
												.getString("payOrderId");
										dismissDialog();
										// An empty payOrderId only shows a toast; the result
										// screen still opens with it.
										if (TextUtils.isEmpty(payOrderId)) {
											showToast("服务器返回orderId为空");
										}
										PayResultNavigator.navigateToResult(mInstance,
												payOrderId, FLOW_ONE, true);
									} else {
										// After a MAC failure, 0114 starts status-query rounds
										// (limit 3) after 10 seconds; the other two reverse with
										// code "A0" after the same delay.
										if ("0114".equals(PayCommonInfo.channelType)) {
											MessageSender.sendMessage(handler,
													"3", 11, 10000);
										} else {
											handler.postDelayed(new Runnable() {

												@Override
												public void run() {
													reverseTrade("A0");

												}
											}, 10000);
										}

									}
								} else {
									DeviceSession.clearCardData();
									DeviceConnection.disconnect(context, null,
											deviceType);
									dismissDialog();
									PayResultNavigator.navigateToResult(mInstance, PayCommonInfo.orderNo,
											FLOW_ONE, true);
								}
							}
						});
						return;
					}

					@Override
					public void fail(final String code, final String msg) {
						mInstance.runOnUiThread(new Runnable() {
							public void run() {
								Logger.debug("payForSdkNew",
										msg + code);
								// These codes, and 010001 on channel 0114, start status-query
								// rounds after 10 seconds instead of failing. 88A0 marks that a
								// sign-in is needed and signs in again, which leads back to
								// message 6 and a new search or order.
								if (code.equals("000105")
										|| code.equals("000108")
										|| code.equals("000107")
										|| code.equals("000300")
										|| code.equals("000301")) {
									MessageSender.sendMessage(handler, "3", 11,
											10000);
									return;
								}
								if (code.equals("010001")
										&& "0114".equals(PayCommonInfo.channelType)) {
									MessageSender.sendMessage(handler, "3", 11,
											10000);
									return;
								}
								if ("88A0".equals(code)) {
									dismissDialog();
									mInstance.showToast(msg);
									SessionManager.getInstance().setNeedSign(
											true);
									startSign();
								} else {
									dismissDialog();
									mInstance.showToast(msg);
									DeviceConnection.disconnect(context, null,
											deviceType);
									PayResultNavigator.navigateToFail(mInstance, 1,
											msg, code);
								}
							}
						});
						return;
					}
				});
	}

	/**
	 * Only channels 0096, 0097 and 0076 go on; the first two need ChannelGuard and a network
	 * check. Any other channel does nothing.
	 */
	void dispatchPay() {
		if ("0096".equals(PayCommonInfo.channelType)
				|| "0097".equals(PayCommonInfo.channelType)) {
			ChannelGuard.getInstance().check(mInstance,
					new ChannelGuard.ChannelGuardCallback() {
						@Override
						public void onPass() {
							if (IntentUtil.isNetworkAvailable(mInstance)) {
								startPreAuth();
							} else {
								dismissDialog();
								MessageSender.sendMessage(handler, null, 12);
							}
						}

						@Override
						public void onFail(int code, String msg) {
							Logger.debug("onGetTransNoFail", String.valueOf(code));
							Logger.debug("onGetTransNoFail", msg);
							dismissDialog();
							showToast(msg);
							MessageSender.sendMessage(handler, msg, 4);
						}
					});
		}
		if ("0076".equals(PayCommonInfo.channelType)) {
			startPreAuth();
		}
	}

	/**
	 * Only operType 0 is handled. Channels 0096 and 0097 store the order id and verify the MAC,
	 * and other channels open the result screen. A reply with any other operType just closes the
	 * dialog.
	 */
	void startPreAuth() {
		showDialog(ResourceUtil.getAppNamedString(getContext(),
				"R.string.paying"));
		TradeManager.getInstance().preAuth(PayCommonInfo.bccomm, new QueryCallback() {
			@Override
			public void success(int operType, IntfTradeMsg msg, IntfBusiMsg paramsObj) {
				Logger.debug("success", msg.getError().getCode());
				Logger.debug("success", msg.getError().getDesc());
				dismissDialog();
				if (operType == 0) {
					if ("0096".equals(PayCommonInfo.channelType)
							|| "0097".equals(PayCommonInfo.channelType)) {
						String pos8583 = msg.getParams().getString("pos8583");
						String orderId = msg.getParams().getString("payOrderId");
						PayCommonInfo.setOrderNo(orderId);
						Cup8583Response cup8583rsp = null;
						try {
							cup8583rsp = new Cup8583Response();
							byte[] pos8583byte = Base64.decode(pos8583,
									Base64.NO_WRAP);
							cup8583rsp.parse(pos8583byte);
						} catch (Exception e) {
							e.printStackTrace();
						}
						PayCommonInfo.cupa8583rsp = cup8583rsp;
						boolean verifyMac = MacVerifier.verifyMac();
						if (verifyMac) { // 验证mac通过
							Logger.debug("验证mac通过");
							DeviceConnection.disconnect(context, null, deviceType);
							Logger.debug("PayCommonInfo.orderNo",
									PayCommonInfo.orderNo);
							PayResultNavigator.navigateToResult(mInstance, PayCommonInfo.orderNo,
									FLOW_ONE, true);
						} else { // 验证mac不通过
							Logger.debug("验证mac不通过");
							// 冲正，调用冲正接口
							showDialog("交易冲正中...");
							// The operation type is switched to 3007 before the pre-authorisation
							// reversal is sent; both its outcomes end on a failure screen or
							// abort.
							PayCommonInfo.setOperaType(3007);
							TradeManager.getInstance().reversePreAuth(
									new QueryCallback() {
										@Override
										public void success(int operType, IntfTradeMsg msg, IntfBusiMsg paramsObj) {
											Logger.debug("success",
													msg.getError().getCode());
											Logger.debug("success",
													msg.getError().getDesc());

											dismissDialog();
											PayResultNavigator.navigateToFail(mInstance,
													4001,
													"交易超时，交易已冲正", "");
										}

										@Override
										public void failed(String errorCode,
												String errorMsg) {
											dismissDialog();
											Logger.debug("apiTradeerrorcode", errorCode);
											Logger.debug("apiTrademessage", errorMsg);
											DeviceSession.clearCardData();
											MessageSender
													.sendMessage(
															handler,
															"交易超时，冲正失败("
																	+ errorCode
																	+ ")", 4);

										}

										@Override
										public void cancel() {

										}
									});

						}
					} else {
						PayResultNavigator.navigateToResult(mInstance, PayCommonInfo.orderNo,
								FLOW_ONE, true);
					}
				}
			}

			@Override
			public void failed(String errorCode, String errorMsg) {
				dismissDialog();
				Logger.debug("apiTradeerrorcode", errorCode);
				Logger.debug("apiTrademessage", errorMsg);
				DeviceConnection.disconnect(context, null, deviceType);
				PayResultNavigator.navigateToFail(mInstance, FLOW_ONE, errorMsg,
						errorCode);
			}

			@Override
			public void cancel() {
			}
		});
	}

	/**
	 * FLOW_ONE routes the payment by channel. FLOW_TWO adds one to retryCount and queries while it
	 * stays within the limit parsed from time. Example: three rounds with "3" query at counts 1 to
	 * 3. If a later message then carries "10", counts 4 to 10 query, and count 11 falls through to
	 * the end branch.
	 */
	private void handleStep(int step, String time) {
		switch (step) {
		case FLOW_ONE: // 支付阶段
			if ("0076".equals(PayCommonInfo.channelType)) {
				dispatchPay();
				break;
			} else if (("0096".equals(PayCommonInfo.channelType))
					|| ("0097".equals(PayCommonInfo.channelType))) {
				dispatchPay();
			} else if ("0081".equals(PayCommonInfo.channelType)
					|| "0022".equals(PayCommonInfo.channelType)
					|| "0114".equals(PayCommonInfo.channelType)) {
				ChannelGuard.getInstance().check(mInstance,
						new ChannelGuard.ChannelGuardCallback() {
							@Override
							public void onPass() {
								if (IntentUtil
										.isNetworkAvailable(mInstance)) {
									payOrder();
								} else {
									MessageSender.sendMessage(handler,
											null, 12);
								}
							}

							@Override
							public void onFail(int code, String msg) {
								MessageSender.sendMessage(handler, msg, code);
							}
						});

				break;
			} else {
				payOrder();
			}
			break;
		case FLOW_TWO: // 查询阶段
			retryCount++;
			if (retryCount <= Integer.parseInt(time)) {
				Logger.debug("发起第" + retryCount + "次查询订单:"
						+ PayCommonInfo.thirdOrderNo);
				// Channel 0114 switches operaType to 5555 before each status query.
				if ("0114".equals(PayCommonInfo.channelType))
					PayCommonInfo.operaType = 5555;
				queryPayStatus();
			} else {
				// Past the limit, 0022 reverses with an empty code and 0081 with "98"; other
				// channels disconnect and show the pending-result failure screen.
				if ("0022".equals(PayCommonInfo.channelType)) {
					reverseTrade("");
				} else if ("0081".equals(PayCommonInfo.channelType)) {
					reverseTrade("98");
				} else {
					dismissDialog();
					DeviceConnection.disconnect(context, null, deviceType);
					PayResultNavigator.navigateToFail(mInstance, 7,
							"交易申请已提交，具体交易结果请10分钟后至交易记录中查看。", "-1");
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads status from IntfTrade, IntfTradeParams, mpiOrder in the fastjson form of the reply.
	 * "99" starts another round with limit 10, "2" shows the result screen with pkid, and "1"
	 * shows the failure with responseMsg or a default text. Any other status starts a round with
	 * limit 3, which, once retryCount exceeds 3, goes straight to the end branch.
	 */
	void queryPayStatus() {
		showDialog("正在查询,请稍候…");
		PrivadorApiClient.getInstance().queryOrderStatus(PayCommonInfo.mallId,PayCommonInfo.merchantId, PayCommonInfo.channelType,
						PayCommonInfo.institution_order_id,
						new TradeCallback() {
							@Override
							public void success(IntfTradeMsg msg) {
								com.alibaba.fastjson.JSONObject jsonObject = JSON
										.parseObject(
												IntfTradeMsgJson
														.toJSONString(msg),
												com.alibaba.fastjson.JSONObject.class)
										.getJSONObject("IntfTrade")
										.getJSONObject("IntfTradeParams")
										.getJSONObject("mpiOrder");
								String status = jsonObject.getString("status");
								if ("99".equals(status)) {
									MessageSender.sendMessage(handler, "10",
											11, 10000);
									return;
								} else if ("2".equals(status)) {
									dismissDialog();
									DeviceConnection.disconnect(context, null,
											deviceType);
									Logger.debug("查询得到支付状态为——成功");
									ActivityUtils.recordStatus(
											"查询得到支付状态为:2", AppConfig2.key,
											AppConfig.currentToken);
									String pkid = jsonObject
											.getString("pkid");
									if (TextUtils.isEmpty(pkid)) {
										showToast("服务器返回pkid为空");
									}
									PayResultNavigator.navigateToResult(mInstance, pkid,
											FLOW_ONE, true);
								} else if ("1".equals(status)) {
									dismissDialog();
									ActivityUtils.recordStatus(
											"查询得到支付状态为:1", AppConfig2.key,
											AppConfig.currentToken);
									Logger.debug("查询得到支付状态为——失败");
									DeviceConnection.disconnect(context, null,
											deviceType);
									String code = jsonObject
											.getString("responseCode");
									String msgs = jsonObject
											.getString("responseMsg");
									String failMessage = TextUtils
											.isEmpty(msgs) ? "订单查询结果:支付失败(1)"
											: msgs;
									PayResultNavigator.navigateToFail(mInstance,
											FLOW_ONE, failMessage, code);
								} else {
									MessageSender.sendMessage(handler, "3", 11,
											10000);
								}
							}

							@Override
							public void fail(String code, final String msg) {
								Logger.debug("onError:" + msg);
								if ((retryEnabled)
										&& (retryCount >= 10)) {
									Logger.debug("网络异常");
									dismissDialog();
									DeviceConnection.disconnect(context, null,
											deviceType);
									AppConfig.RESULT_CODE = 10006;
									setResult(10006);

									showToast("网络异常");
									finish();
									return;
								}
								// Any query failure that does not end the screen starts another
								// round with limit 10 after 10 seconds.
								MessageSender.sendMessage(handler, "10", 11,
										10000);
							}
						});
	}

	/**
	 * Sets operaType 4001 and respCode to the given reversal code before the request. Both
	 * outcomes of reverseConsume clear card data and end on failure screen 4001, differing only in
	 * the text.
	 */
	private void reverseTrade(String code) {
		PayCommonInfo.operaType = 4001;
		PayCommonInfo.respCode = code;
		showDialog("交易失败，消费冲正中...");
		final QueryCallback queryCallback = new QueryCallback() {
			@Override
			public void success(int operType, IntfTradeMsg msg, IntfBusiMsg paramsObj) {
				dismissDialog();
				PayResultNavigator.navigateToFail(mInstance, 4001,
						"交易超时，交易已冲正", "");
			}

			@Override
			public void failed(String errorCode, String errorMsg) {
				dismissDialog();
				DeviceConnection.disconnect(context, null, deviceType);
				PayResultNavigator.navigateToFail(mInstance, 4001,
						"交易超时，冲正失败(" + errorCode + ")", "");
			}

			@Override
			public void cancel() {

			}

		};
		PrivadorApiClient.getInstance().reverseConsume(PayCommonInfo.channelType,
				PayCommonInfo.batchNo, PayCommonInfo.deviceType, PayCommonInfo.vectorType,
				PayCommonInfo.sn, PayCommonInfo.pn, PayCommonInfo.merchantId, PayCommonInfo.swipeResult,
				PayCommonInfo.randomNumber, PayCommonInfo.bccomm, new TradeCallback() {

					@Override
					public void success(IntfTradeMsg msg) {
						dismissDialog();
						DeviceSession.clearCardData();
						PayResultNavigator.navigateToFail(mInstance, 4001,
								"交易超时，交易已冲正", "");
					}

					@Override
					public void fail(String code, String message) {
						dismissDialog();
						DeviceSession.clearCardData();
						PayResultNavigator.navigateToFail(mInstance, 4001,
								"交易超时，冲正超时", "");
					}
				});
	}

	/**
	 * Success posts 6 (continue to order or search); failure posts 7 with the message, which
	 * closes the screen.
	 */
	private void startSign() {
		SessionManager.getInstance().signIn(this, new SessionManager.SignCallback() {
			@Override
			public void onSignSuccess() {
				Logger.debug("onSignSuccess", "onSignSuccess");
				MessageSender.sendMessage(handler, null, 6);
			}

			@Override
			public void onSignFail(final String msg) {
				Logger.debug("onSignFail", msg);
				MessageSender.sendMessage(handler, msg, 7);
			}
		});
	}

	/**
	 * Only stores the result; the waiting loop in onCardHolderPwd picks it up.
	 */
	class PinResultCallback implements PinResultListener {
		@Override
		public void onKeyDown(int padIndex) {
			Logger.info("onKeyDown>>>>>>>>>");
		}

		@Override
		public void onGetPinResult(PinResult pinResult) {
			Logger.info("onGetPinResult>>>>>>>>>");
			DeviceAltActivity.this.pinResult = pinResult;
		}
	}

	/**
	 * Back sends the abort message, so the search is stopped and 10007 with a cancel message is
	 * returned.
	 */
	@Override
	public void onBackPressed() {
		MessageSender.sendMessage(handler, "用户取消", 4);
	}

	/**
	 * For requests 11, 19, 22, 18 and 36 the child's result code and data are passed on as they
	 * are, and the activity closes. For request 24 (the signature screen), 10000 continues to
	 * payment and anything else returns 10001.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Logger.debug(TAG, String.valueOf(requestCode));
		Logger.debug(TAG, String.valueOf(resultCode));
		switch (requestCode) {
		case 11:
		case 19:
		case 22:
		case 18:
		case 36:
			if ((data != null)
					&& (!TextUtils.isEmpty(data.getStringExtra("msg")))) {
				setResult(resultCode, data);
			} else if ((data != null)
					&& (!TextUtils.isEmpty(data.getStringExtra("ORDER_ID")))) {
				setResult(resultCode, data);
			} else if (resultCode == 10001) {
				setResult(resultCode, data);
			} else {
				setResult(resultCode, data);
			}
			finish();
			break;
		case 24:
			if (resultCode == 10000)
				handleStep(FLOW_ONE, "3");
			else {
				setResult(10001);
				finish();
			}
		default:
		}

	}

	/**
	 * Resets the shared amount, card, operation type and reply so the next trade starts empty;
	 * operaType becomes -1, which matches no branch here.
	 */
	@Override
	protected void onDestroy() {
		pinResult = null;
		PayCommonInfo.extAmount = "";
		PayCommonInfo.transMoney = "";
		PayCommonInfo.cardNo = "";
		PayCommonInfo.operaType = -1;
		PayCommonInfo.cupa8583rsp = null;
		dismissDialog();
		PayCommonInfo.setRepayContent("");
		super.onDestroy();
	}
}
