/*
 * Keeps this app's settings in the default SharedPreferences under the KEY_ constants, and turns
 * order, payment, login and account data into request bodies. Instance request methods fill a
 * HashMap and wrap it with IntentUtil.createRequest under an action code. They log it, post it
 * through RequestManager to one of the ApiConstants base URLs and return the LoadControler, and
 * the reply reaches the caller only through the RequestListener. The static build* methods stop
 * earlier: they serialise the map with IntentUtil.toJsonRequest and return the JSON text. Many
 * fields are read from the static TerminalConfig and AppConfig state at call time, so order
 * number, channel type, mall, user and amount must be set there before a method runs.
 */
package android.support.v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestManager.RequestListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account工具类，用于保存及读取账户信息、构建请求参数等
 */
public class AccountUtil {

	/** 保存自动登录 */
	public static final String KEY_AUTO_LOGIN = "AUTO_LOGIN";
	/** 接单语音提示 */
	public static final String KEY_VOICE_PROMPT = "VOICE_PROMPT";

	/**
	 * Every KEY_ constant is only a key string into the default shared preferences, written and
	 * read through the generic save and get methods below; changing a value leaves data already
	 * stored under the old key unreachable.
	 */
	public static final String KEY_PHONE_NUMBER = "PHONE_NUMBER";

	public static final String KEY_PASSWORD = "PASSWORD";

	public static final String KEY_SERVICE_AGREEMENT_LOGIN = "SERVICE_AGREEMENT_LOGIN";

	/** 记住密码boolean类型 */
	public static final String KEY_REMEMBER_PASSWORD = "REMEMBER_PASSWORD";

	/** 服务器IP地址 */
	public static final String KEY_IP_ADDRESS = "ipAddress";
	/** 服务器端口号 */
	public static final String KEY_IP_PORT = "ipPort";

	/** 用户类型 */
	public static final String KEY_USER_TYPE = "USER_TYPE";
	/** 用户类型对应内容 */
	public static final String KEY_USER_TYPE_CONTENT = "USER_TYPE_CONTENT";

	/** 锁屏开关 */
	public static final String KEY_LOCK = "LOCK";

	/** ROOT提醒 */
	public static final String KEY_ROOT_REMIND = "ROOT_REMIND";

	/** 代理提示 */
	public static final String KEY_PROXY_REMIND = "PROXY_REMIND";

	/** Session */
	public static final String KEY_SESSION_ID = "SESSION_ID";

	/** 商户ID */
	public static final String KEY_MERCHANT_ID = "MERCHANT_ID";

	/** MER_ID */
	public static final String KEY_MER_ID = "MER_ID";

	/** 证书key证书名称 */
	public static final String KEY_CERT_KEY = "CERT_KEY";

	/** 证书Private前一部分密钥 */
	public static final String KEY_CERT_PRIVATE_PART_ONE = "CERT_PRIVATE_PART_ONE";

	/** 证书Private后一部分密钥 */
	public static final String KEY_CERT_PRIVATE_PART_TWO = "CERT_PRIVATE_PART_TWO";

	/**
	 * The private constructor and the eagerly created INSTANCE give one shared object, and since
	 * the class declares no instance fields that object carries no state of its own.
	 */
	private AccountUtil() {
	}

	private static AccountUtil INSTANCE = new AccountUtil();

	/**
	 * Returns the instance built when the class is loaded; there is no lazy creation, so no
	 * locking is involved.
	 */
	public static AccountUtil getInstance() {

		return INSTANCE;
	}

	/**
	 * 保存boolean
	 *
	 * @param key
	 * @param value
	 */
	public void saveBoolean(Context mContext, String key, boolean value) {
		// commit() writes synchronously on the calling thread before returning, and its boolean
		// success flag is not passed back to the caller.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * 保存String
	 *
	 * @param key
	 * @param value
	 */
	public void saveString(Context mContext, String key, String value) {

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Same synchronous commit as saveBoolean; as SharedPreferences.Editor documents, a null
		// value removes the key instead of storing null.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 保存StringSet
	 *
	 * @param key
	 * @param value
	 */
	public void saveStringSet(Context mContext, String key, Set<String> value) {

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// As with putString, a null set removes the key rather than storing an empty entry.
		sp.edit().putStringSet(key, value).commit();
	}

	/**
	 * 保存IP
	 *
	 * @param value
	 */
	public void saveIpAddress(Context mContext, String value) {

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Writes under KEY_IP_ADDRESS, the key getIpAddress reads; until this has run once, the
		// getter returns its built-in default address.
		sp.edit().putString(KEY_IP_ADDRESS, value).commit();
	}

	/**
	 * 保存端口号
	 *
	 * @param value
	 */
	public void saveIpPort(Context mContext, int value) {

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Stored as an int, so it has to be read with getInt as getIpPort does; reading this key
		// through getString would throw ClassCastException.
		sp.edit().putInt(KEY_IP_PORT, value).commit();
	}

	/**
	 * 获取IP地址
	 *
	 * @return IP地址
	 */
	public String getIpAddress(Context mContext) {

		// When nothing has been saved the built-in default address is returned; the port has its
		// own separate default of 9100 in getIpPort.
		return PreferenceManager
				.getDefaultSharedPreferences(mContext)
				.getString(KEY_IP_ADDRESS, "10.10.100.254");
	}

	/**
	 * 获取端口号
	 *
	 * @return 端口号
	 */
	public int getIpPort(Context mContext) {

		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getInt(KEY_IP_PORT, 9100);
	}

	/**
	 * 获取boolean
	 *
	 * @param key
	 */
	public boolean getBoolean2(Context mContext, String key) {

		// A missing key reads as false; getBooleanDefaultTrue is the variant whose missing keys
		// read as true.
		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getBoolean(key, false);
	}

	/**
	 * 获取默认为true的boolean
	 *
	 * @param key
	 */
	public boolean getBooleanDefaultTrue(Context mContext, String key) {

		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getBoolean(key, true);
	}

	/**
	 * 获取String
	 *
	 * @param key
	 */
	public String getString3(Context mContext, String key) {

		// A missing key gives an empty string, never null, so callers can test with isEmpty; a key
		// stored with another type throws ClassCastException.
		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(key, "");
	}

	/**
	 * 获取StringSet
	 *
	 * @param key
	 */
	public Set<String> getStringSet2(Context mContext, String key) {

		// Unlike getString3, a missing key returns null here, so callers must null-check; the
		// platform contract also forbids modifying the returned set.
		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getStringSet(key, null);
	}


	/**
	 * 读取保存的字符串，长度大于6时解密
	 *
	 * @param context
	 * @param key
	 */
	private String getDecryptedPref(Context context, String key) {

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);

		String cipher = sp.getString(key, "");
		String plain = "";

		if (!TextUtils.isEmpty(cipher)) {
			plain = cipher;
			// Values of up to six characters are returned exactly as stored and only longer ones
			// go through CryptoUtil.decrypt: a stored "123456" comes back unchanged while a
			// seven-character value is decrypted. An empty or missing value returns "".
			if (cipher.length() > 6) {
				plain = CryptoUtil.decrypt(cipher);
			}
		}

		return plain;
	}

	/**
	 * 读取并解密保存的字符串，为空时返回空字符串
	 *
	 * @param context
	 * @param key
	 */
	private String getDecryptedPrefOrEmpty(Context context, String key) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		String cipher = sp.getString(key, "");
		String plain = "";

		// Unlike getDecryptedPref there is no length threshold: every non-empty value is
		// decrypted, and an empty or missing value returns "" without calling CryptoUtil.
		if (!TextUtils.isEmpty(cipher)) {
			plain = CryptoUtil.decrypt(cipher);
		}


		return plain;
	}


