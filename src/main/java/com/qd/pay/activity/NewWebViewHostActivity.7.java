package com.qd.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.abm;
import android.support.v4.acp;
import android.support.v4.adc;
import android.support.v4.aiw;
import android.support.v4.wf;
import android.support.v4.wo;
import android.support.v4.ze;
import android.support.v4.zg;
import android.support.v4.zl;
import android.text.TextUtils;

import cn.com.privador.android.payment.PaymentWebViewInterface;
import java.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewWebViewHostActivity extends wf implements
		PaymentWebViewInterface {

	/**
	 * Builds a request from the launching intent's extras and dispatches it by actionType: 1 pay,
	 * 2 balance query, 4 cancel, 5 return, 6 batch collection settings, 7 print, 8 sign, 9 passes
	 * printMsg and qrCodeStr to adc.a, 10 to 12 pre-authorization, 13 re-sign-in. Any other value
	 * does nothing, so no result is set and the activity stays open.
	 */
	private void pluginDataInit(int actionType) {

		switch (actionType) {
		case 1:
			abm.setPayORDiscard("0");
			abm.setOperaType(1);
			// JSONObject.put with a null value removes the key, so an extra missing from the
			// intent is left out of the request rather than sent as null.
			JSONObject jsonObject = new JSONObject();
			try {

				// payChannelId comes from abm.channelType here, while the later cases read the
				// channelType extra. The branch choice below also uses abm.channelType.
				jsonObject.put("payChannelId", abm.channelType);// 支付渠道
				jsonObject.put("businessKey", "0003");// 合作方系统标示
				jsonObject.put("appCode", "2100");
				jsonObject.put("SERVICE_ID", "1");
				jsonObject.put("SERVICE_NAME", "1");
				jsonObject.put("callBackUrl", getIntent().getStringExtra("callBackUrl"));
				jsonObject.put("payType", getIntent().getStringExtra("payType"));
				jsonObject.put("deviceTypeList",
						zl.h(getIntent().getStringExtra("deviceTypeList")));
				jsonObject.put("amount", getIntent().getStringExtra("transMoney"));
				jsonObject.put("extAmount", getIntent().getStringExtra("extAmount"));
				// 第三方交易订单号
				jsonObject.put("thirdOrderNo", abm.thirdOrderNo);
				// Both thirdOrderNo and institutionOrderId carry abm.thirdOrderNo.
				jsonObject.put("institutionOrderId", abm.thirdOrderNo);
				jsonObject.put("operatorName", getIntent().getStringExtra("userRealName"));// 操作人姓名
				jsonObject.put("operatorPhone", getIntent().getStringExtra("userPhone"));// 操作人电话号码

				jsonObject.put("userId", getIntent().getStringExtra("userId"));
				// A non-empty merId extra wins; otherwise merchantId is sent. The same fallback is
				// repeated in cases 2, 4, 5, 8, 10, 11 and 12, while case 6 reads merchantId only.
				if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
					jsonObject.put("merId", getIntent().getStringExtra("merId")); // 商户号
				} else {
					jsonObject.put("merId", getIntent().getStringExtra("merchantId")); // 商户号
				}
				// institutionId and mallId are both filled from the mallId extra.
				jsonObject.put("institutionId", getIntent().getStringExtra(
						"mallId")); // 机构号
				jsonObject.put("mallId", getIntent().getStringExtra("mallId"));
				jsonObject.put("certNo", getIntent().getStringExtra("certNo")); // 商户证件号
				jsonObject.put("merchantName", getIntent().getStringExtra("merchantName"));//商户名
				jsonObject.put("IS_USER_PAY_FEE", getIntent().getStringExtra("IS_USER_PAY_FEE"));
				jsonObject.put("DEBIT_OR_CREDIT_CARD", getIntent().getStringExtra("DEBIT_OR_CREDIT_CARD"));//借贷类型
				jsonObject.put("voucherType", getIntent().getStringExtra("voucherType")); //凭证类型
				jsonObject.put("ORDERNO", abm.ORDERNO);
				jsonObject.put("MERJNLNO", abm.MERJNLNO);  //商户流水号
				jsonObject.put("MCHNO", abm.MCHNO);//商户号
			} catch (JSONException e) {
				e.printStackTrace();
				// finish() only schedules the close. Control still falls through to the request
				// call after this block, which then runs with the fields put before the failure.
				// Result code 25 with errorMsg is the error reply to the caller.
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			// Branch order matters: a channel in zg.bM is taken before zg.bL and before the
			// 0024/0035 check, so a code listed in more than one place follows the first match.
			// Only the zg.bM branch and the final branch send jsonObject.
			if (Arrays.asList(zg.bM).contains(abm.channelType)) {
				abm.setCallBackUrl(getIntent().getStringExtra("callBackUrl"));
				// 商家小额微信支付
				merchantSmallWxScan(jsonObject.toString());

			} else if (Arrays.asList(zg.bL).contains(abm.channelType)) {
				// Channels handed to device-side flows get voucher type 50, and the order-id path
				// at the end gets 10. Cases 4 and 5 follow the same split.
				abm.setVoucherType("50");
				abm.setCallBackUrl(getIntent().getStringExtra("callBackUrl"));
				// adc.c receives the raw deviceTypeList extra, not the zl.h form placed in the
				// JSON. It is called before the device flow is started.
				adc.c(getIntent().getStringExtra("deviceTypeList"));

				Intent intent = new Intent(mInstance, wo.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 11 identifies this return in the activity result.
				startActivityForResult(intent, 11);
			} else if ("0024".equals(abm.channelType)
					|| "0035".equals(abm.channelType)) {
				adc.c(getIntent().getStringExtra("deviceTypeList"));
				abm.setIsNormalSign(true);
				adc.l(this);
			} else {
				abm.setVoucherType("10");
				payByOrderId(jsonObject.toString());
			}
			break;
		// Balance query leaves abm's pay-or-discard flag and operation type as they were.
		case 2:	//查询余额
			JSONObject jsonObject2 = new JSONObject();
			try {
				jsonObject2.put("payChannelId", getIntent().getStringExtra("channelType"));
				jsonObject2.put("deviceTypeList", zl.h(getIntent().getStringExtra("deviceTypeList")));

				if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
					jsonObject2.put("merId", getIntent().getStringExtra("merId")); // 商户号
				} else {
					jsonObject2.put("merId", getIntent().getStringExtra("merchantId")); // 商户号
				}
				jsonObject2.put("institutionId", getIntent().getStringExtra("mallId")); // 机构号
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			queryBalance(jsonObject2.toString());
			break;
		case 4://撤单
			// Cancel marks the operation as discard "1" with type 3, while return below uses type
			// 3001. The same number is passed to adc.b for the 0024/0035 channels.
			abm.setPayORDiscard("1");
			abm.setOperaType(3);
			// The channel is chosen from abm.channelType, but the JSON in the final branch sends
			// the channelType extra.
			if ("0024".equals(abm.channelType)
					|| "0035".equals(abm.channelType)) {
				abm.setVoucherType("50");
				adc.c(getIntent().getStringExtra("deviceTypeList"));
				adc.b(mInstance, 3);
			} else if (Arrays.asList(zg.bK).contains(abm.channelType)) {
				abm.setVoucherType("50");
				adc.c(getIntent().getStringExtra("deviceTypeList"));
				adc.n(mInstance);
			} else {
				JSONObject jsonObject4 = new JSONObject();
				try {
					jsonObject4.put("transId", getIntent()
							.getStringExtra("transId"));
					jsonObject4.put("institutionId", getIntent().getStringExtra(
							"mallId"));
					if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
						jsonObject4.put("merId", getIntent().getStringExtra("merId")); // 商户号
					} else {
						jsonObject4.put("merId", getIntent().getStringExtra("merchantId"));
					}
					jsonObject4.put("operatorName", getIntent().getStringExtra("userRealName"));// 操作人姓名
					jsonObject4.put("operatorPhone", getIntent().getStringExtra("userPhone"));// 操作人电话号码
					jsonObject4.put("payChannelId",
							getIntent().getStringExtra("channelType"));
					jsonObject4.put("amount",
							getIntent().getStringExtra("transMoney"));
					jsonObject4.put("deviceTypeList",
							zl.h(getIntent().getStringExtra("deviceTypeList")));
				} catch (JSONException e) {
					e.printStackTrace();
					setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
					finish();
				}
				abm.setVoucherType("10");
				recordDiscard(jsonObject4.toString());
			}
			break;
		case 5://退货
			abm.setPayORDiscard("1");
			abm.setOperaType(3001);
			if ("0024".equals(abm.channelType)
					|| "0035".equals(abm.channelType)) {
				abm.setVoucherType("50");
				adc.c(getIntent().getStringExtra("deviceTypeList"));
				adc.b(mInstance, 3001);
			} else if (Arrays.asList(zg.bK).contains(abm.channelType)) {
				abm.setVoucherType("50");
				adc.c(getIntent().getStringExtra("deviceTypeList"));
				adc.m(mInstance);
			} else {
				JSONObject jsonObject4 = new JSONObject();
				try {
					jsonObject4.put("userId", getIntent().getStringExtra("userId"));
					jsonObject4.put("transId", getIntent().getStringExtra("transId"));
					jsonObject4.put("institutionId", getIntent().getStringExtra(
							"mallId"));
					if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
						jsonObject4.put("merId", getIntent().getStringExtra("merId")); // 商户号
					} else {
						jsonObject4.put("merId", getIntent().getStringExtra("merchantId"));
					}
					jsonObject4.put("operatorName", getIntent().getStringExtra("userRealName"));// 操作人姓名
					jsonObject4.put("operatorPhone", getIntent().getStringExtra("userPhone"));// 操作人电话号码
					jsonObject4.put("payChannelId",
							getIntent().getStringExtra("channelType"));
					jsonObject4.put("amount",
							getIntent().getStringExtra("transMoney"));
					jsonObject4.put("deviceTypeList",
							zl.h(getIntent().getStringExtra("deviceTypeList")));
				} catch (JSONException e) {
					e.printStackTrace();
					setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
					finish();
				}
				abm.setVoucherType("10");
				returnGoods(jsonObject4.toString());
			}

			break;
		case 6://开启”批量代收“授权设置页
			JSONObject jsonMall = new JSONObject();
			try {
				jsonMall.put("mallId", getIntent().getStringExtra("mallId"));
				jsonMall.put("merId", getIntent().getStringExtra("merchantId"));
				jsonMall.put("userPhone", getIntent().getStringExtra("userPhone"));//商户手机号
				jsonMall.put("userId", getIntent().getStringExtra("userId"));
				jsonMall.put("certNo", "");
				jsonMall.put("userRealName", getIntent().getStringExtra("userRealName"));
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			openQuickPayBatchCollectionSettingPage(jsonMall.toString());
			break;
		case 7://打印
			JSONObject jsonObject3 = new JSONObject();
			try {
				jsonObject3.put("transId",
						getIntent().getStringExtra("transId"));     //流水号
				jsonObject3.put("PAY_OR_DISCARD", getIntent().getStringExtra("PAY_OR_DISCARD"));
				jsonObject3.put("vectorType", getIntent().getStringExtra("vectorType"));
				jsonObject3.put("deviceTypeList", zl.h(getIntent().getStringExtra("deviceTypeList")));
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}

			openPrint(jsonObject3.toString());
			break;
		case 8:	//签名
			JSONObject jsonObject5 = new JSONObject();
			try {
				jsonObject5.put("payAmt", getIntent().getStringExtra("transMoney"));
				jsonObject5.put("orderId", getIntent().getStringExtra("orderId"));
				jsonObject5.put("transId",
						getIntent().getStringExtra("transId"));
				jsonObject5.put("mallId",
						getIntent().getStringExtra("mallId"));
				if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
					jsonObject5.put("merId", getIntent().getStringExtra("merId")); // 商户号
				} else {
					jsonObject5.put("merId", getIntent().getStringExtra("merchantId"));
				}
				jsonObject5.put("vectorType",
						getIntent().getStringExtra("vectorType"));
				jsonObject5.put("payChannelId", getIntent().getStringExtra("channelType"));	//渠道号

				// The vectorType put above is dropped when the extra is null, so this supplies 30
				// in its place.
				if(getIntent().getStringExtra("vectorType") == null){	//存入默认值
					jsonObject5.put("vectorType", "30");
				}
				if(getIntent() != null){
					String payOrderId = getIntent().getStringExtra("payOrderId");
					String payOrDiscard = getIntent().getStringExtra("payOrDiscard");
					// PAY_ORDER_ID and PAY_OR_DISCARD are sent only when their extras are
					// non-empty.
					if(!TextUtils.isEmpty(payOrderId)){
						jsonObject5.put("PAY_ORDER_ID",payOrderId);    //流水号
					}
					if(!TextUtils.isEmpty(payOrDiscard)){
						jsonObject5.put("PAY_OR_DISCARD",getIntent().getStringExtra("payOrDiscard"));
					}
				}
				acp.c("111111111-17","vectorType"+jsonObject5.optString("vectorType")+"PAY_ORDER_ID:"+jsonObject5.optString("PAY_ORDER_ID")+"PAY_OR_DISCARD:"+jsonObject5.optString("PAY_OR_DISCARD"));
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			openSign(jsonObject5.toString());
			break;
		case 9:
			String printMsg = getIntent().getStringExtra("printMsg");
			String qrCodeStr = getIntent().getStringExtra("qrCodeStr");

			adc.a(mInstance, printMsg, qrCodeStr);
			break;
		case 10://预授权类型撤销
			JSONObject jsonObject6 = new JSONObject();
			try {
				jsonObject6.put("transId",
						getIntent().getStringExtra("transId"));
				jsonObject6.put("institutionId", getIntent().getStringExtra(
						"mallId"));
				jsonObject6.put("operatorName", getIntent().getStringExtra("userRealName"));// 操作人姓名
				jsonObject6.put("operatorPhone", getIntent().getStringExtra("userPhone"));// 操作人电话号码
				jsonObject6.put("payChannelId",
						getIntent().getStringExtra("channelType"));
				if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
					jsonObject6.put("merId", getIntent().getStringExtra("merId")); // 商户号
				} else {
					jsonObject6.put("merId", getIntent().getStringExtra("merchantId"));
				}
				jsonObject6.put("amount",
						getIntent().getStringExtra("transMoney"));
				jsonObject6.put("voucherType",
						getIntent().getStringExtra("voucherType"));
				jsonObject6.put("deviceTypeList", zl.h(getIntent().getStringExtra("deviceTypeList")));
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			preAuthorizationCancel(jsonObject6.toString());
			break;
		case 11://预授权扣款
			JSONObject jsonObject7 = new JSONObject();
			try {
				// transId falls back to oldTransId. If both are empty, no transId key is sent.
				if(!TextUtils.isEmpty(getIntent().getStringExtra("transId"))) {
					jsonObject7.put("transId",
							getIntent().getStringExtra("transId"));
				} else if(!TextUtils.isEmpty(getIntent().getStringExtra("oldTransId"))) {
					jsonObject7.put("transId",
							getIntent().getStringExtra("oldTransId"));
				}
				jsonObject7.put("institutionId", getIntent().getStringExtra(
						"mallId"));
				jsonObject7.put("operatorName", getIntent().getStringExtra("userRealName"));// 操作人姓名
				jsonObject7.put("operatorPhone", getIntent().getStringExtra("userPhone"));// 操作人电话号码
				jsonObject7.put("payChannelId",
						getIntent().getStringExtra("channelType"));
				if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
					jsonObject7.put("merId", getIntent().getStringExtra("merId")); // 商户号
				} else {
					jsonObject7.put("merId", getIntent().getStringExtra("merchantId"));
				}
				jsonObject7.put("amount",
						getIntent().getStringExtra("transMoney"));
				jsonObject7.put("extAmout", getIntent().getStringExtra("extAmount"));
				jsonObject7.put("authorizationCode",
						getIntent().getStringExtra("authorizationCode"));
				jsonObject7.put("voucherType",
						getIntent().getStringExtra("voucherType"));
				jsonObject7.put("deviceTypeList", zl.h(getIntent().getStringExtra("deviceTypeList")));
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			preAuthorizationDeductMoney(jsonObject7.toString());
			break;
		case 12://预授权完成撤销
			JSONObject jsonObject8 = new JSONObject();
			try {
				jsonObject8.put("transId",
						getIntent().getStringExtra("transId"));
				jsonObject8.put("institutionId", getIntent().getStringExtra(
						"mallId"));
				jsonObject8.put("operatorName", getIntent().getStringExtra("userRealName"));// 操作人姓名
				jsonObject8.put("operatorPhone", getIntent().getStringExtra("userPhone"));// 操作人电话号码
				jsonObject8.put("payChannelId",
						getIntent().getStringExtra("channelType"));
				if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
					jsonObject8.put("merId", getIntent().getStringExtra("merId")); // 商户号
				} else {
					jsonObject8.put("merId", getIntent().getStringExtra("merchantId"));
				}
				jsonObject8.put("amount",
						getIntent().getStringExtra("transMoney"));
				jsonObject8.put("voucherType",
						getIntent().getStringExtra("voucherType"));
				jsonObject8.put("deviceTypeList", zl.h(getIntent().getStringExtra("deviceTypeList")));
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(25, new Intent().putExtra("errorMsg", "传入参数有误"));
				finish();
			}
			preAuthorizationFinishCancel(jsonObject8.toString());
			break;
		case 13:    //重新签到
			aiw.b().b(this, new aiw.a() {
				@Override
				public void onSignSuccess() {
					acp.b("onSignSuccess","onSignSuccess");
					// Result codes 21 (success) and 22 (failure) are set, and the activity closed,
					// only when ze.d is true. Otherwise the activity stays open with no result.
					if(ze.d){
						//插件式
						setResult(21);
						finish();
					}
				}

				@Override
				public void onSignFail(String errMsg) {

					acp.b("onSignFail",errMsg);
					if(ze.d){
						//插件式
						setResult(22);
						finish();
					}
				}
			});
			break;
		default:
			break;
		}

	}

}
