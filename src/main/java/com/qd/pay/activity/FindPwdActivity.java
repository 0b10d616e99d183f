/*
 * Resets the login password through an SMS code. Tapping the code button checks the phone number,
 * starts a CcTimer that counts down on a background thread and posts each remaining second to
 * timerHandler, and then asks PrivadorApiClient to send the code. Tapping submit runs a fixed
 * chain of checks and, only when all pass, calls updatePasswordBySms behind a progress dialog.
 * Network callbacks switch to the UI thread, and a reset answered with CODE "000000" posts message
 * 1 to mHandler, whose alert closes the screen. The timer is shared state: it is stopped when
 * sending the code fails and when the activity is destroyed.
 */
package com.qd.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.TitleBarBuilder;
import android.support.v4.JsonHelper;
import android.support.v4.BaseDialog;
import android.support.v4.DialogHelper;
import com.qd.pay.common.utils.FieldValidateUtil;
import android.support.v4.ResourceHelper;
import android.support.v4.BusiMsgCallback;
import android.support.v4.PrivadorApiClient;
import android.support.v4.BaseActivity2;
import android.support.v4.IntentUtil;
import android.support.v4.TextViewClickLogger;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;

public class FindPwdActivity extends BaseActivity2 {
	
	/**
	 * 手机号码
	 */
	private TextView phoneText;
	/**
	 * 新登录密码
	 */
	private EditText mNewPsdEt = null;
	
	/**
	 * 确认新密码
	 */
	private EditText mNewPsdTEt = null;
	
	/**
	 * 验证码
	 */
	private EditText smsEt;
	/**
	 * 找回密码
	 */
	private TextView submit_btn;
	
