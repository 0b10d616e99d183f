/*
 * Turns error and action details into encrypted report messages and posts them to the report
 * server. One shared instance is created on the first getInstance call and captures app and device
 * values into static fields once. Each posting method merges those values with its own arguments
 * into a map. IntentUtil.encryptParams wraps the map under the CLIENT_ERROR_INFO key, and the
 * result becomes a JSONObject whose text RequestManager.unCommpressPost sends to
 * ApiConstants.ERROR_REPORT_URL. Both posting methods share one listener that only writes log
 * lines, so callers get no result back and nothing is retried.
 */
package android.support.v4;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.http.LoadControler;
import com.android.http.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 将错误及动作信息上传到报文服务器
 */
public class ErrorReportSender {

    /**
     * Outer key handed to IntentUtil.encryptParams by all three builders; the keys below name the
     * entries put into the report map.
     */
    private final static String KEY_ERROR_INFO = "CLIENT_ERROR_INFO";
    private final static String KEY_VER_CODE = "VER_CODE";
    private final static String KEY_VER_NAME = "VER_NAME";
    private final static String KEY_OS_NAME = "OS_NAME";
    private final static String KEY_OS_VER = "OS_VER";
    private final static String KEY_OEM = "OEM";
    private final static String KEY_PHONE_TYPE = "PHONE_TYPE";
    private final static String KEY_ERROR = "ERROR";
    private final static String KEY_ACTION = "ACTION";
    private final static String KEY_APP_ID = "APP_ID";
    private final static String KEY_CLASS_NAME = "CLASS_NAME";
    private final static String KEY_CONTENT = "CONTENT";
    private final static String KEY_PHONE = "PHONE";
    private final static String KEY_SP = "SP";
    private final static String KEY_ERROR_CODE = "ERROR_CODE";
    private final static String KEY_USER_ID = "USER_ID";
    /**
     * Only buildActionJson writes MERCHANT_NAME, and only the order and action builders write SN;
     * the plain error report leaves both keys out.
     */
    private final static String KEY_MER_NAME = "MERCHANT_NAME";
    private final static String KEY_ORDER_ID = "ORDER_ID";
    private final static String KEY_AMOUNT = "AMOUNT";
    private final static String KEY_SN = "SN";
    
    /**
     * Device and version values shared by every report. They are static but filled by
     * initDeviceInfo from the constructor, so they stay null until the first getInstance call and
     * are not refreshed afterwards.
     */
    private static String versionCode = null;
    private static String versionName = null;
    private static String osName = null;
    private static String osVersion = null;
    private static String oem = null;
    private static String phoneType = null;

    private static ErrorReportSender instance = null;
    /**
     * Context from the first getInstance call. The builders pass it to encryptParams, while each
     * send method posts with the context given to that call.
     */
    private Context context = null;
    private ErrorReportSender(Context context){
    	this.context = context;
        initDeviceInfo();
    }


    /**
     * Creates the instance lazily. The context argument only matters on the first call; later
     * calls return the existing object whatever context they pass.
     */
    public static ErrorReportSender getInstance(Context context){
        if(instance == null){
            instance = new ErrorReportSender(context);
        }
        return instance;
    }

    private LoadControler loadControler;
    //初始化获取机器信息
    private void initDeviceInfo(){
        //应用版本号
        versionCode = AppConfig.channelCode;
        // Both version fields come straight from AppConfig: versionCode from channelCode and
        // versionName from lastPayResult, read once at construction.
        versionName = AppConfig.lastPayResult;
        //机器版本
        osName = AppConfig.osType;
        // Release, brand and model come from the Android Build class, so they describe the running
        // device rather than the app.
        osVersion = android.os.Build.VERSION.RELEASE;
        oem = android.os.Build.BRAND;
        phoneType = android.os.Build.MODEL;
    }

    /**
     * Builds the error report with empty order, amount and error-code entries, then posts its JSON
     * text; the outcome reaches only requestListener.
     */
    public void sendErrorReport(Context context, String error, String action, String appId,String className, String phone, String userId, String content) {
        JSONObject jsonObject = buildErrorJson(error, action, appId,className, phone, userId, content);
        String param = jsonObject.toString();
        RequestManager.getInstance().unCommpressPost(context, ApiConstants.ERROR_REPORT_URL, param,requestListener,0);
    }

    public void sendOrderErrorReport(Context context, String error, String action, String appId,String className, String phone, String userId,
    		String orderId, String amount, String sn, String content) {
    }

    /**
     * Follows the same path as sendErrorReport, but the report also carries order id, amount, sn,
     * error code and the merchant name.
     */
    public void sendActionReport(Context context, String error, String action, String appId,String className, String phone, String userId,
    		String orderId, String amount, String sn, String content, String errorCode) {
        JSONObject jsonObject = buildActionJson(error, action, appId,className, phone, userId,orderId,amount,sn,content,errorCode);
        String param = jsonObject.toString();
        RequestManager.getInstance().unCommpressPost(context,ApiConstants.ERROR_REPORT_URL,param,requestListener,0);
    }
    
