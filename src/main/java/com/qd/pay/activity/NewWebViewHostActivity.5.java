package com.qd.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.aak;
import android.support.v4.abc;
import android.support.v4.abd;
import android.support.v4.abm;
import android.support.v4.aca;
import android.support.v4.acc;
import android.support.v4.aco;
import android.support.v4.acp;
import android.support.v4.act;
import android.support.v4.acu;
import android.support.v4.adc;
import android.support.v4.adh;
import android.support.v4.agn;
import android.support.v4.ahk;
import android.support.v4.ahm;
import android.support.v4.vk;
import android.support.v4.vq;
import android.support.v4.wf;
import android.support.v4.wu;
import android.support.v4.ze;
import android.support.v4.zh;
import android.support.v4.zl;
import android.support.v4.zu;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import cn.com.privador.android.payment.PaymentWebViewInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qd.pay.activity.h5face.H5FaceActivity;
import com.qd.pay.common.SystemNewUtil;
import com.qd.pay.common.listener.PermListener;
import com.qd.pay.common.utils.ApplicationUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import java.io.IOException;
import java.util.Hashtable;
import org.json.JSONException;
import org.json.JSONObject;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;

@SuppressLint("NewApi")
public class NewWebViewHostActivity extends wf implements PaymentWebViewInterface{

	private long clickInterval;
	private long clickPayInterval;
	private long lastOpenAmountKeyboardClicked = 0;
	private long lastCodeScannerSCClicked = 0;
	private long uploadTransactionClicked = 0;
	private long noOrderIdPayClicked = 0;
	private long lastSwipeBankcardNoSCClicked = 0;