	/**
	 * 按当前小票号发送ORDER_REFUND请求
	 */
	public LoadControler queryOrder(Context context, RequestListener listener, int requestCode) {

		Map<String, Object> param = new HashMap<String, Object>();

		// The only field is the current order number from TerminalConfig.thirdOrderNo, sent as
		// transId, so that field must be set before this call.
		param.put("transId", TerminalConfig.thirdOrderNo);

		Logger.logDebug("info.toString()", param.toString());

		// createRequest wraps the map with the action code; the null and true arguments are the
		// same as in every other instance method here except refundSendAps, which passes a user
		// id.
		String params = IntentUtil.createRequest(context, param, "ORDER_REFUND", null, true);

		Logger.logInfo("AccountUtil", "创建支付订单params: " + params);

		// An event with the current AppConfig token is recorded through ErrorReporter2 before the
		// request is posted.
		ErrorReporter2.recordEvent(ApiConstants.BASE_URL_MAIN, "UMS创建支付订单", AppConfig.currentToken);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_MAIN, params,
				listener, requestCode);
	}


	/**
	 * 按当前小票号发送ORDER_REFUND撤销请求
	 */
	public LoadControler cancelRefundOrder(Context context, RequestListener listener, int requestCode) {

		// Builds the same body as queryOrder(Context, RequestListener, int): same action
		// ORDER_REFUND, same transId field, same URL and same recorded event; only the log text
		// differs.
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("transId", TerminalConfig.thirdOrderNo);

		Logger.logDebug("info.toString()", param.toString());

		String params = IntentUtil.createRequest(context, param, "ORDER_REFUND", null, true);

		Logger.logInfo("AccountUtil", "创建撤销订单params: " + params);

		ErrorReporter2.recordEvent(ApiConstants.BASE_URL_MAIN, "UMS创建支付订单", AppConfig.currentToken);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_MAIN, params,
				listener, requestCode);
	}

	/**
	 * 业务平台访问URL
	 *
	 * @param actionCode
	 */
	public String buildAccessUrl(String actionCode) {

		// No separator is inserted, so actionCode is joined directly to whatever BASE_URL_ACCESS
		// ends with; for example a base ending in "/" plus "ABC" gives ".../ABC".
		StringBuilder sb = new StringBuilder();

		sb.append(ApiConstants.BASE_URL_ACCESS);
		sb.append(actionCode);

		Logger.logInfo("AccountUtil", "获取业务平台访问URL: " + sb.toString());

		return sb.toString();
	}

	/**
	 * 查询小票信息
	 */
	public LoadControler queryTransOrder(Context context, String transTempId, RequestListener listener, int requestCode) {

		Map<String, Object> param = new HashMap<String, Object>();

		// The transTempId argument is sent as orderId under VIEW_TRANS_ORDER; unlike the order
		// methods around it, nothing is read from TerminalConfig.
		param.put("orderId", transTempId);

		Logger.logDebug("transTempId", transTempId);

		String params = IntentUtil.createRequest(context, param, "VIEW_TRANS_ORDER", null, true);

		Logger.logInfo("查询小票信息params:" + params);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_MAIN, params,
				listener, requestCode);
	}

	/**
	 * 创建第三方支付订单
	 *
	 * @param amount       商户ID
	 * @param thirdOrderNo 订单号
	 * @param listener
	 */
	public LoadControler createThirdPayOrder(Context context, String amount, String thirdOrderNo,
	                                         RequestListener listener, int requestCode) {

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("mallId", TerminalConfig.mallId);
		// The amount argument is stored under merchantId, as its javadoc describes, while the
		// money actually sent is TerminalConfig.transMoney; every other field is read from
		// TerminalConfig at call time.
		param.put("merchantId", amount);
		param.put("thirdOrderNo", thirdOrderNo);
		param.put("channelType", TerminalConfig.channelType);
		param.put("transMoney", TerminalConfig.transMoney);

		param.put("appCode", TerminalConfig.appCode);
		param.put("userId", TerminalConfig.userId);
		param.put("transCode", TerminalConfig.transCode);
		param.put("otherMoney", TerminalConfig.otherMoney);
		param.put("operName", TerminalConfig.userRealName);
		param.put("deviceType", TerminalConfig.deviceType);
		param.put("operPhone", TerminalConfig.userPhone);

		param.put("serviceName", TerminalConfig.serviceName);
		param.put("serviceId", TerminalConfig.serviceId);
		// terminalInfo is whatever TerminalInfo.getTerminalInfo() returns at this moment, put into
		// the map as a value object for createRequest to serialise.
		param.put("terminalInfo", TerminalInfo.getTerminalInfo());
		param.put("sn", TerminalConfig.sn);

		String params = IntentUtil.createRequest(context, param, "ORDER_CREATE_THIRD_PAY", null, true);

		Logger.logInfo("AccountUtil", "创建支付订单params: " + params);

		// Posts to BASE_URL_YINSHANG; cancelYinshangOrder, both queryMerchantNo methods and
		// notifyOrderStatus use the same URL, while the surrounding methods use BASE_URL_MAIN or
		// BASE_URL_ORDER.
		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_YINSHANG, params,
				listener, requestCode);
	}

	/**
	 * 取消银商交易
	 *
	 * @param amount       商户ID
	 * @param thirdOrderNo 订单号
	 * @param listener
	 */
	public LoadControler cancelYinshangOrder(Context context, String amount, String thirdOrderNo,
	                                         RequestListener listener, int requestCode) {

		Map<String, Object> param = new HashMap<String, Object>();

		// A smaller field set than createThirdPayOrder: no money fields, and the operator goes out
		// as name and phone instead of operName and operPhone, with the amount argument again
		// under merchantId.
		param.put("mallId", TerminalConfig.mallId);
		param.put("channelType", TerminalConfig.channelType);
		param.put("merchantId", amount);
		param.put("thirdOrderNo", thirdOrderNo);

		param.put("deviceType", TerminalConfig.deviceType);
		param.put("name", TerminalConfig.userRealName);
		param.put("phone", TerminalConfig.userPhone);

		String params = IntentUtil.createRequest(context, param, "ORDER_CANCEL_YINSHANG", null, true);

		Logger.logInfo("AccountUtil", "创建撤销订单params: " + params);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_YINSHANG, params,
				listener, requestCode);
	}

	/**
	 * 获取商户号（当前渠道类型）
	 *
	 * @param amount 商户ID
	 * @param listener
	 */
	public LoadControler queryMerchantNo(Context context, String amount, RequestListener listener, int requestCode) {

		Map<String, Object> param = new HashMap<String, Object>();

		// The channel type comes from TerminalConfig here; queryMerchantNoByChannel builds the
		// same ORDER_DEAL_YINSHANG request with the channel passed in by the caller.
		param.put("merchantId", amount);
		param.put("channelType", TerminalConfig.channelType);

		String params = IntentUtil.createRequest(context, param, "ORDER_DEAL_YINSHANG", null, true);

		Logger.logInfo("AccountUtil", "获取商户号params: " + params);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_YINSHANG, params,
				listener, requestCode);
	}

	/**
	 * 获取商户号
	 *
	 * @param amount 商户ID
	 * @param channelType
	 * @param listener
	 */
	public LoadControler queryMerchantNoByChannel(Context context, String amount, String channelType, RequestListener listener, int requestCode) {

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("merchantId", amount);
		param.put("channelType", channelType);

		String params = IntentUtil.createRequest(context, param, "ORDER_DEAL_YINSHANG", null, true);

		Logger.logInfo("AccountUtil", "获取商户号params: " + params);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_YINSHANG, params,
				listener, requestCode);
	}


	/**
	 * 订单状态通知
	 */
	public LoadControler notifyOrderStatus(Context context, String resultCode,
	                                       String resultMsg, String deviceType, String orderInfo, String payOrderId, String merchantCode,
	                                       String channelType, String type, RequestListener listener, int requestCode) {

		Map<String, Object> param = new HashMap<String, Object>();

		// origQryId is the only value read from TerminalConfig; every other field comes from the
		// arguments.
		param.put("origQryId", TerminalConfig.origQryId);
		param.put("channelType", channelType);
		param.put("deviceType", deviceType);
		param.put("payOrderId", payOrderId);
		param.put("resultCode", resultCode);
		param.put("resultMsg", resultMsg);
		// orderInfo is left out of the body entirely when null or empty, rather than being sent as
		// an empty value.
		if (!TextUtils.isEmpty(orderInfo)) {
			param.put("orderInfo", orderInfo);
		}
		param.put("type", type);
		param.put("merchantCode", merchantCode);
		// channelType is put a second time with the same value; a HashMap keeps one entry per key,
		// so the body carries it once.
		param.put("channelType", channelType);

		String params = IntentUtil.createRequest(context, param, "ORDER_STATUS_NOTIFY_YINSHANG", null, true);

		Logger.logInfo("AccountUtil", "订单状态通知params: " + params);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_YINSHANG, params,
				listener, requestCode);
	}

	/**
	 * 获取支付渠道列表
	 *
	 * @param merId
	 * @param businessKey 业务KEY
	 */
	public LoadControler getPayChannelList(Context context, String merId,
	                                       String businessKey, RequestListener listener) {

		Map<String, Object> param = new HashMap<String, Object>();

		// keyTime and keySign come from TerminalConfig.pluginKeyTime and pluginKeySign and are
		// added to this, the three QR-code requests, viewOrder and several build* methods.
		// requestCode is fixed at 0 here.
		param.put("merId", merId);
		param.put("businessKey", businessKey);
		param.put("keyTime", TerminalConfig.pluginKeyTime);
		param.put("keySign", TerminalConfig.pluginKeySign);

		String params = IntentUtil.createRequest(context, param, "GET_PAY_CHANNEL_LIST", null, true);

		Logger.logInfo("params:" + params);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_MAIN, params,
				listener, 0);
	}

	/**
	 * 获取微信二维码
	 *
	 * @param channelType 交易类型
	 * @param mallId      商户号
	 * @param transId     支付小票号
	 * @param amount      金额
	 * @param listener
	 */
	public LoadControler getWechatQrcode(Context context, String channelType,
	                                     String mallId, String transId, String amount, RequestListener listener) {

		Map<String, Object> param = new HashMap<String, Object>();

		// This request sends mallId and transId; getAlipayQrcode and getUpacpQrcode send orderId
		// and USER_ID instead of mallId.
		param.put("channelType", channelType);
		param.put("mallId", mallId);
		param.put("transId", transId);
		param.put("amount", amount);
		param.put("keyTime", TerminalConfig.pluginKeyTime);
		param.put("keySign", TerminalConfig.pluginKeySign);

		String params = IntentUtil.createRequest(context, param, "GET_WECHAT_QRCODE", null, true);

		Logger.logInfo("params:" + params);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_MAIN, params,
				listener, 0);
	}

	/**
	 * 获取支付宝二维码
	 *
	 * @param channelType
	 * @param orderId
	 * @param transId
	 * @param amount
	 * @param listener
	 */
	public LoadControler getAlipayQrcode(Context context, String channelType,
	                                     String orderId, String transId, String amount, String userId, RequestListener listener) {

		Map<String, Object> param = new HashMap<String, Object>();

		// Same field set as getUpacpQrcode; the two requests differ only in their action code.
		param.put("channelType", channelType);
		param.put("orderId", orderId);
		param.put("transId", transId);
		param.put("amount", amount);
		param.put("USER_ID", userId);
		param.put("keyTime", TerminalConfig.pluginKeyTime);
		param.put("keySign", TerminalConfig.pluginKeySign);

		String params = IntentUtil.createRequest(context, param, "GET_ALIPAY_QRCODE", null, true);

		Logger.logInfo("params:" + params);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_MAIN, params,
				listener, 0);
	}

	/**
	 * 获取银联二维码
	 *
	 * @param channelType
	 * @param orderId
	 * @param transId
	 * @param amount
	 * @param listener
	 */
	public LoadControler getUpacpQrcode(Context context, String channelType,
	                                    String orderId, String transId, String amount, String userId, RequestListener listener) {

		Map<String, Object> param = new HashMap<String, Object>();

		// Same field set as getAlipayQrcode, under action GET_UPACP_QRCODE.
		param.put("channelType", channelType);
		param.put("orderId", orderId);
		param.put("transId", transId);
		param.put("amount", amount);
		param.put("USER_ID", userId);
		param.put("keyTime", TerminalConfig.pluginKeyTime);
		param.put("keySign", TerminalConfig.pluginKeySign);

		String params = IntentUtil.createRequest(context, param, "GET_UPACP_QRCODE", null, true);

		Logger.logInfo("params:" + params);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_MAIN, params,
				listener, 0);
	}

	/**
	 * 该接口用于查询订单
	 *
	 * @param orderId
	 * @param listener
	 */
	public LoadControler viewOrder(Context context, String orderId, RequestListener listener) {

		Map<String, Object> param = new HashMap<String, Object>();

		// Action VIEW_ORDER on BASE_URL_MAIN, a different action from the VIEW_TRANS_ORDER used by
		// queryTransOrder.
		param.put("orderId", orderId);
		param.put("keyTime", TerminalConfig.pluginKeyTime);
		param.put("keySign", TerminalConfig.pluginKeySign);

		String params = IntentUtil.createRequest(context, param, "VIEW_ORDER", null, true);

		Logger.logInfo("params:" + params);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_MAIN, params,
				listener, 0);
	}

	/**
	 * 查询订单
	 */
	public LoadControler queryOrder(Context context, RequestListener listener) {

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("ORDER_ID", TerminalConfig.thirdOrderNo);
		param.put("MALL_ID", TerminalConfig.mallId);
		// TRANS_TYPE defaults to "0" and changes only for channel type "0081": operaType 1 gives
		// "01", 3 gives "90", and any other operaType keeps "0". For example "0081" with operaType
		// 3 sends "90", while "0114" with operaType 3 still sends "0".
		String trans = "0";
		if ("0081".equals(TerminalConfig.channelType)) {
			if (1 == TerminalConfig.operaType) {
				trans = "01";
			}
			if (3 == TerminalConfig.operaType) {
				trans = "90";
			}
		}
		param.put("TRANS_TYPE", trans);
		// Channel "0114" also carries a pos8583 field, built by
		// Iso8583MessageBuilder.buildMessage() at this moment.
		if ("0114".equals(TerminalConfig.channelType)) {
			param.put("pos8583", Iso8583MessageBuilder.buildMessage());
		}
		Logger.logDebug("查询参数信息", param.toString());

		String params = IntentUtil.createRequest(context, param, "QUERY_ORDER", null, true);

		Logger.logInfo("params:" + params);

		// Posts to BASE_URL_ORDER, as do queryWechatCancelOrder and queryOrderByType.
		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_ORDER, params,
				listener, 0);
	}

	/**
	 * 查询微信支付宝撤销订单
	 */
	public LoadControler queryWechatCancelOrder(Context context, RequestListener listener) {

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("ORDER_ID", TerminalConfig.thirdOrderNo);
		param.put("MALL_ID", TerminalConfig.mallId);
		// TRANS_TYPE is fixed at "2" here, with no channel-based mapping as in queryOrder, and
		// INSTITUTION_ORDER_ID is added from TerminalConfig.institution_order_id.
		param.put("TRANS_TYPE", "2");
		param.put("INSTITUTION_ORDER_ID", TerminalConfig.institution_order_id);
		Logger.logDebug("微信撤销查询订单参数", param.toString());

		String params = IntentUtil.createRequest(context, param, "QUERY_ORDER", null, true);

		Logger.logInfo("params:" + params);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_ORDER, params,
				listener, 0);
	}


	/**
	 * 按交易类型查询订单
	 */
	public LoadControler queryOrderByType(Context context, String orderId, String mallId,
	                                      String transType, RequestListener listener) {

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("ORDER_ID", orderId);
		param.put("MALL_ID", mallId);
		param.put("TRANS_TYPE", transType);

		String params = IntentUtil.createRequest(context, param, "QUERY_ORDER", null, true);

		Logger.logInfo("params:" + params);

		// The recorded event text uses TerminalConfig.thirdOrderNo, not the orderId argument, so
		// the number logged can differ from the one sent.
		ErrorReporter2.recordEvent(ApiConstants.BASE_URL_ORDER, "查询订单:" + TerminalConfig.thirdOrderNo, AppConfig.currentToken);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_ORDER, params,
				listener, 0);
	}

	/**
	 * 创建流水接口
	 *
	 * @param orderId
	 * @param userId
	 * @param payAmt
	 * @param type
	 * @param listener
	 */
	public LoadControler createFlowRecord(Context context, String orderId,
	                                      String userId, String payAmt, String type,
	                                      RequestListener listener) {

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("orderId", orderId);
		param.put("USER_ID", userId);
		param.put("payAmt", payAmt);
		param.put("type", type);

		// BASE_URL_ACCESS is passed both as the action code to createRequest and as the post URL,
		// where the other methods pass a short action name.
		String params = IntentUtil.createRequest(context, param, ApiConstants.BASE_URL_ACCESS, null, true);

		Logger.logDebug("请求地址: " + ApiConstants.BASE_URL_ACCESS);
		Logger.logDebug("创建流水params: " + params);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_ACCESS, params,
				listener, 0);

	}


	/**
	 * 通过authCode直接支付
	 *
	 * @param context
	 * @param authCode
	 * @param orderId
	 * @param listener
	 */
	public LoadControler micropayByAuthCode(Context context, String authCode, String orderId, final RequestListener listener, int requestCode) {

		Map<String,Object> param = new HashMap<String,Object>();

		// These fields are common to every channel: order, channel, user, merchant, app, operator,
		// device serial, manufacturer, app version, location and app name. The chain below adds
		// the channel-specific fields and the action code.
		param.put("ORDER_ID", orderId);
		param.put("CHANNEL_TYPE", TerminalConfig.channelType);
		param.put("USER_ID", TerminalConfig.userId);
		param.put("TRANS_CODE", TerminalConfig.transCode);
		param.put("MALL_ID", TerminalConfig.mallId);
		param.put("SP", AppConfig.APP_SP_TYPE);
		param.put("MER_ID", TerminalConfig.merchantId);
		param.put("APP_ID", TerminalConfig.appCode);
		param.put("OPER_PHONE", TerminalConfig.userPhone);
		param.put("OPER_NAME", TerminalConfig.userRealName);
		param.put("sn", TerminalConfig.sn);
		param.put("pn", TerminalConfig.pn);
		param.put("phoneVender", Build.MANUFACTURER);
		param.put("sp", AppConfig.APP_SP_TYPE);

		PackageManager packageManager = context.getPackageManager();
		// The versionName of this app's own installed package is sent as outversion; if the lookup
		// throws NameNotFoundException the field is absent and the request still goes ahead.
		try {
			param.put("outversion",
					packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES)
							.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// innerversion repeats TerminalConfig.pn, which is also sent as pn.
		param.put("innerversion", TerminalConfig.pn);
		// Location comes from three lookups in LocationCache's map; Map.get gives null for an
		// absent key, so a missing location becomes a null value in the body.
		param.put("address", LocationCache.getLocationMap().get("AddrStr"));
		param.put("longitude", LocationCache.getLocationMap().get("Longitude"));
		param.put("latitude", LocationCache.getLocationMap().get("Latitude"));
		// The app name is looked up through ResourceHelper by the resource's name as a string, not
		// through an R field.
		param.put("projectName", ResourceHelper.getString(context,"R.string.app_name"));

		// params starts empty and each branch below fills it. For a channel type that matches no
		// branch it stays empty, and the post at the end still goes out with that empty body.
		String params = "";
		// Channel types "0067", "0091" and "0106" send the scanned code as OPEN_ID under
		// TX_WACHAT_SP_MICRO and log the raw map, not the wrapped params; all other branches send
		// it as auth_code.
		if("0067".equals(TerminalConfig.channelType) ||
				"0091".equals(TerminalConfig.channelType) ||
				"0106".equals(TerminalConfig.channelType)){
			param.put("OPEN_ID", authCode);
			param.put("PAY_MONEY", TerminalConfig.transMoney);
			param.put("body","微信小额支付-商户接入模式");
			param.put("DEVICE_INFO","微信小额支付-商户接入模式");

			Logger.logInfo("AccountUtil","微信商户主动扫码小额 -- 支付info: " + param);
			params = IntentUtil.createRequest(context,param,"TX_WACHAT_SP_MICRO",null,true);
		}else if("0030".equals(TerminalConfig.channelType)){
			param.put("auth_code", authCode);
			param.put("PAY_MONEY", TerminalConfig.transMoney);
			param.put("body","微信小额支付-商户接入模式");
			params = IntentUtil.createRequest(context, param, "MERCHANT_WEBPAY", null, true);

			Logger.logInfo("AccountUtil", "微信商户主动扫码小额 -- 支付params: " + params);


			Logger.logInfo("AccountUtil",ApiConstants.BASE_URL_PAY);


			ErrorReporter2.recordEvent(ApiConstants.BASE_URL_PAY, "微信主动扫码小额支付", AppConfig.currentToken);
		}else if("0066".equals(TerminalConfig.channelType) ||
				"0087".equals(TerminalConfig.channelType) ||
				"0109".equals(TerminalConfig.channelType)){

			// For "0066", "0087" and "0109" the amount is named total_amount instead of PAY_MONEY,
			// and subject and scene "bar_code" are added for action ALIPAY_MER_SCAN_PAY.
			param.put("auth_code", authCode);
			param.put("total_amount", TerminalConfig.transMoney);
			param.put("body","支付宝小额支付-商户接入模式");
			param.put("subject","支付宝小额支付-商户接入模式");
			param.put("scene", "bar_code");//条形码

			params = IntentUtil.createRequest(context,param,"ALIPAY_MER_SCAN_PAY",null,true);

			Logger.logInfo("AccountUtil","支付宝总营主动扫码小额 -- 支付params: " + params);

			Logger.logInfo("AccountUtil",ApiConstants.BASE_URL_PAY);


			ErrorReporter2.recordEvent(ApiConstants.BASE_URL_PAY, "支付宝主动扫码小额支付", AppConfig.currentToken);

		}else if("0062".equals(TerminalConfig.channelType)){

				// The "0062", "0074" and "0100" branches differ only in body text and action code,
				// and each records the same ErrorReporter2 event label.
				param.put("auth_code", authCode);
				param.put("PAY_MONEY", TerminalConfig.transMoney);
				param.put("body", "支付宝小额支付-商户接入模式");
				params = IntentUtil.createRequest(context, param, "WFT_ALIPAY_MER_SCANCODE", null, true);


				Logger.logInfo("AccountUtil", "支付宝商户主动扫码小额 -- 支付params: " + params);
				ErrorReporter2.recordEvent(ApiConstants.BASE_URL_PAY, "支付宝主动扫码小额支付", AppConfig.currentToken);
		}else if("0074".equals(TerminalConfig.channelType)){

				param.put("auth_code", authCode);
				param.put("PAY_MONEY", TerminalConfig.transMoney);
				param.put("body", "威付通支付宝微信合一主扫通道");
				params = IntentUtil.createRequest(context, param, "SWIFTPASS_MERSCANCODE", null, true);


				Logger.logInfo("AccountUtil", "威付通支付宝微信合一主扫通道params: " + params);
				ErrorReporter2.recordEvent(ApiConstants.BASE_URL_PAY, "支付宝主动扫码小额支付", AppConfig.currentToken);
		}else if("0100".equals(TerminalConfig.channelType)){

				param.put("auth_code", authCode);
				param.put("PAY_MONEY", TerminalConfig.transMoney);
				param.put("body", "间连支付宝微信合一主扫通道");
				params = IntentUtil.createRequest(context, param, "JL_MER_SCAN_PAY", null, true);


				Logger.logInfo("AccountUtil", "威付通支付宝微信合一主扫通道params: " + params);

				ErrorReporter2.recordEvent(ApiConstants.BASE_URL_PAY, "支付宝主动扫码小额支付", AppConfig.currentToken);
		}else if("0095".equals(TerminalConfig.channelType)){
				// The "0095" and "0113" branches record no ErrorReporter2 event, unlike the
				// branches above.
				param.put("auth_code", authCode);
				param.put("PAY_MONEY", TerminalConfig.transMoney);
				param.put("body", "银联二维码一主扫通道");
				params = IntentUtil.createRequest(context, param, "UPACP_QRC_MER_SCANCODE", null, true);

				Logger.logInfo("AccountUtil", "银联二维码主扫通道params: " + params);
		}else if ("0113".equals(TerminalConfig.channelType)){
				param.put("auth_code", authCode);
				param.put("PAY_MONEY", TerminalConfig.transMoney);
				param.put("body", "中信银联二维码一主扫通道");
				params = IntentUtil.createRequest(context, param, "COMMON_MERSCANCODE", null, true);

				Logger.logInfo("AccountUtil", "中信银联二维码主扫通道params: " + params);
		}


		// Every branch posts to BASE_URL_PAY through the overload that takes one extra int before
		// requestCode; 2 * 60 * 1000 = 120000 is passed there, while the other request methods use
		// the shorter overload.
		return RequestManager.getInstance()
				.post(context, ApiConstants.BASE_URL_PAY, params, listener, 2 * 60 * 1000, requestCode);

	}


	/**
	 * 支付宝小额支付
	 *
	 * @param context
	 * @param authCode
	 * @param orderId
	 * @param listener
	 */
	public LoadControler micropayAlipaySmall(Context context, String authCode, String orderId, RequestListener listener,int requestCode){

		Map<String, Object> param = new HashMap<String, Object>();

		// Same request shape as the "0062" branch of micropayByAuthCode, action
		// WFT_ALIPAY_MER_SCANCODE. It has no device, version or location fields and does not check
		// TerminalConfig.channelType, so it is sent whatever channel is current.
		param.put("ORDER_ID", orderId);
		param.put("CHANNEL_TYPE", TerminalConfig.channelType);
		param.put("USER_ID", TerminalConfig.userId);
		param.put("TRANS_CODE", TerminalConfig.transCode);
		param.put("MALL_ID", TerminalConfig.mallId);
		param.put("SP", AppConfig.APP_SP_TYPE);
		param.put("MER_ID", TerminalConfig.merchantId);
		param.put("PAY_MONEY", TerminalConfig.transMoney);
		param.put("APP_ID", TerminalConfig.appCode);
		param.put("OPER_PHONE", TerminalConfig.userPhone);
		param.put("OPER_NAME", TerminalConfig.userRealName);
		param.put("body", "支付宝小额支付-商户接入模式");

		param.put("auth_code", authCode);
		String params = IntentUtil.createRequest(context, param, "WFT_ALIPAY_MER_SCANCODE", null, true);

		Logger.logInfo("AccountUtil", "支付宝主动扫码小额 -- 支付params: " + params);

		ErrorReporter2.recordEvent(ApiConstants.BASE_URL_PAY, "微信主动扫码小额支付", AppConfig.currentToken);

		return RequestManager.getInstance()
				.post(context, ApiConstants.BASE_URL_PAY, params, listener, 2 * 60 * 1000, requestCode);
	}

	public static String buildLoginRequest(String username, String password,
	                                       String randomImgCode, String userInputImgCode) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("username", username);
		param.put("password", password);
		// The image-code pair is added only while AppConfig.isPrinterReady or
		// AppConfig.isReaderReady is true; otherwise the body has just the credentials and the
		// update URL.
		if (AppConfig.isPrinterReady || AppConfig.isReaderReady) {
			param.put("randomImgKey", randomImgCode);
			param.put("capText", userInputImgCode);
		}

		List<NameValuePair> paramList = new LinkedList<NameValuePair>();
		paramList.add(new BasicNameValuePair("sp",AppConfig.APP_SP_TYPE));
		if(!TextUtils.isEmpty(TerminalConfig.sn)){
			paramList.add(new BasicNameValuePair("sn",TerminalConfig.sn));
		}

		// URLEncodedUtils.format joins the pairs with "&" and form-encodes them in UTF-8, so sp
		// "A" with sn "B 1" gives "sp=A&sn=B+1", and an empty sn leaves just "sp=A". The result is
		// appended to UPDATE_URL with no separator.
		String paramStr = URLEncodedUtils.format(paramList,"UTF-8");

		param.put("ZIP_UPDATE_URL", ApiConstants.UPDATE_URL + paramStr);
		Logger.logDebug("RequestUrls.ZIP_NEW_UPDATE_URL+param",ApiConstants.UPDATE_URL + paramStr);

		try {
			// Any exception from IntentUtil.toJsonRequest is printed and swallowed, so the method
			// returns "" instead of throwing; every static build* method below follows this same
			// pattern.
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildMerchantQuery(String merchantId) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();

		// Only merchantId is sent, with no keyTime or keySign pair.
		param.put("merchantId", merchantId);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildTransQuery() {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();

		// Reads the order number from TerminalConfig.thirdOrderNo; buildTransIdParams builds the
		// same body from a number passed in.
		param.put("transId", TerminalConfig.thirdOrderNo);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildPayOrderParams(String thirdOrderNo, String merId,
	                                         String amount, String payChannel, String balanceType, String orderType,
	                                         String callBackUrl, String xscDeptCode, String userName, String implField,
	                                         String remark) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();

		// Each argument is copied under a key of the same name, plus the plugin key pair from
		// TerminalConfig; null arguments are put as null values and left to toJsonRequest.
		param.put("thirdOrderNo", thirdOrderNo);
		param.put("merId", merId);
		param.put("amount", amount);
		param.put("xscDeptCode", xscDeptCode);
		param.put("payChannel", payChannel);
		param.put("balanceType", balanceType);
		param.put("orderType", orderType);
		param.put("callBackUrl", callBackUrl);
		param.put("userName", userName);
		param.put("implField", implField);
		param.put("remark", remark);

		param.put("keyTime", TerminalConfig.pluginKeyTime);
		param.put("keySign", TerminalConfig.pluginKeySign);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildGatheringParams(String userId, String merchantId, String transMoney, String gatheringMoneyRemark) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();
		// Upper-case USER_ID and MERCHANT_ID sit beside camel-case money fields; the key spellings
		// are copied exactly into the body.
		param.put("USER_ID", userId);
		param.put("MERCHANT_ID", merchantId);
		param.put("transMoney", transMoney);
		param.put("gatheringMoneyRemark", gatheringMoneyRemark);

		param.put("keyTime", TerminalConfig.pluginKeyTime);
		param.put("keySign", TerminalConfig.pluginKeySign);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildAlipayQrParams(String channelType, String orderId, String transId, String amount, String userId) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();

		// Same field set as getAlipayQrcode, returned as JSON text instead of being posted.
		param.put("channelType", channelType);
		param.put("orderId", orderId);
		param.put("transId", transId);
		param.put("amount", amount);
		param.put("USER_ID", userId);

		param.put("keyTime", TerminalConfig.pluginKeyTime);
		param.put("keySign", TerminalConfig.pluginKeySign);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildViewOrderParams(String orderId) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("orderId", orderId);

		param.put("keyTime", TerminalConfig.pluginKeyTime);
		param.put("keySign", TerminalConfig.pluginKeySign);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildUpacpQrParams(String channelType, String amount, String payorderId, String count, String dataId) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();

		// Arguments map by position, not by name: amount goes to orderId, payorderId to transId,
		// count to amount and dataId to USER_ID, in the same order as getUpacpQrcode's parameters.
		param.put("channelType", channelType);
		param.put("orderId", amount);
		param.put("transId", payorderId);
		param.put("amount", count);
		param.put("USER_ID", dataId);

		param.put("keyTime", TerminalConfig.pluginKeyTime);
		param.put("keySign", TerminalConfig.pluginKeySign);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildMerchantChannelParams(String channelType, String mallId) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();


		// The channelType argument is sent as merchantId and mallId as merId, and businessKey is
		// fixed to "0003".
		param.put("merchantId", channelType);
		param.put("merId", mallId);
		param.put("businessKey", "0003");

		param.put("keyTime", TerminalConfig.pluginKeyTime);
		param.put("keySign", TerminalConfig.pluginKeySign);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildMerchantChannelParamsShort(String mallId){

		String packet = "";

		Map<String,Object> param = new HashMap<String,Object>();

		// merchantId comes from the argument and channelType from TerminalConfig;
		// buildMerchantChannelQuery builds the identical body.
		param.put("merchantId",mallId);
		param.put("channelType",TerminalConfig.channelType);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildMerchantChannelQuery(String mallId){
		String packet = "";

		Map<String,Object> param = new HashMap<String,Object>();

		param.put("merchantId",mallId);
		param.put("channelType",TerminalConfig.channelType);


		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildTransMallParams(String transId, String MallId, String payOrderId) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("transId", transId);
		param.put("mallId", MallId);
		param.put("payOrderId", payOrderId);
		// payChannel is filled from TerminalConfig.channelType; the other three fields come from
		// the arguments.
		param.put("payChannel", TerminalConfig.channelType);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildRefundQueryParams() {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ORDER_ID", TerminalConfig.thirdOrderNo);
		param.put("MALL_ID", TerminalConfig.mallId);
		// TRANS_TYPE is always "0" here, without the "0081" mapping that queryOrder and
		// buildTransTypeParams apply.
		param.put("TRANS_TYPE", "0");

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}


	public static String buildChannelTransParams(String channelType, String mallId, String transId, String amount){
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("channelType", channelType);
		param.put("mallId", mallId);
		param.put("transId", transId);
		param.put("amount", amount);

		param.put("keyTime", TerminalConfig.pluginKeyTime);
		param.put("keySign", TerminalConfig.pluginKeySign);

		// merId is read from TerminalConfig.merchantId and added beside the plugin key pair.
		param.put("merId",TerminalConfig.merchantId);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildOsParams() {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();

		// The only field is the OS name taken from AppConfig.osType.
		param.put("osname", AppConfig.osType);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildRegisterParams(String userName, String cellPhone, String email, String emailCode, String merName, String pwd) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userName", userName);
		param.put("cellPhone", cellPhone);
		param.put("merName", merName);
		param.put("email", email);
		param.put("emailCode", emailCode);

		// Both branches encrypt the password with IntentUtil.encryptPassword; the smart-POS branch
		// only adds pwd_gm "0", so the two bodies differ by that field alone.
		if(AppConfig.isSmartPosConnected){
			param.put("pwd_gm","0");
			param.put("password", IntentUtil.encryptPassword(pwd));
		}else{
			param.put("password", IntentUtil.encryptPassword(pwd));
		}

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildCellPhoneParams(String cellPhone) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();
		// Same body as buildPhoneQueryParams: a single cellPhone field.
		param.put("cellPhone", cellPhone);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildUserNameParams(String UserName) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userName", UserName);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildRefundNotifyParams(String resultCode,
	                                             String resultMsg, String deviceType, String orderInfo, String payOrderId,
	                                             String merchantCode, String channelType, String type) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();

		// Same fields and the same empty-orderInfo rule as notifyOrderStatus, returned as JSON
		// text instead of posted.
		param.put("origQryId", TerminalConfig.origQryId);
		param.put("channelType", channelType);
		param.put("deviceType", deviceType);
		param.put("payOrderId", payOrderId);
		param.put("resultCode", resultCode);
		param.put("resultMsg", resultMsg);
		if (!TextUtils.isEmpty(orderInfo)) {
			param.put("orderInfo", orderInfo);
		}
		param.put("type", type);
		param.put("merchantCode", merchantCode);
		param.put("channelType", channelType);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildPhoneQueryParams(String phone) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cellPhone", phone);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildSendCodeParams(String phone, String string) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();
		// The phone argument is sent as loginName and the second argument as sendType.
		param.put("loginName", phone);
		param.put("sendType", string);


		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildLoginPasswordParams(String email, String pwd, String newpwd) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();
		// The email argument is sent as userId. The password follows the same pwd_gm rule as
		// buildRegisterParams: encrypted in both branches, with pwd_gm "0" only for a smart POS.
		param.put("userId", email);

		if(AppConfig.isSmartPosConnected){
			param.put("pwd_gm","0");
			param.put("loginPassword",IntentUtil.encryptPassword(pwd));
		}else{
			param.put("loginPassword",IntentUtil.encryptPassword(pwd));
		}

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildLoginCodeParams(String email, String pwd, String string, String string2) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("loginName", email);
		// This method uses encryptLoginPassword, not encryptPassword.
		param.put("loginPassword",IntentUtil.encryptLoginPassword(pwd));
		// string2 "1" sends the code as emailCode; any other value, null included, sends it as
		// phoneCode.
		if("1".equals(string2)){
			param.put("emailCode",string);
		}else{
			param.put("phoneCode",string);
		}

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}


	public static String buildPhoneCodeParams(String name, String code) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();

		// The name argument is sent as cellPhone, paired with the phoneCode.
		param.put("cellPhone", name);
		param.put("phoneCode", code);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildChangePasswordParams(String et1, String et2) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();

		// Old and new passwords each go through encryptPassword and the user id comes from
		// TerminalConfig.userId; a smart POS only adds pwd_gm "0".
		if(AppConfig.isSmartPosConnected){
			param.put("pwd_gm","0");
			param.put("USER_ID", TerminalConfig.userId);
			param.put("historyPwd",IntentUtil.encryptPassword(et1));
			param.put("newPwd",IntentUtil.encryptPassword(et2));
		}else{
			param.put("USER_ID", TerminalConfig.userId);
			param.put("historyPwd",IntentUtil.encryptPassword(et1));
			param.put("newPwd", IntentUtil.encryptPassword(et2));
		}



		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildOrderListParams(String thirdOrderNo) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("USER_ID",TerminalConfig.userId);
		param.put("MERCHANT_ID",TerminalConfig.merchantId);
		// The thirdOrderNo argument is sent as given under orderList; the static encode method is
		// the one that Base64-wraps an orderList value.
		param.put("orderList",thirdOrderNo);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildEmailSendParams(String email, String merName) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();
		// merName is sent under email with sendType "1" only when it is non-empty; loginName
		// always carries the email argument.
		if (!TextUtils.isEmpty(merName)) {
			param.put("email", merName);
			param.put("sendType", "1");
		}
		param.put("loginName", email);



		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildVoiceSwitchParams(boolean isChecked, String useid) {
		Map param = new HashMap<String, Object>();
		param.put("USER_ID", useid);
		// The flag is sent as the string "1" for true and "0" for false, not as a JSON boolean.
		param.put("voiceSwitch", isChecked ? "1" : "0");

		String packet = "";
		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildSwiftpassParams(Context context,String orderId, String authCode) {
		Map param = new HashMap<String, Object>();

		// Builds the same common fields as micropayByAuthCode but returns JSON text; auth_code is
		// read from TerminalConfig.authCode, which must be set before the call.
		param.put("ORDER_ID", orderId);
		param.put("CHANNEL_TYPE", TerminalConfig.channelType);
		param.put("USER_ID", TerminalConfig.userId);
		param.put("TRANS_CODE", TerminalConfig.transCode);
		param.put("MALL_ID", TerminalConfig.mallId);
		param.put("SP", AppConfig.APP_SP_TYPE);
		param.put("MER_ID", TerminalConfig.merchantId);
		param.put("APP_ID", TerminalConfig.appCode);
		param.put("OPER_PHONE", TerminalConfig.userPhone);
		param.put("OPER_NAME", TerminalConfig.userRealName);
		param.put("sn", TerminalConfig.sn);
		param.put("pn", TerminalConfig.pn);
		param.put("phoneVender", Build.MANUFACTURER);
		param.put("sp", AppConfig.APP_SP_TYPE);

		PackageManager packageManager = context.getPackageManager();
		try {
			param.put("outversion",
					packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES)
							.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		param.put("innerversion", TerminalConfig.pn);
		param.put("address", LocationCache.getLocationMap().get("AddrStr"));
		param.put("longitude", LocationCache.getLocationMap().get("Longitude"));
		param.put("latitude", LocationCache.getLocationMap().get("Latitude"));
		param.put("projectName", ResourceHelper.getString(context, "R.string.app_name"));

		param.put("auth_code", TerminalConfig.authCode);
		param.put("PAY_MONEY", TerminalConfig.transMoney);
		param.put("body", "威付通支付宝微信合一主扫通道");


		String packet = "";
		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildCiticParams(Context context,String orderId, String authCode) {
		Map param = new HashMap<String, Object>();

		// Same fields as buildSwiftpassParams, including auth_code from TerminalConfig.authCode;
		// only the body text differs.
		param.put("ORDER_ID", orderId);
		param.put("CHANNEL_TYPE", TerminalConfig.channelType);
		param.put("USER_ID", TerminalConfig.userId);
		param.put("TRANS_CODE", TerminalConfig.transCode);
		param.put("MALL_ID", TerminalConfig.mallId);
		param.put("SP", AppConfig.APP_SP_TYPE);
		param.put("MER_ID", TerminalConfig.merchantId);
		param.put("APP_ID", TerminalConfig.appCode);
		param.put("OPER_PHONE", TerminalConfig.userPhone);
		param.put("OPER_NAME", TerminalConfig.userRealName);
		param.put("sn", TerminalConfig.sn);
		param.put("pn", TerminalConfig.pn);
		param.put("phoneVender", Build.MANUFACTURER);
		param.put("sp", AppConfig.APP_SP_TYPE);

		PackageManager packageManager = context.getPackageManager();
		try {
			param.put("outversion",
					packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES)
							.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		param.put("innerversion", TerminalConfig.pn);
		param.put("address", LocationCache.getLocationMap().get("AddrStr"));
		param.put("longitude", LocationCache.getLocationMap().get("Longitude"));
		param.put("latitude", LocationCache.getLocationMap().get("Latitude"));
		param.put("projectName", ResourceHelper.getString(context, "R.string.app_name"));

		param.put("auth_code", TerminalConfig.authCode);
		param.put("PAY_MONEY", TerminalConfig.transMoney);
		param.put("body", "主扫小额支付-中信间连二合一模式");


		String packet = "";
		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	public static String buildTransIdParams(String thirdOrderNo) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();

		// Same body as buildTransQuery, but with the order number passed in instead of read from
		// TerminalConfig.
		param.put("transId", thirdOrderNo);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;

	}

	public static String buildPayResultQueryParams(String payOrderId, String thirdOrderNo, String mallId, String channelType,String string) {
		String packet = "";

		Map<String, Object> param = new HashMap<String, Object>();

		// thirdOrderNo is sent as transId, channelType as payChannel, and the last argument as
		// deviceType.
		param.put("transId", thirdOrderNo);
		param.put("mallId", mallId);
		param.put("payOrderId", payOrderId);
		param.put("payChannel", channelType);
		param.put("deviceType", string);

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}

	/**
	 * apos撤销请求
	 * @param context
	 * @param transId
	 * @param payChannel
	 * @param amount
	 * @param userId
	 * @param institutionOrderId
	 * @param institutionFlag
	 * @param listener
	 */
	public LoadControler refundSendAps(Context context,  String transId, String payChannel, String amount,String userId, String institutionOrderId, String institutionFlag,  final RequestListener listener){
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("transId", transId);
		param.put("payChannel", payChannel);
		param.put("payMoney", amount);
		// userId is sent as appId and is also passed to createRequest where the other methods pass
		// null; cancelRefundWithDialog supplies null for it.
		param.put("appId", userId);
		param.put("institutionOrderId", institutionOrderId);
		param.put("institutionFlag", institutionFlag);

		String params = IntentUtil.createRequest(context, param, "ORDER_REFUND_SEND_APS", userId, true);

		Logger.logInfo("params:" + params);

		return RequestManager.getInstance().post(context, ApiConstants.BASE_URL_MAIN, params,
				listener, 0);
	}

	public LoadControler cancelRefundWithDialog(final BaseActivity2 activity, final String str, final Handler mHandler) {

		// The listener drives the UI around the refund call. It shows a progress dialog on start,
		// an alert or a handler message on success, and a toast followed by finish on error. Every
		// callback uses the activity, so the activity has to still be alive when the reply
		// arrives.
		RequestListener listener = new RequestListener() {

			@Override
			public void onRequest() {
				activity.showDialog(str);
			}

			@Override
			public void onSuccess(String data, String requestUrl, int actionId) {

				Logger.logInfo("微信支付宝撤销", "onSuccess: " + data + "\nurl:" + requestUrl + "\nactionid:" + actionId);

				activity.dismissDialog();

				JSONObject json = CommonUtils.toJsonObject(data);
				// m stays empty when the reply has no ACTION_RETURN_MESSAGE, and the alert then
				// shows an empty message.
				String m = "";
				try {
					m = json.getString("ACTION_RETURN_MESSAGE");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Success or failure is decided by IntentUtil.checkResult on the parsed reply,
				// with the request URL and a label.
				if (IntentUtil.checkResult(json, requestUrl, "消费撤销")) {
					DialogHelper.showAlert(activity, m, new BaseDialog.ButtonClickListener() {
						@Override
						public void onButtonClick(int id, View v) {

							// In plugin mode the order number, institution order id and amount are
							// stored as the fail result in TerminalConfig and also put in the
							// intent as the failResult extra. Both modes return result code 22 and
							// finish.
							if(AppConfig.isPluginEnabled){
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("thirdOrderNo",TerminalConfig.thirdOrderNo);
									jsonObject.put("institutionOrderId",TerminalConfig.institution_order_id);
									jsonObject.put("amount",TerminalConfig.transMoney);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								TerminalConfig.setPayfailresultobj(jsonObject);
								activity.setResult(22,activity.getIntent().putExtra("failResult",TerminalConfig.getPayfailresultobj().toString()));
								activity.finish();

							}else{
								activity.setResult(22);
								activity.finish();
							}
						}
					});

				} else {
					// On a rejected result nothing is shown here; the handler receives message
					// 67777 immediately and decides what follows.
					mHandler.sendEmptyMessageDelayed(67777, 0L);
				}
			}

			@Override
			public void onError(String data, String requestUrl, int actionId) {

				Log.i("支付宝撤销", "onSuccess: " + data + "\nurl:" + requestUrl + "\nactionid:" + actionId);

				// The error is reported against BASE_URL_MAIN, the URL refundSendAps posts to; a
				// network-error toast is then shown and the activity is finished.
				ErrorReporter2.reportError(data, ApiConstants.BASE_URL_MAIN, AppConfig.currentToken);

				activity.dismissDialog();
				String str = ResourceHelper.getAppNamedString(activity,"R.string.network_error");
				activity.showToast(str);

				activity.finish();
			}

		};

		AccountUtil mUtil = AccountUtil.getInstance();

		// Sends the current order, channel and amount from TerminalConfig with a null user id, so
		// appId is null as well.
		return mUtil.refundSendAps(activity, TerminalConfig.thirdOrderNo, TerminalConfig.channelType,
				TerminalConfig.transMoney, null, TerminalConfig.getInstitution_order_id(), TerminalConfig.getInstitutionFlag(), listener);

	}


	public static String buildTransTypeParams(Context context, String orderNo, String channelType) {
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("ORDER_ID", orderNo);
		// The channelType argument goes under MALL_ID, while the TRANS_TYPE choice below reads
		// TerminalConfig.channelType and operaType rather than the argument.
		param.put("MALL_ID", channelType);
		String trans = "0";
		// Same mapping as queryOrder: "0081" with operaType 1 gives "01", with 3 gives "90", and
		// anything else gives "0".
		if ("0081".equals(TerminalConfig.channelType)) {
			if (1 == TerminalConfig.operaType) {
				trans = "01";
			}
			if (3 == TerminalConfig.operaType) {
				trans = "90";
			}
		}

		param.put("TRANS_TYPE", trans);

		String packet = "";

		try {
			packet = IntentUtil.toJsonRequest(param).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packet;
	}


	/**
	 * A list (JSON array text) as the params of a business request: {"orderList": the array,
	 * Base64-encoded}.
	 */
	public static String encode(String jsonArray) {
		try {
			// The array text is turned into UTF-8 bytes and Base64-encoded with NO_WRAP, so the
			// output has no line breaks: "[1]" gives "WzFd", and the result is
			// {"orderList":"WzFd"}. A null jsonArray throws NullPointerException from getBytes,
			// which this catch does not cover.
			return new JSONObject().put("orderList", android.util.Base64.encodeToString(
					jsonArray.getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP)).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
}
