package com.qd.pay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.abc;
import android.support.v4.abd;
import android.support.v4.abm;
import android.support.v4.aca;
import android.support.v4.acp;
import android.support.v4.acu;
import android.support.v4.adc;
import android.support.v4.wf;
import android.support.v4.zw;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.privador.android.payment.PaymentWebViewInterface;
import com.qd.pay.R;
import java.util.List;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewWebViewHostActivity extends wf implements PaymentWebViewInterface {
	
	private TextView payway_text;// 支付方式
	private TextView orderconfirm_text; // 订单确认
	
	/**
	 * 支付类型列表弹出对话框
	 */
	private AlertDialog payChannelListDialog;
	
	/**
	 * 支付渠道列表
	 */
	public List<String> payChannelList;
	
	/***********************************************************************************************/
	/**
	 * 检查并且更新最新插件包
	 */
	public void checkPluginAppupdateResult(final wf activity, String result) {
		// Any exception while parsing or handling the response lands in the catch, which shows the
		// network-unreachable dialog; a null orderconfirm_text also ends up there.
		try {
			acp.a("PluginApp Update Response:" + result);
			JSONObject resultObject = zw.d(result);
			final String option = resultObject.optString("option");
			final String signature = resultObject.optString("signature");
			final int verCode = resultObject.optInt("verCode");
			// The version code is stored before the update check runs, so it is kept even when no
			// update follows.
			abm.setVerCode(verCode);
			final String verName = resultObject.optString("verName");
			final String size = resultObject.optString("size");
			final String date = resultObject.optString("date");
			final String updateUrl = resultObject.optString("updateUrl");
			final String updateContent = resultObject.optString("updateContent");
			final String overall = resultObject.optString("overall");
			
			abm.setServiceNewVersionName(verName);
			
			// 检测并且更新新版本
			boolean needUpdate = aca.a(activity, verCode);
			// When an update is needed but aca.c returns false, or overall is neither "0" nor "1",
			// no dialog is shown and order confirmation is not triggered.
			if (needUpdate) {
				boolean isExistWifi = aca.c(activity);
				if (isExistWifi) {
					if ("0".equals(overall)) {
						// In a forced update, cancelling calls adc.b on the activity instead of
						// going on to order confirmation.
						if ("force".equals(option)) {
							/*** 强制安装 ***/
							// 需要更新
							abc.a listener = new abc.a() {
								// 0 - 更新，其他 - 取消
								@Override
								public void onButtonClick(int which, View view) {
									if (which == 0) {
										adc.a(activity, signature, updateUrl, option);
									} else {
										adc.b((Context) activity);
									}
								}
							};
							abd
									.a(
											activity,
											String.format(acu.a(activity, "R.string.plugin_app_new_version"), verName,
													size, date + "\n" + updateContent), 3, listener);
						} else if ("alert".equals(option)) {
							// 需要更新
							/*** 一般安装 ***/
							abc.a listener = new abc.a() {
								// 0 - 更新，其他 - 取消
								@Override
								public void onButtonClick(int which, View view) {
									if (which == 0) {
										adc.a(activity, signature, updateUrl, option);
									} else {
										// An optional update that is declined goes on to order
										// confirmation; the isShowOrderConfirm check avoids
										// opening it again.
										if(!abm.isShowOrderConfirm){
											orderconfirm_text.performClick();
										}
									}
								}
							};
							abd
									.a(
											activity,
											String.format(acu.a(activity, "R.string.plugin_app_new_version"), verName,
													size, date + "\n" + updateContent), 3, listener);
						} else {
							if(!abm.isShowOrderConfirm){
								orderconfirm_text.performClick();
							}
						}
					} else if ("1".equals(overall)) {
						if ("force".equals(option)) {
							/**** 强制安装 ****/
							// 需要更新
							abc.a listener = new abc.a() {
								// 0 - 更新，其他 - 取消
								@Override
								public void onButtonClick(int which, View view) {
									if (which == 0) {
										adc.a(activity, signature, updateUrl, option);
									} else {
										adc.b((Context) activity);
									}
								}
							};
							abd
									.a(
											activity,
											String.format(acu.a(activity, "R.string.plugin_app_new_version"), verName,
													size, date + "\n" + updateContent), 3, listener);
						} else if ("alert".equals(option)) {
							/*** 一般安装 ***/
							// 需要更新
							abc.a listener = new abc.a() {
								// 0 - 更新，其他 - 取消
								@Override
								public void onButtonClick(int which, View view) {
									if (which == 0) {
										adc.a(activity, signature, updateUrl, option);
									} else {
										if(!abm.isShowOrderConfirm){
											orderconfirm_text.performClick();
										}
									}
								}
							};
							abd
									.a(
											activity,
											String.format(acu.a(activity, "R.string.plugin_app_new_version"), verName,
													size, date + "\n" + updateContent), 3, listener);
						} else {
							if(!abm.isShowOrderConfirm){
								orderconfirm_text.performClick();
							}
						}
					}
				}
			} else {
				if(!abm.isShowOrderConfirm){
					orderconfirm_text.performClick();
				}
			}
		} catch (Exception e) {
			// Every button on the error dialog calls adc.b, whichever is pressed.
			abc.a listener = new abc.a() {
				@Override
				public void onButtonClick(int which, View view) {
					adc.b((Context) activity);
				}
			};
			abd.a(activity, acu.a(activity, "R.string.app_network_unreachable"), listener);
		}
	}
	

	/************************************************************************************************/

	/**
	 * Adapter适配器
	 */
	public class PayChannelListAdapter extends BaseAdapter {		
		private LayoutInflater inflater;
		private class Holder {
			LinearLayout ll_supportbanks;
			TextView name;
		}
		
		
		/**
		 * payChannelList must be non-null before the adapter is used, since getCount reads its
		 * size.
		 */
		public PayChannelListAdapter() {
			this.inflater= LayoutInflater.from(NewWebViewHostActivity.this);
		}

		@Override
		public int getCount() {
			return payChannelList.size();
		}

		@Override
		public String getItem(int position) {
			return payChannelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_payway, null);
				holder.ll_supportbanks = (LinearLayout) convertView.findViewById(R.id.ll_supportbanks);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Each entry holds a 4-character channel type followed by its label, so an entry of 7
			// characters gives a 3-character label; entries shorter than 4 throw.
			holder.name.setText(payChannelList.get(position).substring(4));
			// The listener is set on every bind because a recycled row may now stand for a
			// different position.
			holder.name.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					//存储支付方式
					abm.setChannelType(payChannelList.get(position).substring(0, 4));
					//显示在前面
					payway_text.setText(payChannelList.get(position).substring(4));
					// payChannelListDialog must be assigned before any row is clicked.
					payChannelListDialog.dismiss();
				}
			});
				return convertView;
		}				
	}	
}
