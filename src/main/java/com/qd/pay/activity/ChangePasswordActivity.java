/*
 * Screen for changing the account password. It has three masked fields typed through a custom
 * on-screen keyboard, a strength indicator driven by the new-password field, and a submit path
 * that validates locally before sending a business request off the UI thread. The text watcher
 * stores a strength value in level, which changePsd later reads to reject weak passwords. The
 * request callbacks return to the UI thread to close the progress dialog, then either finish with
 * a success toast or show the server's error.
 */
package com.qd.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.TitleBarBuilder;
import android.support.v4.AccountUtil;
import android.support.v4.ResourceHelper;
import android.support.v4.BusiMsgCallback;
import android.support.v4.BaseActivity2;
import android.support.v4.AppSettings;
import android.support.v4.IntentUtil;
import android.support.v4.TextViewClickLogger;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.qd.pay.R;
import com.qd.pay.common.editText.AsteriskPasswordTransformationMethod;
import com.qd.pay.common.keyboard.SafeKeyboard;
import com.qd.pay.common.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

import privador.sdk.api.msg.IntfBusiMsg;

public class ChangePasswordActivity extends BaseActivity2 {

	private EditText mOldPsdEt = null;
	private EditText mNewPsdEt = null;
	private EditText mNewPsdTEt = null;
	private TextView mSubmitBtn = null;
	private View mPswLevelZeroLayout = null;
	private View mPswLevelSmallLayout = null;
	private View mPswLevelMiddleLayout = null;
	private View mPswLevelHighLayout = null;
	/**
	 * Last strength computed by the new-password watcher: 1 is weak, 2 medium and 3 strong. It
	 * keeps its previous value when the field is cleared.
	 */
	private int level;

