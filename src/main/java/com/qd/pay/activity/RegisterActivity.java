/*
 * Registration screen that validates phone, SMS code, passwords and agreement consent before
 * sending a register request through HttpUtil. Tapping the SMS button starts a CcTimer thread
 * before the code request. The thread posts its remaining seconds to timerHandler, which disables
 * and relabels the button on the UI thread. stopTimer ends the countdown on SMS failure, on
 * successful registration and in onDestroy. Every HttpCallBack result is moved onto the UI thread
 * with runOnUiThread before it touches views or dialogs.
 */
package com.qd.pay.activity;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.common.base.BaseActivity;
import com.qd.common.commonutils.ResourceUtil;
import com.qd.pay.R;
import com.qd.pay.common.dialog.DialogUtils;
import com.qd.pay.common.dialog.ServiceAgreeDialog;
import com.qd.pay.common.http.HttpCallBack;
import com.qd.pay.common.http.HttpUtil;
import com.qd.pay.common.listener.AgreeLinkListener;
import com.qd.pay.common.listener.OnAgreementListener;
import com.qd.pay.common.utils.AppUtils;
import com.qd.pay.common.utils.FieldValidateUtil;
import com.qd.pay.common.view.NoLineClickSpan;

import privador.sdk.api.msg.IntfBusiMsg;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    private EditText et_cell_phone_no;
    private EditText et_sms_code;
    private EditText et_password;
    private EditText et_password_confirm;
    private CheckBox seepsw;
    private CheckBox seepsw_confirm;
    private TextView btn_send_sms;
    private TextView btn_submit;
    private CheckBox cb_extension_code;
    private EditText et_extension_code;
    private CheckBox cb_agreement;
    private TextView txt_agreement;
    private LinearLayout ll_back;
    /**
     * Countdown thread for the SMS button; null when no countdown is running, and reset to null by
     * stopTimer.
     */
    private CcTimer timer = null;

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        et_cell_phone_no = (EditText) findViewById(R.id.regist_pwd_phone);
        et_sms_code = (EditText) findViewById(R.id.regist_pwd_sms);
        et_password = (EditText) findViewById(R.id.regist_pwd_new);
        et_password_confirm = (EditText) findViewById(R.id.regist_pwd_confirm);
        seepsw = (CheckBox) findViewById(R.id.regist_seepsw);
        seepsw_confirm = (CheckBox) findViewById(R.id.regist_seepsw_confirm);
        et_extension_code = (EditText) findViewById(R.id.regist_invitation_code);
        cb_extension_code = (CheckBox) findViewById(R.id.cb_regist_invitation_code);
        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
        txt_agreement = (TextView) findViewById(R.id.txt_agreement);
        btn_send_sms = (TextView) findViewById(R.id.regist_pwd_sms_btn);
        btn_submit = (TextView) findViewById(R.id.regist_submit);
        // Same view as the cast lookup above; setAgreementStyle below receives this reference.
        txt_agreement = findViewById(R.id.txt_agreement);

        setAgreementStyle(txt_agreement);

    }

    @Override
    public void initListener() {

        // The back area closes the screen without any confirmation.
        ll_back.setOnClickListener(view -> finish());
        /**
         * 显示或隐藏密码
         */
        seepsw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Reads the checkbox state directly, which equals the isChecked argument; checked
            // shows the password as plain text.
            if (seepsw.isChecked()) {
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                et_password.setSelection(et_password.getText().toString().length());
            } else {
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                et_password.setSelection(et_password.getText().toString().length());
            }
        });
        // Same show/hide handling for the confirm field, driven by its own checkbox.
        seepsw_confirm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (seepsw_confirm.isChecked()) {
                et_password_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                et_password_confirm.setSelection(et_password_confirm.getText().toString().length());
            } else {
                et_password_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                et_password_confirm.setSelection(et_password_confirm.getText().toString().length());

            }
        });
        btn_submit.setOnClickListener(view -> submit());
        // Validates the phone number locally before any network call; invalid input shows a toast
        // and starts no timer.
        btn_send_sms.setOnClickListener(view -> {

            String phoneNo = et_cell_phone_no.getText().toString().trim();
            if (phoneNo.equals("")) {
                showLongToast("请输入手机号码");
            } else if (!FieldValidateUtil.isPhoneNo(phoneNo)) {
                showLongToast("手机号格式不正确");
            } else {
                // The countdown starts before the request, so the button is disabled at once; a
                // failed request stops it again in requestSMSCode.
                timer = new CcTimer();
                timer.start();
                requestSMSCode(phoneNo);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist;
    }

    /**
     * Makes the whole agreement title clickable; a click opens ServiceAgreeDialog with a fixed
     * agreement page and the title text.
     */
    private void setAgreementStyle(TextView txt_agreement) {
        // The title is built from the application name, so it follows whatever ResourceUtil
        // returns for this context.
        String agreeTxt = "《" + ResourceUtil.getApplicationName(mContext) + "商家商户注册服务协议》";
        SpannableString spannableString = new SpannableString(agreeTxt);
        NoLineClickSpan link = new NoLineClickSpan(spannableString.toString(), new AgreeLinkListener() {
            @Override
            public void onPress() {
                String url = "http://registration.example/merchantRegistrationService";
                startServiceAgreeDialog(url, agreeTxt);
            }
        });
        // The span covers the full string, from 0 to its length, so any tap on the appended text
        // triggers onPress.
        spannableString.setSpan(link, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Appends to the TextView's existing text instead of replacing it.
        txt_agreement.append(spannableString);
        //使文本可点击（给TextView设置MovementMethod）
        txt_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void startServiceAgreeDialog(String url, String agreement) {
        ServiceAgreeDialog phoneLoginTipDialog = new ServiceAgreeDialog(mContext, url, agreement, new OnAgreementListener() {

            @Override
            public void OnSure() {
                // Confirming inside the dialog ticks the agreement box for the user.
                cb_agreement.setChecked(true);
            }
        });

        phoneLoginTipDialog.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears. The
     * order is phone empty, phone format, SMS code, both passwords present, length rule, weakness,
     * equality, then agreement.
     */
    private void submit() {
        String phoneNo = et_cell_phone_no.getText().toString().trim();
        // Passwords are not trimmed, unlike the phone number and SMS code, so surrounding spaces
        // count as characters.
        String password = et_password.getText().toString();
        String passwordConfirm = et_password_confirm.getText().toString();
        String smsCode = et_sms_code.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNo)) {
            showLongToast("手机号不能为空");
            return;
        } else if (!FieldValidateUtil.isPhoneNo(phoneNo)) {
            showLongToast("手机号格式不正确");
            return;
        } else if (TextUtils.isEmpty(smsCode)) {
            showLongToast("验证码不能为空");
            return;
        } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordConfirm)) {
            showLongToast(R.string.find_password_input);
            return;
        } else if (!AppUtils.isNewPwdUnValid(password)) {
            showLongToast("登录密码长度应为6-20位");
            return;
        } else if (AppUtils.isWeekPassword(password)) {
            showLongToast("密码复杂度较低，请重新设置");
            return;
        } else if (!password.equals(passwordConfirm)) {
            showLongToast(R.string.login_psw_repeat_error);
            return;
        } else if(!cb_agreement.isChecked()) {
            showLongToast("请先阅读并勾选服务协议");
            return;
        }

        // Only reached when every check above passed.
        requestRegister(phoneNo, password, smsCode);
    }

    /**
     * Counts down once per second on a background thread and sends each remaining value as a
     * Message.what to timerHandler.
     */
    class CcTimer extends Thread {

        /**
         * Volatile so the UI thread's write in stopTimer is seen by the loop on this thread.
         */
        public volatile boolean isRunning = true;

        public void run() {
            // Starting at 120, the first message is 119 and the last one sent inside the loop is
            // 0, about two minutes later.
            int iTime = 120;
            while (isRunning && iTime > 0) {
                iTime--;
                timerHandler.sendEmptyMessage(iTime);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    timerHandler.sendEmptyMessage(0);
                }
            }
            // Always sends 0 at the end, which re-enables the button whether the countdown
            // finished or was stopped.
            timerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Created on the activity's main thread, so handleMessage runs there and can update
     * btn_send_sms.
     */
    Handler timerHandler = new Handler() {
        public void handleMessage(Message ms) {
            super.handleMessage(ms);
            // Any positive value shows the seconds left and blocks resending; 0 restores the
            // button so it can request again.
            if (ms.what > 0) {
                btn_send_sms.setEnabled(false);
                btn_send_sms.setText(ms.what + "秒");
            } else {
                btn_send_sms.setText("重新获取");
                btn_send_sms.setEnabled(true);
            }
        }
    };

    private void requestSMSCode(String phoneNo) {
        // The second argument is passed to HttpUtil.sendSMSCode as given.
        HttpUtil.getInstance().sendSMSCode(phoneNo, "0", new HttpCallBack() {
            @Override
            public void success(IntfBusiMsg msg) {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast("短信已发送");
                    }
                });
            }

            @Override
            public void fail(String result_code, String result_msg) {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stopping the timer on failure leads to the 0 messages above, so the
                        // button becomes usable right away.
                        stopTimer();
                        // Shows the server message with its result code in parentheses.
                        showShortToast(result_msg + "(" + result_code + ")");
                    }
                });
            }
        });
    }

    private void requestRegister(String phoneNo, String password, String smsCode) {
        String extensionCode = et_extension_code.getText().toString().trim();
        // The progress dialog is closed in both callbacks, so it stays up until the server
        // answers.
        startProgressDialog("处理中，请稍后...");
        HttpUtil.getInstance().register(phoneNo, password, smsCode, extensionCode, new HttpCallBack() {
            @Override
            public void success(IntfBusiMsg msg) {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgressDialog();
                        // A successful registration ends any running SMS countdown.
                        stopTimer();
                        DialogUtils.showTextSingleDialog(RegisterActivity.this, "注册成功", (which, addr) -> {
                            // The activity only closes when the dialog reports button index 0.
                            if (which == 0) {
                                finish();
                            }
                        });
                    }
                });
            }

            @Override
            public void fail(String result_code, String result_msg) {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgressDialog();
                        showLongToast(result_msg + "(" + result_code + ")");
                    }
                });
            }
        });
    }

    /**
     * Safe to call repeatedly: with no timer it only sets the field to null again.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.isRunning = false;
            // The interrupt wakes the thread from its one-second sleep, so it ends without waiting
            // out the interval.
            timer.interrupt();
        }
        timer = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops the thread first, then drops countdown messages already queued, so queued updates
        // are not delivered after destruction.
        stopTimer();
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
