/*
 * Resets a login password with an SMS code: the user asks for a code for the shown phone number,
 * then submits that code with a new password typed twice. Field checks run in the click listeners
 * before any network call, and each HttpUtil callback switches to the UI thread with runOnUiThread
 * before touching views. A CcTimer worker thread counts down and posts each remaining second to
 * timerHandler, which keeps the SMS button disabled until the count reaches zero. A successful
 * reset goes through mHandler to a dialog that closes the screen, and onDestroy stops the timer
 * and empties both handler queues.
 */
package com.qd.pay.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.common.base.BaseActivity;
import com.qd.pay.R;
import com.qd.pay.common.dialog.BaseDialog;
import com.qd.pay.common.dialog.DialogUtils;
import com.qd.pay.common.http.HttpCallBack;
import com.qd.pay.common.http.HttpUtil;
import com.qd.pay.common.utils.AppUtils;
import com.qd.pay.common.utils.FieldValidateUtil;

import privador.sdk.api.msg.IntfBusiMsg;

public class FindPasswordActivity extends BaseActivity {

    /**
     * 重置密码成功
     */
    private static final int MSG_UPDATE_PWD_SUCCESS = 0x01;

    private LinearLayout ll_back;

    /**
     * 密码输入框
     */
    private EditText mNewPsdEt = null;

    /**
     * 密码输入框
     */
    private EditText mNewPsdTEt = null;

    private CheckBox seepsw;
    private CheckBox seepsw_confirm;
    private TextView phoneText, smsText;
    private TextView submit_btn;
    private EditText smsEt;
    /**
     * Countdown thread of the latest code request, or null when none has started or after
     * stopTimer, so stopTimer can be called at any time.
     */
    private CcTimer timer = null;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PWD_SUCCESS:
                    stopProgressDialog();
                    DialogUtils.showTextSingleDialog(FindPasswordActivity.this, "重置密码成功", new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int index, View view) {
                            // Only button index 0 closes the screen; any other index does nothing
                            // here.
                            if (index == 0) {
                                FindPasswordActivity.this.finish();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        ll_back = findViewById(R.id.ll_back);

        phoneText = findViewById(R.id.find_pwd_phone);
        mNewPsdEt = findViewById(R.id.find_pwd_new);
        mNewPsdTEt = findViewById(R.id.find_pwd_confirm);
        seepsw = findViewById(R.id.find_seepsw);
        seepsw_confirm = findViewById(R.id.find_seepsw_confirm);
        smsText = findViewById(R.id.find_pwd_sms_btn);
        //短信验证码
        smsEt = findViewById(R.id.find_pwd_sms);
        submit_btn = findViewById(R.id.find_pwd_submit);
        submit_btn.setClickable(true);

    }

    @Override
    public void initListener() {
        ll_back.setOnClickListener(v -> {
            finish();
        });

        //显示登录密码  checkbox显示
        seepsw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Showing plain text or dots swaps the transformation method, and the selection is
            // then set to the text length so the cursor stays after the last typed character.
            if (seepsw.isChecked()) {
                mNewPsdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mNewPsdEt.setSelection(mNewPsdEt.getText().toString().length());
            } else {
                mNewPsdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mNewPsdEt.setSelection(mNewPsdEt.getText().toString().length());
            }
        });

