package com.qd.pay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.aaf;
import android.support.v4.aak;
import android.support.v4.abm;
import android.support.v4.abn;
import android.support.v4.acc;
import android.support.v4.acp;
import android.support.v4.adc;
import android.support.v4.adh;
import android.support.v4.ahk;
import android.support.v4.vq;
import android.support.v4.wf;
import android.support.v4.ze;
import android.support.v4.zh;
import android.support.v4.zl;
import android.support.v4.zv;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.privador.android.payment.PaymentWebViewInterface;
import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.qd.pay.R;
import com.qd.pay.common.listener.PermListener;
import com.qd.pay.common.listener.SaveImgListener;
import com.qd.pay.common.utils.ApplicationUtils;
import com.qd.pay.common.utils.BitmapUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;

/**
 * WebView bridge host. Payment, cancel, image-save and scan calls from the page all share one
 * throttle timestamp, and speak() has its own.
 */
@SuppressLint("NewApi")
public class NewWebViewHostActivity extends wf implements PaymentWebViewInterface {

	private ListView lv_pay_channel;//支付方式列表
	private AlertDialog payChannelListDialog;
	
	private List<abn> payWayInfoList;//支付方式信息列表
	private TextView payway_text;//支付方式text
	private aaf payChanelAdapter;
	public List<String> payChannelList;//支付方式列表
	private TextView orderconfirm_text;
	
	Handler mHandler;
	/**
	 * Milliseconds, compared with the gap between System.currentTimeMillis() readings. At 0, every
	 * call passes unless the clock moves backwards.
	 */
	private long clickPayInterval;//接单的点击间隔
    private long clickInterval;//打印小票的点击间隔
    /**
     * Shared by preAuthorizationDeductMoney, preAuthorizationCancel, preAuthorizationFinishCancel,
     * saveAsImage and umsScanCode, so any one of them blocks the rest. With an interval of 1000, a
     * call at t=5000 passes, t=5800 is dropped, and t=6000 passes because 1000 is not below 1000.
     */
    private long lastPayByOrderIdClicked;
	/**
	 * Read and written only by speak(), against clickInterval.
	 */
	private long lastOpenPrintClicked;
	
