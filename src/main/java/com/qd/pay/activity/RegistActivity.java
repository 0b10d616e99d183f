/*
 * Runs a phone-number registration screen. It checks the phone, SMS code, password pair and
 * agreement tick locally, then asks the API client to send an SMS code or to register, passing
 * along an optional extension code. Pressing the SMS button starts a background countdown thread
 * whose ticks a main-thread handler turns into button text and enabled state, and stopTimer ends
 * that countdown. Both requests answer through callbacks that hop to the UI thread, serialize the
 * reply to JSON and read CODE under QDMSG. Confirming the agreement dialog ticks the consent box
 * that submit requires.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.qd.pay.common.dialog.ServiceAgreeDialog;
import com.qd.pay.common.listener.AgreeLinkListener;
import com.qd.pay.common.listener.OnAgreementListener;
import com.qd.pay.common.view.NoLineClickSpan;

import org.json.JSONException;
import org.json.JSONObject;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;

/**
 * The layout and every view are looked up by resource-name strings through ResourceHelper, so
 * renaming a layout id breaks the lookup at runtime, not at compile time.
 */
public class RegistActivity extends BaseActivity2 {

	private EditText et_cell_phone_no;
	private EditText et_sms_code;
	private EditText et_password;
    private CheckBox cb_agreement;
	private EditText et_password_confirm;
	private EditText et_extension_code;// 推荐码
	private CheckBox cb_extension_code;
    private CheckBox seepsw;
    private CheckBox seepsw_confirm;
	private TextView txt_agreement;

