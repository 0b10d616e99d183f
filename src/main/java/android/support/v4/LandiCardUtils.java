/*
 * Static helpers that drive a card reader for payment. readCardForPayment chains reader SDK
 * callbacks from device info to card detection to a read for each card type (chip via PBOC,
 * magnetic via combined PIN and track read, contactless via qPBOC then PIN), fills one shared
 * JSONObject and hands it to the caller's JsonCallback2. The blocking helpers wait on a
 * CardReader2 for a card number or keyed input and map the reader's replies into state/result
 * JSON, with "9000" as the success state. Other helpers send an authentication APDU, run a
 * three-step verification and build the length-prefixed or tag-length fields that make up the
 * mData payload. Several steps also report to ErrorReporter2.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.landicorp.android.mpos.reader.InputPinAndGegetTrackListener;
import com.landicorp.android.mpos.reader.PBOCStartListener;
import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.android.mpos.reader.model.InputPinParameter;
import com.landicorp.android.mpos.reader.model.StartPBOCParam;
import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联迪读卡工具类
 * 
 */
public class LandiCardUtils {

	private static final String TAG = "CardUtilsLandi";

	/** 读卡超时（秒） */
	private static final int TIMEOUT_SECONDS = 30;

	/**
	 * PIN entry timeout in seconds, used for the magnetic and contactless PIN prompts; card waits
	 * use the 30-second TIMEOUT_SECONDS instead.
	 */
	private static final int PIN_TIMEOUT_SECONDS = 60;

	/** 刷卡或插卡提示 */
	private static final String CARD_PROMPT = "请刷卡或插IC卡";

	/** 刷卡提示 */
	private static final String SWIPE_PROMPT = "请刷卡";

