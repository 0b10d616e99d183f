package com.qd.pay.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.aak;
import android.support.v4.abc;
import android.support.v4.abd;
import android.support.v4.abm;
import android.support.v4.aca;
import android.support.v4.acc;
import android.support.v4.acp;
import android.support.v4.acu;
import android.support.v4.adc;
import android.support.v4.aef;
import android.support.v4.ahk;
import android.support.v4.aiw;
import android.support.v4.vn;
import android.support.v4.we;
import android.support.v4.wf;
import android.support.v4.zh;
import android.support.v4.zl;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.com.privador.android.payment.PaymentWebViewInterface;
import com.android.http.RequestManager;
import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.live.widget.LiveActivity;
import com.dalvavex.sdk.live.widget.bean.Action;
import com.veldevia.so.JYManager;
import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.qd.pay.common.listener.AmapListener;
import com.qd.pay.common.listener.PermListener;
import com.qd.pay.common.listener.WXBroadcastListener;
import com.qd.pay.common.utils.AppManager;
import com.qd.pay.common.utils.ApplicationUtils;
import com.qd.pay.common.utils.GpsUtil;
import com.qd.pay.common.utils.MegLiveStillManager;
import com.qd.pay.common.utils.WXAuthManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import java.util.ArrayList;
import org.json.JSONObject;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;

