package com.qd.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.aak;
import android.support.v4.abm;
import android.support.v4.acc;
import android.support.v4.acp;
import android.support.v4.acu;
import android.support.v4.acw;
import android.support.v4.adh;
import android.support.v4.ahk;
import android.support.v4.ahm;
import android.support.v4.vk;
import android.support.v4.wf;
import android.support.v4.ze;
import android.support.v4.zh;
import android.support.v4.zl;
import android.support.v4.zt;
import android.support.v4.zu;
import android.support.v4.zw;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.com.privador.android.payment.PaymentWebViewInterface;
import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.luoxudong.app.threadpool.ThreadPoolHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privador.sdk.api.msg.IntfBusiMsg;

@SuppressLint("NewApi") public class NewWebViewHostActivity extends wf  implements
		PaymentWebViewInterface {  

	private int len;
	private  String curActionInfo;
	private  String curCallback;
	private  String curImgSaveName;
	private int curUploadCount;
	JSONArray uploadImgSucList ;

	private long  clickInterval;
	private long lastOpenSettingPageClicked;

	/**
	 * 需要上传的图片名称列表
	 */
	ArrayList<String> uploadImgList;

	Handler mHandler;

	//APP 发起交易请求
	public void requestCreateOrderAndTrans(String extra) {
    	//调用插件，执行交易
    	showDialog("正在创建订单...");
		final String  actionInfo = acc.a(getIntent().getStringExtra("thirdOrderNo"),getIntent().getStringExtra("merchantId"),
				getIntent().getStringExtra("transMoney"),extra,zw.j(abm.channelType),abm.orderType,
				getIntent().getStringExtra("callBackUrl"),abm.xscDeptCode,abm.userName,abm.customData,getIntent().getStringExtra("remark"));//创建一个订单
		ThreadPoolHelp.Builder.cached().builder().execute(new Runnable() {

			@Override
			public void run() {
				zh.a(NewWebViewHostActivity.this.mContext,actionInfo,"CASHIER_APP_CREATE_ORDER_AND_TRANS",null, new ahk() {
					@Override
					public void success(IntfBusiMsg msg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
							    JSONObject object = aak.a(privador.sdk.api.msg.convertor.IntfBusiMsgJson.toJSONString(msg));
							    try {
									String result = object.getJSONObject("IntfBusi").getJSONObject("IntfBusiParams").getString("data");
									acp.a("请求创建订单接口(支付插件用到)result: ",result);
									JSONObject actionObject = aak.a(result);
									JSONObject  actionInfoJson = actionObject.getJSONObject("ACTION_INFO");
									JSONObject  payJson = actionInfoJson.optJSONObject("payJson");
									abm.thirdOrderNo = payJson.optString("thirdOrderNo");
									abm.orderId = payJson.optString("orderId");
									abm.ORDERNO= payJson.optString("ORDERNO");
									abm.MERJNLNO= payJson.optString("MERJNLNO");
									//商户号
									abm.MCHNO= payJson.optString("MCHNO");
									//机构订单号
									abm.institution_order_id= payJson.optString("institutionOrderId");
									if (!TextUtils.isEmpty(abm.thirdOrderNo)) {
										pluginDataInit(1);
									}else{
										showToast("transId不存在");
									}
							        
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
		
					@Override
					public void fail(final String errcode,final String errdesc) {
						dismissDialog();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(errdesc + "(" + errcode + ")");
							}
						});
		
					}
				});
			}
		  }
		);
		
	}

	@JavascriptInterface
	public void ConfessToRaiseNanJing(String message) {}

	/**
	 * 保存截图
	 * */
	@JavascriptInterface
	public void saveScreenShot(){
		long curClicked=System.currentTimeMillis();
		if(curClicked-lastOpenSettingPageClicked<clickInterval){
			acp.a("isBusy：true");
			return;
		}
		acp.a("isBusy：false");
		lastOpenSettingPageClicked=curClicked;
		acp.a("openSettingPage");
		try {
			shootscreen(webView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 截屏并保存
	 * @param mpic
	 */
	private void shootscreen(View mpic) {
		mpic = mpic.getRootView();
		mpic.setDrawingCacheEnabled(true);
		mpic.buildDrawingCache();
		Bitmap bitmap = mpic.getDrawingCache();
		/*
		 * 异步保存截图，防止阻塞主线程.
		 */
		AsyncTask saveScreenshotTask = new AsyncTask() {

			@Override //后台线程
			protected Object doInBackground(Object[] params) {
				String fileName = Environment.getExternalStorageDirectory() + File.separator +
				        "screenshot" + zu.a() +".png";
				Bitmap mBitmap = (Bitmap) params[0];
				if (mBitmap != null) {
					acp.a("bitmap got!");
					try {
						FileOutputStream out = new FileOutputStream(fileName);
						mBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
						acp.a("file" + fileName + "output done.");
					} catch (Exception e) {
						e.printStackTrace();
						fileName = null;
					}
				} else {
					acp.a("bitmap is NULL!");
					fileName = null;
				}
				return fileName;
			}
			@Override
			protected void onPostExecute(Object o) {//主线程
				super.onPostExecute(o);
				showToast(o == null ? "凭证保存失败，请检查手机存储器。" : "凭证保存成功：" + o);
			}
		};
		saveScreenshotTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
	}
	@Override
	@JavascriptInterface
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}


	@JavascriptInterface
	public void sendRequest(int type,String actionName,String url,String jsonStr,final String callback,int showType) {
		// actionName 消息类型 busiName
		acp.a("Sencha Touch 调用 sendRequest 实参 type-->" + type);
		acp.a("Sencha Touch 调用 sendRequest 实参 actionName-->" + actionName);
		acp.a("Sencha Touch 调用 sendRequest 实参 url-->" + url);
		acp.a("Sencha Touch 调用 sendRequest 实参 jsonStr-->" + jsonStr);
		acp.a("Sencha Touch 调用 sendRequest 实参 callback-->" + callback);
		acp.a("Sencha Touch 调用 sendRequest 实参 showType-->" + showType);

		ahm.b().a(actionName, jsonStr, new ahk() {
			@Override
			public void success(final IntfBusiMsg msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					    JSONObject object = aak.a(privador.sdk.api.msg.convertor.IntfBusiMsgJson.toJSONString(msg));
						JSONObject callbackParams = new JSONObject();

						try {
							 JSONObject qdmob= object.getJSONObject("QDMSG");

							String code = qdmob.getString("CODE");
							//提示信息
							String desc = qdmob.getString("DESC");
							//结果集
							JSONObject params = object.getJSONObject("IntfBusi").getJSONObject("IntfBusiParams");

							callbackParams.put("code",code);
							callbackParams.put("msg",desc);
							callbackParams.put("data",params);
							openUrl("javascript:"+callback+"("+callbackParams.toString()+")");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void fail(final String errcode,final String errdesc) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject callbackParams = new JSONObject();
						try {
							callbackParams.put("code",errcode);
							callbackParams.put("msg",errdesc);

							openUrl("javascript:"+callback+"("+callbackParams.toString()+")");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

			}
		});


	}
	@Override
	@JavascriptInterface
	public void setItem(String key,String value,String callback){
		acp.a("setItem (" + key + ","+value+") callback:"+callback);
		if("userinfo".equals(key)){
			try {
				obj.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(!"userinfo".equals(key)){
			acw.a(this, key, value);
		}
	}
	@Override
	@JavascriptInterface
	public void getItem(String key,String callback)  {
		if("userinfo".equals(key)){
			acp.a("getItem (" + key + ","+abm.getJsonObject(key,obj)+") callback:"+callback);
			adh.e("getItem", "key:"+key+"|callback:"+callback, ze.ay);
			openUrl("javascript:"+callback+"("+abm.getJsonObject(key,obj)+")");
		}else{
			acp.a("getItem (" + key + ","+acw.b(this, key, "")+") callback:"+callback);
			adh.e("getItem", "key:"+key+"|callback:"+callback, ze.ay);
			openUrl("javascript:" + callback + "(" + acw.b(this, key, "")
					+ ")");
		}
	}
	@Override
	@JavascriptInterface
	public void removeItem(String key,String callback) {
		acp.a("removeItem key:"+key+" callback:"+callback);
		acw.b(this, key);
	}
	/**
	 * 相机或相册入口
     */
	@JavascriptInterface
	public void cameraOrAlbum(int operaType,String imgSaveName,String callback) {
		acp.a("cameraOrAlbum operaType:" + operaType + "_imgSaveName:"
				+ imgSaveName + "_callback:" + callback);
		this.curCallback = callback;
		this.curImgSaveName = imgSaveName;
		ze.aA = false;
		choosePictureType();

	}
	/** web处理完毕 **/
	@JavascriptInterface
	public void beforeInitWebData(){
		acp.a("Start index 处理完毕");
		acp.b("监测beforeInitWebData", "监测beforeInitWebData");
	}
	@JavascriptInterface
	public void afterInitWebData(){
		acp.b("监测afterInitWebData");
		acp.a("Web渲染完毕");
		mHandler.sendEmptyMessage(1);
	}
	@JavascriptInterface
	public void updatePassword() {
		startActivity(new Intent(this, ChangePasswordActivity.class));
	}
	/** 上传图片 **/
	JSONObject obj;
	@JavascriptInterface
	public void uploadImgs(String imgNames,String info)  {
		acp.a("uploadImgs:"+imgNames);
		adh.e("uploadImgs", "imgNames:"+imgNames+"|info:"+info, ze.ay);
		uploadImgList.clear();
		uploadImgSucList = new JSONArray();
		JSONArray imageArray = zl.h(imgNames);
		len = imageArray.length();
		for (int i = 0; i < len; i++) {
			acp.a(imageArray.optJSONObject(i).optString("imgName"));
			uploadImgList.add(imageArray.optJSONObject(i).optString("imgName"));
		}
		if (uploadImgList.size() > 0) {
			curUploadCount = 1;
			acp.a("准备上传第1张");
			curActionInfo = info;
			uploadImg(curUploadCount, len, uploadImgList.get(0),curActionInfo);
		}
	}
	private void uploadImg(final int curUploadCou, final int total, final String imgName, final String info) {
		acp.a("uploadImg:"+imgName);
		RequestMap map = new RequestMap();
		final Message msg = mHandler.obtainMessage();
		if (TextUtils.isEmpty(ze.ai)) {
			ze.ai = zh.j(this);
		}
		acp.a(ze.ai + File.separator + imgName + ".png");
		final File file = new File(ze.ai + File.separator
				+ imgName + ".png");
		try {
			map.put("USER_IMAGE", file);
			map.put("FILENAME", imgName);
			map.put("VER", ze.o);
			map.put("OSNAME", ze.p);
			map.put("SP", ze.aa);
			map.put("ACTION_INFO", info);
			map.put("ACTION_TOKEN", zh.a(imgName));
			mLoadControler = RequestManager.getInstance().unCommpressPost(
					mInstance, zt.e, map, new RequestManager.RequestListener() {
						@Override
						public void onSuccess(String json, String action, int what) {
							JSONObject object = zw.d(json);
							acp.a("onSuccess", object.toString());
							if (!zh.a(object,action,"上传图片")) {
								file.delete();
								acp.b("FileDelete");
								try {
									JSONObject jsonActionObject = zl.g(object.optString("ACTION_INFO"));
									String httpUrl = jsonActionObject.optString("httpUrl");
									String fileAddr = jsonActionObject.optString("fileAddr");
									String pkid = jsonActionObject.optString("pkid") ;
									String imgUrl = httpUrl + fileAddr;
									acp.a("imgUrl:" + imgUrl);
									JSONObject ImgObj = new JSONObject();
									ImgObj.put("imgName", imgName);
									ImgObj.put("imgUrl", imgUrl);
									ImgObj.put("pkid", pkid);
									uploadImgSucList.put(ImgObj);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								msg.what = 10;
								msg.obj = "图片上传成功";
							}else{
								msg.what = 11;
								msg.obj = "图片上传失败(" + object.optString("ACTION_RETURN_MESSAGE") + ")";
							}
							mHandler.sendMessage(msg);
						}
						@Override
						public void onError(String error, String action, int errcode) {
							acp.b("onError");
							dismissDialog();
							msg.what = 11;
							msg.obj = acu.b(mInstance, "R.string.network_error");
							mHandler.sendMessage(msg);
						}
						@Override
						public void onRequest() {
							if (total == 1) {
								showDialog("正在上传图片...");
							} else {
								showDialog("正在上传图片..." + curUploadCou + "/" + total);
							}
						}
					}, 0);
		} catch (Exception e) {
		}
	}
	@JavascriptInterface
	public void share(int shareType, String title, String text, String imgUrl, String targetUrl) {
		if(ze.aa.equals("200") || ze.aa.equals("146") || ze.aa.equals("155")){
			acp.a("title:" + title);
			acp.a("text:" + text);
			acp.a("targetUrl:" + targetUrl);
			adh.e("share", "shareType:"+shareType+"|title:"+title+"|text:"+text+"|imgUrl:"+imgUrl+"|targetUrl:"+targetUrl, ze.ay);
			switch (shareType) {
			default:

				break;
			}
		}else{
			showToast("暂未申请微信key");
		}
	}
	@JavascriptInterface
	public void webLog(String msg) {
		if(TextUtils.isEmpty(msg)){
			return;
		}
		if(!vk.b()){
			return;
		}
		acp.b("WebLog",msg);
		zh.b("WebLog",msg);
	}
	@JavascriptInterface
	public void getPhoneInfo() {
        PackageManager pm = mContext.getPackageManager();
		JSONObject json = new JSONObject();
		try {
			json.put("osname", ze.p);
			try {
				PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 1);
				json.put("outversion", info.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			json.put("innerversion", ze.o);
			json.put("sp", ze.aa);
			json.put("phoneVender", android.os.Build.MANUFACTURER);
			json.put("infoCpu", android.os.Build.CPU_ABI);
			json.put("phoneModel", android.os.Build.MODEL);
			json.put("latitude",vk.f().get("Latitude"));
			json.put("longitude", vk.f().get("Longitude"));
			json.put("address", vk.f().get("AddrStr"));
			json.put("Province", vk.f().get("Province"));
			json.put("City", vk.f().get("City"));
			json.put("AdCode", vk.f().get("AdCode"));
			json.put("projectName", acu.a(mContext, "R.string.app_name"));
			json.put("resolution", zh.h(mContext));
			acp.a("终端信息：" + json.toString());
			openUrl("javascript:phoneInfo(" + json.toString() + ")");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