        //显示确认登录密码  checkbox显示
        seepsw_confirm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (seepsw_confirm.isChecked()) {
                mNewPsdTEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mNewPsdTEt.setSelection(mNewPsdTEt.getText().toString().length());
            } else {
                mNewPsdTEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mNewPsdTEt.setSelection(mNewPsdTEt.getText().toString().length());
            }
        });

        //获取验证码按钮
        smsText.setOnClickListener(v -> {
            // The number is checked for empty and then for format before the countdown starts, so
            // a bad number neither disables the button nor reaches the server.
            String phone = phoneText.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showShortToast("手机号不能为空");
                return;
            } else if (!FieldValidateUtil.isPhoneNo(phone)) {
                showShortToast("手机号格式不正确");
                return;
            }
            //120秒倒计时
            timer = new CcTimer();
            timer.start();
            requestCheckCodeForSdk(phone);
        });

        //提交按钮
        submit_btn.setOnClickListener(v -> {
            // The checks run in a fixed order and only the first failing one shows a toast: empty
            // phone, phone format, empty code, either password empty, the AppUtils length rule,
            // the two entries differing, then a weak password. The reset request is sent only when
            // all of them pass. Passwords are not trimmed, so spaces count as characters.
            String phone = phoneText.getText().toString().trim();
            String newPwd = mNewPsdEt.getText().toString();
            String newConfirmPwd = mNewPsdTEt.getText().toString();
            String sms = smsEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showShortToast("手机号不能为空");
            } else if (!FieldValidateUtil.isPhoneNo(phone)) {
                showShortToast("手机号格式不正确");
            } else if (TextUtils.isEmpty(sms)) {
                showShortToast("验证码不能为空");
            } else if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newConfirmPwd)) {
                showShortToast(R.string.find_password_input);
            } else if (!AppUtils.isNewPwdUnValid(newPwd)) {
                showShortToast("新密码长度应为6-20位");
            } else if (!newPwd.equals(newConfirmPwd)) {
                showShortToast(R.string.login_psw_repeat_error);
            } else if (AppUtils.isWeekPassword(newPwd)) {
                showShortToast("密码复杂度较低，请重新设置");
            } else {
                requestUpdatePswForSdk(phone, newPwd, sms);
            }

        });
    }

    /**
     * Takes the remaining seconds as msg.what: any positive value disables the SMS button and
     * shows the count, and zero or less restores the button with the retry text. For example, the
     * first tick sends 119, so the button reads "119秒".
     */
    Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                smsText.setEnabled(false);
                smsText.setText(msg.what + "秒");
            } else {
                smsText.setText("重新获取");
                smsText.setEnabled(true);
            }
        }
    };

    /**
     * 请求短信验证码
     */
    private void requestCheckCodeForSdk(String phone) {
        // Both callbacks switch to the UI thread because they show toasts and change views.
        HttpUtil.getInstance().sendSMSCode(phone, "1", new HttpCallBack() {
            @Override
            public void success(IntfBusiMsg msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast("短信已发送");
                    }
                });
            }

            @Override
            public void fail(String code, String des) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stopping the timer makes CcTimer leave its loop and post 0, which
                        // re-enables the button so the user can ask for a code again at once.
                        stopTimer();
                        showShortToast(des + "(" + code + ")");
                    }
                });
            }
        });
    }

    /**
     * 重置密码
     *
     * @param phone
     * @param newPwd
     * @param sms
     */
    private void requestUpdatePswForSdk(String phone, String newPwd, String sms) {
        // This progress dialog is closed by mHandler on success or directly in fail.
        startProgressDialog("正在重置密码，请稍后...");
        HttpUtil.getInstance().updatePwdBySms(phone, sms, newPwd, new HttpCallBack() {
            @Override
            public void success(IntfBusiMsg msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success is routed through mHandler, so onDestroy's
                        // removeCallbacksAndMessages drops it if it is still queued when the
                        // screen closes.
                        mHandler.sendEmptyMessage(MSG_UPDATE_PWD_SUCCESS);
                    }
                });
            }

            @Override
            public void fail(String code, String des) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgressDialog();
                        showShortToast(des + "(" + code + ")");
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clearing isRunning ends the loop at its next check, and interrupt wakes a thread blocked in
     * sleep so it does not wait out the rest of the second.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.isRunning = false;
            timer.interrupt();
        }
        timer = null;
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and removes pending messages from both handlers before the activity
        // is torn down.
        stopTimer();
        this.timerHandler.removeCallbacksAndMessages(null);
        this.mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Counts down on its own thread, sleeping 1000 ms per step. Starting from 120, it posts 119,
     * 118 … down to 0, then posts 0 once more after the loop. An interrupt during sleep also posts
     * 0, and the loop carries on if isRunning is still true.
     */
    class CcTimer extends Thread {
        /**
         * Volatile so that a write made by stopTimer on another thread is seen by the loop's next
         * check.
         */
        public volatile boolean isRunning = true;
        private int time = 120;

        public void run() {
            while (isRunning && time > 0) {
                time--;
                timerHandler.sendEmptyMessage(time);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    timerHandler.sendEmptyMessage(0);
                }
            }
            timerHandler.sendEmptyMessage(0);
        }
    }

}