	/**
	 * 业务平台打印
	 * @param jsonObject
	 */
	public void printPaper(JSONObject jsonObject){

		String printer = jsonObject.optString("printString");

		final String orderId = jsonObject.optString("orderId");

		// 设置打印内容
		abm.setGeneralPrintString(printer);
		abm.setMerchantId(jsonObject.optString("merchantId"));
		
		// 设置业务订单号
		abm.setBusinessOrderId(orderId);
		// 设置电子凭条
		if(!TextUtils.isEmpty(jsonObject.optString("ptQrCode"))){
			abm.responseBitmap = jsonObject.optString("ptQrCode");
		}else{
			abm.responseBitmap = "";
		}
		abm.response = "";

		if(!TextUtils.isEmpty(printer)){
			adc.b(mInstance, printer,false);
		}else{
			showToast("打印内容为空");
		}
	}
	



	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void openAmountKeyboard(String data) {

	}

	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void moneyKeyboard(String data) {

	}
	
	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void codeScannerSC() {
		long currentTimeMS = System.currentTimeMillis();
		long delta = currentTimeMS - lastCodeScannerSCClicked ;
		if (delta < clickInterval) {
			acp.a("isBusy：true");
		} else {
			acp.a("isBusy：false");
			lastCodeScannerSCClicked = currentTimeMS;
			acp.a("Webview底座 条形码扫描  codeScannerSC()\t ", "没有参数");

			if (Build.VERSION.SDK_INT >= 23) {
				if (AndPermission.hasPermission(mInstance, Permission.CAMERA)) {
					adc.a(mInstance, 16);
					} else {
					ApplicationUtils.setPermission(mInstance, 301,
							Permission.CAMERA, "您已拒绝了开启权限,请在设置中授权,否则无法正常运行",
							"你已拒绝过权限,没有该权限无法正常运行", new PermListener() {
						@Override
						public void onSuccess() {
							adc.a(mInstance, 16);
						}

						@Override
						public void onFail() {

						}
					});
				}
			}else {
				adc.a(mInstance, 16);
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void saveWebImage(String data) {
		long currentTimeMS = System.currentTimeMillis();
		long delta = currentTimeMS - lastOpenAmountKeyboardClicked ;
		if (delta < clickInterval) {
			acp.a("isBusy：true");
		} else {
			acp.a("isBusy：false");
			lastOpenAmountKeyboardClicked = currentTimeMS;

		adh.e("saveWebImage",data, ze.ay);

		acp.b("Webview图片下载  saveWebImage() " + "业务平台传给底座的值:" + data);

		try {
			JSONObject jsonObject = zl.g(data);
			if (jsonObject != null) {

				String imgUrl = jsonObject.optString("imgUrl");

				if (!TextUtils.isEmpty(imgUrl)) {
					aco.a(mInstance, data, imgUrl,"wxzf");
				} else {
					showToast("图片参数有误");
				}
			}
		} catch (Exception e) {
			showToast("业务平台数据解析错误");
			e.printStackTrace();
		}
		}
	}

	@Override
	@JavascriptInterface
	public void createQRImage(String str, String sfnhj) {
		String imgStr = "";
		acp.a("生成二维码开始");
		
		try {
			if (TextUtils.isEmpty(str)) {
				openUrl("javascript:"+sfnhj+"('"+imgStr+"')");
			} else {
				Hashtable<EncodeHintType, String> hashtable = new Hashtable<>();
				hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix encode = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, 360, 360, hashtable);
				
				int[] pixels = new int[360*360];
				for (int y = 0; y < 360; y++) {
					for (int x = 0; x < 360; x++) {
						if (encode.get(x, y)) {
							pixels[y * 360 + x] =  0xff000000;
						} else {
							pixels[y * 360 + x] =  0xffeeeeee;
						}
					}
				}
				Bitmap bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels , 0, 360, 0, 0, 360, 360);
				
				acp.a("生成二维码成功");

				imgStr = aco.a(bitmap).replaceAll("\n", "");

				acp.a("length:"+imgStr.length());
				openUrl("javascript:"+sfnhj+"('"+imgStr+"')");
			}
			
		} catch (WriterException e) {
			e.printStackTrace();

			openUrl("javascript:"+sfnhj+"('"+imgStr+"')");
		}
	}
	
	private String deviceData;
	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void swipeBankcardNoSC(String data){
		long currentTimeMS = System.currentTimeMillis();
		long delta = currentTimeMS - lastSwipeBankcardNoSCClicked ;
		if (delta < clickInterval) {
			acp.a("isBusy：true");
		} else {
			acp.a("isBusy：false");
			lastSwipeBankcardNoSCClicked = currentTimeMS;
			adh.e("swipeBankcardNoSC",data, ze.ay);
			deviceData = data;
			adc.f(mInstance,deviceData);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void getDataFromKeyboard(String data){
		long currentTimeMS = System.currentTimeMillis();
		long delta = currentTimeMS - lastSwipeBankcardNoSCClicked ;
		if (delta < clickInterval) {
			acp.a("isBusy：true");
		} else {
			adh.e("getDataFromKeyboard",data,ze.ay);
			deviceData = data;
			adc.d(mInstance,deviceData);
		}
	}
	
	/**
	 * 拨打电话 （直接打开拨号界面）
	 * 
	 * @param phoneNumber
	 *            电话号码
	 */
	@Override
	@JavascriptInterface
	public void makeCall(String phoneNumber) {
		acp.a("[" + phoneNumber + "]");

		adh.e("makeCall",phoneNumber, ze.ay);

		Uri localUri = Uri.parse("tel:" + phoneNumber);
		// 开始一个新的 Activity，显示电话界面，用户需手动拨号
		Intent localIntent = new Intent(Intent.ACTION_DIAL, localUri);
		startActivity(localIntent);
	}
	
	/**
	 * 打开短信界面 （可编辑短信内容）
	 * 
	 * @param phoneNumber
	 *            电话号码
	 * @param content
	 *            短信内容
	 */
	@Override
	@JavascriptInterface
	public void sendSms(String phoneNumber, String content) {

		adh.e("sendSms",phoneNumber,ze.ay);

		// 打开短信界面编辑内容再发
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}
	
	/**
	 * 启动交易-支持物流平台
	 * @param param
	 */
	@Override
	@JavascriptInterface
	public void eLogisticsGetPayInfo(final String param) {

		adh.e("eLogisticsGetPayInfo",param, ze.ay);

		JSONObject jsObject;
		try {
			acp.b("webViewHost", "Webview底座 数字键盘  openAmountKeyboard() 业务平台传给底座的值:" + param);
			jsObject = new JSONObject(param);
			acp.b("webViewHost", "getLoc: "+ jsObject.toString());
		} catch (JSONException e) {
			adh.a(e,2,ze.ay);
			e.printStackTrace();
			showToast("服务器参数有误");
			return;
		}
		
		abm.setUserId(jsObject.optString("USER_ID"));
		abm.setUserPhone(jsObject.optString("PHONE"));
		abm.setChannelType(jsObject.optString("channelType"));
		abm.setMerchantId(jsObject.optString("merchantId"));
		abm.setSubMerchantId(jsObject.optString("subMerchantId"));
		abm.setSp(jsObject.optString("SP"));

		adc.a(mInstance);
	}
	
	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void noOrderIdPay(String data) {
		long currentTimeMS = System.currentTimeMillis();
		long delta = currentTimeMS - noOrderIdPayClicked ;
		if (delta < clickPayInterval) {
			acp.a("isBusy：true");
		} else {
			acp.a("isBusy：false");
			noOrderIdPayClicked = currentTimeMS;

			adh.e("noOrderIdPay",data,ze.ay);

			abm.setTransMoney("");
			abm.setThirdOrderNo("");
			adc.b(mInstance,data,false,new vq() {

				@Override
				public void informPayFail() {

				}
			});
		}
	}

	@SuppressLint("NewApi")
	@Override
	@JavascriptInterface
	public void uploadTransaction(String data) {
		long currentTimeMS = System.currentTimeMillis();
		long delta = currentTimeMS - uploadTransactionClicked ;
		if (delta < 2000) {
			acp.a("isBusy：true");
		} else {
			acp.a("isBusy：false");
			uploadTransactionClicked = currentTimeMS;

			adh.e("uploadTransaction",data, ze.ay);

			abm.setTransMoney("");
			abm.setThirdOrderNo("");
			adc.b(mInstance,data,false,new vq() {

				@Override
				public void informPayFail() {

				}
			});
		}

	}
	/**
	 * 获得版本信息并回传给页面
	 */
	@Override
	@JavascriptInterface
	public void getVersionCode() {
		String appVer = "V" + aca.b(this);
		openUrl("javascript:getVersionCodeHC('"+appVer+"')");
	}


	@Override
	@JavascriptInterface
	public String getVersion() {
		String str = zh.d(this) + "V" + aca.b(this) + "\n"
				+ acu.a(this, "R.string.app_intro_string");
		return str;
	}

	@Override
	@JavascriptInterface
	public void getLoc() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("Radius", vk.f().get("Radius"));
			jObject.put("Latitude", vk.f().get("Latitude"));
			jObject.put("Longitude", vk.f().get("Longitude"));
			jObject.put("AddrStr", vk.f().get("AddrStr"));
			jObject.put("Province", vk.f().get("Province"));
			jObject.put("City", vk.f().get("City"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		acp.b("LOC", "LOC:" + jObject.toString());
		openUrl("javascript:getLocHC('"+jObject+"')");
	}
		
	/**
	 * 退出APP
	 */
	@Override
	@JavascriptInterface
	public void exitMain() {
		zh.a();
	}

	@Override
	public void payByQuickOrderId(String str){

	}

	/**
	 * 业务平台点击退出按钮，底座中的页面回退
	 */
	@Override
	@JavascriptInterface
	public void nativeBack(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(webView != null){
					if (webView.canGoBack()) {
						webView.goBack();
					}
				}
			}
		});
	};

	/**
	 * 底座中打开一个新的Activity
	 * @param url : 业务平台交互来的url
	 */
	@Override
	@JavascriptInterface
	public void nativeNewActivity(final String url){
		Intent intent = new Intent();
		intent.setClass(mInstance, wu.class);
		intent.putExtra("url", acc.a().a(url));
		startActivity(intent);
	};


	/**
	 * 关闭当前的Activity
	 */
	@JavascriptInterface
	public void nativeCloseActivity(){
		finish();
	}
	
	/**
	 * 显示加载对话框
	 */
	@JavascriptInterface
	public void showLoadingDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog();
			}
		});
	}
	
	/**
	 * 取消加载对话框
	 */
	@JavascriptInterface
	public void dismissLoadingDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
			}
		});
	}
	
	/**
	 * wifi打印（直连打印机）
	 * 安卓自行完成连接打印机和数据发送
	 */
	@Override
	@JavascriptInterface
	public void wifiPrint(String param){
		adh.e("wifiPrint",param,ze.ay);

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(param);
		} catch (JSONException e) {
			acp.b("打印数据格式错误"+e.toString());
			showToast("打印数据格式错误");
			return;
		}
		final String printData = jsonObject.optString("printData");
		//判断是否打印数据为空
		if(!TextUtils.isEmpty(printData)){
			acp.b("打印的数据:"+printData);
			//获取打印机的ip和端口
			final String ip = acc.a().a(this);
			final int port = acc.a().b(this);
			acp.b("打印机Ip:"+ip);
			acp.b("打印机端口:"+port);
			//连接打印机
			new Thread(new Runnable() {
				
				@Override
				public void run() {

					try {
						act client = new act(ip, port);
						client.a(printData);
					} catch (IOException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast("打印机连接失败");
							}
						});
						e.printStackTrace();
						acp.b("打印机连接失败"+e.toString());
					}
				}
			}).start();
		}else {
			showToast("打印数据为空");
			acp.b("打印数据为空");
		}

	}

	@Override
	@JavascriptInterface
	@SuppressLint("NewApi")
	public void getNFCCardNo(String message){

	}
	
	/**
	 * 检测更新，有新版本时弹出提示框
	 */
	@Override
	@JavascriptInterface
	public void checkUpdate() {
		showDialog();
		ahm.b().a("1001", ze.p, ze.r,
				new ahk() {

					@Override
					public void success(final IntfBusiMsg busiMsg) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dismissDialog();

								JSONObject intfBusi = aak.a(IntfBusiMsgJson.toJSONString(busiMsg));
								JSONObject intfBusiParams = null;
								String option = "";
								String signature = "";
								int newVerCode = 0;
								String newVerName = "";
								String size = "";
								String date = "";
								String downloadUrl = "";
								String updateContent = "";

								try {
									intfBusiParams = intfBusi.getJSONObject("IntfBusi")
											.getJSONObject("IntfBusiParams");
									option = intfBusiParams.optString("option");
									signature = intfBusiParams.optString("signature");
									newVerCode = intfBusiParams.optInt("version");
									newVerName = intfBusiParams.optString("verName");
									size = intfBusiParams.optString("size");
									date = intfBusiParams.optString("date");
									downloadUrl = intfBusiParams.optString("downloadUrl");
									updateContent = intfBusiParams.optString("updateContent");

									// 若当前版本为最新版本则，提示用户不需要检查更新
									if (!aca.a(mInstance, newVerCode)) {
										showToast("已是最新版本");
									} else {
										final String signTemp = signature;
										final String updateUrl = downloadUrl;
										final String updateType = option;

										abc.a buttonClickListener = new abc.a() {

											@Override
											public void onButtonClick(int position, View v) {
												if (position == 0) {
													// 根据option判断是否可以直接退出
													SystemNewUtil.checkDownloadDialog(mInstance, signTemp, updateUrl,
															updateType);
												} else {
													dismissDialog();
												}
											}
										};
										abd.a(mInstance,
												String.format(
														acu.a(mInstance, "R.string.app_new_version"),
														newVerName, size,
														date + "\n" + updateContent),
												3, buttonClickListener);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showToast("解析平台数据异常");
								}
							}
						});
					}

					@Override
					public void fail(String errorCode, String errorMessage) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								abd.a(NewWebViewHostActivity.this, errorMessage + "(" + errorCode + ")",
										new abc.a() {

											@Override
											public void onButtonClick(int position, View v) {
											}
										});
							}
						});
					}
				});
	}
	
	/**
	 * 清除设备连接记录
	 */
	@Override
	@JavascriptInterface
	public void clearDeviceConnect() {
		if (abm.deviceType == null || "".equals(abm.deviceType) || abm.deviceType.equals("1008") || abm.deviceType.equals("1007") || abm.deviceType.equals("1006")|| abm.deviceType.equals("1004")) {// 清除上次连接历史
			adc.e(mContext);
			if(agn.d(mContext)){
				showToast("清除完毕");
			}else {
				showToast("清除失败");
			}
		}

		if (ze.d) {
			finish();
		}
	}


	@Override
	@JavascriptInterface
	public void setPayPsw() {
	}

	@JavascriptInterface
	public void openAgreementUrl(String str){

	}

	@Override
	@JavascriptInterface
	public void openUrl(final String url) {
		// 移动到指定的h5页面
		try {
			webView.post(new Runnable() {
				@Override
				public void run() {
					if(android.os.Build.VERSION.SDK_INT < 18) {
						webView.loadUrl(url);
					}else{
						webView.evaluateJavascript(url, new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
							}
						});
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	@JavascriptInterface
	public void openUrlByBroswer(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		acp.a("押金记录JS:", intent.getDataString());
		startActivity(intent);
	}

	@Override
	@JavascriptInterface
	public void openUrlByNewWeb(String url,String title) {
		Intent intent = new Intent();
		intent.setClass(mInstance, NewWebActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@Override
	@JavascriptInterface
	public void h5FaceVerify(String url,String title,String backTitle,String callback){
		Intent intent = new Intent();
		intent.setClass(mInstance, H5FaceActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("backTitle", backTitle);
		intent.putExtra("callback", callback);
		startActivityForResult(intent,420);
	}
	/**
	 *	加密数据，
	 *	业务平台使用javascript的命令调用底座加密接口
	 */
	@Override
	@JavascriptInterface
	public void privadorEncodeData(String data){
		adh.e("privadorEncodeData",data, ze.ay);

		String encodedData = zu.d(data);
		acp.b("encodedData",encodedData);
		openUrl("javascript:privadorEncodeDataHC('"+encodedData+"')");
	}
	
	
	/**
	 *	输出业务平台传来的数据
	 */
	@Override
	@JavascriptInterface
	public void showSource(String data) {
		acp.a(""+data);
	}

	@Override
	@JavascriptInterface
	public void setChoosePicType(int type) {
		adh.e("setChoosePicType",""+type, ze.ay);

		ze.az = type;
	}

	@JavascriptInterface
	public void openQuickPaySettingPage(String string){

	}
	@JavascriptInterface
	public void openQuickPayBatchCollectionSettingPage(String string){

	}

	@JavascriptInterface
	public void openSSDSSettingPage(String string){

	}
	@JavascriptInterface
	public void openOfflineBatchCollectionSettingPage(String string){

	}

}
