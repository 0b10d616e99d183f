/*
 * Reads a payment card through the terminal's PBOC/EMV kernel and reports the outcome either as a
 * JSONObject to a ResultCallback3 or as a text message through a Handler. readCard starts a single
 * card search, and the kernel then calls back on the magnetic, contact or contactless path. On the
 * magnetic path, the track data and the terminal's pinPad go to TrackEncript and the results are
 * packed by CardUtils.buildTlvData. On the chip paths, processPBOC runs, and when the kernel
 * requests online processing the field 55 tag data it returns becomes mData. Success is reported
 * as onResult followed by onComplete, and the card number and track text are also written into
 * TransactionContext.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.RemoteException;

import com.dralero.smartpos.aidl.pboc.AidlCheckCardListener;
import com.dralero.smartpos.aidl.pboc.CardInfoData;
import com.dralero.smartpos.aidl.pboc.CardLoadLog;
import com.dralero.smartpos.aidl.pboc.CardTransLog;
import com.dralero.smartpos.aidl.pboc.EmvTransData;
import com.dralero.smartpos.aidl.pboc.PBOCListener;
import com.dralero.smartpos.aidl.pboc.ParcelableTrackData;
import com.dralero.smartpos.util.EMVTAGS;
import com.dralero.smartpos.util.HexUtil;
import com.dralero.trackEncrypt.TrackEncript;

import java.util.Arrays;

import org.json.JSONObject;

public class V8CardReader {
	/**
	 * Returns nothing. Every outcome arrives later through the listener callbacks below, each
	 * ending in callback or handler. The pinPadReader parameter is not read.
	 */
	public static void readCard(final BaseActivity2 activity, final EmvTransData eCardTransInfo,
			final Handler handler, AbstractPinPadReader pinPadReader, final ResultCallback3  callback) {
		try
		{
			Logger.debug("checkcard", "startSerachCard");
			// The magnetic and contact paths, and the failure branches of both chip paths, all
			// share this one object. Keys put by an earlier callback stay in it. For example,
			// after a contact card's online step stores state 9000 and mData, a later failure
			// result overwrites state with 9003 but still carries that mData.
			final JSONObject json = new JSONObject();
			
			//开始检卡
			try {
				// The three flags are all true, and the timeout is 60*1000 = 60,000 ms, whose
				// expiry arrives in onTimeout. A RemoteException from this call is handled by the
				// catch at the end of this block.
				activity.getPaymentManager().getV8Terminal().emvKernel.checkCard(true, true, true, 60*1000, new AidlCheckCardListener.Stub() {
					// Only onFindMagCard and onFindRFCard check and set this flag, so whichever of
					// those two fires first does the work and a later one of them is ignored.
					// onFindICCard does not consult it.
					boolean isCard=false;
					
					//检测到磁条卡时的回调
					@Override
					public void onFindMagCard(ParcelableTrackData trackData) throws RemoteException {
						if(!isCard){
							isCard=true;
							Logger.debug("找到磁条卡.........");
							Logger.debug("卡类型" + trackData.getCardType()+"--0磁条卡,1带芯片的磁条卡");

							// The card number is stored before the composite check, so it is set
							// even when the method returns early with 9015.
							TransactionContext.cardNo = trackData.getCardNo();
							Logger.debug("卡号"+trackData.getMaskedCardNo());
							
							// 磁道明文数据不写入日志
							TransactionContext.track2 = new String(trackData.getSecondTrackData()) ;
							// Example: "1234=2512" becomes "1234D2512". The raw track text from
							// the first read is also what the composite check below examines.
							TransactionContext.track2 = TransactionContext.track2.replace("=", "D");
							TransactionContext.track3 = new String(trackData.getThirdTrackData()) ;
							TransactionContext.track3 = TransactionContext.track3.replace("=", "D");
							Logger.debug("加密数据:\n"+(trackData.getTrackDataEncrypeData() != null ?   HexUtil.bcd2str(trackData.getTrackDataEncrypeData()):""));
							Logger.debug("DevicePrint.isIcCard",String.valueOf(ReceiptPrinter.isCompositeCard(new String(trackData.getSecondTrackData()))));
							// A card that ReceiptPrinter.isCompositeCard accepts is reported as
							// state 9015, with no mData and no onComplete, and the encryption
							// steps are skipped.
							if(ReceiptPrinter.isCompositeCard(new String(trackData.getSecondTrackData())) ){
								try {
								json.put("state", "9015");
								} catch (Exception e) {
									e.printStackTrace();
								}
								callback.onResult(json);
								return;
							}
							String track2= null;
							try {
								// If either encryption fails, the handler receives "读卡失败" with 4
								// and the method returns without calling callback.
								track2 = TrackEncript.getTrack2Enctript(trackData,activity.getPaymentManager().getV8Terminal().pinPad);
							} catch (Exception e) {
								e.printStackTrace();
								AmountUtil.sendMessage(handler, "读卡失败", 4);
								return;
							}
							String track3 = null;
							try {
								track3 = TrackEncript.getTrack3Enctript(trackData,activity.getPaymentManager().getV8Terminal().pinPad);
							} catch (Exception e) {
								e.printStackTrace();
								AmountUtil.sendMessage(handler, "读卡失败", 4);
								return;
							}
							
							
							Logger.debug("加密数据track2:\n"+track2);
							Logger.debug("加密数据track3:\n"+track3);
							// Packs the two encrypted tracks with an empty third value into the
							// TLV string sent as mData.
							String mData = CardUtils.buildTlvData(track2,track3,"");  
							Logger.debug("mData",mData);
							try {
								json.put("sn", TransactionContext.sn);
								json.put("pn", TransactionContext.pn);
								// "00" marks a magnetic read. The contact path uses "01", and the
								// contactless path uses "01" or "02".
								json.put("type", "00");
								json.put("state", "9000");
								json.put("mData", mData);
							} catch (Exception e) {
								e.printStackTrace();
							}
							callback.onResult(json);
							
							// onResult comes before onComplete, which is the same order every
							// success path uses.
							callback.onComplete();
						}
					}
					
					//检测到IC卡的回调
					@Override
					public void onFindICCard() throws RemoteException {
						Logger.debug("找到IC卡.........");
						//开始EMV流程
						eCardTransInfo.setSlotType((byte)0);  //IC卡为0
						activity.getPaymentManager().getV8Terminal().emvKernel.processPBOC(eCardTransInfo, new PBOCListener.Stub() {

							@Override
							public void onTransResult(byte arg0) throws RemoteException {
								// For code 1 only a log line is written, because a successful read
								// was already delivered from onRequestOnline. Codes 2, 3, 6 and
								// any unknown code report 9003 with "交易失败", code 5 uses "读卡失败",
								// and code 4 goes to the handler only.
								switch (arg0) {
								case 1:
									Logger.debug("交易接受");
									// 交易成功
									break;
								case 2:
									Logger.debug("失败");
									try {
										json.put("state", "9003");
										json.put("errorMsg", "交易失败");
									} catch (Exception e) {
										e.printStackTrace();
									}
									// withoutCardData keeps mData out of the log line while the
									// callback still receives the full object.
									Logger.debug("obj", withoutCardData(json));
									callback.onResult(json);
									break;
								case 3:
									Logger.debug("内核流程终止");
									// 交易失败
									try {
										json.put("state", "9003");
										json.put("errorMsg", "交易失败");
									} catch (Exception e) {
										e.printStackTrace();
									}
									Logger.debug("obj", withoutCardData(json));
									callback.onResult(json);
									break;
								case 4:
									Logger.debug("ic卡反插或者损坏或者aid公钥未下载，请检查卡片或者aid公钥证书");
									// 交易失败
									AmountUtil.sendMessage(handler, "读卡失败", 4);
									break;
								case 5:
									Logger.debug("采用其他界面....");
									// 交易失败
									try {
										json.put("state", "9003");
										json.put("errorMsg", "读卡失败");
									} catch (Exception e) {
										e.printStackTrace();
									}
									Logger.debug("obj", withoutCardData(json));
									callback.onResult(json);
									break;
								case 6:
									Logger.debug("交易其他....");
									// 交易失败
									try {
										json.put("state", "9003");
										json.put("errorMsg", "交易失败");
									} catch (Exception e) {
										e.printStackTrace();
									}
									Logger.debug("obj", withoutCardData(json));
									callback.onResult(json);
									break;
								default:
									Logger.debug("交易错误,错误码："+arg0);
									try {
										json.put("state", "9003");
										json.put("errorMsg", "交易失败");
									} catch (Exception e) {
										e.printStackTrace();
									}
									Logger.debug("obj", withoutCardData(json));
									callback.onResult(json);
									break;
								}
								// Runs after every branch, including 1 and 4, so the kernel
								// session is ended whatever the result.
								activity.getPaymentManager().getV8Terminal().emvKernel.endPBOC();
							}
							@Override
							public void requestUserAuth(int arg0, String arg1) throws RemoteException {
								Logger.debug("请求持卡人身份认证");
							}

							/*********************************************/
							/** 流程中的其他请求处理 */
							/*********************************************/
							@Override
							@SuppressLint("NewApi")
							public void onRequestOnline() throws RemoteException {
								Logger.debug("内核请求联机交易.....");
								Logger.debug("读取内核数据中...");
								try
								{
									byte[] bytes = new byte[1024]; 
									// Fills the 1024-byte buffer with the values for the F55 tag
									// list and returns the number of bytes used; zero or less is
									// treated as failure.
									int retLen = activity.getPaymentManager().getV8Terminal().emvKernel.readKernelData(EMVTAGS.getF55Taglist(), bytes);
									Logger.debug("读取55域完成，返回数据长度 [ "+retLen+" ]字节");
									if (retLen> 0) 
									{
										// 55域读取成功，获取字节数组的有效长度（读取有效数据）
										Logger.debug("55域读取成功！");
										// Trims the buffer to the bytes actually used. For
										// example, retLen 180 leaves 180 bytes, which become 360
										// hex characters in mData.
										byte[] outBytes = Arrays.copyOfRange(bytes, 0, retLen);
										// 读取的55域数据转为Hex字符串
										Logger.debug("55域数据找到IC卡，长度:"+outBytes.length);
										try {
											json.put("sn", TransactionContext.sn);
											json.put("pn", TransactionContext.pn);
											json.put("type", "01");
											json.put("state", "9000");
											json.put("mData", HexUtil.bcd2str(outBytes));
										} catch (Exception e) {
											e.printStackTrace();
										}
										Logger.debug("obj", withoutCardData(json));
										callback.onResult(json);
										callback.onComplete();
									}
									else 
									{
										// 55域读取失败
										Logger.debug("55域读取失败！");
										// On a failed read this branch ends the session itself and
										// returns, so no online response is imported.
										AmountUtil.sendMessage(handler, "读卡失败", 4);
										activity.getPaymentManager().getV8Terminal().emvKernel.endPBOC();
										return;
									}
									
								}
								catch (RemoteException e) 
								{
									// A RemoteException is only logged, and control still reaches
									// the online-response import below.
									e.printStackTrace();
									Logger.debug("读取异常....");
								}
								
								Logger.debug("正在导入联机结果IC卡,[8A023030]");
								// Both branches pass the same arguments: true, response code "00"
								// and null issuer data. The log text shows the resulting tag 8A
								// with the ASCII value "00".
								if(3==TransactionContext.operaType && "1".equals(TransactionContext.isCheckAcctNo)){
									activity.getPaymentManager().getV8Terminal().emvKernel.importOnlineResp(true, "00", null);
								}else{
									activity.getPaymentManager().getV8Terminal().emvKernel.importOnlineResp(true, "00", null);
								}
							}
							
							@Override
							public void onReadCardTransLog(CardTransLog[] logs) throws RemoteException {
								// The kernel may pass null logs, so they are checked before
								// iterating.
								if (logs!=null) {
									Logger.debug("内核请求联机交易.....");
									Logger.debug("读取成功，记录数"+logs.length);
									for (CardTransLog cardTransLog : logs) {
										Logger.debug(cardTransLog.toString());
									}
								} else {
									Logger.debug("读取失败，记录为空...");
								}
								
							}
							
							@Override
							public void requestTipsConfirm(String arg0) throws RemoteException {
								Logger.debug("请求提示信息确认");
								Logger.debug(arg0);
								// Every kernel prompt is confirmed automatically, without showing
								// it to the user.
								activity.getPaymentManager().getV8Terminal().emvKernel.importMsgConfirmRes(true);
							}
							
							@Override
							public void requestImportPin(int arg0, boolean arg1, String arg2) throws RemoteException {
								Logger.debug("请求输入PIN数据");
								Logger.debug("arg0"+arg0+"\narg1:"+arg1+"\narg2:"+arg2);
								String inputPin= "26888888FFFFFFFF";
								Logger.debug("正在导入PIN");
								activity.getPaymentManager().getV8Terminal().emvKernel.importPin(inputPin);
							}
							
							@Override
							public void requestImportAmount(int arg0) throws RemoteException {
								Logger.debug("请求输入金额");
								Logger.debug("金额"+arg0);
								// The kernel's arg0 is only logged; the amount imported always
								// comes from TransactionContext.transMoney.
								String InputAmount = TransactionContext.transMoney;
								//导入金额
								if(activity.getPaymentManager().getV8Terminal().emvKernel.importAmount(AmountUtil.formatAmount(InputAmount)))
									Logger.debug("导入金额："+AmountUtil.formatAmount(InputAmount)+"成功");
								else
									Logger.debug("导入金额："+AmountUtil.formatAmount(InputAmount)+"失败");
							}
							
							@Override
							public void requestEcashTipsConfirm() throws RemoteException {
								Logger.debug("请求电子现金支持确认");
							}
							
							@Override
							public void requestAidSelect(int arg0, String[] arg1) throws RemoteException {
								Logger.debug("请求多应用选择");
								for (int i = 0, j = arg1.length; i < j; i++)
									Logger.debug("["+arg1[i]+"]");
								// Always selects application index 1 from the list the kernel
								// offers.
								int inputAid = 1;
								//导入AID选取结果
								if(activity.getPaymentManager().getV8Terminal().emvKernel.importAidSelectRes(inputAid))
									Logger.debug("导入多应用选取结果成功，索引["+inputAid+"]");
								else
									Logger.debug("导入选取结果失败，索引["+inputAid+"]");
							}
							
							@Override
							public void onError(int arg0) throws RemoteException {
								Logger.debug("调用错误IC卡,错误码："+arg0);
								//处理错误信息
								AmountUtil.sendMessage(handler, "调用错误，错误码："+arg0, 4);
							}
							@Override
							public void onReadCardOffLineBalance(String arg0, String arg1, String arg2, String arg3)
									throws RemoteException {
								Logger.debug("脱机余额查询结束，余额为:"+arg1);
								Logger.debug("读取脱机余额结束！");
							}
							@Override
							public void onReadCardLoadLog(String atc, String logCheckCode, CardLoadLog[] logs)
									throws RemoteException {
								Logger.debug("读取圈存日志成功,atc："+atc+"  logcheckCode :"+logCheckCode);
								// Assumes logs is non-null here, unlike onReadCardTransLog, which
								// checks for null.
								for (int i = 0; i < logs.length; i++) {
									Logger.debug("日志"+i);
									Logger.debug("交易日期："+ logs[i].getTransDate());
									Logger.debug("交易时间："+ logs[i].getTransTime());
								}
							}

							@Override
							public void onConfirmCardInfo(CardInfoData arg0) throws RemoteException {
									Logger.debug("返回卡号数据");
									// The kernel's card number replaces any earlier
									// TransactionContext.cardNo. Importing true lets the kernel
									// continue, and a missing pinPad is only logged.
									TransactionContext.cardNo = arg0.getCardno();
									activity.getPaymentManager().getV8Terminal().emvKernel.importConfirmCardInfoRes(true);
									if(activity.getPaymentManager().getV8Terminal().pinPad == null){
										Logger.debug("请选择密码键盘类型!");
									}
									
							}

							
						});
					}
					//检测到RF卡的回调
					@Override
					public void onFindRFCard() throws RemoteException {
						if(!isCard){
							isCard=true;
							Logger.debug("找到RF卡.........");	
						
							// Same kernel flow as the contact path, but with slot type 1.
							eCardTransInfo.setSlotType((byte)1);  //RF卡为1
							//开始EMV流程
							activity.getPaymentManager().getV8Terminal().emvKernel.processPBOC(eCardTransInfo, new PBOCListener.Stub() {
								
								@Override
								public void onTransResult(byte arg0) throws RemoteException
								{
									Logger.debug("arg0onFindRFCard",String.valueOf(arg0));
									switch (arg0) {
									case 1:
										Logger.debug("交易接受");
										// 交易成功
										break;
									case 2:
										Logger.debug("失败");
										try {
											json.put("state", "9003");
											json.put("errorMsg", "交易失败");
										} catch (Exception e) {
											e.printStackTrace();
										}
										// This path logs the shared json in full, because its
										// success result is built in a separate object.
										Logger.debug("obj", json.toString());
										callback.onResult(json);
										break;
									case 3:
										Logger.debug("内核流程终止");
										// 交易失败
										try {
											json.put("state", "9003");
											json.put("errorMsg", "交易失败");
										} catch (Exception e) {
											e.printStackTrace();
										}
										Logger.debug("obj", json.toString());
										callback.onResult(json);
										break;
									case 4:
										Logger.debug("ic卡反插或者损坏或者aid公钥未下载，请检查卡片或者aid公钥证书");
										// 交易失败
										AmountUtil.sendMessage(handler, "读卡失败", 4);
										break;
									case 5:
										Logger.debug("采用其他界面....");
										// 交易失败
										try {
											json.put("state", "9003");
											json.put("errorMsg", "读卡失败");
										} catch (Exception e) {
											e.printStackTrace();
										}
										Logger.debug("obj", json.toString());
										callback.onResult(json);
										break;
									case 6:
										Logger.debug("交易其他....");
										// 交易失败
										try {
											json.put("state", "9003");
											json.put("errorMsg", "交易失败");
										} catch (Exception e) {
											e.printStackTrace();
										}
										Logger.debug("obj", json.toString());
										callback.onResult(json);
										break;
									default:
										Logger.debug("交易错误,错误码："+arg0);
										try {
											json.put("state", "9003");
											json.put("errorMsg", "交易失败");
										} catch (Exception e) {
											e.printStackTrace();
										}
										Logger.debug("obj", json.toString());
										callback.onResult(json);
										break;
									}
									activity.getPaymentManager().getV8Terminal().emvKernel.endPBOC();
								}

								
								
								/*********************************************/
								/** 流程中的其他请求处理 */
								/*********************************************/
								@Override
								@SuppressLint("NewApi")
								public void onRequestOnline() throws RemoteException {
									Logger.debug("内核请求联机交易.....");
									Logger.debug("读取内核数据中...");
									try
									{
										byte[] bytes = new byte[1024]; 
										int retLen = activity.getPaymentManager().getV8Terminal().emvKernel.readKernelData(EMVTAGS.getF55Taglist(), bytes);
										Logger.debug("读取55域完成，返回数据长度 [ "+retLen+" ]字节");
										if (retLen> 0) 
										{
											// 55域读取成功，获取字节数组的有效长度（读取有效数据）
											Logger.debug("55域读取成功！");
											byte[] outBytes = Arrays.copyOfRange(bytes, 0, retLen);
											// 读取的55域数据转为Hex字符串
											String f55 = HexUtil.bcd2str(outBytes);
											Logger.debug("55域数据找到RF卡，长度:"+outBytes.length);
											
											// 从57标签（二磁道等效数据）中取出卡号
											String track2 = HexUtil.bytesToHexString(TlvValue.find(TlvParser2.parseTlvs(f55), "57").getValue()) ;
											if(track2.endsWith("F")){
												track2=track2.substring(0,track2.length()-1);
											}
											track2 = track2.substring(0,track2.indexOf("D"));
											TransactionContext.cardNo = track2;
											// A fresh object is built here, so the shared json is
											// left unchanged by a contactless success.
											final JSONObject obj = new JSONObject();
											try {
												obj.put("sn", TransactionContext.sn);
												obj.put("pn", TransactionContext.pn);
												// For these five channel codes a contactless card is
												// sent as type "02"; every other channel code gets
												// "01".
												if("0081".equals(TransactionContext.channelType)
														|| "0114".equals(TransactionContext.channelType)
														|| "0022".equals(TransactionContext.channelType)
														|| "0096".equals(TransactionContext.channelType)
														|| "0097".equals(TransactionContext.channelType)){
													
													obj.put("type", "02");
												}else{
													obj.put("type", "01");
												}
												
												obj.put("state", "9000");
												obj.put("mData", f55);
											} catch (Exception e) {
												e.printStackTrace();
											}
											Logger.debug("obj", withoutCardData(obj));
											callback.onResult(obj);
											callback.onComplete();
										}
										else 
										{
											// 55域读取失败
											Logger.debug("55域读取失败！");
											AmountUtil.sendMessage(handler, "读卡失败", 4);
											activity.getPaymentManager().getV8Terminal().emvKernel.endPBOC();
											return;
										}
										
									}
									catch (RemoteException e) 
									{
										e.printStackTrace();
										Logger.debug("读取异常....");
									}
									
									Logger.debug("正在导入联机结果RF卡,[8A023030]");
									// As on the contact path, both branches make the identical
									// import call.
									if(3==TransactionContext.operaType && "1".equals(TransactionContext.isCheckAcctNo)){
										activity.getPaymentManager().getV8Terminal().emvKernel.importOnlineResp(true, "00", null);
									}else{
										activity.getPaymentManager().getV8Terminal().emvKernel.importOnlineResp(true, "00", null);
									}
								}
								
								@Override
								public void onReadCardTransLog(CardTransLog[] logs) throws RemoteException {
									if (logs!=null) {
										Logger.debug("内核请求联机交易.....");
										Logger.debug("读取成功，记录数"+logs.length);
										for (CardTransLog cardTransLog : logs) {
											Logger.debug(cardTransLog.toString());
										}
									} else {
										Logger.debug("读取失败，记录为空...");
									}
									
								}
								
								@Override
								public void requestTipsConfirm(String arg0) throws RemoteException {
									Logger.debug("请求提示信息确认");
									Logger.debug(arg0);
									activity.getPaymentManager().getV8Terminal().emvKernel.importMsgConfirmRes(true);
								}
								
								@Override
								public void requestImportPin(int arg0, boolean arg1, String arg2) throws RemoteException {
									Logger.debug("请求输入PIN数据");
									Logger.debug("arg0"+arg0+"\narg1:"+arg1+"\narg2:"+arg2);
									String inputPin= "26888888FFFFFFFF";
									Logger.debug("正在导入PIN");
									activity.getPaymentManager().getV8Terminal().emvKernel.importPin(inputPin);
								}
								
								@Override
								public void requestImportAmount(int arg0) throws RemoteException {
									Logger.debug("请求输入金额");
									Logger.debug("金额"+arg0);
									String InputAmount = TransactionContext.transMoney;
									//导入金额
									if(activity.getPaymentManager().getV8Terminal().emvKernel.importAmount(AmountUtil.formatAmount(InputAmount)))
										Logger.debug("导入金额："+InputAmount+"成功");
									else
										Logger.debug("导入金额："+InputAmount+"失败");
								}
								
								@Override
								public void requestEcashTipsConfirm() throws RemoteException {
									Logger.debug("请求电子现金支持确认");
								}
								
								@Override
								public void requestAidSelect(int arg0, String[] arg1) throws RemoteException {
									Logger.debug("请求多应用选择");
									for (int i = 0, j = arg1.length; i < j; i++)
										Logger.debug("["+arg1[i]+"]");
									int inputAid = 1;
									//导入AID选取结果
									if(activity.getPaymentManager().getV8Terminal().emvKernel.importAidSelectRes(inputAid))
										Logger.debug("导入多应用选取结果成功，索引["+inputAid+"]");
									else
										Logger.debug("导入选取结果失败，索引["+inputAid+"]");
								}

								@Override
								public void requestUserAuth(int arg0, String arg1) throws RemoteException {
									Logger.debug("请求持卡人身份认证");
									
								}

								@Override
								public void onError(int arg0) throws RemoteException {
									Logger.debug("调用错误RF卡,错误码："+arg0);
									AmountUtil.sendMessage(handler, "调用错误，错误码："+arg0, 4);
								}

								@Override
								public void onReadCardOffLineBalance(String arg0, String arg1, String arg2, String arg3)
										throws RemoteException {
									Logger.debug("脱机余额查询结束，余额为:"+arg1);
									Logger.debug("读取脱机余额结束！");
								}

								@Override
								public void onReadCardLoadLog(String atc, String logCheckCode, CardLoadLog[] logs)
										throws RemoteException {
									Logger.debug("读取圈存日志成功,atc："+atc+"  logcheckCode :"+logCheckCode);
									for (int i = 0; i < logs.length; i++) {
										Logger.debug("日志"+i);
										Logger.debug("交易日期："+ logs[i].getTransDate());
										Logger.debug("交易时间："+ logs[i].getTransTime());
									}
								}

								@Override
								public void onConfirmCardInfo(CardInfoData arg0) throws RemoteException {
									Logger.debug("返回卡号数据");
									TransactionContext.cardNo = arg0.getCardno();
									activity.getPaymentManager().getV8Terminal().emvKernel.importConfirmCardInfoRes(true);
									if(activity.getPaymentManager().getV8Terminal().pinPad == null){
										Logger.debug("请选择密码键盘类型!");
									}
									
								}
							});
						}
					}

					@Override
					public void onSwipeCardFail() throws RemoteException {
						Logger.debug("磁条卡刷卡失败");
						// Passes 2 with the message, where every other failure in this class
						// passes 4.
						AmountUtil.sendMessage(handler, "重新读卡", 2);
					}

					@Override
					public void onCanceled() throws RemoteException {
						Logger.debug("检卡取消.........");
						// Cancel, error and timeout all go to the handler with 4; none of them
						// calls callback.
						AmountUtil.sendMessage(handler, "用户取消", 4);
					}

					@Override
					public void onError(int arg0) throws RemoteException {
						Logger.debug("检卡出错，错误码："+arg0);
						AmountUtil.sendMessage(handler, "检卡出错，错误码："+arg0, 4);
					}
					@Override
					public void onTimeout() throws RemoteException {
						Logger.debug("检卡超时");
						AmountUtil.sendMessage(handler, "操作超时", 4);
					}

				});
			} catch (RemoteException e1) {
				e1.printStackTrace();
				Logger.debug("检卡异常！");
				AmountUtil.sendMessage(handler, "检卡异常！", 4);
			}
		}
		catch(Exception e)
		{
			// Any other exception escaping the setup is only printed, so neither callback nor
			// handler hears about it.
			e.printStackTrace();
		}

	}

	/**
	 * Builds a copy by re-parsing the object's text, removes mData from the copy and returns it as
	 * text, leaving the original untouched. Returns "" if parsing fails.
	 */
	private static String withoutCardData(JSONObject json) {
		try {
			JSONObject copy = new JSONObject(json.toString());
			copy.remove("mData");
			return copy.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