@SuppressLint("NewApi")
public class NewWebViewHostActivity extends wf implements
		PaymentWebViewInterface {

	private NewWebViewHostActivity instance;
	// 防止快速多次点击间隔时间(毫秒)
	private long clickInterval;
	// 上一次打开小票的时间
	private long lastOpenPrintClicked;
	// 上一次打开应用页面的时间
	private long lastOpenAppPageClicked;
	// 检测剩余可用内存
	private Handler memeryHandler;
	
	@JavascriptInterface
	@Override
	public void aiSpeak() {
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenPrintClicked < clickInterval) {// 防止快速多次点击
			acp.a("isBusy：true");
			return;
		} else {
			acp.a("isBusy：false");
		}
		lastOpenPrintClicked = clickedTime;
		acp.b("Webview底座aiSpeak业务平台传给底座的值", "开始语音识别");
	}

	@Override
	@JavascriptInterface
	public void deviceBatchSettle(String data) {
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenPrintClicked < clickInterval) {// 防止快速多次点击
			acp.a("isBusy：true");
			return;
		} else {
			acp.a("isBusy：false");
		}
		lastOpenPrintClicked = clickedTime;
		acp.b("Webview底座deviceBatchSettle业务平台传给底座的值", data);
		abm.setOperaType(1001);
		JSONObject jsonObj = zl.g(data);
		String channeType = jsonObj.optString("channelType");// 业务平台传过来的通道
		abm.setChannelType(channeType);
		abm.setMerchantId(jsonObj.optString("merchantId"));
		abm.setMallId(jsonObj.optString("mallId"));
		abm.setMerId(jsonObj.optString("merId"));
		adc.a(jsonObj);
		if (abm.deviceType.equals("1011")
				|| abm.deviceType.equals("1020")
				|| abm.deviceType.equals("1014")
				|| abm.deviceType.equals("1105")) {
			aiw.b().a(this,
					new aiw.a() {

						@Override
						public void onSignSuccess() {
							acp.b("签到成功");
							showDialog(acu.b(getContext(), "R.string.batchSettle"));
							aef.a().f(new vn() {

								@Override
								public void success(int opCode,
										IntfTradeMsg intfTradeMsg,
										IntfBusiMsg intfBusiMsg) {
									acp.b("success", intfTradeMsg.getError()
											.getCode());
									acp.b("success", intfTradeMsg.getError()
											.getDesc());
									dismissDialog();
									showToast("批结算成功");
									aiw.b().a(true);
								}

								@Override
								public void failed(String errorCode,
										String errorMessage) {
									dismissDialog();
									acp.b("apiTradeerrorcode", errorCode);
									acp.b("apiTrademessage", errorMessage);
									showToast(errorMessage);
								}

								@Override
								public void cancel() {

								}
							});
						}

						@Override
						public void onSignFail(String error) {
							acp.b("onSignFail", error);

						}
					});
			return;
		}
		if (1 == adc.g()) {

		} else {
			if (adc.e()) {

				aiw.b().a(this,
						new aiw.a() {

							@Override
							public void onSignSuccess() {
								acp.b("签到成功");
								showDialog(acu
										.b(getContext(),
												"R.string.batchSettle"));
								aef.a().f(new vn() {

									@Override
									public void success(int opCode,
											IntfTradeMsg intfTradeMsg,
											IntfBusiMsg intfBusiMsg) {
										acp.b("success", intfTradeMsg
												.getError().getCode());
										acp.b("success", intfTradeMsg
												.getError().getDesc());
										dismissDialog();
										showToast("批结算成功");
										aiw.b().a(true);
									}

									@Override
									public void failed(String errorCode,
											String errorMessage) {
										dismissDialog();
										acp.b("apiTradeerrorcode", errorCode);
										acp.b("apiTrademessage",
												errorMessage);
										showToast(errorMessage);
									}

									@Override
									public void cancel() {

									}
								});
							}

							@Override
							public void onSignFail(String error) {
								acp.b("onSignFail", error);

							}
						});

			} else {
				// 需要连接设备时先打开设备选择页面
				Intent selectIntent = new Intent(NewWebViewHostActivity.this,
						we.class);
				selectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(selectIntent, 39);
			}

		}
	}

	// 下载商户证书
	@JavascriptInterface
	@Override
	public void GetMerPrivateKey(String str) {
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenPrintClicked < clickInterval) {// 防止快速多次点击
			acp.a("isBusy：true");
			return;
		} else {
			acp.a("isBusy：false");
		}
		lastOpenPrintClicked = clickedTime;

		JSONObject o = aak.a(str);
		final String merchantId = o.optString("merchantId");
		acp.b("Vue底座downloadMerchantCert()业务平台传给底座的值", merchantId);
		// 获取证书下载请求的数据
		final String actionInfo = acc.b(merchantId);
		acp.a("下载证书请求参数: " + actionInfo);
		showDialog("加载中,请稍候..");
		ThreadPoolHelp.Builder
				.cached()
				.builder()
				.execute(new Runnable() {

					@Override
					public void run() {
						zh.a(mContext, actionInfo,
								"GET_MER_PRIVATE_KEY", null,
								new ahk() {

									@Override
									public void success(IntfBusiMsg intfBusiMsg) {
										dismissDialog();

										JSONObject returnData = aak
												.a(
														IntfBusiMsgJson.toJSONString(intfBusiMsg));
										if (!zh.c(returnData)) {
											JSONObject busiMsg = aak.a(returnData.optString("IntfBusi"));
											JSONObject param = aak.a(busiMsg.optString("IntfBusiParams"));
											// 业务数据
											JSONObject dataObj = aak
													.a(
															param.optString("data"));
											String data = dataObj.optString("ACTION_INFO");
											acp.a("请求API登录返回数据:" + data);
											// 不能为null或者"null"
											if (TextUtils.isEmpty(data) || data.equals("null")) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														showToast("返回ACTION_INFO为空");
													}
												});
												return;
											}
											JSONObject obj = aak.a(data);
											final String certDownloadUrl = obj.optString("privateKeyUrl");
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// 未获取到证书url
													if (TextUtils.isEmpty(certDownloadUrl)) {
														showToast("未查到相应证书");
													} else {
														abd.a(
																mInstance,
																"是否下载证书?",
																new abc.a() {

																	@Override
																	public void onButtonClick(int button, View v) {
																									
																		String mName = merchantId + ".p12";
																		aca.b(mInstance,
																			certDownloadUrl, mName);
																	}
																},
																new abc.a() {

																	@Override
																	public void onButtonClick(int button, View v) {
																		
																	}
																},
																"确认",
																"取消");

													}
												}
											});
										}
									}

									@Override
									public void fail(final String errorcode,
											final String msg) {
										dismissDialog();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast(msg + "(" + errorcode
														+ ")");
											}
										});
									}

								});
					}
				});
	}
	
	@JavascriptInterface
	public void aiImage(String str) {
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenAppPageClicked < clickInterval) {// 防止快速多次点击
			acp.a("isBusy：true");
			return;
		} else {
			lastOpenAppPageClicked = clickedTime;
			toastMemo();
		}
	}

	// 微信授权
	@Override
	@JavascriptInterface
	public void getWechatAuthCode(String str) {
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenAppPageClicked < clickInterval) {// 防止快速多次点击
			acp.a("isBusy：true");
			return;
		} else {
			lastOpenAppPageClicked = clickedTime;
			WXAuthManager wxAuthManager = WXAuthManager.getInstance(mInstance);
			wxAuthManager.init(new WXBroadcastListener() {
				@Override
				public void onResult(String code) {
					openUrl("javascript:setWechatAuthCode('" + code + "')");
				}
			});
			wxAuthManager.loginWeChat();
		}
	}
	
	// 人脸识别比对(第三方)
	@Override
	@JavascriptInterface
	public void getFaceRecBase64(String str) {
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenAppPageClicked < clickInterval) {// 防止快速多次点击
			acp.a("isBusy：true");
			return;
		} else {
			lastOpenAppPageClicked = clickedTime;
			if (Build.VERSION.SDK_INT >= 23) {// 6.0
				if (AndPermission.hasPermission(mInstance,Permission.CAMERA)) {
					startFaceRec();
				} else {
					ApplicationUtils.setPermission(mInstance, 301,
							Permission.CAMERA, "您已拒绝了开启权限,请在设置中授权,否则无法正常运行",
							"你已拒绝过权限,没有该权限无法正常运行",
							new PermListener() {
								@Override
								public void onSuccess() {
									startFaceRec();
								}
								@Override
								public void onFail() {

								}
							});
				}
			} else {
				startFaceRec();
			}
		}
	}
	
	private void startFaceRec() {
		// 人脸识别前，先初始化SDK
		JYManager.initialize(mInstance, "YOUR_JY_LICENSE_KEY");
		// 调起识别控件，展示人脸识别动作验证的视频，引导用户按提示完成活体检测
		startLive();
	}
	
	// 人脸识别对比
	@JavascriptInterface
	@Override
	public void qianBaoLiveFace(final String bizToken, final String str) {
		long clickedTime = System.currentTimeMillis();
		if (clickedTime - lastOpenAppPageClicked < clickInterval) {// 防止快速多次点击
			acp.a("isBusy：true");
			return;
		} else {
			lastOpenAppPageClicked = clickedTime;
			if (Build.VERSION.SDK_INT >= 23) {// 6.0
				String[] permissions = new String[]{
						"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.CAMERA"};
				if (AndPermission.hasPermission(mInstance,permissions)) {
					startGBFaceRec(bizToken,str);
				} else {
					ApplicationUtils.setPermission(mInstance, 301,
							permissions, "您已拒绝了开启权限,请在设置中授权,否则无法正常运行",
							"你已拒绝过权限,没有该权限无法正常运行",
							new PermListener() {
								@Override
								public void onSuccess() {
									startGBFaceRec(bizToken,str);
								}
								@Override
								public void onFail() {

								}
							});
				}
			} else {
				startGBFaceRec(bizToken,str);
			}
		}
	}
	
	private void startGBFaceRec(String bizToken,final String str) {
		final MegLiveStillManager liveManager = MegLiveStillManager.getInstance(mInstance);
		liveManager.init();
		liveManager.startPre(bizToken, new PreCallback() {
			@Override
			public void onPreStart() {
				showDialog();
			}
			@Override
			public void onPreFinish(String bizToken, int code, String message) {
				dismissDialog();
				if (code == 1000) {
					liveManager.startDetect(new DetectCallback() {
						@Override
						public void onDetectFinish(String bizToken, int code, String message, String resultJson) {
							if (code == 1000) {
								openUrl("javascript:" + str + "('" +resultJson +"')");
							} else {
								showToast("检测失败:" + message + "(" + code + ")");
							}
						}
					});
				} else {
					abd.a(mInstance,
							"检测失败:" + message + "(" + code + ")",
							new abc.a() {
								@Override
								public void onButtonClick(int i, View view) {
									dismissDialog();

								}
							}, Gravity.CENTER);
				}
			}
		});
	}

	@Override
	@JavascriptInterface
	public void requestPermission(String values) {
		if (!TextUtils.isEmpty(values)) {
			String [] array = values.split(",");
			for (String value : array) {
				if ("1".equalsIgnoreCase(value)) {// 定位
					boolean isOpen = GpsUtil.isOPen(mInstance);
					if (!isOpen) {
						abd.a(mInstance,
								"定位服务未开启，可能导致部分功能无法正常使用，去设置？",
								Gravity.CENTER,
								new abc.a() {

							@Override
							public void onButtonClick(int button, View v) {
								if (button == 0) {
									GpsUtil.openGPS(mInstance, values);
								} else {
									dismissDialog();
								}
							}
						});

					} else {
						getLocationPermission();
					}
				}
			}
		}
	}

	private void getLocationPermission() {//位置
		if (Build.VERSION.SDK_INT >= 23) {//6.0
			if (AndPermission.hasPermission(mInstance, Permission.LOCATION)) {
				AppManager.getInstance(mInstance).initAmap(new AmapListener() {
					@Override
					public void onSuccess() {
						openUrl("javascript:onLocationResult('0')");
					}
				});
			} else {
				ApplicationUtils.setPermission(mInstance, 302,
						Permission.LOCATION, "您已拒绝了开启权限,请在设置中授权,否则无法正常运行",
						"你已拒绝过权限,没有该权限无法正常运行",
						new PermListener() {
							@Override
							public void onSuccess() {
								AppManager.getInstance(mInstance).initAmap(new AmapListener() {
									@Override
									public void onSuccess() {
										openUrl("javascript:onLocationResult('0')");
									}
								});
							}
							@Override
							public void onFail() {

							}
						});
			}
		} else {
			AppManager.getInstance(mInstance).initAmap(new AmapListener() {
				@Override
				public void onSuccess() {
					openUrl("javascript:onLocationResult('0')");
				}
			});
		}

	}

	private void startLive() {
		Intent intent = new Intent(mInstance, LiveActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// 要检测的动作种类
		ArrayList<Action> actions = new ArrayList<>();
		actions.add(new Action(ActionType.EYE, ActionDifficult.EASY));
		actions.add(new Action(ActionType.NOD, ActionDifficult.EASY));
		actions.add(new Action(ActionType.MOUTH, ActionDifficult.EASY));
		intent.putExtra("actionArray", actions);
		intent.putExtra("timeout", 10);
		intent.putExtra("showTip", true);
		intent.putExtra("openVoice", true);
		intent.putExtra("stopWhenWrong", true);
		startActivityForResult(intent, 401);
	}

	private int toastMemo() {
		// 获取当前可用内存，以MB为单位
		ActivityManager am = (ActivityManager) NewWebViewHostActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		int av = (int) (mi.availMem / 1024 / 1024);// M
		Message msg = Message.obtain();
		msg.obj = av;
		memeryHandler.sendMessage(msg);
		return av;
	}
	
	public void showCheckPluginAppupdate() {
		RequestManager.RequestListener listener = new RequestManager.RequestListener(){
			@Override
			public void onError(final String errorCode,
					final String errorMessage, int tag) {
				acp.a("检测版本更新", errorCode);
			}
			@Override
			public void onRequest() {
			}
			@Override
			public void onSuccess(final String data, final String msg, int tag) {
				checkPluginAppupdateResult(mInstance, data);
			}
		};
		mLoadControler = adc.c(mInstance, listener, 0);
	}
}
