/*
 * Launch screen that starts the payment flow and then checks for an app update. onCreate shows the
 * note text, sets the transaction context's sp type, calls PayFlow.startLogisticsPay and schedules
 * checkAppupdate one second later through mHandler. The version query's JSON result goes to
 * SystemNewUtil.checkAppupdateResult, and a failure shows an alert that exits the plugin.
 * Returning from request 38 schedules the check again, and onDestroy cancels any check still
 * pending.
 */
package com.qd.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.BaseDialog;
import android.support.v4.DialogHelper;
import android.support.v4.DialogBuilder;
import android.support.v4.TransactionContext;
import android.support.v4.Logger;
import android.support.v4.ResourceHelper;
import android.support.v4.PayFlow;
import android.support.v4.BusiMsgCallback;
import android.support.v4.PrivadorApiClient;
import android.support.v4.BaseActivity2;
import android.support.v4.AppSettings;
import android.view.View;
import android.widget.TextView;

import com.qd.pay.common.SystemNewUtil;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;

/**
 * 启动加载页，检查应用更新
 */
public class NewLoadingPageActivity extends BaseActivity2 {
	
	private TextView mNoteText;

	/**
	 * Schedules the delayed update check on the activity's looper.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceHelper.getLayoutId("R.layout.activity_newloading"));
		mNoteText = (TextView) findViewById(ResourceHelper.getViewId("R.id.note_text"));
		mNoteText.setVisibility(View.VISIBLE);
		TransactionContext.setSp(AppSettings.spType);
		PayFlow.startLogisticsPay(mInstance);
		postCheck();
	}
	
	
	/**
	 * 延迟校验
	 *
	 */
	private void postCheck(){
		// The Handler binds to the looper of the thread that created the activity. The check
		// runs 1 second after each call.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkAppupdate();
			}
		}, 1000);
	}
	
	/**
	 * 检查升级
	 */
	private void checkAppupdate(){
		mNoteText.setText(ResourceHelper.getString(this,"R.string.app_checkupdate"));
		PrivadorApiClient.getInstance().queryVersion(
				"1001", 
				AppSettings.osType, 
				AppSettings.versionName, new BusiMsgCallback() {
			@Override
			public void success(final IntfBusiMsg intfBusiMsg) {
				// Both callbacks switch to the UI thread with runOnUiThread, so dialog and view
				// work runs on the main thread whichever thread the client calls back on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final String json = IntfBusiMsgJson.toJSONString(intfBusiMsg);
						SystemNewUtil.checkAppupdateResult(NewLoadingPageActivity.this, json);
					}
				});
			}
			
			@Override
			public void fail(final String errorcode, final String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Whichever button is pressed, the same PayFlow.exitPlugin call runs, because
						// which is not checked.
						DialogHelper.showAlert(NewLoadingPageActivity.this, msg + "("+errorcode+")", new BaseDialog.ButtonClickListener() {
							@Override
							public void onButtonClick(int which, View v) {
								PayFlow.exitPlugin((Context) NewLoadingPageActivity.this);
							}
						});
					}
				});
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Drops a check still waiting from postCheck, so checkAppupdate cannot run against a
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		dismissDialog();
		// Closes both the activity's own dialog and whatever dialog DialogBuilder holds as
		// current.
		DialogBuilder.dismissCurrent();
		super.onDestroy();
	}
	
	/**
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("NewLoadingPageActivity","requestCode = " + requestCode);
		Logger.debug("NewLoadingPageActivity","resultCode = " + resultCode);
		// Only request code 38 triggers another delayed check; every other result is just logged.
		if (requestCode == 38) {
			// 延迟校验
			postCheck();
		}
	}
}
