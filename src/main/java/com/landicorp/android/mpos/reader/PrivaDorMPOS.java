/*
 * Wraps a PrivaDorReader, obtained once in the constructor, as a singleton facade for an mPOS card
 * reader. It covers device search and connection, key loading, card waiting, PIN entry, PBOC/EMV
 * trades, offline records, MAC, APDU, printing and firmware update. Most methods forward to the
 * reader unchanged or after filling a parameter object with fixed bytes. A few chain several
 * reader calls, each started from the previous call's success callback, and send any error to the
 * caller's listener. startPBOC runs the configured trade through online PIN entry, and
 * onlineDataProcess then hands the host reply to EMVComplete.
 */
package com.landicorp.android.mpos.reader;

import android.content.Context;

import com.landicorp.android.mpos.reader.model.InputPinParameter;
import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult;
import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult.OnlineDataProcessOption;
import com.landicorp.android.mpos.reader.model.PBOCOnlineData;
import com.landicorp.android.mpos.reader.model.StartPBOCParam;
import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.android.mpos.reader.util.FormatTranUtils;
import com.landicorp.android.mpos.reader.util.MposLibUtils;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.BasicReaderListeners.AddAidListener;
import com.landicorp.mpos.reader.BasicReaderListeners.AddPubKeyListener;
import com.landicorp.mpos.reader.BasicReaderListeners.CalcMacListener;
import com.landicorp.mpos.reader.BasicReaderListeners.CardType;
import com.landicorp.mpos.reader.BasicReaderListeners.ClearAidsListener;
import com.landicorp.mpos.reader.BasicReaderListeners.ClearPubKeysListener;
import com.landicorp.mpos.reader.BasicReaderListeners.CloseDeviceListener;
import com.landicorp.mpos.reader.BasicReaderListeners.ConfigDolListener;
import com.landicorp.mpos.reader.BasicReaderListeners.DeleteAllOfflineFlowListener;
import com.landicorp.mpos.reader.BasicReaderListeners.DeleteOfflineFlowListener;
import com.landicorp.mpos.reader.BasicReaderListeners.DisplayLinesListener;
import com.landicorp.mpos.reader.BasicReaderListeners.EMVCompleteListener;
import com.landicorp.mpos.reader.BasicReaderListeners.EMVContinueTradeListener;
import com.landicorp.mpos.reader.BasicReaderListeners.EMVProcessListener;
import com.landicorp.mpos.reader.BasicReaderListeners.EMVStopListener;
import com.landicorp.mpos.reader.BasicReaderListeners.EnterFirmwareUpdateModeListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetDateTimeListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetDeviceCapabilityListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetDeviceElectricityListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetDeviceInfoListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetOfflineFlowNumListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetPANCipherListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetPANListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetTrackDataCipherListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetTrackDataPlainListener;
import com.landicorp.mpos.reader.BasicReaderListeners.InputPinListener;
import com.landicorp.mpos.reader.BasicReaderListeners.LoadMacKeyListener;
import com.landicorp.mpos.reader.BasicReaderListeners.LoadMasterKeyListener;
import com.landicorp.mpos.reader.BasicReaderListeners.LoadPinKeyListener;
import com.landicorp.mpos.reader.BasicReaderListeners.LoadSessionKeyListener;
import com.landicorp.mpos.reader.BasicReaderListeners.LoadTrackKeyListener;
import com.landicorp.mpos.reader.BasicReaderListeners.OpenDeviceListener;
import com.landicorp.mpos.reader.BasicReaderListeners.PowerDownICCardListener;
import com.landicorp.mpos.reader.BasicReaderListeners.PowerUpICCardListener;
import com.landicorp.mpos.reader.BasicReaderListeners.QpbocStartListener;
import com.landicorp.mpos.reader.BasicReaderListeners.QuerryKeyInfoListener;
import com.landicorp.mpos.reader.BasicReaderListeners.ReadOfflineFlowListener;
import com.landicorp.mpos.reader.BasicReaderListeners.SendAPDUListener;
import com.landicorp.mpos.reader.BasicReaderListeners.StartEmvTradeListener;
import com.landicorp.mpos.reader.BasicReaderListeners.WaitCardType;
import com.landicorp.mpos.reader.BasicReaderListeners.WaitForInputDataListener;
import com.landicorp.mpos.reader.BasicReaderListeners.WaitingCardListener;
import com.landicorp.mpos.reader.model.CardHolderValidationStep;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosCardHolderValidResult;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PrivaDorMPOS {

	private static final String VERSIN_STR = "QDN_V1.1.8_20180122";
	/**
	 * The single reader that every public method delegates to. It is set once in the constructor
	 * and never replaced.
	 */
	protected PrivaDorReader basicReader;

	protected long mCommandId;
	private Context mContext;

	/**
	 * Private so that getInstance is the only way to build an instance. Any exception from
	 * obtaining or initialising the reader propagates to getInstance.
	 */
	private PrivaDorMPOS(Context context) {
		mContext = context;
		basicReader = PrivaDorReader.getInstance_2(); 
		// init runs once per PrivaDorMPOS, and instances are only made through getInstance.
		basicReader.init(context); 
	}

	/**
	 * Cached singleton. It stays null until a construction succeeds.
	 */
	private static PrivaDorMPOS mBasicSimpleReader;

	/**
	 * Returns the cached instance when there is one, so the context passed on later calls is
	 * ignored. If construction throws, the cache is reset to null and null is returned, and the
	 * next call tries again. synchronized keeps two threads from building two instances.
	 */
	public synchronized static PrivaDorMPOS getInstance(Context context) {
		if (mBasicSimpleReader != null) {
			return mBasicSimpleReader;
		}
		try {
			mBasicSimpleReader = new PrivaDorMPOS(context);
		} catch (Exception e) {
			mBasicSimpleReader = null;
		}

		return mBasicSimpleReader;
	}

	/**
	 * 扫描终端
	 * 
	 * @param listener
	 * @param isSearchUsb
	 * @param isSearchBluetooth
	 * @param timeout
	 */
	public void startSearchDev(DeviceSearchListener listener,
			boolean isSearchUsb, boolean isSearchBluetooth, long timeout) {
		basicReader.startSearchDev(listener, isSearchUsb, isSearchBluetooth,
				timeout);
	}

	public void setShowLog(boolean isShow) {
		basicReader.setShowLog(isShow);
	}

	/**
	 * 停止搜索
	 */
	public void stopSearchDev() {
		basicReader.stopSearchDev();
	}

	/**
	 * 连接设备，根据搜索返回的DeviceInfo类来进行连接
	 * 
	 * @param data
	 * @param listener
	 */
	public void openDevice(DeviceInfo data, OpenDeviceListener listener) {
		basicReader.openDevice(data, listener);
	}

	public boolean isConnected() {
		return basicReader.isConnected();
	}

	/**
	 * 按指定的通信方式连接设备
	 *
	 * @param mode
	 * @param data
	 * @param listener
	 */
	public void openDevice(CommunicationMode mode, DeviceInfo data,
			OpenDeviceListener listener) {
		basicReader.openDevice(mode, data, listener);
	}

	/**
	 * 停止连接设备
	 */
	public void breakOpenProcess() {
		basicReader.breakOpenProcess();
	}

	/**
	 * 关闭设备
	 * 
	 * @param listener
	 */
	public void closeDevice(CloseDeviceListener listener) {
		basicReader.closeDevice(listener);
	}

	/**
	 * 获取设备时间
	 * 
	 * @param listener
	 */
	public void getDateTime(GetDateTimeListener listener) {
		basicReader.getDateTime(listener);
	}

	/**
	 * 获取设备能力
	 * 
	 * @param listener
	 */
	public void getDeviceCapability(GetDeviceCapabilityListener listener) {
		basicReader.getDeviceCapability(listener);
	}

	/**
	 * 获取设备电量
	 * 
	 * @param listener
	 */
	public void getDeviceElectricity(GetDeviceElectricityListener listener) {
		basicReader.getDeviceElectricity(listener);
	}

	/**
	 * 获取设备信息
	 * 
	 * @param listener
	 */
	public void getDeviceInfo(GetDeviceInfoListener listener) {
		// Always requests device info with the fixed byte argument 8. Callers cannot choose
		// another value.
		basicReader.getDeviceInfo(listener, (byte) 8);
	}

	public void displayLines(int contentAlign, int showTime, String content,
			boolean clearScreenFirst, int timeout, DisplayLinesListener listener) {
		basicReader.displayLines(contentAlign, showTime, content,
				clearScreenFirst, timeout, listener);
	}

	public void querryKeyInfo(QuerryKeyInfoListener listener) {
		basicReader.querryKeyInfo(listener);
	}

	/**
	 * Loads a MAC working key under the given master key index, with key ID 0. The three loaders
	 * that follow build the same LoadKeyParameter and differ only in the reader call they use.
	 */
	public void loadMacKey(Byte masterkeyIndex, byte[] macKey,
						   LoadMacKeyListener listener) {
		LoadKeyParameter param = new LoadKeyParameter();
		param.setMasterKeyIndex(masterkeyIndex);
		param.setKey(macKey);
		param.setKeyID((byte) 0);// 不使用keyID
		basicReader.loadMacKey(param, listener);
	}

	/**
	 * 写入PIN工作密钥
	 *
	 * @param masterkeyIndex
	 *            主密钥索引
	 * @param pinKey
	 *            密钥数据
	 * @param listener
	 *            写入结果回调接口
	 */
	public void loadPinKey(Byte masterkeyIndex, byte[] pinKey,
						   LoadPinKeyListener listener) {
		LoadKeyParameter param = new LoadKeyParameter();
		param.setMasterKeyIndex(masterkeyIndex);
		param.setKey(pinKey);
		param.setKeyID((byte) 0);// 不使用keyID
		basicReader.loadPinKey(param, listener);
	}

	/**
	 * 写入磁道工作密钥
	 *
	 * @param masterkeyIndex
	 *            主密钥索引
	 * @param trackKey
	 *            数据密钥
	 * @param listener
	 *            写入结果回调接口
	 */
	public void loadTrackKey(Byte masterkeyIndex, byte[] trackKey,
							 LoadTrackKeyListener listener) {
		LoadKeyParameter param = new LoadKeyParameter();
		param.setMasterKeyIndex(masterkeyIndex);
		param.setKey(trackKey);
		param.setKeyID((byte) 0);// 不使用keyID
		basicReader.loadTrackKey(param, listener);
	}

	/**
	 * 写入工作密钥
	 * 
	 * @param masterkeyIndex
	 *            主密钥索引
	 * @param sessionkey
	 *            数据密钥
	 * @param listener
	 *            写入结果回调接口
	 */
	public void loadSessionKey(Byte masterkeyIndex, byte[] sessionkey,
							   LoadSessionKeyListener listener) {
		LoadKeyParameter param = new LoadKeyParameter();
		param.setMasterKeyIndex(masterkeyIndex);
		param.setKey(sessionkey);
		param.setKeyID((byte) 0);
		// Key ID 0 here as well, matching the other key loaders.
		basicReader.loadSessionKey(param, listener);
	}

	public void waitingCard(WaitCardType waitCardType, String prompt,
							String showCardNO, int maxCountDownTime, WaitingCardListener listener) {
		basicReader.waitingCard(waitCardType, prompt, showCardNO,maxCountDownTime, listener);
	}

	/**
	 * Converts the caller's amount with ASCString2BCD_2 and passes the fixed bytes 1 and 0 plus
	 * the card number to createMPosInputPinDataIn. The timeout is narrowed to a byte, so values
	 * above 127 wrap: 200 becomes -56.
	 */
	public void inputPin(InputPinParameter parameter, InputPinListener listener) {
		// 转换银行参数
		MPosInputPinDataIn input = new MPosInputPinDataIn();
		// Replaces the freshly constructed object with the one the utility builds.
		input = MposLibUtils.createMPosInputPinDataIn(
				(byte) 1, (byte) 0,
				(byte) (int) parameter.getTimeout(),
				FormatTranUtils.ASCString2BCD_2(parameter.getAmount()),
				parameter.getCardNO());
		basicReader.inputPin(input, listener);
	}

	/**
	 * The hex string is turned into bytes, then parsed together with a four-byte all-zero prefix
	 * into the AID model.
	 */
	public void AddAid(String sAid, AddAidListener listener) {
		final byte[] aid = ByteUtils.hex2byte(sAid);
		final MPosAID mPosAID = MposLibUtils
				.parseAid(new byte[] { 0, 0, 0, 0 }, aid);
		basicReader.AddAid(mPosAID, listener);
	}

	/**
	 * Hex-decodes the key string, then parses it together with the fixed four-byte rid array into
	 * the add-key parameter.
	 */
	public void addPubKey(String sPublickey, AddPubKeyListener listener) {
		final byte[] publicKey = ByteUtils.hex2byte(sPublickey);

		new MPosAddPublicKeyParameter();
		final byte[] rid = new byte[] { 0, 0, 0, 1 };
		// 公钥解析
		final MPosAddPublicKeyParameter mPosAddPublicKeyParameter = MposLibUtils
				.parsePublicKey(rid, publicKey);
		basicReader.addPubKey(mPosAddPublicKeyParameter, listener);
	}

	public void clearAids(ClearAidsListener listener) {
		basicReader.clearAids(listener);
	}

	public void clearPubKey(ClearPubKeysListener listener) {
		// Always clears with the fixed type byte 0x02.
		basicReader.clearPubKey((byte) 0x02, listener);
	}

	/**
	 * Runs the trade as a chain of asynchronous steps, each started from the previous step's
	 * success callback: configure the online DOL, start the EMV trade, process it, enter the
	 * online PIN, continue the trade, and report the result. An error at any stage goes to
	 * pbocStartListener.onError, and the chain stops there. processListener only receives the
	 * process result. Neither listener is null-checked, so both must be supplied.
	 */
	public void startPBOC(final StartPBOCParam param,
						  final EMVProcessListener processListener,
						  final PBOCStartListener pbocStartListener) {
		final MPosEMVStartParameter emvStartPatamter = new MPosEMVStartParameter();
		emvStartPatamter.setAuthorizedAmount(param.getAuthorizedAmount());
		emvStartPatamter.setDate(param.getDate());
		emvStartPatamter.setForbidContactCard(param.isForbidContactCard());
		emvStartPatamter.setForbidContactlessCard(param
				.isForbidContactlessCard());
		emvStartPatamter.setForbidMagicCard(param.isForbidMagicCard());
		// forceOnline is copied only when the caller set it, so the start parameter otherwise
		// keeps its own default.
		if (param.getForceOnline() != null)
			emvStartPatamter.setForceOnline(param.getForceOnline());
		emvStartPatamter.setOtherAmount(param.getOtherAmount());
		emvStartPatamter.setTime(param.getTime());
		emvStartPatamter.setTransactionType(param.getTransactionType());
		List<String> list = new ArrayList<String>();

		// 联机上送的DOL标签
		list.add("9F26");
		list.add("9F27");
		list.add("9F10");
		list.add("9F37");
		list.add("9F36");
		list.add("95");
		list.add("9A");
		list.add("9C");
		list.add("9F02");
		list.add("5F2A");
		list.add("82");
		list.add("9F1A");
		list.add("9F03");
		list.add("9F33");
		list.add("9F34");
		list.add("9F35");
		list.add("9F1E");
		list.add("84");
		list.add("9F09");
		list.add("9F41");
		basicReader.configDOL(com.landicorp.mpos.reader.model.DOLType.ONLINE_DOL,
				list, new ConfigDolListener() {

					@Override
					public void onError(int arg0, String arg1) {
						pbocStartListener.onError(arg0, arg1);
					}

					@Override
					public void onConfigDolSucc() {
						basicReader.startEMVTrade(emvStartPatamter,
								new StartEmvTradeListener() {
									@Override
									public void onError(int error,
											String message) {
										pbocStartListener.onError(error,
												message);
									}

									@Override
									public void onStartEmvTradeSucc(
											MPosSelectApplicationResult result) {
										// EMVProcess is called with null as its first argument,
										// and the outcome is read only from the returned result.
										basicReader
												.EMVProcess(
														null,
														new EMVProcessListener() {

															@Override
															public void onError(
																	int arg0,
																	String arg1) {
																pbocStartListener
																		.onError(
																				arg0,
																				arg1);
															}

															@Override
															public void onEMVProcessSucc(
																	final MPosEMVProcessResult result) {
																// The caller sees the process result before PIN
																// entry starts. Online PIN entry then follows every
																// successful process, whatever cardholder method the
																// result reports.
																processListener
																		.onEMVProcessSucc(result);

																// 联机PIN输入
																MPosInputPinDataIn input = new MPosInputPinDataIn();
																// The fixed timeout byte 0x3C is 60. The amount is
																// the authorised amount string run through
																// hexStringToBytes, not the BCD conversion that
																// inputPin uses, and the PAN comes from the process
																// result.
																input = MposLibUtils
																		.createMPosInputPinDataIn(
																				(byte) 1,
																				(byte) 0,
																				(byte) 0x3C,
																				StringUtil
																						.hexStringToBytes(emvStartPatamter
																								.getAuthorizedAmount()),
																				result.getPan());
																basicReader
																		.inputPin(
																				input,
																				new InputPinListener() {

																					@Override
																					public void onError(
																							int error,
																							String message) {
																						pbocStartListener
																								.onError(
																										error,
																										message);
																					}

																					@Override
																					public void onInputPinSucc(
																							byte[] pwdEncrypt) {
																						// Tells the kernel that cardholder validation is
																						// complete by online PIN, so the trade can continue
																						// to produce its DOL data.
																						final MPosCardHolderValidResult pwdInfo = new MPosCardHolderValidResult();
																						pwdInfo.setStep(CardHolderValidationStep.COMPLETE);
																						pwdInfo.setWay(MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH);

																						basicReader
																								.EMVContinueTrade(
																										pwdInfo,
																										new EMVContinueTradeListener() {

																											@Override
																											public void onError(
																													int error,
																													String message) {
																												pbocStartListener
																														.onError(
																																error,
																																message);
																											}

																											@Override
																											public void onEMVContinueTradeSucc(
																													MPosEMVContinueTradeResult

																													result) {
																												// Pairs the encrypted PIN block from the earlier
																												// step with the DOL bytes returned by the continue
																												// step.
																												StartPBOCResult pbocResult = new StartPBOCResult();
																												pbocResult
																														.setPwdData(pwdEncrypt);
																												pbocResult
																														.setICCardData(result
																																.getDol());
																												pbocStartListener
																														.onPBOCStartSuccess(pbocResult);
																											}
																										});
																					}
																				});
															}
														});
									}
								});
					}
				});
	}

	/**
	 * Copies the caller's response code and online data, configures the response DOL, extracts the
	 * issuer data from the TLV online data, then calls EMVComplete. The kernel's cryptogram
	 * decision becomes approve, deny or IC failure. Unlike startPBOC, every callback here checks
	 * that processListener is not null.
	 */
	public void onlineDataProcess(PBOCOnlineData onlineData,
			final PBOCOnlineDataProcessListener processListener) {
		// Filled in by the DOL success callback from the parsed TLV and then passed to
		// EMVComplete. It is final so the inner classes can reach it.
		final MPosPBOCOnlineData mpocOnlineData = new MPosPBOCOnlineData();
		// Snapshot of the two fields the callback needs, taken before the asynchronous DOL step
		// runs.
		final PBOCOnlineData finalOnlineData = new PBOCOnlineData();
		finalOnlineData.setAuthRespCode(onlineData.getAuthRespCode());
		finalOnlineData.setOnlineData(onlineData.getOnlineData());
		// 交易结果返回的DOL标签
		List<String> list = new ArrayList<String>();
		list.add("9F26");
		list.add("9F27");
		list.add("9F10");
		list.add("9F37");
		list.add("9F36");
		list.add("95");
		list.add("9A");
		list.add("9C");
		list.add("9F02");
		list.add("5F2A");
		list.add("82");
		list.add("9F1A");
		list.add("9F03");
		list.add("9F33");
		list.add("9F34");
		list.add("9F35");
		list.add("9F1E");
		list.add("84");
		list.add("9F09");
		list.add("9F41");
		list.add("4F");
		list.add("9B");
		list.add("50");
		list.add("5F34");
		basicReader.configDOL(com.landicorp.mpos.reader.model.DOLType.RESPONSE_DOL,
				list, new ConfigDolListener() {

					@Override
					public void onError(int arg0, String arg1) {
						if (processListener != null)
							processListener.onError(arg0, arg1);
					}

					@Override
					public void onConfigDolSucc() {
						Hashtable<String, BERTLV> tlvsTable = TlvUtils
								.parseTLV(finalOnlineData.getOnlineData());
						// When tag 91 is present, its whole value becomes the issuer
						// authentication data. When it is absent, the caller's authRespCode is
						// used as the response code instead.
						BERTLV data = tlvsTable.get("91");
						if (data != null) {
							// 发卡行认证数据的最后两字节作为授权响应码
							byte[] value = new byte[2];
							mpocOnlineData.setIssuerAuthentication(data
									.getValueBytes());
							// Copies the final two bytes: for a 10-byte value, bytes 8 and 9. A
							// value shorter than two bytes gives a negative source offset, and
							// System.arraycopy throws.
							System.arraycopy(data.getValueBytes(),
									data.getValueBytes().length - 2, value, 0,
									value.length);

							mpocOnlineData.setAuthorizationRespCode(value);
						} else {
							mpocOnlineData.setAuthorizationRespCode(finalOnlineData
									.getAuthRespCode());
						}
						// 发卡行脚本 71
						BERTLV data71 = tlvsTable.get("71");
						// Scripts under tags 71 and 72 are optional. A tag that is absent leaves
						// the matching field unset.
						if (data71 != null)
							mpocOnlineData.setScript71(data71.getValueBytes());
						// 发卡行脚本 72
						BERTLV data72 = tlvsTable.get("72");
						if (data72 != null)
							mpocOnlineData.setScript72(data72.getValueBytes());
						basicReader.EMVComplete(mpocOnlineData,
								new EMVCompleteListener() {

									@Override
									public void onError(int arg0, String arg1) {
										if (processListener != null)
											processListener
													.onError(arg0, arg1);
									}

									@Override
									public void onEMVCompleteSucc(
											MPosEMVCompleteResult arg0) {
										final OnlineDataProcessResult data = new OnlineDataProcessResult();
										data.setICCardData(arg0.getResponDOL());
										// Only AC_DENIAL and AC_APPROVE are mapped directly. Any
										// other cryptogram type is reported as IC_TRADE_FAILED.
										if (arg0.getAc().compareTo(
												MPosEMVCompleteResult.AC.AC_DENIAL) == 0) {
											data.setOnlineDataProcessOption(OnlineDataProcessOption.DENIAL);
										} else if (arg0
												.getAc()
												.compareTo(
														MPosEMVCompleteResult.AC.AC_APPROVE) == 0) {
											data.setOnlineDataProcessOption(OnlineDataProcessOption.APPROVE);
										} else {
											data.setOnlineDataProcessOption(OnlineDataProcessOption.IC_TRADE_FAILED);
										}
										if (processListener != null)
											processListener
													.onPBOCOnlineDataProcess(data);
									}

								});
					}
				});
	}

	/**
	 * Adapts the reader's EMV stop callbacks to PBOCStopListener one-to-one. stopListener must not
	 * be null.
	 */
	public void PBOCStop(final PBOCStopListener stopListener) {
		basicReader.EMVStop(new EMVStopListener() {

			@Override
			public void onError(int arg0, String arg1) {
				stopListener.onError(arg0, arg1);
			}

			@Override
			public void onEMVStopSucc() {
				stopListener.onPBOCStopSuccess();
			}
		});
	}

	/** qPBOC发起交易指令 **/
	public void qpbocStartTrade(MPosQPBOCStartTradeParameter param,
			QpbocStartListener listener) {
		basicReader.qpbocStartTrade(param, listener);
	}

	/** 读取离线存储数据记录 **/
	public synchronized void readAOfflineFlow(int recordNo,
			ReadOfflineFlowListener listener) {
		basicReader.readAOfflineFlow(recordNo, listener);
	}

	/** 查询设备内离线流水笔数 **/
	public synchronized void getOfflineFlowNum(
			GetOfflineFlowNumListener listener) {
		basicReader.getOfflineFlowNum(listener);
	}

	/** 删除指定记录的离线流水 **/
	public synchronized void deleteAOfflineFlow(int recordNo,
			DeleteOfflineFlowListener listener) {
		basicReader.deleteAOfflineFlow(recordNo, listener);
	}

	/** 清空所有离线存储数据记录 **/
	public synchronized void deleteAllOffilineFlow(
			DeleteAllOfflineFlowListener listener) {
		basicReader.deleteAllOffilineFlow(listener);
	}

	/**
	 * 算mac
	 * 
	 * @param macDataIn
	 *            待算mac数据
	 */
	public void calculateMac(byte[] macDataIn, CalcMacListener listener) {
		// 工作密钥索引固定0
		MPocCalculateMacDataIn param = new MPocCalculateMacDataIn();
		// Uses the same fixed MAC key index, 0, as the ECB variant below.
		param.setMacKeyIndex((byte) 0x00);
		param.setMacDataIn(macDataIn);
		basicReader.calculateMac(param, listener);
	}

	/**
	 * ecb算mac
	 * 
	 * @param macDataIn
	 *            待算mac数据
	 */
	public void calculateMacEcb(byte[] macDataIn, CalcMacListener listener) {
		// 工作密钥索引固定0
		MPocCalculateMacDataIn param = new MPocCalculateMacDataIn();
		param.setMacKeyIndex((byte) 0x00);
		param.setMacDataIn(macDataIn);

		basicReader.calculateMacEcb(param, listener);
	}

	public void getTrackDataCipher(GetTrackDataCipherListener listener) {

		// Reads track data in encrypted form with PAN caching on. It uses track key index 0 and
		// manufacturer code 1.
		MPosTrackParameter mPosTrackParameter = new MPosTrackParameter();
		mPosTrackParameter.setPanCache((byte) 0x01); // 缓存PAN
		// 0x60 is 96. getTrackDataPlain passes the same value.
		mPosTrackParameter.setTimeout((byte) 0x60);
		mPosTrackParameter.setTrackKeyIndex((byte) 0x00);
		mPosTrackParameter.setManufacturerCode((byte) 0x01);

		basicReader.getTrackDataCipher(mPosTrackParameter, listener);

	}

	/**
	 * Differs from the cipher read in using track key index 1 and in not setting a manufacturer
	 * code.
	 */
	public void getTrackDataPlain(GetTrackDataPlainListener listener) {
		MPosTrackParameter mPosTrackParameter = new MPosTrackParameter();
		mPosTrackParameter.setPanCache((byte) 0x01); // 缓存PAN
		mPosTrackParameter.setTimeout((byte) 0x60); // 超时时间
		mPosTrackParameter.setTrackKeyIndex((byte) 0x01);

		basicReader.getTrackDataPlain(mPosTrackParameter, listener);
	}

	/**
	 * getPANPlain and getPANCipher build the same PANParameter, with manufacturer code 1,
	 * force-swipe 0 and data key index 1, and differ only in the reader call.
	 */
	public void getPANPlain(GetPANListener listener) {
		PANParameter param = new PANParameter();
		param.setManufacturerCode((byte) 0x01);
		param.setForceSwipe((byte) 0x00);
		param.setDataKeyIndex((byte) 0x01);
		basicReader.getPANPlain(param, listener);
	}

	public void getPANCipher(GetPANCipherListener listener) {
		PANParameter param = new PANParameter();
		param.setManufacturerCode((byte) 0x01);
		param.setForceSwipe((byte) 0x00);
		param.setDataKeyIndex((byte) 0x01);
		basicReader.getPANCipher(param, listener);
	}

	/**
	 * 发送标准的接触式卡指令
	 * 
	 * @param datain
	 * @param listener
	 *            byte[] dataout
	 * @throws Exception
	 */
	public void sendAPDU(byte[] datain, SendAPDUListener listener)
			throws Exception {
		// This overload always targets slot 0. The overload taking slotIndex lets the caller
		// choose the slot.
		basicReader.sendAPDU((byte) 0x00, datain, listener);
	}

	/**
	 * 模块上电
	 */
	public void powerUpICCard(final PowerUpICCardListener listener) {
		// The one-argument power calls fix the slot at 0.
		basicReader.powerUpICCard((byte) 0x00, listener);
	}

	/**
	 * 模块断电
	 */
	public void powerDownICCard(PowerDownICCardListener listener) {
		basicReader.powerDownICCard((byte) 0x00, listener);
	}

	/**
	 * 模块上电
	 */
	public void powerUpICCard(final byte slotIndex, final PowerUpICCardListener listener) {
			basicReader.powerUpICCard(slotIndex, listener);
	}

	/**
	 * 模块断电
	 */
	public void powerDownICCard(final byte slotIndex, final PowerDownICCardListener listener) {
			basicReader.powerDownICCard(slotIndex, listener);
	}

	/**
	 * 发送标准的接触式卡指令
	 */
	public void sendAPDU(byte slotIndex, byte[] datain, SendAPDUListener listener) {
			basicReader.sendAPDU(slotIndex, datain, listener);
	}

	/**
	 * 进入升级模式
	 * 
	 * @param listener
	 */
	protected void enterFirmwareUpdateMode(EnterFirmwareUpdateModeListener listener) {
		// Protected, so it is reachable only from subclasses or the same package.
		basicReader.enterFirmwareUpdateMode(listener);
	}

	/**
	 * 升级固件
	 * 
	 * @param file
	 *            固件文件
	 * @param callback
	 */
	protected void updateFirmware(String file, DownloadCallback callback) {
		basicReader.updateFirmware(file, callback);
	}



	/**
	 * 装载主密钥
	 * 
	 * @param index
	 *            主密钥索引
	 * @param masterkey
	 *            主密钥
	 * @param listener
	 *            装载结果回调接口
	 */
	public void loadMasterKey(Byte index, byte[] masterkey,
			LoadMasterKeyListener listener) {
		basicReader.loadMasterKey(index, masterkey, listener);
	}

	/**
	 * 取消当前所有操作
	 */
	public void cancleTrade() {
		// Delegates to cancelExchange. Nothing in this class tracks the pending operations itself.
		basicReader.cancelExchange();
	}

	/**
	 * Reads the plain PAN. A null or empty PAN is reported as an empty string, and any other value
	 * is passed through FormatTranUtils.formatCard before it reaches the caller.
	 */
	public void getPANPlainMask(final GetPANListener getPANListener) {
		getPANPlain(new GetPANListener() {

			@Override
			public void onError(int error, String message) {
				getPANListener.onError(error, message);
			}

			@Override
			public void onGetPANSucc(String pan) {
				if (pan == null || pan.equals(""))
					pan = "";
				else
					pan = FormatTranUtils.formatCard(pan);
				getPANListener.onGetPANSucc(pan);
			}
		});
	}

	/**
	 * Waits for a card, then reads the plain PAN whatever CardType was detected. Progress messages
	 * are discarded, and errors from either step go to getPanListener.
	 */
	public void getMagneticCardNo(WaitCardType waitCardType, String prompt,
			String showCardNO, int maxCountDownTime,
			final GetPANListener getPanListener) {
		basicReader.waitingCard(waitCardType, prompt, showCardNO,
				maxCountDownTime, new WaitingCardListener() {

					@Override
					public void onProgressMsg(String arg0) {

					}

					@Override
					public void onError(int arg0, String arg1) {
						getPanListener.onError(arg0, arg1);
					}

					@Override
					public void onWaitingCardSucc(CardType arg0) {
						getPANPlain(new GetPANListener() {

							@Override
							public void onError(int arg0, String arg1) {
								getPanListener.onError(arg0, arg1);

							}

							@Override
							public void onGetPANSucc(String arg0) {
								getPanListener.onGetPANSucc(arg0);
							}
						});
					}
				});
	}

	public void printSlip(int concentration,
			ArrayList<MPosPrintLine> printLines, int defaultDistance,
			com.landicorp.mpos.reader.BasicReaderListeners.PrintListener listener) {
		basicReader.print(concentration, printLines, defaultDistance, listener);
	}

	/**
	 * Same wait-then-read pattern as getMagneticCardNo, but it finishes with the encrypted track
	 * read and forwards all four of its values unchanged.
	 */
	public void getTrackDataCipher(WaitCardType waitCardType, String prompt,
			String showCardNO, int maxCountDownTime,
			final GetTrackDataCipherListener getTrackDataCipherListener) {
		basicReader.waitingCard(waitCardType, prompt, showCardNO,
				maxCountDownTime, new WaitingCardListener() {

					@Override
					public void onProgressMsg(String arg0) {

					}

					@Override
					public void onError(int arg0, String arg1) {
						getTrackDataCipherListener.onError(arg0, arg1);
					}

					@Override
					public void onWaitingCardSucc(CardType arg0) {
						getTrackDataCipher(new GetTrackDataCipherListener() {

							@Override
							public void onError(int arg0, String arg1) {
								getTrackDataCipherListener.onError(arg0, arg1);
							}

							@Override
							public void onGetTrackDataCipherSucc(
									String trackInfoCipher, String trackKSN,
									String pan, String panCipher) {
								getTrackDataCipherListener
										.onGetTrackDataCipherSucc(
												trackInfoCipher, trackKSN, pan,
												panCipher);
							}
						});
					}
				});
	}

	/************************************************** 有卡输入PIN **************************************************/

	public void inputPinAndGegetTrack(final InputPinParameter inputParameter,
			final InputPinAndGegetTrackListener inputPinAndGegetTrackListener) {
		getPANPlain(new GetPANListener() {

			@Override
			public void onError(int error, String message) {
				inputPinAndGegetTrackListener.onError(error, message);
			}

			@Override
			public void onGetPANSucc(String pan) {
				inputParameter.setCardNO(pan);
				inputPin(inputParameter, new InputPinListener() {
					@Override
					public void onError(int i, String s) {
						inputPinAndGegetTrackListener.onError(i, s);
					}

					@Override
					public void onInputPinSucc(byte[] bytes) {
						// The PIN block is hex-encoded now so the nested track callback can report
						// it as a string.
						final String pinBlock = ByteUtils.byte2hex(bytes);
						getTrackDataCipher(new GetTrackDataCipherListener() {

							@Override
							public void onGetTrackDataCipherSucc(String arg0,
									String arg1, String arg2, String arg3) {
								inputPinAndGegetTrackListener.onInputPinAndGetTrackSucc(arg0,arg1, arg2, pinBlock);
							}

							@Override
							public void onError(int arg0, String arg1) {
								inputPinAndGegetTrackListener.onError(arg0, arg1);
							}
						});
					}
				});
			}

		});

	}

	public void waitForInputData(String prompt, byte minLength, byte maxLength,
			byte inputMode, int timeout, WaitForInputDataListener listener) {
		basicReader.waitForInputData(prompt, minLength, maxLength, inputMode,
				timeout, listener);
	}
}