	private TextView btn_send_sms;
	/**
	 * Holds the countdown thread only while one runs. stopTimer resets it to null, so a later SMS
	 * request always builds a fresh thread.
	 */
	private CcTimer timer = null;
	private TextView btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_SECURE keeps the window out of screenshots and non-secure displays while passwords
		// and codes are on screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		initView();
	}

	@Override
	protected void onDestroy() {
		stopTimer();
		// Drops countdown messages already queued, so the handler does not touch views after the
		// activity is gone.
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		setContentView(ResourceHelper.getLayoutId("R.layout.activity_regist"));
		TitleBarBuilder.create((Activity) this).showBackButton().setTitle("注册").build();

		// 注册
		et_cell_phone_no = (EditText) findViewById(ResourceHelper.getViewId("R.id.regist_pwd_phone"));
		et_sms_code = (EditText) findViewById(ResourceHelper.getViewId("R.id.regist_pwd_sms"));
        et_password = (EditText) findViewById(ResourceHelper.getViewId("R.id.regist_pwd_new"));
		et_password_confirm = (EditText) findViewById(ResourceHelper.getViewId("R.id.regist_pwd_confirm"));
        seepsw=(CheckBox) findViewById(ResourceHelper.getViewId("R.id.regist_seepsw"));
        seepsw_confirm=(CheckBox) findViewById(ResourceHelper.getViewId("R.id.regist_seepsw_confirm"));
		et_extension_code= (EditText) findViewById(ResourceHelper.getViewId("R.id.regist_invitation_code"));
		cb_extension_code= (CheckBox) findViewById(ResourceHelper.getViewId("R.id.cb_regist_invitation_code"));

        cb_agreement = (CheckBox) findViewById(ResourceHelper.getViewId("R.id.cb_agreement"));
        txt_agreement=(TextView) findViewById(ResourceHelper.getViewId("R.id.txt_agreement"));

		btn_send_sms = (TextView) findViewById(ResourceHelper.getViewId("R.id.regist_pwd_sms_btn"));  //验证码
		btn_submit = (TextView) findViewById(ResourceHelper.getViewId("R.id.regist_submit"));   //注册
        txt_agreement = (TextView) findViewById(ResourceHelper.getViewId("R.id.txt_agreement"));

        // The agreement text must be styled before setListener runs.
        setAgreementStyle(txt_agreement);

		setListener();
	}

    private void setListener() {
        seepsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Setting a transformation method moves the cursor, so each branch puts the
                // selection back at the end of the current text.
                if(seepsw.isChecked()){
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_password.setSelection(et_password.getText().toString().length());
                }else{
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password.setSelection(et_password.getText().toString().length());
                }
            }
        });

        seepsw_confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(seepsw_confirm.isChecked()){
                    et_password_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_password_confirm.setSelection(et_password_confirm.getText().toString().length());
                }else{
                    et_password_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password_confirm.setSelection(et_password_confirm.getText().toString().length());
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

		// This listener goes through TextViewClickLogger's own onClick first, and only then checks
		// the phone.
		btn_send_sms.setOnClickListener(new TextViewClickLogger(this){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                String phone = et_cell_phone_no.getText().toString().trim();
                if (phone.equals("")) {
                    showToast("请输入手机号码");
                } else if (!FieldValidateUtil.isPhoneNo(phone)) {
                    showToast("手机号格式不正确");
                } else {
                    // The countdown starts before the request is sent, so the button is disabled
                    // at once and a second request cannot be made during the wait. A failed
                    // request stops it again.
                    timer = new CcTimer();
                    timer.start();
                    requestSMSCode(phone);
                }
            }
        });
    }

    private void setAgreementStyle(TextView txt_agreement) {
        SpannableString registService = new SpannableString("《示例商家商户注册服务协议》");
		// One span covers the whole title, from 0 to its length, so a tap anywhere on it opens the
		// agreement dialog.
		registService.setSpan(new NoLineClickSpan(registService.toString(), new AgreeLinkListener() {
            @Override
            public void onPress() {
				startServiceAgreeDialog("http://mer.merchant-portal.example/merchantRegistrationService", "《示例商家商户注册服务协议》");
            }
        }), 0, registService.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		txt_agreement.append(registService);

		// Without a link movement method the text view would not pass taps to the span and the
		// link would do nothing.
		txt_agreement.setMovementMethod(LinkMovementMethod.getInstance());

    }

	private void startServiceAgreeDialog(String url,String title) {
		ServiceAgreeDialog agreeDialog = new ServiceAgreeDialog(mInstance, url,title, new OnAgreementListener() {
			@Override
			public void OnSure() {
				// Confirming the dialog is one way to meet submit's last check. The user can also
				// tick the box by hand.
				cb_agreement.setChecked(true);
			}
		});
		agreeDialog.show();

	}

	/**
	 * Runs the checks in order and shows only the first failing message. For example, a valid
	 * phone and code with "abc123" and "abc124" pass the length and weakness checks but stop at
	 * the mismatch toast. Only the phone and code are trimmed, so spaces in a password count as
	 * characters.
	 */
	private void submit() {
		String phone = et_cell_phone_no.getText().toString().trim();
		String pwd1 = et_password.getText().toString();
		String pwd2 = et_password_confirm.getText().toString();
		String code = et_sms_code.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空");
		} else if (!FieldValidateUtil.isPhoneNo(phone)) {
			showToast("手机号格式不正确");
		} else if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空");
		} else if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
			showToastById("R.string.find_password_input");
		} else if (!IntentUtil.isPasswordLength(pwd1)) {
			showToast("登录密码长度应为6-20位");
		} else if (IntentUtil.isWeakPassword(pwd1)) {
			showToast("密码复杂度较低，请重新设置");
		} else if (!pwd1.equals(pwd2)) {
			showToastById("R.string.login_psw_repeat_error");
		} else if (!cb_agreement.isChecked()){
            showToast("请先阅读并勾选服务协议");
        }else {
			// pwd2 is not sent. It only served the equality check above.
			requestRegister(phone, pwd1, code);
		}
	}

	// 请求验证码
	private void requestSMSCode(String phone) {
		PrivadorApiClient.getInstance().sendSmsCode(phone, "0", new BusiMsgCallback() {
            @Override
            public void success(final IntfBusiMsg intfBusiMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is serialized to JSON and parsed back so its fields can be
                        // read by key. A missing QDMSG or CODE throws JSONException and lands in
                        // the catch below.
                        JSONObject repObject = JsonHelper.parseObject(IntfBusiMsgJson.toJSONString(intfBusiMsg));
                        try {
                            String code = repObject.getJSONObject("QDMSG").getString("CODE");
                            // A toast appears only when CODE equals this literal. Any other code
                            // shows nothing and lets the countdown keep running.
                            if ("000000".equals(code)) {
                                showToast("短信已发送");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error or a failed call, stopping the timer makes its
                            // thread post 0, which puts back the "重新获取" label and enables the
                            // button.
                            stopTimer();
                            showToast("解析平台数据异常");
                        }
                    }
                });
            }

            @Override
            public void fail(String errorcode, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopTimer();
                        showToast(msg + "(" + errorcode + ")");
                    }
                });
            }
        });

	}

	// 注册
	private void requestRegister(String phone, String pwd, String code) {
		// The extension code is optional. An empty, trimmed value is passed to the client as it
		// is.
		String extension_code = et_extension_code.getText().toString().trim();
		// The progress dialog stays up until either callback dismisses it on the UI thread.
		showDialog("处理中，请稍后...");
		PrivadorApiClient.getInstance().register(phone,pwd, code,extension_code, new BusiMsgCallback() {
            @Override
            public void success(final IntfBusiMsg intfBusiMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        JSONObject repObject = JsonHelper.parseObject(IntfBusiMsgJson.toJSONString(intfBusiMsg));
                        try {
                            String code = repObject.getJSONObject("QDMSG").getString("CODE");
							if ("000000".equals(code)) {
								DialogHelper.showAlert(mInstance, "注册成功", new BaseDialog.ButtonClickListener() {
									@Override
									public void onButtonClick(int index, View dialog) {
										// Only button index 0 ends the screen. It stops any
										// countdown before finishing, so no thread keeps posting
										// to a closed activity.
										if (index == 0) {
											stopTimer();
											finish();
											setResult(0);
										}
									}
								});
							}
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("解析平台数据异常");
                        }
                    }
                });
            }

            @Override
            public void fail(String errorcode, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        showToast(msg + "(" + errorcode + ")");
                    }
                });
            }
        });
	}

	/**
	 * Clearing isRunning ends the loop after its current step, and interrupt cuts short a sleep in
	 * progress. Calling this with no timer just leaves the field null.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.isRunning = false;
			timer.interrupt();
		}
		timer = null;
	}

	/**
	 * Created while the activity is built on the main thread, so messages are handled there and
	 * may touch views. msg.what carries the seconds left.
	 */
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A positive count, for example 119, shows "119秒" and keeps the button disabled. Zero
			// restores the label and re-enables it.
			if (msg.what > 0) {
				btn_send_sms.setEnabled(false);//设置不可点击
				btn_send_sms.setText(msg.what + "秒");
			} else {
				btn_send_sms.setText("重新获取");
				btn_send_sms.setEnabled(true);//设置可点击
			}
		}
	};

	class CcTimer extends Thread {
		/**
		 * Volatile so that the UI thread's write in stopTimer is seen by the countdown loop
		 * without further locking.
		 */
		public volatile boolean isRunning = true;

		@Override
		public void run() {
			// The counter is decremented before each post, so the first message shows 119 and the
			// last in-loop message is 0, sent about 119 seconds after start.
			int s = 120;
			while (isRunning && s > 0) {
				s--;
				timerHandler.sendEmptyMessage(s);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt resets the button at once. The loop then ends because stopTimer
					// has already cleared isRunning.
					timerHandler.sendEmptyMessage(0);
				}
			}
			// Always posts a final 0, whether the count ran out or was stopped, so the button ends
			// up enabled. The handler may get a repeated 0, which does no harm.
			timerHandler.sendEmptyMessage(0);
		}
	}
}