    /**
     * 拼接错误报文
     */
    private JSONObject buildErrorJson(String error, String action, String appId,String className, String phone, String userId, String content) {
        // ERROR_CODE, ORDER_ID and AMOUNT are put as empty strings, so those keys are still
        // present. SP is read from AppConfig each time a report is built rather than cached.
        Map<String,Object> params = new HashMap<String, Object>();
        params.put(KEY_VER_CODE, versionCode);
        params.put(KEY_VER_NAME, versionName);
        params.put(KEY_OS_NAME, osName);
        params.put(KEY_OS_VER, osVersion);
        params.put(KEY_OEM, oem);
        params.put(KEY_PHONE_TYPE, phoneType);
        params.put(KEY_ERROR, error);
        params.put(KEY_ACTION, action);
        params.put(KEY_APP_ID, appId);
        params.put(KEY_CLASS_NAME, className);
        params.put(KEY_CONTENT, content);
        params.put(KEY_PHONE, phone);
        params.put(KEY_SP, AppConfig.APP_SP_TYPE);
        params.put(KEY_ERROR_CODE, "");
        params.put(KEY_USER_ID, userId);
        params.put(KEY_ORDER_ID, "");
        params.put(KEY_AMOUNT, "");
        String reportStr = IntentUtil.encryptParams(context, params, KEY_ERROR_INFO, true);
        Logger.debug("errorReport","加密后的报文:"+reportStr);
        JSONObject json = CommonUtils.toJsonObject(reportStr);
        return json;
    }
    
    /**
     * 拼接错误交易报文
     */
    private JSONObject buildOrderErrorJson(String error, String action, String appId,String className, String phone, String userId,
    		String orderId, String amount, String sn, String content) {
        Map<String,Object> params = new HashMap<String, Object>();
        params.put(KEY_VER_CODE, versionCode);
        params.put(KEY_VER_NAME, versionName);
        params.put(KEY_OS_NAME, osName);
        params.put(KEY_OS_VER, osVersion);
        params.put(KEY_OEM, oem);
        params.put(KEY_PHONE_TYPE, phoneType);
        params.put(KEY_ERROR, error);
        params.put(KEY_ACTION, action);
        params.put(KEY_APP_ID, appId);
        params.put(KEY_CLASS_NAME, className);
        params.put(KEY_CONTENT, content);
        params.put(KEY_PHONE, phone);
        params.put(KEY_SP, AppConfig.APP_SP_TYPE);
        params.put(KEY_ERROR_CODE, "");
        params.put(KEY_USER_ID, userId);
        params.put(KEY_ORDER_ID, orderId);
        params.put(KEY_AMOUNT, amount);
        params.put(KEY_SN, sn);
        String reportStr = IntentUtil.encryptParams(context, params, KEY_ERROR_INFO, true);
        Logger.debug("errorReport","加密后的报文:"+reportStr);
        JSONObject json = CommonUtils.toJsonObject(reportStr);
        return json;
    }
    
    /**
     * 拼接动作报文
     */
    private JSONObject buildActionJson(String error, String action, String appId,String className, String phone, String userId,
    		String orderId, String amount, String sn, String content, String errorCode) {
        // Only this builder includes the caller's errorCode and the merchant name, which is read
        // from TerminalConfig at build time.
        Map<String,Object> params = new HashMap<String, Object>();
        params.put(KEY_VER_CODE, versionCode);
        params.put(KEY_VER_NAME, versionName);
        params.put(KEY_OS_NAME, osName);
        params.put(KEY_OS_VER, osVersion);
        params.put(KEY_OEM, oem);
        params.put(KEY_PHONE_TYPE, phoneType);
        params.put(KEY_ERROR, error);
        params.put(KEY_ACTION, action);
        params.put(KEY_APP_ID, appId);
        params.put(KEY_CLASS_NAME, className);
        params.put(KEY_CONTENT, content);
        params.put(KEY_PHONE, phone);
        params.put(KEY_SP, AppConfig.APP_SP_TYPE);
        params.put(KEY_ERROR_CODE, errorCode);
        params.put(KEY_USER_ID, userId);
        params.put(KEY_MER_NAME, TerminalConfig.merchantName);
        params.put(KEY_ORDER_ID, orderId);
        params.put(KEY_AMOUNT, amount);
        params.put(KEY_SN, sn);
        String reportStr = IntentUtil.encryptParams(context, params, KEY_ERROR_INFO, true);
        Logger.debug("errorReport","加密后的报文:"+reportStr);
        JSONObject json = CommonUtils.toJsonObject(reportStr);
        return json;
    }

    /**
     * Shared by both posting methods; it reports nothing back to the caller.
     */
    RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

        @Override
        public void onSuccess(String response, String sign, int connectionFlag) {
            // Empty or null responses are skipped; otherwise the body is parsed with
            // CommonUtils.toJsonObject only to be logged.
            if(!TextUtils.isEmpty(response)){
                Logger.debug("ErrorReport", "========" + CommonUtils.toJsonObject(response));
            }
        }

        @Override
        public void onError(String errorMessage, String sign, int connectionFlag) {
            Logger.debug("sendError",errorMessage);
        }

        @Override
        public void onRequest() {

        }
    };
}
