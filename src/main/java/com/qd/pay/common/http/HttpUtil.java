/*
 * Sends the app's business requests through one IntfBusiService client and reports each outcome to
 * a callback. Each public request method builds a request message and fills its parameters. It
 * stamps the instance's mCertid into the CERTID_DATASIGN head field, then runs the blocking
 * request in a task handed to ThreadPoolHelp, so the caller returns at once. checkReturn decides
 * the outcome: code 000000 goes to success, anything else to fail. Fail gets the server's code and
 * description, or code "0" when no error block came back. maskParams hides password and SMS code
 * values in the logs.
 */
package com.qd.pay.common.http;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.qd.common.base.BaseActivity;
import com.qd.common.commonutils.LogUtils;
import com.qd.pay.common.constant.AppConstant;
import com.qd.pay.common.cryptographicsm.SM3Util;
import com.qd.selector.flyco.dialog.listener.OnBtnClickL;
import com.qd.selector.flyco.dialog.widget.MaterialDialog;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import privador.sdk.api.IntfBusiService;
import privador.sdk.api.codec.Base64Utils;
import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfBusiMsgParams;
import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;
import privador.sdk.api.msg.factory.IntfBusiMsgFactory;

/**
 * @desc Http请求工具类
 */

public class HttpUtil {

    /**
     * Read once at class initialization from AppConstant; the constructor points every new client
     * at this URL.
     */
    private static String BUSI_URL = AppConstant.BUSI_URL;
    /**
     * Passed unchanged to the client's setGm in the constructor.
     */
    private final String SECURITY_GM = "1";
    /**
     * Random UUID made once per instance and sent as CERTID_DATASIGN on every request, so all
     * requests through the shared instance carry the same value for the life of the process.
     */
    private String mCertid;
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static volatile HttpUtil m_httpUtil;
    /**
     * One client reused by every request method; its URL and GM setting are fixed in the
     * constructor.
     */
    private IntfBusiService apiBusiService;
    /**
     * Returns the same id this instance sends as CERTID_DATASIGN.
     */
    public String getmCertid() {
        return mCertid;
    }