	/**
	 * 关闭设备
	 * 
	 * @param cardReader
	 */
	public static void closeDevice(final CardReader2 cardReader) {
		// Does nothing when the reader is not connected; otherwise the reader call runs on a new
		// thread, so this method returns before that call finishes.
		if (cardReader.isConnected()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Logger.debug(TAG, "close device runnable");
					cardReader.openDevice((DeviceInfo) null);
				}
			}).start();
		}
	}

	/**
	 * 获取设备的状态
	 * 
	 * @param cardReader
	 * @return
	 */
	public static String getDeviceState(CardReader2 cardReader) {
		return cardReader.getErrorMessage();
	}

	/**
	 * 读取卡号
	 * 
	 * @param context
	 * @param amount
	 * @param callback
	 * @throws JSONException
	 */
	public static void readCardForPayment(final Context context,
			final String amount, final JsonCallback2 callback)
			throws JSONException {
		// One JSONObject is shared by every callback below: sn and pn are added first, type once
		// the card is identified, and state (plus mData on success) last, so the object the
		// callback receives holds whichever stages were reached. Each failure branch puts the SDK
		// code as state and calls back at once.
		final JSONObject result = new JSONObject();

		final PrivaDorMPOS mPOSImpl = PrivaDorMPOS.getInstance(context);
		/*
		 * 获取设备序列号
		 */
		mPOSImpl
				.getDeviceInfo(new BasicReaderListeners.GetDeviceInfoListener() {
					@Override
					public void onError(int code, String message) {
						Logger.debug("获取设备信息失败:" + message + "(" + code);
						try {
							// A failure to read device info ends the flow here with only state
							// set; no card wait is started.
							result.put("state", "" + code);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callback.onJsonResult(result);
					}

					@Override
					public void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo) {
						Logger.debug("获取设备信息成功");
						try {
							result.put("sn", deviceInfo.deviceSN);
							result.put("pn", deviceInfo.clientSN);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The card wait starts only after device info succeeded. It accepts
						// magnetic, contact and contactless cards, shows the caller's amount and
						// times out after 30 seconds.
						mPOSImpl.waitingCard(BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD,
								amount, CARD_PROMPT, TIMEOUT_SECONDS,
								new BasicReaderListeners.WaitingCardListener() {
									@Override
									public void onError(int code, String message) {
										Logger.debug("设备读卡失败:" + message + "(" + code
												+ ")");
										/*
										 * 错误的响应码返回
										 */
										try {
											result.put("state", "" + code);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										callback.onJsonResult(result);
									}

									@Override
									public void onProgressMsg(String message) {
									}

									@Override
									public void onWaitingCardSucc(BasicReaderListeners.CardType type) {

										// The branch is chosen by comparing the enum's toString
										// with IC_CARD, MAGNETIC_CARD or RF_CARD; both chip paths
										// put type "01" and the magnetic path puts "00".
										String cardType = type.toString();
										Logger.debug("读卡识别成功:" + cardType);
										/* IC卡交易 */
										if (cardType.contentEquals("IC_CARD")) {
											// Filled by two separate listeners: the EMV listener
											// appends track 2, expiry and PAN serial, and the
											// PBOC-start listener appends the PIN data and IC data
											// and then publishes the buffer. The fields come out
											// in that order only if onEMVProcessSucc fires before
											// onPBOCStartSuccess.
											final StringBuffer mStrBuffer = new StringBuffer();

											try {
												result.put("type", "01");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
											StartPBOCParam entryModel = new StartPBOCParam();
											entryModel.setTransactionType((byte) 0x00);// 交易类型
											entryModel.setAuthorizedAmount(amount);// 交易金额
											entryModel.setOtherAmount("000000000000");// 其他金额
											// Date as yyMMdd and time as HHmmss from the device
											// clock, via the helpers at the end of this class.
											entryModel.setDate(getCurrentDate());// 交易日期
											entryModel.setTime(getCurrentTime());// 交易时间
											entryModel.setForbidContactCard(false);
											entryModel.setForceOnline(true);
											entryModel.setForbidMagicCard(false);
											entryModel.setForbidContactlessCard(false);

											mPOSImpl.startPBOC(
													entryModel,
													new BasicReaderListeners.EMVProcessListener() {
														@Override
														public void onError(
																int code,
																String message) {
															Logger.debug("联迪EMVProcess报错:"
																	+ message
																	+ "("
																	+ code);
															try {
																result.put(
																		"state",
																		"" + code);
															} catch (JSONException e) {
																e.printStackTrace();
															}
															callback.onJsonResult(result);
														}

														@Override
														public void onEMVProcessSucc(
																MPosEMVProcessResult emvResult) {
															Logger.debug("EMVProcessListener onEMVProcessSucc");
															// Nothing is sent to the callback here; the buffer
															// is only published from onPBOCStartSuccess. Each
															// field gets a decimal length prefix, e.g. a
															// 4-character expiry becomes 04 followed by the
															// expiry.
															mStrBuffer
																	.append(lengthPrefix(emvResult
																			.getTrack2()))
																	.append(lengthPrefix((emvResult
																			.getExpireData())))
																	.append(lengthPrefix((emvResult
																			.getPanSerial())));
														}
													},
													new PBOCStartListener() {

														@Override
														public void onError(
																int code,
																String message) {
															Logger.debug("联迪PBOCStart报错:"
																	+ message
																	+ "("
																	+ code);
															try {
																result.put(
																		"state",
																		"" + code);
															} catch (JSONException e) {
																e.printStackTrace();
															}
															callback.onJsonResult(result);
														}

														@Override
														public void onPBOCStartSuccess(
																StartPBOCResult pbocResult) {
															Logger.debug("PBOCStartListener onPBOCStartSuccess");

															String pwdData = ByteUtil2
																	.toHexString(pbocResult
																			.getPwdData());
															// A PIN block whose hex text is all f is sent as
															// sixteen zeros instead. The compare is an exact
															// string match against the lowercase form.
															if ("ffffffffffffffff"
																	.equals(pwdData)) {
																pwdData = "0000000000000000";
															}
															mStrBuffer
																	.append(lengthPrefix(pwdData))
																	.append(lengthPrefix((ByteUtil2
																			.toHexString(pbocResult
																					.getICCardData()))));

															try {
																result.put(
																		"state",
																		"9000");
																result.put(
																		"mData",
																		mStrBuffer);

															} catch (JSONException e) {
																e.printStackTrace();
															}

															// Reported with the state read back from result,
															// which is 9000 here unless the put above failed.
															ErrorReporter2
																	.report(
																			TransactionContext.deviceType,
																			"startPBOC",
																			amount,
																			result.optString("state"),
																			AppConfig.currentToken);

															callback.onJsonResult(result);
														}
													});
										}
										/* 磁条卡交易 */
										else if (cardType
												.contentEquals("MAGNETIC_CARD")) {
											try {
												result.put("type", "00");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
											InputPinParameter mInputPinParam = new InputPinParameter();
											mInputPinParam
													.setTimeout(PIN_TIMEOUT_SECONDS);
											mInputPinParam.setAmount(amount);

											// A single SDK call prompts for the PIN (60-second
											// timeout, amount shown) and returns card number,
											// tracks and PIN block together.
											mPOSImpl.inputPinAndGegetTrack(
													mInputPinParam,
													new InputPinAndGegetTrackListener() {
														@Override
														public void onError(
																int code,
																String message) {
															Logger.debug("联迪设备PIN输入报错:"
																	+ message
																	+ "("
																	+ code);
															try {
																result.put(
																		"state",
																		"" + code);
															} catch (JSONException e) {
																e.printStackTrace();
															}
															callback.onJsonResult(result);
														}

														@Override
														public void onInputPinAndGetTrackSucc(
																String cardNo,
																String track2,
																String track3,
																String pinBLock) {
															// An empty PIN block is passed on unchanged, and a
															// block of sixteen uppercase F is replaced by
															// sixteen zeros before the payload is built.
															String pinBlockTemp = pinBLock;
															if (!TextUtils
																	.isEmpty(pinBLock)) {
																// pinBLock 为全F时按全0处理
																if ("FFFFFFFFFFFFFFFF"
																		.equals(pinBLock)) {
																	pinBlockTemp = "0000000000000000";
																}
															}

															// Unlike the chip paths, mData here is tag-length
															// data from buildTlvData rather than
															// decimal-length-prefixed fields, and cardNo is not
															// part of it.
															String tlvData = buildTlvData(
																	track2,
																	track3,
																	pinBlockTemp);
															try {
																result.put(
																		"state",
																		"9000");
																result.put(
																		"mData",
																		tlvData);

															} catch (Exception e) {
																e.printStackTrace();
															}

															ErrorReporter2
																	.report(TransactionContext.deviceType,
																			"inputPinAndGegetTrack",
																			amount,
																			result.optString("state"),
																			AppConfig.currentToken);

															/*
															 * 返回结果
															 */
															callback.onJsonResult(result);
														}
													});
										} else if (cardType
												.contentEquals("RF_CARD")) {
											try {
												result.put("type", "01");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
											// date and time stay empty strings if formatting
											// throws, and are still passed to the trade
											// parameters; otherwise the first six characters
											// (yyMMdd) become date and the last six (HHmmss)
											// become time.
											String date = "";
											String time = "";

											try {
												Date mDate = new Date();
												SimpleDateFormat mFormate = new SimpleDateFormat(
														"yyMMddHHmmss");
												String dateTiem = mFormate
														.format(mDate);
												date = dateTiem.substring(0, 6);
												time = dateTiem.substring(6, 12);
											} catch (Exception e) {

											}

											MPosQPBOCStartTradeParameter mQPBOCStartTradeParameter = new MPosQPBOCStartTradeParameter();
											mQPBOCStartTradeParameter
													.setOnlineFlag((byte) 0x01);
											mQPBOCStartTradeParameter
													.setTradeType((byte) 0x00);
											mQPBOCStartTradeParameter
													.setTradeAmount(amount);
											mQPBOCStartTradeParameter.setDate(date);
											mQPBOCStartTradeParameter.setTime(time);

											Logger.debug(TAG, "开始联迪非接操作...");

											mPOSImpl.qpbocStartTrade(
													mQPBOCStartTradeParameter,
													new BasicReaderListeners.QpbocStartListener() {
														@Override
														public void onError(
																int code,
																String message) {
															Logger.debug("联迪设备非接获取卡数据报错:"
																	+ message);
															Logger.debug("错误码："
																	+ code);
															try {
																result.put(
																		"state",
																		"" + code);
															} catch (JSONException e) {
																e.printStackTrace();
															}
															callback.onJsonResult(result);
														}

														@Override
														public void onQpbocStartSucc(
																BasicReaderListeners.QpbocStartTrade trade,
																String track3,
																String cardNo,
																String track2,
																String panSerial,
																String expireDate,
																String otherData) {
															Logger.debug("联迪设备非接获取卡数据成功");

															// All four of track 2, expiry, PAN serial and track
															// 3 must be present; if any is empty the flow stops
															// with state 8E50 and no PIN is requested.
															if (TextUtils.isEmpty(track2)
																	|| TextUtils.isEmpty(expireDate)
																	|| TextUtils.isEmpty(panSerial)
																	|| TextUtils.isEmpty(track3)) {
																Logger.debug("联迪非接卡片不在位");
																Logger.debug("错误码：8E50");
																try {
																	result.put(
																			"state",
																			"8E50");
																} catch (JSONException e) {
																	e.printStackTrace();
																}
																callback.onJsonResult(result);
																// Returns so the PIN step below is not started after
																// the callback has already been sent.
																return;
															}

															InputPinParameter mInputPinParam = new InputPinParameter();
															mInputPinParam
																	.setTimeout(PIN_TIMEOUT_SECONDS);
															mInputPinParam.setAmount(amount);
															mInputPinParam
																	.setCardNO(cardNo);

															// The PIN prompt uses the card number from the
															// contactless read, with the same 60-second timeout
															// and amount.
															mPOSImpl.inputPin(
																	mInputPinParam,
																	new BasicReaderListeners.InputPinListener() {

																		@Override
																		public void onError(
																				int code,
																				String message) {
																			Logger.debug("联迪设备PIN输入报错:"
																					+ message);
																			Logger.debug("错误码："
																					+ code);
																			try {
																				result.put(
																						"state",
																						"" + code);
																			} catch (JSONException e) {
																				e.printStackTrace();
																			}
																			callback.onJsonResult(result);
																		}

																		@Override
																		public void onInputPinSucc(
																				byte[] pinData) {
																			// Built from values captured by the enclosing qPBOC
																			// callback, in this order: track 2, expiry, PAN
																			// serial, PIN block, track 3, each with a decimal
																			// length prefix.
																			StringBuffer mStrBuffer = new StringBuffer();

																			String pinBlock = ByteUtil2
																					.toHexString(pinData);

																			if ("ffffffffffffffff"
																					.equals(pinBlock)) {
																				pinBlock = "0000000000000000";
																			}

																			mStrBuffer
																					.append(lengthPrefix(track2))
																					.append(lengthPrefix((expireDate)))
																					.append(lengthPrefix((panSerial)))
																					.append(lengthPrefix(pinBlock))
																					.append(lengthPrefix((track3)));

																			try {
																				result.put(
																						"state",
																						"9000");
																				result.put(
																						"mData",
																						mStrBuffer);

																			} catch (JSONException e) {
																				e.printStackTrace();
																			}

																			callback.onJsonResult(result);
																		}
																	});
														}
													});
										}
									}
								});
					}
				});

	}

	/**
	 * 等待读取卡号
	 * 
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject waitForCardNo(CardReader2 cardReader)
			throws JSONException {
		// Blocks on the reader for a swipe or chip insert with a zero amount and a 30-second
		// timeout; the returned type string decides the result.
		JSONObject resultJson = new JSONObject();

		/*
		 * 等待刷卡或插卡
		 */
		String type = cardReader.waitForCard(BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD,
				"000000000000", CARD_PROMPT, TIMEOUT_SECONDS);

		/*
		 * 磁条卡 或者 IC卡
		 */
		if (type.contentEquals("00") || type.contentEquals("01")) {
			// The card number comes from getTrack3 for both card types. An empty value gives state
			// 0000, a 4-character value is treated as a status code and becomes state, and
			// anything longer is the card number with state 9000.
			String cardNo = cardReader.getTrack3();
			if (TextUtils.isEmpty(cardNo)) {
				resultJson.put("state", "0000");
			} else {
				if (cardNo.length() == 4) {
					resultJson.put("state", cardNo);
				} else {
					resultJson.put("state", "9000");
					resultJson.put("result", cardNo);
				}
			}

		} else {
			/*
			 * 错误的响应码返回
			 */
			if (type.length() == 4) {
				// Only a 4-character type is treated as a status code; any other type leaves
				// resultJson empty, and it is still reported and returned.
				resultJson.put("state", type);
				resultJson.put("result", "获取卡号失败");
			}
		}

		/*
		 * 异常上报
		 */
		ErrorReporter2.report(TransactionContext.deviceType, "waitingCard",
				"000000000000", resultJson.toString(), AppConfig.currentToken);

		return resultJson;
	}

	/**
	 * 等待刷卡读取卡号
	 * 
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject waitForMagneticCardNo(CardReader2 cardReader)
			throws JSONException {
		JSONObject resultJson = new JSONObject();

		/*
		 * 等待刷卡
		 */
		String type = cardReader.waitForCard(BasicReaderListeners.WaitCardType.MAGNETIC_CARD,
				"000000000000", SWIPE_PROMPT, TIMEOUT_SECONDS);

		/*
		 * 磁条卡
		 */
		if (type.contentEquals("00")) {
			// Unlike waitForCardNo, the number comes from getCardSerial and is stored under
			// cardNo; the same empty, 4-character and longer rules apply, and nothing is reported.
			String cardNo = cardReader.getCardSerial();

			if (TextUtils.isEmpty(cardNo)) {
				resultJson.put("state", "0000");
			} else {
				if (cardNo.length() == 4) {
					resultJson.put("state", cardNo);
				} else {
					resultJson.put("state", "9000");
					resultJson.put("cardNo", cardNo);
				}
			}

		} else {
			/*
			 * 错误的响应码返回
			 */
			if (type.length() == 4) {
				resultJson.put("state", type);
			}
		}

		return resultJson;
	}

	/**
	 * 获取数据
	 * 
	 * @param timeout
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject waitForInputData(CardReader2 cardReader, String prompt, int timeout)
			throws JSONException {
		JSONObject resultJson = new JSONObject();
		// The reader returns a map whose state is success or error, with the entered value or
		// error code in outStr and the error text in msg.
		HashMap<String, String> resultMap = cardReader.waitForInput(prompt,
				timeout);

		// A null map, an empty state or any other state value leaves resultJson empty, and that
		// empty object is still reported and returned.
		if (null != resultMap) {
			String state = resultMap.get("state");
			if (!TextUtils.isEmpty(state)) {
				/*
				 * 输入成功
				 */
				if (state.contentEquals("success")) {
					resultJson.put("state", "9000");
					resultJson.put("result", resultMap.get("outStr"));
				}

				/*
				 * 输入错误
				 */
				else if (state.contentEquals("error")) {
					// On error the code in outStr becomes state and msg becomes result.
					resultJson.put("state", resultMap.get("outStr"));
					resultJson.put("result", resultMap.get("msg"));
				}
			}
		}

		/*
		 * 异常上报
		 */
		ErrorReporter2.report(TransactionContext.deviceType, "waitForInputData",
				"请输入卡号：,01,01,00", resultJson.toString(), AppConfig.currentToken);
		return resultJson;
	}

	/**
	 * 发送银行卡认证的APDU
	 * 
	 * @param cardReader
	 * @param icCardInData
	 * @param responseCode
	 * @return
	 * @throws JSONException
	 */
	public static String sendBankCardApdu(CardReader2 cardReader,
			String icCardInData, String responseCode) throws JSONException {
		// inputDcData ends up 24 characters with a 4-character header. With a responseCode it is
		// the 24 characters starting at the first 910A in icCardInData, or 910A plus twenty zeros
		// if none is found; without one it is 24 F's and responseCode is reported as FFFF.
		String inputDcData = null;

		/*
		 * 响应码
		 */
		if (!TextUtils.isEmpty(responseCode)) {
			/*
			 * ic卡55域数据
			 */
			if (!TextUtils.isEmpty(icCardInData)) {
				int index = icCardInData.indexOf("910A");
				if (index > -1) {
					String apdu = icCardInData.substring(index, index + 24);

					inputDcData = apdu;
				} else {
					inputDcData = "910A00000000000000000000";
				}

			} else {
				inputDcData = "910A00000000000000000000";
			}
		} else {
			responseCode = "FFFF";
			inputDcData = "FFFFFFFFFFFFFFFFFFFFFFFF";
		}

		/*
		 * 发送APDU到IC卡
		 */
		String cardData = "008200000a" + inputDcData.substring(4);
		String samData = cardReader.sendApdu(cardData);
		Logger.debug(TAG, "inputDcData:" + cardData);
		Logger.debug(TAG, "银行卡认证返回码：" + samData);
		/*
		 * 异常上报
		 */
		ErrorReporter2.report(TransactionContext.deviceType, "sendAPDU", cardData
				+ "(responseCode:" + responseCode + ")", samData,
				AppConfig.currentToken);

		// Returns the reader's raw reply to the APDU, unparsed.
		return samData;
	}

	/** 检查加密算法结果 */
	public static void checkAndNotify(final Context context,
			final Handler handler, final String desDataA,
			final String desDataB, final String dataChecksum,
			final String smsChecksumA, final String smsChecksumB,
			final String dataMac) {
		// Three verifications run strictly in sequence, each next step started only from the
		// previous step's success callback. All three passing sends message 0x06 with no payload;
		// the first failure sends 0x08 with the checking_error string and ends the chain.
		final CardReader2 cardReader = LandiMposReader.getInstance(context);

		ResultCallback2 ack = new ResultCallback2() {
			@Override
			public void onResult(boolean result1) {
				if (result1) {
					/* 验证第一步通过 */
					ResultCallback2 ack = new ResultCallback2() {
						@Override
						public void onResult(boolean result2) {
							if (result2) {
								/* 验证第二次通过 */

								ResultCallback2 ack = new ResultCallback2() {
									@Override
									public void onResult(boolean result3) {
										if (result3) {
											/* 验证第三次通过 */
											AmountUtil.sendMessage(handler,
													null, 0x06);
										} else {
											/* 验证第三次未通过 */
											AmountUtil
													.sendMessage(handler,
															ResourceHelper.getString(
																	context,
																	"R.string.checking_error"),
															0x08);
										}
									}
								};
								// Step three checks dataChecksum with dataMac; step two used
								// desDataB with smsChecksumB, and step one desDataA with
								// smsChecksumA.
								cardReader
										.verifyStepThree(
												dataChecksum,
												dataMac,
												ack);
							} else {
								/* 验证第二次未通过 */
								AmountUtil
										.sendMessage(handler,
												ResourceHelper.getString(
														context,
														"R.string.checking_error"),
												0x08);
							}
						}
					};
					/* 再做验证第二次 */
					cardReader
							.verifyStepTwo(desDataB, smsChecksumB, ack);
				} else {
					/* 验证第一次未通过 */
					AmountUtil
							.sendMessage(handler,
									ResourceHelper.getString(
											context,
											"R.string.checking_error"),
											0x08);
				}
			}
		};
		/* 验证第一次 */
		cardReader.verifyStepOne(desDataA, smsChecksumA,
				ack);
	}

	/**
	 * Logs the PIN data and IC data as hex, then returns the result object's own toString.
	 */
	private static String describePbocResult(StartPBOCResult result) {
		Logger.debug("PwdData:", ByteUtil2.toHexString(result.getPwdData()));
		Logger.debug("ICCardData:", ByteUtil2.toHexString(result.getICCardData()));

		StringBuffer strBuf = new StringBuffer();

		return result.toString();
	}

	/**
	 * 生成TLV数据
	 * 
	 * @param track2
	 * @param track3
	 * @param pinBlock
	 * @return
	 */
	public static String buildTlvData(String track2, String track3,
			String pinBlock) {
		// Appends tag 02 with track 2 and tag 03 with track 3, each followed by a hex byte-length
		// prefix, then the PIN block raw with no tag or length. Empty parts are skipped, so with a
		// 38-character track 2 only, the output is 02, then 13, then the track.
		StringBuffer track2Buffer = new StringBuffer();

		/*
		 * 2磁道
		 */
		if (!TextUtils.isEmpty(track2)) {
			track2Buffer.append("02");
			track2Buffer.append(hexLengthPrefix(track2));
		}

		/*
		 * 3磁道
		 */
		if (!TextUtils.isEmpty(track3)) {
			track2Buffer.append("03");
			track2Buffer.append(hexLengthPrefix(track3));
		}

		/*
		 * pin
		 */
		if (!TextUtils.isEmpty(pinBlock)) {
			track2Buffer.append(pinBlock);
		}
		return track2Buffer.toString();
	}

	/**
	 * 数据前加十六进制字节长度
	 * 
	 * @param data
	 * @return
	 */
	private static String hexLengthPrefix(String data) {
		StringBuffer dataBuffer = new StringBuffer();

		if (!TextUtils.isEmpty(data)) {
			// Length counts bytes of two hex characters each and is written in lowercase hex,
			// padded to an even number of digits: 20 characters give 10 bytes, a, then 0a; 38 give
			// 19, which is 13. An odd character count loses its half byte in the division. Empty
			// input returns an empty string.
			int length = data.length() / 2;
			String lengthString = Integer.toHexString(length);
			if (lengthString.length() % 2 == 0) {
				dataBuffer = dataBuffer.append(lengthString).append(data);
			} else {
				dataBuffer = dataBuffer.append("0").append(lengthString)
						.append(data);
			}
		}
		return dataBuffer.toString();
	}

	/**
	 * 数据前加十进制字符长度
	 * 
	 * @param src
	 * @return
	 */
	public static String lengthPrefix(String src) {
		StringBuffer dataBuffer = new StringBuffer();
		if (!TextUtils.isEmpty(src)) {
			// Prefixes the character count in decimal, padded to an even number of digits: 3
			// characters give 03, 37 give 37, 100 give 0100. Null or empty input returns an empty
			// string, so that field drops out of the joined payload.
			int length = src.length();
			String lengthString = length + "";
			if (lengthString.length() % 2 == 0) {
				dataBuffer = dataBuffer.append(length).append(src);
			} else {
				dataBuffer = dataBuffer.append("0").append(length).append(src);
			}
		}
		return dataBuffer.toString();
	}

	/**
	 * 转化金额为12位整形
	 * 
	 * @param amount
	 * @return
	 */
	public static String formatAmount(String amount) {
		if (TextUtils.isEmpty(amount))
			amount = "0";
		// Pads a whole number to 12 digits: 1234 becomes 000000001234 and empty input becomes all
		// zeros. A non-numeric or decimal string makes Long.valueOf throw NumberFormatException.
		return String.format(Locale.CHINA, "%012d", Long.valueOf(amount));
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	private static String getCurrentDate() {
		Date date = new Date();
		// Two-digit year, month and day, formatted in the default time zone.
		return new SimpleDateFormat("yyMMdd", Locale.CHINA).format(date);
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	private static String getCurrentTime() {
		Date date = new Date();
		// 24-hour clock with no separators, e.g. 14:05:09 gives 140509.
		return new SimpleDateFormat("HHmmss", Locale.CHINA).format(date);
	}
}