	/**
	 * Toggles whether mNewPsdEt shows its text in plain form.
	 */
	private CheckBox seepsw;
	/**
	 * Same toggle for the confirmation field mNewPsdTEt.
	 */
	private CheckBox seepsw_confirm;
	/**
	 * Send-code button; its label and enabled state are driven by timerHandler during the
	 * countdown.
	 */
	private TextView smsText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 防录屏等
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,  
				WindowManager.LayoutParams.FLAG_SECURE); 
		initView();
		initData();
	}
	
	private void initView(){
		setContentView(ResourceHelper.getLayoutId("R.layout.activity_find_pwd"));
		// 标题栏
		TitleBarBuilder.create((Activity) this).showBackButton().setTitle("忘记密码").build();
		
		phoneText = (TextView) findViewById(ResourceHelper.getViewId("R.id.find_pwd_phone"));
		mNewPsdEt = (EditText) findViewById(ResourceHelper.getViewId("R.id.find_pwd_new"));
		mNewPsdTEt = (EditText) findViewById(ResourceHelper.getViewId("R.id.find_pwd_confirm"));
		
		seepsw = (CheckBox)  findViewById(ResourceHelper.getViewId("R.id.find_seepsw"));
		seepsw_confirm = (CheckBox)  findViewById(ResourceHelper.getViewId("R.id.find_seepsw_confirm"));
		
		smsText = (TextView)findViewById(ResourceHelper.getViewId("R.id.find_pwd_sms_btn"));
		smsEt = (EditText) findViewById(ResourceHelper.getViewId("R.id.find_pwd_sms"));
		
		submit_btn = (TextView) findViewById(ResourceHelper.getViewId("R.id.find_pwd_submit"));
		submit_btn.setClickable(true);
		
		seepsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 控制密码是否可见
				if(seepsw.isChecked()){
					mNewPsdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
					// The cursor is put back at the end of the text so typing continues after the
					// last character once the display mode changes.
					mNewPsdEt.setSelection(mNewPsdEt.getText().toString().length());  
				} else {
					mNewPsdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());  
					mNewPsdEt.setSelection(mNewPsdEt.getText().toString().length());  
				}
			}
		});
		
		seepsw_confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 控制密码是否可见
				if(seepsw_confirm.isChecked()){
					mNewPsdTEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
					mNewPsdTEt.setSelection(mNewPsdTEt.getText().toString().length());  
				} else {
					mNewPsdTEt.setTransformationMethod(PasswordTransformationMethod.getInstance());  
					mNewPsdTEt.setSelection(mNewPsdTEt.getText().toString().length());  
				}
			}
		});
		
		smsText.setOnClickListener(new TextViewClickLogger(FindPwdActivity.this){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				String phone = phoneText.getText().toString().trim();
				
				if(TextUtils.isEmpty(phone)) {
					showToast("手机号不能为空");
				} else if (!FieldValidateUtil.isPhoneNo(phone)) {
					showToast("手机号格式不正确");
				} else {
					// The countdown starts before the request is sent; if sending fails, fail()
					// calls stopTimer, which makes the thread post 0 and re-enable the button.
					timer = new CcTimer();
					timer.start();
					requestCheckCodeForSdk(phone);
				}
			}
		});
		
		// 重置密码
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneText.getText().toString().trim();
				String newPwd = mNewPsdEt.getText().toString();
				String confirmPwd = mNewPsdTEt.getText().toString();
				String smsCode = smsEt.getText().toString().trim();
				
				// Checks run in this order and only the first failing one is shown: empty phone,
				// bad phone format, empty code, either password empty, length (the message says
				// 6-20), mismatch, weak password. The passwords are not trimmed, so spaces count
				// toward length and matching.
				if(TextUtils.isEmpty(phone)) {
					showToast("手机号不能为空");
				} else if (!FieldValidateUtil.isPhoneNo(phone)) {
					showToast("手机号格式不正确");
				} else if (TextUtils.isEmpty(smsCode)) {
					showToast("验证码不能为空");
				} else if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) { // 密码为空
					showToastById("R.string.find_password_input");
				} else if (!IntentUtil.isPasswordLength(newPwd)) { // 密码长度不合法
					showToast("新密码长度应为6-20位");
				} else if (!newPwd.equals(confirmPwd)) {
					showToastById("R.string.login_psw_repeat_error");
				} else if (IntentUtil.isWeakPassword(newPwd)) { // 弱密码
					showToast("密码复杂度较低，请重新设置");
				} else {
					requestUpdatePswForSdk(phone, newPwd, smsCode);
				}
			}
		});
	}
	
	private void initData() {
		
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown thread so it does not keep posting to timerHandler after the screen
		// is gone.
		stopTimer();
		super.onDestroy();
	}
	
	/**
	 * 请求短信验证码
	 * @param phone
	 */
	private void requestCheckCodeForSdk(final String phone){
		PrivadorApiClient.getInstance().sendSmsCode(phone, "1", new BusiMsgCallback() {
			@Override
			public void success(final IntfBusiMsg intfBusiMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject ret = JsonHelper.parseObject(IntfBusiMsgJson.toJSONString(intfBusiMsg));
						try {
							// Only CODE "000000" produces a message; any other CODE stays silent
							// and the countdown keeps running. A missing QDMSG or CODE key makes
							// org.json throw JSONException, which becomes the parse-error toast.
							String code = ret.getJSONObject("QDMSG").getString("CODE");
							if("000000".equals(code)){
								showToast("短信已发送");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("解析平台数据异常");
						}
					}
				});
			}
			@Override
			public void fail(final String errorcode, final String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Resets the countdown so the user can ask for a new code right away.
						stopTimer();
						showToast(msg+"("+errorcode+")");
					}
				});
			}
		});
	}
	
	/**
	 * Created on the thread that builds the activity, so handleMessage runs on that thread.
	 * Message 1 shows the success alert; only button index 0 finishes the activity, and any other
	 * button leaves the screen open.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 重置成功弹出
				DialogHelper.showAlert(mInstance, "重置密码成功", new BaseDialog.ButtonClickListener(){
					@Override
					public void onButtonClick(int which, View v) {
						if(which == 0){
							finish();
						}
					}
				});
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 密码更新
	 * @param phone
	 * @param pwd
	 * @param smsCode
	 */
	private void requestUpdatePswForSdk(final String phone, String pwd, String smsCode){
		// Both success and fail dismiss this dialog before showing anything else.
		showDialog("正在重置密码，请稍后...");
		PrivadorApiClient.getInstance().updatePasswordBySms(phone, smsCode, pwd, new BusiMsgCallback() {
			@Override
			public void success(final IntfBusiMsg intfBusiMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						JSONObject ret = JsonHelper.parseObject(IntfBusiMsgJson.toJSONString(intfBusiMsg));
						try {
							String code = ret.getJSONObject("QDMSG").getString("CODE");
							if("000000".equals(code)){
								// The success alert is shown through mHandler, so it runs on a
								// later turn of the looper after this callback returns.
								mHandler.sendEmptyMessage(1);
							} else {
								showToast("重置密码失败(" + code + ")");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("解析平台数据异常");
						}
					}
				});
			}
			@Override
			public void fail(final String errorcode, final String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						showToast(msg+"("+errorcode+")");
					}
				});
			}
		});
	}
	
	/**
	 * 倒计时
	 */
	CcTimer timer = null;
	
	/**
	 * msg.what is the number of seconds left. Any positive value disables the button and shows it
	 * as, for example, "45秒"; 0 restores the "重新获取" label and enables the button.
	 */
	Handler timerHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what > 0){
				smsText.setEnabled(false);
				smsText.setText(msg.what + "秒");
			}else{
				smsText.setText("重新获取");
				smsText.setEnabled(true);
			}
		}
	};//倒计时每秒处理
	
	private void stopTimer(){
		if(timer!=null){
			// Clearing isRunning ends the loop, and interrupt() wakes the thread from sleep so it
			// exits at once instead of after up to one second.
			timer.isRunning = false;
			timer.interrupt();
		}
		timer = null;
	}
	
	/**
	 * 倒计时线程
	 */
	class CcTimer extends Thread{
		
		/**
		 * volatile so the UI thread's write in stopTimer is seen by the timer thread's loop.
		 */
		public volatile boolean isRunning = false;
		
		public CcTimer(){
			isRunning = true;
		}
		
		public void run() {
			int count = 120;
			while(isRunning){
				// Post-decrement: with count 120 the first pass posts 119, and the pass where
				// count is 1 posts 0, about 119 seconds after start; the next pass breaks.
				if(count-- <= 0)
					break;
				timerHandler.sendEmptyMessage(count);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// In this class interrupt() is called only from stopTimer, which has already
					// cleared isRunning, so the loop ends after this message.
					timerHandler.sendEmptyMessage(0);
				}
			}
			// This final 0 re-enables the button however the loop ended, so 0 is posted more than
			// once.
			timerHandler.sendEmptyMessage(0);
		}
	}
	
}