    /**
     * The constructor is public, so code that calls it directly gets its own client and a
     * different mCertid from the shared instance.
     */
    public HttpUtil() {
        apiBusiService = new IntfBusiService();
        apiBusiService.setRequestUrl(BUSI_URL);
        apiBusiService.setGm(SECURITY_GM);
        mCertid = UUID.randomUUID().toString();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the whole
     * body holds the class lock, so concurrent first calls still yield one instance.
     */
    public static HttpUtil getInstance() {
        synchronized (HttpUtil.class) {
            if (m_httpUtil == null) {
                synchronized (HttpUtil.class) {
                    if (m_httpUtil == null) {
                        m_httpUtil = new HttpUtil();
                    }
                }
            }
            return m_httpUtil;
        }
    }

    /**
     * @desc 请求参数的日志文本，密码及验证码以掩码代替
     */
    private static String maskParams(IntfBusiMsgParams params) {
        // Copies the field map so that masking changes only the log text, not the parameters that
        // are sent.
        Map<String, Object> fields = new HashMap<>(params.getQDMsgMapObject().getFieldMap());
        // Only keys already present are replaced and absent ones are not added, e.g. {username=a,
        // password=x} is logged with password=******.
        if (fields.containsKey("password")) {
            fields.put("password", "******");
        }
        if (fields.containsKey("smsCode")) {
            fields.put("smsCode", "******");
        }
        return fields.toString();
    }

    /**
     * The synchronized modifier covers only submitting the task, not the network call; unlike the
     * other methods this one logs only the response, not the request fields.
     */
    public synchronized void sendVueRequest(final String method,final String jsonStr,final String token,final String userId,final String merchantId,final HttpCallBack callBack){
        // Work is handed to ThreadPoolHelp, so the method returns before the request is made; both
        // callback methods are therefore invoked from the pool's thread, not the caller's.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                // Any exception thrown in this task, such as from a null token or an unparsable
                // jsonStr, ends it without calling either callback method.
                final IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                final IntfBusiMsgParams reqParams = reqMsg.getParams();
                reqMsg.setIntfMethod(method);
                JSONObject jsonObject= JSONObject.parseObject(jsonStr);
                // Every top-level key and value of the parsed JSON is copied into the request
                // fields as is.
                reqParams.getQDMsgMapObject().getFieldMap().putAll(jsonObject);
                // USER_SIGN is the SM3 hash of the UTF-8 token, Base64 encoded; the token itself
                // is not placed in the request.
                byte[] hash = SM3Util.hash(token.getBytes(StandardCharsets.UTF_8));
                String userSign = Base64Utils.encodeBase64String(hash);
                // Strips whitespace and line breaks that an encoder may insert into the Base64
                // text; the class also lists '*', which Base64 output does not contain, so the
                // signature is otherwise unchanged.
                userSign= userSign.replaceAll("[\\s*\t\n\r]", "");
                reqMsg.getQDMsg().getHead().setString("USER_ID", userId);
                reqMsg.getQDMsg().getHead().setString("USER_SIGN", userSign);
                reqMsg.getQDMsg().getHead().setString("MCH_NO", merchantId);
                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", mCertid);
                // Blocking call on the pool thread; a null result is handled by the checks below.
                final IntfBusiMsg msg = apiBusiService.request(reqMsg);
                if (msg != null){
                    LogUtils.logd("vue通道返回结果:"+IntfBusiMsgJson.toJSONString(msg));
                }
                // Failure path: the server's own error code and description are passed on when
                // present, e.g. a reply with code 100001 leads to fail("100001", desc); a null
                // reply or one without an error block gives code "0".
                if (!checkReturn(msg)) {
                    if (msg!=null&&msg.getError()!=null){
                        String desc = msg.getError().getDesc();
                        callBack.fail(msg.getError().getCode(),desc);
                    }else {
                        callBack.fail("0","服务器返回失败");
                    }
                } else {
                    callBack.success(msg);
                }
            }
        });
    }
    /**
     * @desc 登陆
     * @param username  用户名
     * @param password  密码
     */
    public void login(final String username,final String password,final HttpCallBack callBack){
        // Sends username and password with no user signature in the head; the password appears in
        // the log only as ******.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                final IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                final IntfBusiMsgParams reqParams = reqMsg.getParams();
                reqMsg.setIntfMethod(IntfMethod.LOGIN);
                reqParams.setString("username",username);
                reqParams.setString("password", password);

                LogUtils.logd("请求接口:用户登陆");
                LogUtils.logd("请求参数:"+maskParams(reqParams));

                // Every request method sets the instance id here, just before sending.
                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", mCertid);
                IntfBusiMsg msg = apiBusiService.request(reqMsg);
                LogUtils.logd("返回结果:" + IntfBusiMsgJson.toJSONString(msg));
                // Same outcome rule as every method here: success only when checkReturn sees code
                // 000000.
                if (!checkReturn(msg)) {
                    if (msg!=null&&msg.getError()!=null){
                        callBack.fail(msg.getError().getCode(),msg.getError().getDesc());
                    }else {
                        callBack.fail("0","服务器返回失败");
                    }
                } else {
                    callBack.success(msg);
                }
            }
        });
    }

    /**
     * @desc 客户端版本检测
     * @param appId 客户端ID
     * @param os 操作系统类型
     * @param version 版本号
     */
    public void versionCheck(final String appId,final String os,final int version,final HttpCallBack callBack){
        // The int version is sent as decimal text, e.g. 23 becomes "23"; these fields are logged
        // unmasked because none of them is a password or code.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                final IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                final IntfBusiMsgParams reqParams = reqMsg.getParams();
                // VERSION_CHECK holds the same method string as CLIENT_VERSION used by
                // staticResourceCheck; this call differs by also sending version and a
                // caller-chosen os.
                reqMsg.setIntfMethod(IntfMethod.VERSION_CHECK);
                reqParams.setString("appId",appId);
                reqParams.setString("os",os);
                reqParams.setString("version", String.valueOf(version));

                LogUtils.logd("请求接口:客户端版本检测");
                LogUtils.logd("请求地址:" + apiBusiService.getRequestUrl());
                LogUtils.logd("请求参数:"+reqParams.getQDMsgMapObject().getFieldMap().toString());

                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", mCertid);
                IntfBusiMsg msg = apiBusiService.request(reqMsg);
                LogUtils.logd("返回结果:" + IntfBusiMsgJson.toJSONString(msg));
                if (!checkReturn(msg)) {
                    if (msg!=null&&msg.getError()!=null){
                        callBack.fail(msg.getError().getCode(),msg.getError().getDesc());
                    }else {
                        callBack.fail("0","服务器返回失败");
                    }
                } else {
                    callBack.success(msg);
                }
            }
        });
    }

    /**
     * @desc 发送指定手机验证码
     */
    public synchronized void sendSMSCode(final String cellPhone,final String codeType,final HttpCallBack callBack){
        // The phone number and codeType go to the SEND_SMS method and are logged exactly as given.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                final IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                final IntfBusiMsgParams reqParams = reqMsg.getParams();
                reqMsg.setIntfMethod(IntfMethod.SEND_SMS);
                reqParams.setString("mobilePhone",cellPhone);
                reqParams.setString("codeType",codeType);

                LogUtils.logd("请求接口:发送短信验证码");
                LogUtils.logd("请求参数:"+reqParams.getQDMsgMapObject().getFieldMap().toString());

                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", mCertid);
                IntfBusiMsg msg = apiBusiService.request(reqMsg);
                LogUtils.logd("返回结果:" + IntfBusiMsgJson.toJSONString(msg));
                if (!checkReturn(msg)) {
                    if (msg!=null&&msg.getError()!=null){
                        callBack.fail(msg.getError().getCode(),msg.getError().getDesc());
                    }else {
                        callBack.fail("0","服务器返回失败");
                    }
                } else {
                    callBack.success(msg);
                }
            }
        });
    }

    /**
     * @desc 通过验证码及手机修改密码
     * @param cellPhone 手机号
     * @param smsCode   验证码
     * @param password  新密码
     */
    public synchronized void updatePwdBySms(final String cellPhone, final String smsCode, final String password, final HttpCallBack callBack){
        // Sends phone, SMS code and new password in one request; maskParams hides the last two in
        // the log.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                final IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                final IntfBusiMsgParams reqParams = reqMsg.getParams();
                reqMsg.setIntfMethod(IntfMethod.UPDATE_PWD_BY_SMS);
                reqParams.setString("mobilePhone",cellPhone);
                reqParams.setString("smsCode",smsCode);
                reqParams.setString("password",password);

                LogUtils.logd("请求接口:通过短信验证码修改密码");
                LogUtils.logd("请求参数:"+maskParams(reqParams));

                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", mCertid);
                IntfBusiMsg msg = apiBusiService.request(reqMsg);
                LogUtils.logd("返回结果:" + IntfBusiMsgJson.toJSONString(msg));
                if (!checkReturn(msg)) {
                    if (msg!=null&&msg.getError()!=null){
                        callBack.fail(msg.getError().getCode(),msg.getError().getDesc());
                    }else {
                        callBack.fail("0","服务器返回失败");
                    }
                } else {
                    callBack.success(msg);
                }
            }
        });
    }

    /**
     *@desc 用户注册
     * @param mobilePhone 手机号码
     * @param password 用户密码
     * @param smsCode 短信验证码
     * @param invitationCode 邀请码
     */
    public synchronized void register(final String mobilePhone,final String password,final String smsCode,final String invitationCode,final HttpCallBack callBack){
        // Sends all four values as string fields; password and smsCode are masked in the log,
        // while phone and invitationCode appear as given.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                final IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                final IntfBusiMsgParams reqParams = reqMsg.getParams();
                reqMsg.setIntfMethod(IntfMethod.REGISTER);
                reqParams.setString("mobilePhone", mobilePhone);
                reqParams.setString("password", password);
                reqParams.setString("smsCode", smsCode);
                reqParams.setString("invitationCode", invitationCode);

                LogUtils.logd("请求接口:register(用户注册)");
                LogUtils.logd("请求地址:" + apiBusiService.getRequestUrl());
                LogUtils.logd("请求参数:"+maskParams(reqParams));

                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", mCertid);
                IntfBusiMsg msg = apiBusiService.request(reqMsg);
                LogUtils.logd("返回结果:" + IntfBusiMsgJson.toJSONString(msg));
                if (!checkReturn(msg)) {
                    if (msg!=null&&msg.getError()!=null){
                        callBack.fail(msg.getError().getCode(),msg.getError().getDesc());
                    }else {
                        callBack.fail("0","服务器返回失败");
                    }
                } else {
                    callBack.success(msg);
                }
            }
        });
    }

    /**
     * @desc 静态资源版本检测
     * @param appId 应用Id
     */
    public synchronized void staticResourceCheck(final String appId, final HttpCallBack callBack){

        // Here os is fixed to "02", while versionCheck takes it from the caller.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                final IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                final IntfBusiMsgParams reqParams = reqMsg.getParams();
                reqMsg.setIntfMethod(IntfMethod.CLIENT_VERSION);
                reqParams.setString("appId",appId);
                reqParams.setString("os","02");

                LogUtils.logd("请求接口:检测资源包");
                LogUtils.logd("请求参数:"+reqParams.getQDMsgMapObject().getFieldMap().toString());

                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", mCertid);
                IntfBusiMsg msg = apiBusiService.request(reqMsg);
                LogUtils.logd("返回结果："+IntfBusiMsgJson.toJSONString(msg));

                if (!checkReturn(msg)) {
                    if (msg!=null&&msg.getError()!=null){
                        callBack.fail(msg.getError().getCode(),msg.getError().getDesc());
                    }else {
                        callBack.fail("0","服务器返回失败");
                    }
                } else {
                    callBack.success(msg);
                }
            }
        });
    }

    /**
     * True only when the reply and its error block both exist and the code equals 000000 ignoring
     * case; a null reply, a missing error block or any other code gives false. The success code
     * therefore arrives inside getError(), not as a separate field.
     */
    public static boolean checkReturn(IntfBusiMsg msg){
        if (msg!=null&&msg.getError()!=null){
            if (ReturnCode.RETURN_SUCCESS.equalsIgnoreCase(msg.getError().getCode())){
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    /**
     * Applies the checkReturn rule to trade messages, the type delivered to HttpTradeCallBack and
     * TradeCallBack.
     */
    public static boolean checkTradeReturn(IntfTradeMsg msg){
        if (msg!=null&&msg.getError()!=null){
            if (ReturnCode.RETURN_SUCCESS.equalsIgnoreCase(msg.getError().getCode())){
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    private void showDialog(final BaseActivity activity, String content){
        final MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.content(content)
                .title("提示")
                .btnNum(1)
                .titleTextSize(20)
                .btnText("确定")
                .btnTextColor(Color.parseColor("#999999"),Color.parseColor("#37aeff"))
                .show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                activity.finish();
            }
        });
    }
}