	/**
	 * 拼装商户支付方式请求通道参数
	 * 
	 */
	private void requestPayWay() {
		// The intent's merId wins. The merchantId extra is used only when merId is empty, and in
		// that case abm.merchantId is cleared before acc.a builds the request.
		showDialog("正在进入安全支付环境...");
		final String merIdNew;
		if(!TextUtils.isEmpty(getIntent().getStringExtra("merId"))){
			merIdNew = getIntent().getStringExtra("merId");
		}else {
			merIdNew = getIntent().getStringExtra("merchantId");
			abm.merchantId = "";
		}
		abm.setMerId(merIdNew);
		final String actionInfo = acc.a(abm.merchantId,merIdNew);
		acp.a("requestPayWay请求参数: "+actionInfo);
		// The request runs on a cached pool thread. The success path posts back to the UI thread
		// because it touches views and the dialog.
		ThreadPoolHelp.Builder.
				cached().// 缓存线程池
				builder().execute(new Runnable() {// 执行任务

			@Override
			public void run() {
				zh.a(mContext, actionInfo, "GET_PAY_CHANNEL_LIST",null, new ahk() {

					@Override
					public void success(final IntfBusiMsg intfBusiMsg) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dismissDialog();
								// The response is nested: IntfBusi, then IntfBusiParams, then
								// data, which is itself a JSON string parsed again. Any missing
								// key jumps to the catch, which only prints the stack trace.
								JSONObject object = aak.a(IntfBusiMsgJson.toJSONString(intfBusiMsg));
								try {
									String data = object.getJSONObject("IntfBusi").getJSONObject("IntfBusiParams").getString("data");
									acp.b("requestPayWay："+data);
									object = aak.a(data);
									JSONObject payWayInfoObj = object.getJSONObject("ACTION_INFO");
									
									JSONObject tokenObj = object.getJSONObject("ACTION_TOKEN");
									String userRealName = tokenObj.optString("operatorName");
									String userPhone = tokenObj.optString("operatorPhone");
									String userId = tokenObj.optString("userId");
									String merchantName = tokenObj.optString("merchantName");
									String merchantId = tokenObj.optString("merchantId");
									// deviceTypeList arrives as a JSON string inside ACTION_TOKEN
									// and needs its own parse.
									JSONObject deviceTypeobject = aak.a(tokenObj.optString("deviceTypeList"));
									JSONObject deviceTypejsonObject = deviceTypeobject.getJSONObject("ACTION_INFO");
									adc.a(deviceTypejsonObject);
									// Operator fields are stored only when order confirmation is
									// shown. Merchant name and id are always replaced by the
									// server values.
									if (abm.isShowOrderConfirm) {
										abm.setUserRealName(userRealName);
										abm.setUserPhone(userPhone);
										abm.setUserId(userId);
									}
									abm.setMerchantName(merchantName);
									abm.setMerchantId(merchantId);
									acp.b("00userRealName", abm.userRealName);
									acp.b("00userPhone", abm.userPhone);
									acp.b("00userId", abm.userId);
									acp.b("00merchantName", abm.merchantName);
									acp.b("00merchantId", abm.merchantId);
									acp.b("00merId", abm.merId);
									JSONArray jsonArray = payWayInfoObj.getJSONArray("channelList");
									payChannelList.clear();
									boolean isContained = false;
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject payChannelObj = jsonArray.getJSONObject(i);
										// A list entry is the channel code followed directly by
										// its name, e.g. "0096" plus the name.
										String payChannelStr = payChannelObj.optString("payChannel") + payChannelObj.optString("payChannelName");
										acp.b("payChannelStr:" + payChannelStr);
										acp.b("channelType:" + abm.channelType);
										// An empty channelType lets every channel match, leaving
										// the choice to the user. Otherwise only the channel whose
										// payChannel equals it matches. The label is disabled in
										// both cases.
										if (TextUtils.isEmpty(abm.channelType) || (abm.channelType != null && abm.channelType
												.equals(payChannelObj.optString("payChannel")))) {
											isContained = true;
											if (TextUtils.isEmpty(abm.channelType)) {
												payway_text.setText("选择支付方式");
												payway_text.setEnabled(false);
											}else {
												payway_text.setText(zv.g(payChannelObj.optString("payChannelName")));
												payway_text.setEnabled(false);
											}
										}
										payChannelList.add(payChannelStr);
									}
									//判断是否支持支付通道
									if (!isContained) {
										setResult(25, getIntent().putExtra("errorMsg", "支付能力不正确或没有配置支付能力"));
										finish();
									}
									// The selectable list is built only when no channel was
									// preset.
									if (TextUtils.isEmpty(abm.channelType)) {
										payWayInfoList = com.alibaba.fastjson.JSONObject.parseArray(payWayInfoObj.optString("channelList"),abn.class);
										payChanelAdapter = new aaf(getContext(), payWayInfoList);
										lv_pay_channel.setAdapter(payChanelAdapter);
										//点击选择支付方式时触发
										lv_pay_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
												// All entries are unchecked before one is checked,
												// so at most one channel stays selected. Its
												// payChannel then becomes channelType.
												Iterator<abn> it = payWayInfoList.iterator();
												while(it.hasNext()){
													abn pc = it.next();
													pc.setChecked(false);//置于false
												}
												payWayInfoList.get(position).setChecked(true);//仅当前position置于√
												payChanelAdapter.notifyDataSetChanged();
												payway_text.setText(zv.g(payWayInfoList.get(position).getPayChannelName()));
												abm.setChannelType(payWayInfoList.get(position).getPayChannel());
											}
										});
									}
									// The plugin-update check takes priority. The order-confirm
									// click is simulated only when confirmation is not shown.
									if (ze.d && ze.c) {
										showCheckPluginAppupdate();
									}else if (!abm.isShowOrderConfirm) {
										orderconfirm_text.performClick();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}

					@Override
					public void fail(String tradeSt,String errorMsg) {
						dismissDialog();
						acp.b("GET_PAY_CHANNEL_LIST",tradeSt+errorMsg);
						// For pluginOperateType 3, 7 or 9 the activity stays open after a failure.
						// Any other value, including an absent extra read as 0, closes it with
						// result 25.
						if(getIntent().getIntExtra("pluginOperateType", 0)!=3&&
								getIntent().getIntExtra("pluginOperateType", 0)!=7&&
								getIntent().getIntExtra("pluginOperateType", 0)!=9){
							setResult(25, getIntent().putExtra("errorMsg", errorMsg));
							finish();
						}
					}
				});
			}
		});
	}
	
	/**
	 * 支持银行列表
	 */
	private void alertPayChannelList() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_supportbanks, (ViewGroup) findViewById(R.id.view_supportbanks));
        ListView  bankList = (ListView) layout.findViewById(R.id.lv_supportbanks);
        bankList.setAdapter(new PayChannelListAdapter());
		payChannelListDialog = new AlertDialog.Builder(this).setView(layout).create();
		payChannelListDialog.show();
		// Both dimensions are WRAP_CONTENT, so the dialog takes the size of the bank list layout.
		WindowManager.LayoutParams params = payChannelListDialog.getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		payChannelListDialog.getWindow().setAttributes(params);
	}

	@JavascriptInterface
	@Override
	public void preAuthorizationDeductMoney(final String data) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPayByOrderIdClicked < clickPayInterval) {
			acp.a("isBusy：true");
			return;
		} else {
			acp.b("Webview底座 订单支付 preAuthorizationDeductMoney() 业务平台传给底座的值	 ", data);
			acp.a("isBusy：false");
			lastPayByOrderIdClicked = currentTime;
		}

		// isFree and isSign are true only for the exact string "1"; a missing key or any other
		// value gives false. channelType ends up holding payChannelId, or an empty string when
		// that key is absent.
		JSONObject jsonObject = zl.g(data);
		abm.setChannelType(jsonObject.optString("channelType"));
		abm.setChannelType(jsonObject.optString("payChannelId"));
		abm.setIsNormalSign(true);
		if ("1".equals(jsonObject.optString("isFree"))) {
			abm.setIsFree(true);
		}else {
			abm.setIsFree(false);
		}
		if ("1".equals(jsonObject.optString("isSign"))) {
			abm.setIsSign(true);
		}else {
			abm.setIsSign(false);
		}
		// Only channel types 0096, 0097 and 0076 are dispatched. Other types update the flags and
		// nothing else. A failure sends message 19 to mHandler.
		if ("0096".equals(abm.channelType)
				|| "0097".equals(abm.channelType) || "0076".equals(abm.channelType)) {
			adc.d(mInstance, data, ze.d, new vq() {
				@Override
				public void informPayFail() {
					acp.a("Start informPayFail");
					mHandler.sendEmptyMessage(19);
				}
			});
		}
	}

	@JavascriptInterface
	@Override
	public void preAuthorizationCancel(final String data) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPayByOrderIdClicked < clickPayInterval) {
			acp.a("isBusy：true");
			return;
		} else {
			acp.a("isBusy：false");
			lastPayByOrderIdClicked = currentTime;
		}
		// Logged only after the throttle accepts the call.
		acp.b("Webview底座 订单支付 preAuthorizationCancel() 业务平台传给底座的值	 ", data);

		JSONObject jsonObject = zl.g(data);
		abm.setChannelType(jsonObject.optString("channelType"));
		abm.setChannelType(jsonObject.optString("payChannelId"));
		abm.setIsNormalSign(true);
		if ("1".equals(jsonObject.optString("isFree"))) {
			abm.setIsFree(true);
		}else {
			abm.setIsFree(false);
		}
		if ("1".equals(jsonObject.optString("isSign"))) {
			abm.setIsSign(true);
		}else {
			abm.setIsSign(false);
		}
		if ("0096".equals(abm.channelType)
				|| "0097".equals(abm.channelType) || "0076".equals(abm.channelType)) {
			adc.e(mInstance, data, ze.d, new vq() {
				@Override
				public void informPayFail() {
					acp.a("Start informPayFail");
					mHandler.sendEmptyMessage(19);
				}
			});
		}
	}

	@JavascriptInterface
	@Override
	public void preAuthorizationFinishCancel(final String data) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPayByOrderIdClicked < clickPayInterval) {
			acp.a("isBusy：true");
			return;
		} else {
			acp.a("isBusy：false");
			lastPayByOrderIdClicked = currentTime;
		}
		JSONObject jsonObject = zl.g(data);
		// Only payChannelId is read here, with no channelType.
		abm.setChannelType(jsonObject.optString("payChannelId"));
		abm.setIsNormalSign(true);
		if ("1".equals(jsonObject.optString("isFree"))) {
			abm.setIsFree(true);
		}else {
			abm.setIsFree(false);
		}
		if ("1".equals(jsonObject.optString("isSign"))) {
			abm.setIsSign(true);
		}else {
			abm.setIsSign(false);
		}
		if ("0096".equals(abm.channelType)
				|| "0097".equals(abm.channelType) || "0076".equals(abm.channelType)) {
			adc.f(mInstance, data, ze.d, new vq() {
				@Override
				public void informPayFail() {
					acp.a("Start informPayFail");
					mHandler.sendEmptyMessage(19);
				}
			});
		}
	}

	@JavascriptInterface
	@Override
	public void downloadRIDsAndAIDs(String json) {
	}

	@JavascriptInterface
	@Override
	public void copyToPasteboard(String orderId) {
		acp.b("copyToPasteboard入口");
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Not throttled.
		cm.setText(orderId);
	}
	/***
	 * 保存二维码图片，无存储权限时先申请
	 ***/
	@Override
	@JavascriptInterface
	public void saveAsQRImage(final String orderId) {
		// The runtime request happens only on API 23 and above. Below that, storage access comes
		// from the install-time grant. A denial saves nothing and shows no toast, because onFail
		// is empty.
		if (Build.VERSION.SDK_INT >= 23) {
			boolean hasPermission = AndPermission.hasPermission(mInstance, Permission.STORAGE);
			if (hasPermission) {
				localSaveQRImg(orderId);
			}else {
				ApplicationUtils.setPermission(mInstance, 302, Permission.STORAGE, "您已拒绝了开启权限,请在设置中授权,否则无法正常运行", "你已拒绝过权限,没有该权限无法正常运行",
						new PermListener() {
							@Override
							public void onSuccess() {
								localSaveQRImg(orderId);
							}

							@Override
							public void onFail() {
							}
						});
			}
		}else {
			localSaveQRImg(orderId);
		}
	}
	
	private void localSaveQRImg(final String orderId){
		// Empty or null orderId gives a toast instead of a save attempt.
		if (!TextUtils.isEmpty(orderId)) {
			BitmapUtils.saveImage(mInstance,orderId,new SaveImgListener() {
				@Override
				public void onSuccess() {
					// The toast goes through runOnUiThread, so it shows on the main thread
					// whatever thread BitmapUtils reports from.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("保存成功");
						}
					});
				}
				@Override
				public void onFail() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("保存失败");
						}
					});
				}
			});
		}else {
			showToast("保存数据为空");
		}
	}
	
	/**
	 * saveAsImage
	 * @param base64: 图片的base64编码
	 * @param imageUrl: 图片的URL
	 */
	@Override
	@JavascriptInterface
	public void saveAsImage(final String base64,final String imageUrl) {
		// This shares the payment timestamp, so a save right after a payment call is dropped.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPayByOrderIdClicked < clickPayInterval) {
			acp.a("isBusy：true");
			return;
		} else {
			acp.a("isBusy：false");
			lastPayByOrderIdClicked = currentTime;
		}
		
		if (Build.VERSION.SDK_INT >= 23) {
			boolean hasPermission = AndPermission.hasPermission(mInstance, Permission.STORAGE);
			if (hasPermission) {
				localSaveAsImage(base64, imageUrl);
			}else {
				ApplicationUtils.setPermission(mInstance, 302, Permission.STORAGE, "您已拒绝了开启权限,请在设置中授权,否则无法正常运行", "你已拒绝过权限,没有该权限无法正常运行",
						new PermListener() {
							@Override
							public void onSuccess() {
								localSaveAsImage(base64, imageUrl);
							}
							@Override
							public void onFail() {
							}
						});
			}
		}else {
			localSaveAsImage(base64, imageUrl);
		}
		
	}
	
	/**
	 * saveAsImage
	 * @param base64: 图片的base64编码
	 * @param imageUrl: 图片的URL
	 */
	private void localSaveAsImage(final String base64,final String imageUrl) {
		// base64 takes precedence and imageUrl is used only when base64 is empty. If both are
		// empty nothing happens and no toast appears, unlike localSaveQRImg.
		if (!TextUtils.isEmpty(base64)) {
			BitmapUtils.base64ToPicture(mInstance,base64,new SaveImgListener() {
				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("保存成功");
						}
					});
				}
				@Override
				public void onFail() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("保存失败");
						}
					});
				}
			});
		}else if (!TextUtils.isEmpty(imageUrl)) {
			BitmapUtils.saveImage(mInstance,imageUrl,new SaveImgListener() {
				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("保存成功");
						}
					});
				}
				@Override
				public void onFail() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("保存失败");
						}
					});
				}
			});
		}
	}
	
	/***
	 * qqShare：分享
	 * @param shareType 分享类型
	 * @param title 标题(如"标题"）
	 * @param text 文本内容(如"测试文本"）
	 * @param imgUrl 图片地址
	 * @param targetUrl 需要访问的目标地址
	 ***/
	@Override
	@JavascriptInterface
	public void qqShare(final int shareType, String title, final String text, final String imgUrl, final String targetUrl) {
		// Logging happens only for ze.aa values 200, 146 and 155. Any other value shows a toast.
		if(ze.aa.equals("200") || ze.aa.equals("146") || ze.aa.equals("155")){
			acp.a("title:"+title);
			acp.a("text:"+text);
			acp.a("targetUrl:"+targetUrl);
			adh.e("share", "shareType:"+shareType+"|title:"+title+"|text:"+text+"|imgUrl:"+imgUrl+"|targetUrl:"+targetUrl, ze.ay);
	        switch (shareType) {
				default:
					break;
			}
		}else {
			showToast("暂未申请微信key");
		}
	}
	
	/**
	 * A null uri returns null, and a null cursor throws IllegalArgumentException. A path is
	 * returned only when the query yields exactly one row.
	 */
	public String getFilePathByContentResolver(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        String filePath = null;
        if (null == c) {
            throw new IllegalArgumentException(
                    "Query on " + uri + " returns null result.");
        }
        try {
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                filePath = c.getString(
                        c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            // Runs even when getColumnIndexOrThrow throws because the DATA column is missing.
            c.close();
        }
        return filePath;
    }
	
	@JavascriptInterface
	public void umsScanCode(final String order) {
		// This shares the payment throttle, so a scan within clickPayInterval of any payment call
		// is ignored.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPayByOrderIdClicked < clickPayInterval) {
			acp.a("isBusy：true");
			return;
		} else {
			acp.a("isBusy：false");
			lastPayByOrderIdClicked = currentTime;
		}

		adh.e("payByOrderId", order, ze.ay);
		adc.h(mInstance,order, ze.d,new vq() {
			@Override
			public void informPayFail() {
				acp.a("Start informPayFail");
				mHandler.sendEmptyMessage(19);
			}
		});
	}
	
	/**
	 * 编辑待播报内容
	 * @param data
	 */
	@JavascriptInterface
	@Override
	public void speak(final String data) {
		// Its own timestamp and interval, so speaking is never blocked by payment calls.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastOpenPrintClicked < clickInterval) {
			acp.a("isBusy：true");
			return;
		} else {
			acp.a("isBusy：false");
			lastOpenPrintClicked = currentTime;
		}
		
		acp.b("Webview底座speak()业务平台传给底座的值", data);
		adc.j(data);
	}
    
}