	/**
	 * Captured by changePsd and read later by the request, so they hold the values that passed
	 * validation.
	 */
	private String mOldPsd = "";
	private String mNewPsd = "";
	// 设置为安全键盘
	private SafeKeyboard mSafeKeyboard;
	private LinearLayout keyboardContainer;
	private AsteriskPasswordTransformationMethod asteriskTransformation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the window content is created so the screen's contents are kept out of
		// screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		initView();
		// Must run after initView, since the keyboard is handed the three fields found there.
		initSoftKeyboard();
	}

	private void initView() {
		if (AppSettings.isSupplyChain) {
			setContentView(ResourceHelper.getLayoutId("R.layout.activity_supply_chain_modify_password"));
		} else {
			setContentView(ResourceHelper.getLayoutId("R.layout.account_changepassword"));
		}
		TitleBarBuilder.create((Activity) this).showBackButton().setTitle(ResourceHelper.getString(this, "R.string.change_psw_text")).build();
		mOldPsdEt = (EditText) findViewById(R.id.old_psw);
		mNewPsdEt = (EditText) findViewById(R.id.new_psw);
		mNewPsdTEt = (EditText) findViewById(R.id.new_pswt);
		mSubmitBtn = (TextView) findViewById(R.id.submit_btn);

		mPswLevelZeroLayout = findViewById(R.id.pswlevel_zero_layout);
		mPswLevelSmallLayout = findViewById(R.id.pswlevel_small_layout);
		mPswLevelMiddleLayout = findViewById(R.id.pswlevel_middle_layout);
		mPswLevelHighLayout = findViewById(R.id.pswlevel_high_layout);
		asteriskTransformation = new AsteriskPasswordTransformationMethod();
		mOldPsdEt.setTransformationMethod(asteriskTransformation);
		mNewPsdEt.setTransformationMethod(asteriskTransformation);
		mNewPsdTEt.setTransformationMethod(asteriskTransformation);

		mSubmitBtn.setOnClickListener(new TextViewClickLogger(this) {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				changePsd();
			}
		});

		mNewPsdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String passwd = s.toString();
				int len = passwd.length();

				// An empty field shows only the zero-strength row and hides the other three.
				if (len == 0) {
					mPswLevelZeroLayout.setVisibility(View.VISIBLE);
					mPswLevelSmallLayout.setVisibility(View.GONE);
					mPswLevelMiddleLayout.setVisibility(View.GONE);
					mPswLevelHighLayout.setVisibility(View.GONE);

				} else {
					mPswLevelZeroLayout.setVisibility(View.GONE);

					// 密码小于8为弱
					if (len < 8) {
						// Example: "Ab1@x" has length 5, so level becomes 1 without consulting
						// ValidateUtil, and the weak row is shown.
						level = 1;
					} else {
						level = ValidateUtil.getPswLevel(passwd);
					}

					// A level outside 1 to 3 changes none of these rows, leaving whichever row was
					// visible before.
					if (level == 1) {
						mPswLevelSmallLayout.setVisibility(View.VISIBLE);
						mPswLevelMiddleLayout.setVisibility(View.GONE);
						mPswLevelHighLayout.setVisibility(View.GONE);
					} else if (level == 2) {
						mPswLevelSmallLayout.setVisibility(View.GONE);
						mPswLevelMiddleLayout.setVisibility(View.VISIBLE);
						mPswLevelHighLayout.setVisibility(View.GONE);
					} else if (level == 3) {
						mPswLevelSmallLayout.setVisibility(View.GONE);
						mPswLevelMiddleLayout.setVisibility(View.GONE);
						mPswLevelHighLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * 软键盘
	 */
	private void initSoftKeyboard() {
		List<EditText> EditList = new ArrayList<EditText>();
		EditList.add(mOldPsdEt);
        EditList.add(mNewPsdEt);
		EditList.add(mNewPsdTEt);
		keyboardContainer = (LinearLayout) findViewById(ResourceHelper.getViewId("R.id.keyboardViewPlace"));
		mSafeKeyboard = new SafeKeyboard(mContext, keyboardContainer,
				EditList);
	}

	private void changePsd() {
		mOldPsd = mOldPsdEt.getText().toString();
		mNewPsd = mNewPsdEt.getText().toString();
		String newPsdT = mNewPsdTEt.getText().toString();

		// The checks run in a fixed order and stop at the first failure with a toast: old length,
		// new length, character mix, confirmation match, unchanged password, then weak strength.
		// The request is sent only when all of them pass.
		if (!TextUtils.isEmpty(mOldPsd) && !TextUtils.isEmpty(mNewPsd)
				&& !TextUtils.isEmpty(newPsdT)) {
			if (!IntentUtil.isOldPasswordLength(mOldPsd)) {
				showToast("旧密码长度应为6-16位");
				return;
			}

			if (!IntentUtil.isPasswordLength(mNewPsd)) {
				showToast("新密码长度应为8-16位");
				return;
			}

			if (!ValidateUtil.isPassword(mNewPsd)) {
				showToast("新密码必须为8-16位，包含数字、大写字母、小写字母、特殊符号@.*,当中至少三种");
				return;
			}

			if (!mNewPsd.equals(newPsdT)) {
				showToastById("R.string.login_psw_repeat_error");
				return;
			}

			if (mNewPsd.equals(mOldPsd)) {
				showToast("密码没有变化");
				return;
			}

			// Relies on level from the watcher, which every edit of the new-password field
			// recomputes. Because the new password has already passed the 8-16 length check, that
			// value came from ValidateUtil.
			if (level == 1) {
				showToastById("R.string.psw_low");
				return;
			}

			requestChangePasswordForSdk();
		} else {
			showToastById("R.string.change_password_input");
		}
	}

	private void requestChangePasswordForSdk() {
		showDialog();
		String actionName;
		// The action name depends on AppSettings.isEmalls2; both names use the same parameters
		// built by AccountUtil.
		if (AppSettings.isEmalls2) {
			actionName = "MYACCOUNT_UPDATE";
		} else {
			actionName = "USER_CHANGEPWD";
		}
		final String actionInfo = AccountUtil.buildChangePasswordParams(mOldPsd, mNewPsd);
		// The business request runs on a cached pool thread; the callbacks switch back with
		// runOnUiThread before touching views.
		ThreadPoolHelp.Builder.cached().builder().execute(new Runnable() {
			@Override
			public void run() {
				IntentUtil.sendBusiRequest(mContext, actionInfo, actionName, null, new BusiMsgCallback() {
					@Override
					public void success(IntfBusiMsg rsp) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								setRequestResult();
							}
						});
					}

					@Override
					public void fail(final String error, final String message) {
						// Called on the callback's own thread before the toast is posted. The
						// toast reads like "message(error)".
						dismissDialog();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(message + "(" + error + ")");
							}
						});
					}
				});
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setRequestResult() {
		showToastById("R.string.change_psw_success");
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the secure keyboard is showing, Back only hides it: super is skipped and false is
		// returned, so the activity stays open. Otherwise normal key handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& mSafeKeyboard.isShow() == true) {
				this.mSafeKeyboard.hideKeyboard();
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
