/*
 * Wraps a business-message service and a trade-message service behind one shared instance and
 * offers one method per server operation, such as login, sales, refunds, reversals and sign-in.
 * Most methods take a fresh factory message, fill its method, service and parameters from their
 * arguments and the static TransactionContext, add certId to the head, send it on a ThreadPoolHelp
 * pool and report to a callback. A reply succeeds when its error block holds code 000000;
 * otherwise fail gets the server's code and description, or a local code. TransactionContext is
 * read when a task runs, so callers fill it first; scanPayByMerchant alone sends on the caller's
 * thread.
 */
package android.support.v4;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luoxudong.app.threadpool.ThreadPoolHelp;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

import privador.sdk.api.IntfBusiService;
import privador.sdk.api.IntfTradeService;
import privador.sdk.api.codec.Base64Utils;
import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfBusiMsgParams;
import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.IntfTradeMsgParams;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;
import privador.sdk.api.msg.factory.IntfBusiMsgFactory;
import privador.sdk.api.msg.factory.IntfTradeMsgFactory;

public class PrivadorApiClient {

    /**
     * Both services are built in the constructor with the same request URL and flag. setContext
     * and setEnableSSL forward to both so they stay configured alike, and the request methods
     * reach them through the singleton returned by getInstance() rather than through this object's
     * fields.
     */
    private IntfBusiService busiService;
    private IntfTradeService tradeService;
    /**
     * Declared volatile so a thread that reads a non-null reference also sees the fully
     * constructed client, with its services and certId already set.
     */
    private static volatile PrivadorApiClient instance = null;
    private Context context;
    /**
     * These two values are what setGm receives on both services; which one is used depends on
     * AppConfig.isSmartPosConnected at the moment the constructor runs.
     */
    private final String flagOn="1";
    private final String flagOff="0";
    //服务地址
    private static String serverUrl = MerchantSession.lastUserId;

    /**
     * 单例模式 获取当前实例
     *
     * @return
     */
    public static synchronized PrivadorApiClient getInstance() {

        // Creates the client on the first call and returns the same object afterwards. The method
        // is static synchronized and the inner block locks the same class object, so even
        // concurrent first calls create only one instance.
        if (instance == null) {
            synchronized (PrivadorApiClient.class) {
                if (instance == null) {
                    instance = new PrivadorApiClient();
                }
            }
        }

        return instance;
    }

    public IntfBusiService getBusiService() {
        return busiService;
    }

    public IntfTradeService getTradeService() {
        return tradeService;
    }

    /**
     * Forwards the context to both services; this method stores nothing on the client itself, so
     * the services must exist first, which the constructor guarantees.
     */
    public void setContext(Context context){
        tradeService.setContext(context);
        busiService.setContext(context);
    }
    /**
     * 设置为是否启用https
     *
     * @param enable
     */
    public void setEnableSSL(boolean enable) {
        // Applies one HTTPS setting to both services so business and trade requests switch
        // together.
        tradeService.setEnableSSL(enable);
        busiService.setEnableSSL(enable);
    }
    /**
     * Random UUID drawn once per client object in the constructor and written as the
     * CERTID_DATASIGN head value by most request methods, so every such request from the singleton
     * carries the same value for the life of the process.
     */
    private String certId;

    public String getCertId() {
        return certId;
    }

    /**
     * Public, so extra instances can exist beside the singleton; each gets its own certId, yet the
     * request methods send through the singleton's services while reading certId from the object
     * they were called on.
     */
    public PrivadorApiClient() {
        busiService = new IntfBusiService();
        tradeService = new IntfTradeService();

        // serverUrl is a static field copied from MerchantSession.lastUserId when this class is
        // initialized and not reassigned here, so a later change to that source does not reach
        // clients built afterwards.
        busiService.setRequestUrl(serverUrl);
        tradeService.setRequestUrl(serverUrl);

        // The flag is fixed at construction; if AppConfig.isSmartPosConnected changes later, the
        // services keep the value chosen here unless set again through the getters.
        busiService.setGm(AppConfig.isSmartPosConnected ? flagOn : flagOff);
        tradeService.setGm(AppConfig.isSmartPosConnected ? flagOn : flagOff); //国密算法
        certId = UUID.randomUUID().toString();
    }

    /*发起服务请求，返回结果，非交易*/
    public synchronized void requestBusiJson(final String intfMethod, String jsonParams, final BusiMsgCallback callback) {

        // Submits the request to the pool built by ThreadPoolHelp.Builder.single() and returns at
        // once. The lock taken by synchronized is released right after submission, and the
        // callback later runs on the pool's thread, not the caller's.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                // Sends through the singleton's business service even when this method was called
                // on another instance; certId below still comes from the object the method was
                // called on.
                PrivadorApiClient client = PrivadorApiClient.getInstance();
                IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                IntfBusiMsgParams params = reqMsg.getParams();

                reqMsg.setIntfMethod(intfMethod);
                // jsonParams must be the text of a JSON object; an exception thrown while parsing
                // or merging ends run without any callback being called.
                JSONObject jsonObject = JSONObject.parseObject(jsonParams);
                // Every top-level key of the parsed object becomes a request field; a key that
                // already exists in the field map is overwritten by the parsed value.
                params.getQDMsgMapObject().getFieldMap().putAll(jsonObject);
                // Signs the UTF-8 bytes of TransactionContext.sessionId with SessionSigner,
                // Base64-encodes the signature and strips whitespace characters (the class also
                // lists '*', which Base64 output does not contain) so the head value is one
                // unbroken line. sessionId must be set before the task runs.
                String userSign = Base64Utils.encodeBase64String(SessionSigner.sign(TransactionContext.sessionId.getBytes(StandardCharsets.UTF_8))).replaceAll("[\\s*\t\n\r]", "");
                // Unlike the other business calls in this class, this one identifies the user: the
                // user id, the signature, the merchant number and certId all go into the message
                // head, not into the parameters.
                reqMsg.getQDMsg().getHead().setString("USER_ID", TransactionContext.userId);
                reqMsg.getQDMsg().getHead().setString("USER_SIGN", userSign);
                reqMsg.getQDMsg().getHead().setString("MCH_NO", TransactionContext.merchantId);
                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);

                // Blocking call made on the pool thread; a null result is treated as a failure by
                // the checks below.
                IntfBusiMsg busiMsg = client.getBusiService().request(reqMsg);
                if (null != busiMsg) {//busiMsg 是返回的数据
                    Logger.info("vue通道返回结果", IntfBusiMsgJson.toJSONString(busiMsg));
                }

                // isBusiSuccess requires both a reply and an error block whose code is 000000;
                // anything else takes the fail branch.
                if (isBusiSuccess(busiMsg)) {

                    callback.success(busiMsg);
                } else {
                    // The fail path reports the server's own error code and description when the
                    // response carries an error block.
                    String desc = "";
                    if (null != busiMsg && null != busiMsg.getError()) {
                        desc = busiMsg.getError().getDesc();

                        callback.fail(busiMsg.getError().getCode(), desc);
                    } else {
                        // Local fallback used for a null reply or a reply without an error block,
                        // so the caller still gets a code and a message on every failure path.
                        callback.fail("-10000", "服务器返回失败");
                    }
                }
            }

        });

    }

    /**
     * 客户端版本信息请求
     * @param appId
     * @param callback
     */
    public synchronized void queryClientVersion(final String appId,final BusiMsgCallback callback) {

        // Asks the business service for client version data for appId, with os fixed to 02; no
        // user id or signature is added to the head, so the request depends only on appId and
        // certId.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                PrivadorApiClient client = PrivadorApiClient.getInstance();
                IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                IntfBusiMsgParams params = reqMsg.getParams();

                // Same interface method as queryVersion; the difference is that queryVersion lets
                // the caller choose os and adds a version parameter.
                reqMsg.setIntfMethod("clientVersion");
                params.setString("appId", appId);
                params.setString("os", "02");

                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                Logger.info("资源包请求参数: " + IntfBusiMsgJson.toJSONString(reqMsg));

                IntfBusiMsg busiMsg = client.getBusiService().request(reqMsg);
                if (null != busiMsg) {//busiMsg 是返回的数据
                    Logger.info("资源包返回结果", IntfBusiMsgJson.toJSONString(busiMsg));
                }

                // A failed check routes to fail with the server's code when the reply has an error
                // block, else with -10000.
                if (isBusiSuccess(busiMsg)) {

                    callback.success(busiMsg);
                } else {
                    String desc = "";
                    if (null != busiMsg && null != busiMsg.getError()) {
                        desc = busiMsg.getError().getDesc();

                        callback.fail(busiMsg.getError().getCode(), desc);
                    } else {
                        callback.fail("-10000", "服务器返回失败");
                    }
                }
            }

        });
    }

    /**
     * 版本信息请求
     * @param appId
     * @param os
     * @param callback
     */
    public synchronized void queryVersion(final String appId, final String os,final String version, final BusiMsgCallback callback) {

        // Request shape matches queryClientVersion plus a version field; os and version are sent
        // exactly as passed, and nothing here validates them.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                PrivadorApiClient client = PrivadorApiClient.getInstance();
                IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                IntfBusiMsgParams params = reqMsg.getParams();

                reqMsg.setIntfMethod("clientVersion");
                params.setString("appId", appId);
                params.setString("os", os);
                params.setString("version", version);
                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                Logger.info("版本请求参数: " + IntfBusiMsgJson.toJSONString(reqMsg));

                IntfBusiMsg busiMsg = client.getBusiService().request(reqMsg);
                if (null != busiMsg) {//busiMsg 是返回的数据
                    Logger.info("版本返回结果", IntfBusiMsgJson.toJSONString(busiMsg));
                }

                if (isBusiSuccess(busiMsg)) {

                    callback.success(busiMsg);
                } else {
                    String desc = "";
                    if (null != busiMsg && null != busiMsg.getError()) {
                        desc = busiMsg.getError().getDesc();

                        callback.fail(busiMsg.getError().getCode(), desc);
                    } else {
                        callback.fail("-10000", "服务器返回失败");
                    }
                }
            }

        });
    }
    /**
     * 发送验证码
     *
     * @param mobilePhone
     * @param codeType
     * @param callback
     */
    public synchronized void sendSmsCode(final String mobilePhone, final String codeType, final BusiMsgCallback callback) {

        // Requests an SMS code for mobilePhone; codeType is forwarded unchanged and does not
        // change how the request is built or how the reply is handled.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                PrivadorApiClient client = PrivadorApiClient.getInstance();
                IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                IntfBusiMsgParams params = reqMsg.getParams();

                reqMsg.setIntfMethod("sendSms");
                params.setString("mobilePhone", mobilePhone);
                params.setString("codeType", codeType);
                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                Logger.info("发送验证码请求参数: " + IntfBusiMsgJson.toJSONString(reqMsg));

                IntfBusiMsg busiMsg = client.getBusiService().request(reqMsg);
                if (null != busiMsg) {//busiMsg 是返回的数据
                    Logger.info("发送验证码返回结果", IntfBusiMsgJson.toJSONString(busiMsg));
                }

                if (isBusiSuccess(busiMsg)) {

                    callback.success(busiMsg);
                } else {
                    String desc = "";
                    if (null != busiMsg && null != busiMsg.getError()) {
                        desc = busiMsg.getError().getDesc();

                        callback.fail(busiMsg.getError().getCode(), desc);
                    } else {
                        callback.fail("-10000", "服务器返回失败");
                    }
                }
            }

        });
    }

    /**
     * Sends mobilePhone, smsCode and password together under updatePwdBySms; no check of the code
     * happens on this side, the reply alone decides success.
     */
    public synchronized void updatePasswordBySms(final String mobilePhone, final String smsCode, final String password, final BusiMsgCallback callback) {

        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                PrivadorApiClient client = PrivadorApiClient.getInstance();
                IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                IntfBusiMsgParams params = reqMsg.getParams();

                reqMsg.setIntfMethod("updatePwdBySms");

                params.setString("mobilePhone", mobilePhone);
                params.setString("smsCode", smsCode);
                params.setString("password", password);
                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                // 不记录验证码和密码
                Logger.info("修改密码请求参数: mobilePhone=" + mobilePhone);

                IntfBusiMsg busiMsg = client.getBusiService().request(reqMsg);
                if (null != busiMsg) {//busiMsg 是返回的数据
                    Logger.info("修改密码返回结果", IntfBusiMsgJson.toJSONString(busiMsg));
                }

                if (isBusiSuccess(busiMsg)) {

                    callback.success(busiMsg);
                } else {
                    String desc = "";
                    if (null != busiMsg && null != busiMsg.getError()) {
                        desc = busiMsg.getError().getDesc();

                        callback.fail(busiMsg.getError().getCode(), desc);
                    } else {
                        callback.fail("-10000", "服务器返回失败");
                    }
                }
            }

        });
    }

    /***注册
     * @param mobilePhone
     * @param password
     * @param smsCode
     * @param invitationCode
     * @param callback
     */
    public synchronized void register(final String mobilePhone, final String password, final String smsCode, final String invitationCode, final BusiMsgCallback callback) {

        // Registers with phone, password, SMS code and invitation code under the register method;
        // reply handling follows the shared success rule and the -10000 fallback.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                PrivadorApiClient client = PrivadorApiClient.getInstance();
                IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                IntfBusiMsgParams params = reqMsg.getParams();
                reqMsg.setIntfMethod("register");

                params.setString("mobilePhone", mobilePhone);
                params.setString("password", password);
                params.setString("smsCode", smsCode);
                params.setString("invitationCode", invitationCode);
                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                // 不记录验证码和密码
                Logger.info("注册请求参数: mobilePhone=" + mobilePhone);

                IntfBusiMsg busiMsg = client.getBusiService().request(reqMsg);
                if (null != busiMsg) {//busiMsg 是返回的数据
                    Logger.info("注册返回结果", IntfBusiMsgJson.toJSONString(busiMsg));
                }

                if (isBusiSuccess(busiMsg)) {

                    callback.success(busiMsg);
                } else {
                    String desc = "";
                    if (null != busiMsg && null != busiMsg.getError()) {
                        desc = busiMsg.getError().getDesc();

                        callback.fail(busiMsg.getError().getCode(), desc);
                    } else {
                        callback.fail("-10000", "服务器返回失败");
                    }
                }
            }

        });
    }

    /*登录*/
    public synchronized void login(final String username, final String password, final BusiMsgCallback callback) {

        // Sends username and password as parameters of the business message under the login
        // method; whatever the reply carries is handed whole to callback.success.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                PrivadorApiClient client = PrivadorApiClient.getInstance();
                IntfBusiMsg reqMsg = IntfBusiMsgFactory.getRequestMsg();
                IntfBusiMsgParams params = reqMsg.getParams();

                reqMsg.setIntfMethod("login");
                params.setString("username", username);
                params.setString("password", password);
                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                // 不记录密码
                Logger.info("登录请求参数: username=" + username);

                IntfBusiMsg busiMsg = client.getBusiService().request(reqMsg);
                if (null != busiMsg) {//busiMsg 是返回的数据
                    Logger.info("登录返回结果", IntfBusiMsgJson.toJSONString(busiMsg));
                }

                if (isBusiSuccess(busiMsg)) {

                    callback.success(busiMsg);
                } else {
                    String desc = "";
                    if (null != busiMsg && null != busiMsg.getError()) {
                        desc = busiMsg.getError().getDesc();

                        callback.fail(busiMsg.getError().getCode(), desc);
                    } else {
                        callback.fail("-10000", "服务器返回失败");
                    }
                }
            }

        });
    }
    /*退款*/
    public synchronized void refund(final TradeMsgCallback callback) {
        // Refund built entirely from TransactionContext: merchant ids, amount, order numbers,
        // device serial and operator details are read when the task runs, so they must be set
        // before the call and left unchanged until the task has started.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {

                    @Override
                    public void run() {

                        PrivadorApiClient client = PrivadorApiClient.getInstance();
                        IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                        IntfTradeMsgParams params = reqMsg.getParams();

                        reqMsg.setIntfMethod("refund");
                        reqMsg.setIntfService("interface-trade.intfApiTrade");
                        // Device data from getDeviceInfo is attached as its JSON text and rebuilt
                        // for each request, so location and version reflect the moment of sending.
                        reqMsg.setDeviceInfo(getDeviceInfo().toString());

                        //业务参数
                        params.setString("merId", TransactionContext.merId);//商户代码
                        params.setString("institutionId", TransactionContext.mallId);
                        params.setString("amount", TransactionContext.transMoney);
                        params.setString("mallOrderId", TransactionContext.thirdOrderNo);
                        params.setString("payChannelId", TransactionContext.channelType);
                        params.setString("merchantId", TransactionContext.merchantId);
                        params.setString("institutionOrderId", TransactionContext.institution_order_id);
                        params.setString("deviceSn", TransactionContext.sn);
                        params.setString("operatorName", TransactionContext.userRealName);
                        params.setString("operatorPhone", TransactionContext.userPhone);
                        reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                        Logger.info("主被扫退货请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));

                        //===================================发送请求=======================================
                        IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);

                        //===================================收到返回=======================================
                        if (null != tradeMsg) {
                            Logger.info("主被扫退货返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                        }

                        // isTradeSuccess applies the same 000000 rule as isBusiSuccess, but to
                        // trade replies.
                        if (isTradeSuccess(tradeMsg)) {

                            callback.success(tradeMsg);
                        } else {
                            String desc = "";
                            if (null != tradeMsg && null != tradeMsg.getError()) {
                                desc = tradeMsg.getError().getDesc();

                                callback.fail(tradeMsg.getError().getCode(), desc);
                            } else {
                                callback.fail("-10000", "服务器返回失败");
                            }
                        }
                    }



        });
    }
    /*取消payment*/
    public synchronized void cancelPayment(final TradeMsgCallback callback) {
        // Cancel counterpart of refund: the same parameters from TransactionContext, sent under
        // the cancel method instead of refund.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {

            @Override
            public void run() {
                PrivadorApiClient client = PrivadorApiClient.getInstance();
                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                IntfTradeMsgParams params = reqMsg.getParams();

                reqMsg.setIntfMethod("cancel");
                reqMsg.setIntfService("interface-trade.intfApiTrade");
                reqMsg.setDeviceInfo(getDeviceInfo().toString());

                //业务参数
                params.setString("merId", TransactionContext.merId);//商户代码
                params.setString("institutionId", TransactionContext.mallId);
                params.setString("amount", TransactionContext.transMoney);
                params.setString("mallOrderId", TransactionContext.thirdOrderNo);
                params.setString("payChannelId", TransactionContext.channelType);
                params.setString("merchantId", TransactionContext.merchantId);
                params.setString("institutionOrderId", TransactionContext.institution_order_id);
                params.setString("deviceSn", TransactionContext.sn);
                params.setString("operatorName", TransactionContext.userRealName);
                params.setString("operatorPhone", TransactionContext.userPhone);
                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);


                Logger.info("主被扫撤销请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));
                //===================================发送请求=======================================
                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);
                //===================================收到返回=======================================
                if (null != tradeMsg) {
                    Logger.info("主被扫撤销返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                }


                if (isTradeSuccess(tradeMsg)) {
                    callback.success(tradeMsg);
                } else {
                    String desc = "";
                    if (null != tradeMsg && null != tradeMsg.getError()) {
                        desc = tradeMsg.getError().getDesc();

                        callback.fail(tradeMsg.getError().getCode(), desc);
                    } else {
                        callback.fail("-10000", "服务器返回失败");
                    }
                }
            }

        });
    }


    //获取设备信息
    public org.json.JSONObject getDeviceInfo() {
        // Collects device facts into an org.json object: an empty csn, the app's sp type, the
        // integer version code, OS name and release, and cached coordinates. A JSONException is
        // only printed, so the caller receives whatever keys were added before it.
        org.json.JSONObject deviceInfo = new org.json.JSONObject();

        try {
            deviceInfo.put("csn", "");
            deviceInfo.put("sp", AppConfig.APP_SP_TYPE);
            int versionCode = PathUtils.getVersionCode(PaymentApplication.getAppContext());
            CommonUtils.padWithZeros(String.valueOf(versionCode), 4);
            deviceInfo.put("ver", versionCode);
            deviceInfo.put("osName", AppConfig.osType);
            deviceInfo.put("osVer", Build.VERSION.RELEASE);
            // Both coordinates come from LocationCache's map under Longitude and Latitude;
            // org.json's put removes a key whose value is null, so a missing location yields an
            // object without these keys.
            deviceInfo.put("longitude", LocationCache.getLocation().get("Longitude"));
            deviceInfo.put("latitude", LocationCache.getLocation().get("Latitude"));

            Logger.debug("getDeviceInfo", deviceInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }


    /*主扫支付*/
    public synchronized void payByMerchantScan(final TradeMsgCallback callback) {
        // Merchant-scan sale using the customer's code stored in TransactionContext.authCode;
        // amount, channel and order number also come from TransactionContext, and body is fixed to
        // 主扫.
        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
            @Override
            public void run() {
                PrivadorApiClient client = PrivadorApiClient.getInstance();
                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                IntfTradeMsgParams params = reqMsg.getParams();

                reqMsg.setIntfMethod("trade");
                reqMsg.setIntfService("interface-trade.intfApiTrade");
                reqMsg.setDeviceInfo(getDeviceInfo().toString());
                //业务参数
                params.setString("amount", TransactionContext.transMoney);//金额
                params.setString("payChannelId", TransactionContext.channelType);//支付渠道编号
                params.setString("auth_code", TransactionContext.authCode);//二维码
                params.setString("body", "主扫");//商品描述
                params.setString("merId", TransactionContext.merId);
                params.setString("institutionId", TransactionContext.mallId);
                params.setString("institutionOrderId", TransactionContext.institution_order_id);
                params.setString("operatorName", TransactionContext.userRealName);//收银员姓名
                params.setString("operatorPhone", TransactionContext.userPhone);//收银员手机号码

                params.setString("deviceSn", TransactionContext.sn);//设备SN号
                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                Logger.info("主扫请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));
                //===================================发送请求=======================================
                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);
                //===================================收到返回=======================================
                if (null != tradeMsg) {
                    Logger.info("主扫返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                }


                if (isTradeSuccess(tradeMsg)) {
                    callback.success(tradeMsg);
                }
                else {
                    String desc = "";
                    if (null != tradeMsg && null != tradeMsg.getError()) {
                        desc = tradeMsg.getError().getDesc();

                        callback.fail(tradeMsg.getError().getCode(), desc);
                    } else {
                        callback.fail("-10000", "服务器返回失败");
                    }
                }
            }

        });
    }

    /**
     * 服务商扫码
     * @param authCode 支付返回授权码
     * @param callback 返回回调
     */
    public synchronized void scanPayByMerchant(String authCode, TradeMsgCallback callback) {
        // Runs entirely on the calling thread and holds this object's lock for the whole round
        // trip: the caller blocks until the reply arrives, and other synchronized methods on the
        // same object wait until this returns.
        PrivadorApiClient client = PrivadorApiClient.getInstance();

        IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
        IntfTradeMsgParams params = reqMsg.getParams();
        reqMsg.setIntfMethod("scanCodeByMerchant");

        // The channel code in TransactionContext picks one of four interface services: 0100, 0106
        // and 0115 each have their own, and any other code, null included, gets the last one.
        if ("0100".equals(TransactionContext.channelType)) {
            reqMsg.setIntfService("interface-trade.CiticScancodeTrade");
        } else if ("0106".equals(TransactionContext.channelType)){
            reqMsg.setIntfService("interface-trade.CiticTencentTrade");
        } else if ("0115".equals(TransactionContext.channelType)){
            reqMsg.setIntfService("interface-trade.CiticWLScancodeTrade");
        }else {
            reqMsg.setIntfService("interface-trade.SwiftpassUnionTrade");
        }

        params.setString("payChannelId", TransactionContext.channelType);
        params.setString("institutionId", TransactionContext.mallId);
        params.setString("merchantId", TransactionContext.merchantId);
        // Here institutionOrderId comes from TransactionContext.thirdOrderNo, whereas
        // payByMerchantScan and queryConsume fill that key from institution_order_id.
        params.setString("institutionOrderId", TransactionContext.thirdOrderNo);
        params.setString("amount", TransactionContext.transMoney);
        // The auth code is the argument, not TransactionContext.authCode as in payByMerchantScan.
        params.setString("auth_code", authCode);
        params.setString("operatorName",TransactionContext.userRealName);
        params.setString("userRealName",TransactionContext.userRealName);
        params.setString("body", "主扫小额支付-商户接入模式");

        reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);

        Logger.info("0074、0100主扫请求参数: "+ IntfTradeMsgJson.toJSONString(reqMsg));

        IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);

        if (null != tradeMsg) {
            Logger.info("主扫返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
        }

        // The branches are ordered the other way round from the other methods, but the outcome
        // matches: fail with the server's code, or -10000 without one, and success otherwise.
        if (!isTradeSuccess(tradeMsg)) {

            if (null != tradeMsg && null != tradeMsg.getError()) {
                String desc = tradeMsg.getError().getDesc();
                callback.fail(tradeMsg.getError().getCode(), desc);
            } else {
                callback.fail("-10000", "服务器返回失败");
            }
        } else {
            // On success the reply is logged a second time before the callback, after the log
            // above.
            Logger.info("返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
            callback.success(tradeMsg);
        }
    }

    /*上传订单*/
    public synchronized void uploadOrderStatus(final String resultCode, final String resultMsg, final String orderInfo,
                                               final String tradeType,
                                               final TradeMsgCallback callback) {
        // Reports the outcome a payment channel returned (resultCode, resultMsg, orderInfo) for
        // the current order, keyed by TransactionContext.MERJNLNO sent as unionOrderId.
        ThreadPoolHelp.Builder.single()
                .builder()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                PrivadorApiClient client = PrivadorApiClient.getInstance();
                                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                                IntfTradeMsgParams params = reqMsg.getParams();

                                reqMsg.setIntfService("interface-trade.intfApiTrade");
                                reqMsg.setIntfMethod("uploadOrderStatus");
                                reqMsg.setDeviceInfo(getDeviceInfo().toString());

                                // 设置业务参数
                                params.setString("resultCode", resultCode);//支付渠道返回结果码
                                params.setString("institutionId",TransactionContext.mallId);
                                // The merchantId key carries TransactionContext.merId here, not
                                // TransactionContext.merchantId as createConsumeOrder sends.
                                params.setString("merchantId",TransactionContext.merId);
                                params.setString("payChannelId",TransactionContext.channelType);
                                params.setString("tradeType",tradeType);
                                params.setString("unionOrderId", TransactionContext.MERJNLNO);
                                params.setString("resultMsg",resultMsg);
                                params.setString("orderInfo",orderInfo);
                                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);


                                Logger.info("创建订单状态上送请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));
                                // ============================发送请求=============================
                                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);
                                // ============================收到请求结果，开始处理=============================
                                if (null != tradeMsg) {
                                    Logger.info("创建订单状态上送返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));

                                }

                                if (isTradeSuccess(tradeMsg)) {

                                    callback.success(tradeMsg);
                                } else {

                                    if (null != tradeMsg && null != tradeMsg.getError()) {


                                        String desc = tradeMsg.getError().getDesc();

                                        callback.fail(tradeMsg.getError().getCode(), desc);
                                    } else {
                                        callback.fail("-10000", "服务器返回失败");
                                    }
                                }
                            }
                        });
    }

    /*创建消费订单*/
    public synchronized void createConsumeOrder(final TradeMsgCallback callback) {
        // Creates a consume order before payment; the channel code decides both the interface
        // service and which extra fields are sent.
        ThreadPoolHelp.Builder.single()
                .builder()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                PrivadorApiClient client = PrivadorApiClient.getInstance();
                                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                                IntfTradeMsgParams params = reqMsg.getParams();

                                // For channels 0097, 0096 and 0076 the request goes to the
                                // SdkPreAuthTrade service and carries no orderId key; every other
                                // channel uses the general trade service and sends
                                // TransactionContext.orderId.
                                if ("0097".equals(TransactionContext.channelType)||
                                        "0096".equals(TransactionContext.channelType)||
                                        "0076".equals(TransactionContext.channelType)) {
                                    reqMsg.setIntfService("interface-trade.SdkPreAuthTrade");

                                } else {
                                    reqMsg.setIntfService("interface-trade.intfApiTrade");
                                    params.setString("orderId",TransactionContext.orderId);
                                }

                                reqMsg.setIntfMethod("createOrderConsume");
                                reqMsg.setDeviceInfo(getDeviceInfo().toString());


                                params.setString("merchantId",TransactionContext.merchantId);
                                params.setString("sellMerchantId", TransactionContext.sellMerchantId);
                                params.setString("amount",TransactionContext.transMoney);
                                params.setString("businessKey",TransactionContext.businessKey);
                                params.setString("userId",TransactionContext.userId);
                                params.setString("opUserId", TransactionContext.userId);
                                params.setString("payChannelId",TransactionContext.channelType);
                                params.setString("institutionId",TransactionContext.mallId);
                                params.setString("sn",TransactionContext.sn);
                                params.setString("orderType",TransactionContext.orderType);
                                params.setString("operatorName",TransactionContext.userRealName);
                                params.setString("operatorPhone",TransactionContext.userPhone);
                                params.setString("thirdOrderId",TransactionContext.thirdOrderId);
                                params.setString("opExtColumns",TransactionContext.customData);
                                params.setString("xscDeptCode",TransactionContext.xscDeptCode);
                                params.setString("userName",TransactionContext.userName);
                                params.setString("callBackUrl",TransactionContext.callBackUrl);
                                params.setString("remark",TransactionContext.remark);
                                params.setString("vsign",TransactionContext.upopSignData);
                                // Adds completion fields only for those same three channels and
                                // only when TransactionContext.operaType equals 3004; the order id
                                // then travels as readyAutoOrderId, extAmount as readyAuthAmt, and
                                // isPreAuthFinish is 1. Example: channel 0096 with operaType 3004
                                // sends all three, channel 0096 with any other operaType sends
                                // none.
                                if (("0097".equals(TransactionContext.channelType)||
                                        "0096".equals(TransactionContext.channelType)||
                                        "0076".equals(TransactionContext.channelType)) && 3004 == TransactionContext.operaType) {
                                    params.setString("isPreAuthFinish","1");
                                    params.setString("readyAutoOrderId",TransactionContext.orderId);
                                    params.setString("readyAuthAmt",TransactionContext.extAmount);

                                }

                                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                                Logger.info("创建消费订单请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));

                                // ============================发送请求=============================
                                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);
                                // ============================收到请求结果，开始处理=============================
                                if (null != tradeMsg) {
                                    Logger.info("创建消费订单返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));

                                }

                                if (isTradeSuccess(tradeMsg)) {

                                    callback.success(tradeMsg);
                                } else {

                                    if (null != tradeMsg && null != tradeMsg.getError()) {


                                        String desc = tradeMsg.getError().getDesc();

                                        callback.fail(tradeMsg.getError().getCode(), desc);
                                    } else {
                                        callback.fail("-10000", "服务器返回失败");
                                    }
                                }
                            }
                        });
    }


    /*创建撤销订单*/
    public synchronized void createCancelOrder(final TradeMsgCallback callback) {
        // Creates a cancel record; only 0097 and 0096 switch to SdkPreAuthTrade here, so 0076,
        // which createConsumeOrder routes there, uses the general trade service for cancels.
        ThreadPoolHelp.Builder.single()
                .builder()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                PrivadorApiClient client = PrivadorApiClient.getInstance();
                                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                                IntfTradeMsgParams params = reqMsg.getParams();


                                if ("0097".equals(TransactionContext.channelType)||
                                        "0096".equals(TransactionContext.channelType)) {
                                    reqMsg.setIntfService("interface-trade.SdkPreAuthTrade");

                                } else {
                                    reqMsg.setIntfService("interface-trade.intfApiTrade");
                                }

                                reqMsg.setIntfMethod("createOrderCancel");
                                reqMsg.setDeviceInfo(getDeviceInfo().toString());


                                params.setString("merchantId",TransactionContext.merchantId);
                                params.setString("institutionId", TransactionContext.mallId);
                                params.setString("amount",TransactionContext.transMoney);
                                params.setString("mallOrderId",TransactionContext.thirdOrderNo);
                                params.setString("userId",TransactionContext.userId);
                                params.setString("payChannelId",TransactionContext.channelType);
                                params.setString("sn",TransactionContext.sn);
                                params.setString("operatorPhone",TransactionContext.userPhone);

                                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                                Logger.info("创建撤销流水请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));

                                // ============================发送请求=============================
                                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);
                                // ============================收到请求结果，开始处理=============================
                                if (null != tradeMsg) {
                                    Logger.info("创建撤销流水返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));

                                }

                                if (isTradeSuccess(tradeMsg)) {

                                    callback.success(tradeMsg);
                                } else {

                                    if (null != tradeMsg && null != tradeMsg.getError()) {


                                        String desc = tradeMsg.getError().getDesc();

                                        callback.fail(tradeMsg.getError().getCode(), desc);
                                    } else {
                                        callback.fail("-10000", "服务器返回失败");
                                    }
                                }
                            }
                        });
    }


    /*创建退款订单*/
    public synchronized void createRefundOrder(final TradeMsgCallback callback) {
        // Refund record creation goes to the general trade service whatever the channel; the
        // fields mirror createCancelOrder plus operatorName.
        ThreadPoolHelp.Builder.single()
                .builder()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                PrivadorApiClient client = PrivadorApiClient.getInstance();
                                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                                IntfTradeMsgParams params = reqMsg.getParams();

                                reqMsg.setIntfMethod("createOrderRefund");
                                reqMsg.setIntfService("interface-trade.intfApiTrade");
                                reqMsg.setDeviceInfo(getDeviceInfo().toString());

                                // 设置业务参数
                                params.setString("merchantId",TransactionContext.merchantId);
                                params.setString("institutionId",TransactionContext.mallId);
                                params.setString("amount",TransactionContext.transMoney);
                                params.setString("mallOrderId",TransactionContext.thirdOrderNo);
                                params.setString("userId",TransactionContext.userId);
                                params.setString("payChannelId",TransactionContext.channelType);
                                params.setString("sn",TransactionContext.sn);
                                params.setString("operatorName",TransactionContext.userRealName);
                                params.setString("operatorPhone",TransactionContext.userPhone);
                                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                                Logger.info("创建退货流水请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));

                                // ============================发送请求=============================
                                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);
                                // ============================收到请求结果，开始处理=============================
                                if (null != tradeMsg) {
                                    Logger.info("创建退货流水返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));

                                }

                                if (isTradeSuccess(tradeMsg)) {

                                    callback.success(tradeMsg);
                                } else {

                                    if (null != tradeMsg && null != tradeMsg.getError()) {


                                        String desc = tradeMsg.getError().getDesc();

                                        callback.fail(tradeMsg.getError().getCode(), desc);
                                    } else {
                                        callback.fail("-10000", "服务器返回失败");
                                    }
                                }
                            }
                        });
    }


    /*被扫消费*/
    public synchronized void createPassiveConsume(final TradeMsgCallback callback) {
        // Consume order for customer-presented codes; uses the general trade service for every
        // channel and sends orderId from TransactionContext together with both merchantId and
        // merId.
        ThreadPoolHelp.Builder.single()
                .builder()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                PrivadorApiClient client = PrivadorApiClient.getInstance();
                                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                                IntfTradeMsgParams params = reqMsg.getParams();

                                reqMsg.setIntfMethod("createOrderConsume");
                                reqMsg.setIntfService("interface-trade.intfApiTrade");
                                reqMsg.setDeviceInfo(getDeviceInfo().toString());

                                params.setString("merchantId",TransactionContext.merchantId);
                                params.setString("merId",TransactionContext.merId);
                                params.setString("amount",TransactionContext.transMoney);
                                params.setString("businessKey",TransactionContext.businessKey);
                                params.setString("userId",TransactionContext.userId);
                                params.setString("payChannelId",TransactionContext.channelType);
                                params.setString("opExtColumns",TransactionContext.customData);
                                params.setString("xscDeptCode",TransactionContext.xscDeptCode);
                                params.setString("userName",TransactionContext.userName);
                                params.setString("remark",TransactionContext.remark);
                                // Body text depends on the channel: for 0086 it embeds the
                                // merchant id, so merchantId M1 gives 被扫模式(M1); other channels
                                // send 被扫.
                                if ("0086".equals(TransactionContext.channelType)) {
                                    params.setString("body","被扫模式(" + TransactionContext.merchantId + ")");
                                }else{
                                    params.setString("body","被扫");
                                }

                                params.setString("callBackUrl",TransactionContext.callBackUrl);
                                params.setString("institutionId", TransactionContext.mallId);
                                params.setString("sn",TransactionContext.sn);
                                params.setString("operatorName",TransactionContext.userRealName);
                                params.setString("operatorPhone",TransactionContext.userPhone);
                                params.setString("thirdOrderId",TransactionContext.thirdOrderId);
                                params.setString("sellMerchantId",TransactionContext.sellMerchantId);
                                params.setString("orderId",TransactionContext.orderId);
                                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);

                                Logger.info("被扫请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));


                                // ============================发送请求=============================
                                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);
                                // ============================收到请求结果，开始处理=============================
                                if (null != tradeMsg) {
                                    Logger.info("被扫返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));

                                }

                                if (isTradeSuccess(tradeMsg)) {

                                    callback.success(tradeMsg);
                                } else {

                                    if (null != tradeMsg && null != tradeMsg.getError()) {


                                        String desc = tradeMsg.getError().getDesc();

                                        callback.fail(tradeMsg.getError().getCode(), desc);
                                    } else {
                                        callback.fail("-10000", "服务器返回失败");
                                    }
                                }
                            }
                        });
    }

    /*获取商户信息*/
    public synchronized void queryMerchantProperty(final TradeMsgCallback callback,String merchantId,String channelType,String thirdOrderNo,String sn) {
        // Unlike most trade calls here, merchant, channel, order number and serial come from the
        // arguments; the anonymous task captures them, so they are fixed at call time rather than
        // read when the task runs.
        ThreadPoolHelp.Builder.single().builder().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        PrivadorApiClient client = PrivadorApiClient.getInstance();
                        IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                        IntfTradeMsgParams params = reqMsg.getParams();
                        reqMsg.setIntfMethod("queryMerProperty");
                        reqMsg.setIntfService("interface-trade.intfApiTrade");
                        reqMsg.setDeviceInfo(getDeviceInfo().toString());


                        params.setString("merchantId",merchantId);
                        params.setString("payChannelId",channelType);
                        params.setString("institutionOrderId", thirdOrderNo);
                        params.setString("sn",sn);
                        reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                        Logger.info("获取商户属性请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));

                        //===================================发送请求=======================================
                        IntfTradeMsg tradeMsg =client.getTradeService().request(reqMsg);
                        //===================================收到返回=======================================
                        if (null != tradeMsg) {
                            Logger.info("获取商户属性返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                        }

                        if (isTradeSuccess(tradeMsg)) {
                            callback.success(tradeMsg);
                        } else {

                            String desc = "";
                            if (null != tradeMsg && null != tradeMsg.getError()) {
                                desc = tradeMsg.getError().getDesc();

                                callback.fail(tradeMsg.getError().getCode(), desc);
                            } else {
                                callback.fail("-10000", "服务器返回失败");
                            }
                        }
                    }

                });
    }
    /*签到*/
    public synchronized void deviceSignIn(final TradeMsgCallback callback) {
        // Device sign-in. Common fields come from TransactionContext with msgType 0000; for six
        // channel codes an Iso8583Fields message of type 0800 is built and sent Base64-encoded as
        // pos8583.
        ThreadPoolHelp.Builder.single().builder().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        PrivadorApiClient client = PrivadorApiClient.getInstance();
                        IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                        IntfTradeMsgParams params = reqMsg.getParams();
                        reqMsg.setIntfMethod("deviceSignIn");
                        reqMsg.setIntfService("interface-trade.intfApiTrade");
                        reqMsg.setDeviceInfo(getDeviceInfo().toString());
                        // The head value is set before the parameters here; order does not matter,
                        // since nothing is sent until the request call below.
                        reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                        params.setString("institutionId", TransactionContext.mallId);
                        params.setString("merchantId", TransactionContext.merchantId);
                        params.setString("payChannelId", TransactionContext.channelType);
                        params.setString("merId", TransactionContext.merId);
                        params.setString("deviceSn", TransactionContext.sn);
                        params.setString("devicePn", TransactionContext.pn);
                        params.setString("transCode", TransactionContext.transCode);
                        params.setString("msgType", "0000");
                        Iso8583Fields iso = null;
                        // Channels 0022, 0114, 0081, 0096, 0102 and 0097 need the message; fields
                        // 11 and 63 are fixed and field 60 is derived below.
                        if ("0022".equals(TransactionContext.channelType) || "0114".equals(TransactionContext.channelType) || "0081".equals(TransactionContext.channelType)
                                || "0096".equals(TransactionContext.channelType) || "0102".equals(TransactionContext.channelType) || "0097".equals(TransactionContext.channelType)) {
                            try {
                                iso = new Iso8583Fields("0800");
                                iso.setField(11, "000000");
                                iso.setField(63, "001");
                                // Field 60 reuses characters 2 to 7 of field 60 in
                                // TransactionContext.cupa8583rsp when present and non-empty;
                                // otherwise 0114 uses 000001 and other channels six random digits.
                                // Example: a stored 00123456003 gives 123456. A stored value
                                // shorter than 8 characters throws here, is caught, and leaves
                                // field 60 unset.
                                String field60 = TransactionContext.cupa8583rsp != null && !TextUtils.isEmpty(TransactionContext.cupa8583rsp.getField(60)) ? TransactionContext.cupa8583rsp.getField(60).substring(2, 8) : ("0114".equals(TransactionContext.channelType) ? "000001" : HexUtils2.randomDigits(6));
                                // Wraps the six digits as 00 + digits + 003, so 123456 becomes
                                // 00123456003, the same shape the substring above reads back.
                                iso.setField(60, new StringBuilder("00").append(field60).append("003").toString());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The same six channels as the check above, listed in another order; the
                        // message built there is encoded here along with transNo 000000, so the
                        // two lists must change together.
                        if ("0081".equals(TransactionContext.channelType) || "0097".equals(TransactionContext.channelType) || "0022".equals(TransactionContext.channelType)
                                || "0096".equals(TransactionContext.channelType) || "0102".equals(TransactionContext.channelType) || "0114".equals(TransactionContext.channelType)) {
                            params.setString("transNo", "000000");
                            params.setString("pos8583", iso.toBase64());
                        }
                        Logger.info("签到请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));

                        //===================================发送请求=======================================
                        IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);
                        //===================================收到返回=======================================
                        if (null != tradeMsg) {
                            Logger.info("获取签到返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                        }

                        if (isTradeSuccess(tradeMsg)) {
                            callback.success(tradeMsg);
                        } else {

                            String desc = "";
                            if (null != tradeMsg && null != tradeMsg.getError()) {
                                desc = tradeMsg.getError().getDesc();

                                callback.fail(tradeMsg.getError().getCode(), desc);
                            } else {
                                callback.fail("-10000", "服务器返回失败");
                            }
                        }
                    }

                });
    }

    /*获取流水号*/
    public synchronized void getTransactionNo(final TradeMsgCallback callback) {
        // Requests a transaction number for the current merchant and channel; the terminal
        // identifier and batch number come from Field60Builder rather than TransactionContext, and
        // the request is logged only at debug level.
        ThreadPoolHelp.Builder.single().builder().execute(

                new Runnable() {
                    @Override
                    public void run() {
                        PrivadorApiClient client = PrivadorApiClient.getInstance();
                        IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                        IntfTradeMsgParams params = reqMsg.getParams();

                        reqMsg.setIntfMethod("getTN"); //获取流水号的方法
                        reqMsg.setIntfService("interface-trade.intfApiTrade");
                        reqMsg.setDeviceInfo(getDeviceInfo().toString());

                        params.setString("merchantId", TransactionContext.merchantId);
                        params.setString("merId", TransactionContext.merId);
                        params.setString("institutionId", TransactionContext.mallId); //商城的编号
                        params.setString("payChannelId", TransactionContext.channelType); //选择的渠道类型
                        params.setString("terminalIdentifier", Field60Builder.getTerminalIdentifier());
                        params.setString("batchNo", Field60Builder.getBatchNo());
                        params.setString("deviceSn", TransactionContext.sn);
                        reqMsg.setIntfService("interface-trade.intfApiTrade");
                        reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);


                        Logger.debug("获取流水号请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));


                        //===================================发送请求=======================================
                        IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);
                        //===================================收到返回=======================================
                        if (null != tradeMsg) {
                            Logger.info("获取流水号返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                        }

                        if (isTradeSuccess(tradeMsg)) {
                            callback.success(tradeMsg);
                        } else {

                            String desc = "";
                            if (null != tradeMsg && null != tradeMsg.getError()) {
                                desc = tradeMsg.getError().getDesc();

                                callback.fail(tradeMsg.getError().getCode(), desc);
                            } else {
                                callback.fail("-10000", "服务器返回失败");
                            }
                        }
                    }

                });
    }

    /*获取消费*/
    public synchronized void queryConsume(final String payChannelId,
                                          final String amount,
                                          final String merId,
                                          final String deviceSignInBatchNo,
                                          final String appId,
                                          final String longitude,
                                          final String latitude,
                                          final String transCode,
                                          final String merchantFee,
                                          final String deviceType,
                                          final String bankCardVectorType,
                                          final String deviceSn,
                                          final String devicePn,
                                          final String operatorName,
                                          final String operatorPhone,
                                          final String userId,
                                          final String merchantId,
                                          final String institutionId,
                                          final String pos8583filed55,
                                          final String operatorPwd,
                                          final String body,
                                          final String authCode,
                                          final String callBackUrl,
                                          final String channelExtend,
                                          final String remark,
                                          final String extraData,
                                          final TradeMsgCallback callback) {
        // Card sale under the trade method. Order id, merId and card data come from
        // TransactionContext, read when the task runs, while channel, amount, device and operator
        // fields come from the arguments captured at call time.
        ThreadPoolHelp.Builder.single()
                .builder()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                PrivadorApiClient client = PrivadorApiClient.getInstance();
                                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                                IntfTradeMsgParams params = reqMsg.getParams();

                                reqMsg.setIntfMethod("trade");
                                reqMsg.setIntfService("interface-trade.intfApiTrade");
                                reqMsg.setDeviceInfo(getDeviceInfo().toString());
                                //业务参数
                                params.setString("institutionId", institutionId); //商城ID
                                params.setString("merchantId", merchantId);
                                params.setString("merId", TransactionContext.merId);
                                params.setString("payChannelId", payChannelId); //支付渠道的ID
                                params.setString("institutionOrderId", TransactionContext.institution_order_id); //流水号
                                params.setString("deviceSn", deviceSn);
                                params.setString("devicePn", devicePn);
                                params.setString("deviceType", deviceType);

                                // The batch number source depends on
                                // TransactionContext.channelType, not on payChannelId: for 0019
                                // and 0014 TransactionContext.batchNo is sent, for any other
                                // channel the deviceSignInBatchNo argument.
                                if ("0019".equals(TransactionContext.channelType)||
                                        "0014".equals(TransactionContext.channelType)) {
                                    params.setString("deviceSignInBatchNo", TransactionContext.batchNo);
                                } else{
                                    params.setString("deviceSignInBatchNo", deviceSignInBatchNo);

                                }
                                params.setString("bankCardVectorType", bankCardVectorType);
                                // Coordinates are read from LocationCache at send time.
                                params.setString("longitude", LocationCache.getLocation().get("Longitude"));
                                params.setString("latitude", LocationCache.getLocation().get("Latitude"));
                                params.setString("amount", amount); //交易金额
                                params.setString("merchantFee",merchantFee);
                                params.setString("appId", appId);
                                params.setString("operatorPhone", operatorPhone);
                                params.setString("operatorName", operatorName);
                                params.setString("userId", userId);
                                params.setString("transCode", transCode);
                                params.setString("msgType", "0006");
                                // Card data is assembled by buildDeviceCardData from the random
                                // number, swipe or IC data and bccomm stored in
                                // TransactionContext, according to its vector type and
                                // TransactionContext.deviceType.
                                params.setString("deviceCardData",
                                        buildDeviceCardData(TransactionContext.vectorType, TransactionContext.randomNumber, TransactionContext.swipeResult, TransactionContext.bccomm, TransactionContext.icCardData));
                                params.setString("msgType", "0006");
                                params.setString("resolution", IntentUtil.getResolution(PaymentApplication.getAppContext()));
                                // Only channels 0081, 0022 and 0114 attach a pos8583 message, all
                                // three built by Iso8583MessageBuilder.buildMessage(); other
                                // channels send the request without that key.
                                if ("0081".equals(payChannelId)) {
                                    params.setString("pos8583", Iso8583MessageBuilder.buildMessage());
                                } else if ("0022".equals(payChannelId)) {
                                    params.setString("pos8583", Iso8583MessageBuilder.buildMessage());
                                } else if ("0114".equals(payChannelId)) {
                                    params.setString("pos8583", Iso8583MessageBuilder.buildMessage());
                                }
                                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                                // 不记录卡数据和8583报文
                                Logger.debug("获取消费请求参数: payChannelId=" + payChannelId + ", amount=" + amount
                                        + ", institutionOrderId=" + TransactionContext.institution_order_id);

                                //===================================发送请求=======================================
                                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);

                                //===================================收到返回=======================================
                                if (null != tradeMsg) {
                                    Logger.info("获取消费返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                                }

                                if (isTradeSuccess(tradeMsg)) {
                                    callback.success(tradeMsg);
                                } else {
                                    String desc = "";
                                    if (null != tradeMsg && null != tradeMsg.getError()) {
                                        desc = tradeMsg.getError().getDesc();

                                        callback.fail(tradeMsg.getError().getCode(), desc);
                                    } else {
                                        callback.fail("-10000", "服务器返回失败");
                                    }
                                }
                            }


                        });
    }
    /*获取银联系的扫码支付*/
    public synchronized void getCupaScanPay(final String payChannelId,
                                          final String amount,
                                          final String merId,
                                          final String deviceSignInBatchNo,
                                          final String appId,
                                          final String transCode,
                                          final String merchantFee,
                                          final String deviceType,
                                          final String deviceSn,
                                          final String devicePn,
                                          final String operatorName,
                                          final String operatorPhone,
                                          final String userId,
                                          final String operatorPwd,
                                          final String institutionId,
                                          final TradeMsgCallback callback) {
        // Merchant-scan sale through the trade interface with several fixed fields (changeAddress
        // 0, isDisplayFee 1, businessKey 003, an empty orderId) plus padded version and sp values;
        // for channel 0102 the service and method are replaced below.
        ThreadPoolHelp.Builder.single()
                .builder()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                PrivadorApiClient client = PrivadorApiClient.getInstance();
                                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                                IntfTradeMsgParams params = reqMsg.getParams();

                                reqMsg.setIntfMethod("trade");
                                reqMsg.setIntfService("interface-trade.intfApiTrade");
                                reqMsg.setDeviceInfo(getDeviceInfo().toString());
                                //业务参数
                                params.setString("institutionId", institutionId); //商城ID
                                // The merchantId key takes TransactionContext.merId here rather
                                // than an argument.
                                params.setString("merchantId", TransactionContext.merId);
                                params.setString("payChannelId", payChannelId); //支付渠道的ID
                                params.setString("msgType", "0006");
                                params.setString("institutionOrderId", TransactionContext.institution_order_id); //流水号
                                params.setString("deviceSn", deviceSn);
                                params.setString("devicePn", devicePn);
                                // Uses card data already stored in
                                // TransactionContext.deviceCardData instead of building it with
                                // buildDeviceCardData as queryConsume does.
                                params.setString("deviceCardData", TransactionContext.deviceCardData);
                                params.setString("deviceType", deviceType);
                                params.setString("deviceSignInBatchNo", deviceSignInBatchNo);
                                params.setString("longitude", LocationCache.getLocation().get("Longitude"));
                                params.setString("latitude", LocationCache.getLocation().get("Latitude"));
                                params.setString("amount", amount); //交易金额
                                params.setString("merchantFee", merchantFee);
                                params.setString("appId", appId);
                                params.setString("operatorPhone", operatorPhone); //收银员手机号码
                                params.setString("operatorName", operatorName); //收银员姓名
                                params.setString("resolution", IntentUtil.getResolution(PaymentApplication.getAppContext()));
                                params.setString("userId", userId);
                                params.setString("transCode", transCode);
                                // The version code and TransactionContext.sp both pass through
                                // CommonUtils.padWithZeros with width 4 before being sent.
                                params.setString("ver", CommonUtils.padWithZeros(String.valueOf(PathUtils.getVersionCode(PaymentApplication.getAppContext())), 4));
                                params.setString("osname", AppConfig.osType);
                                params.setString("sp", CommonUtils.padWithZeros(TransactionContext.sp, 4));
                                params.setString("changeAddress", "0");
                                params.setString("isDisplayFee", "1");
                                params.setString("clientIp", "192.168.0.155");
                                params.setString("businessKey", "003");
                                params.setString("orderId", "");
                                // Device data goes twice: as JSON text through setDeviceInfo above
                                // and as the JSONObject itself in the head under deviceInfo.
                                reqMsg.getQDMsg().getHead().setObject("deviceInfo", getDeviceInfo());
                                params.setString("auth_code", TransactionContext.authCode);
                                params.setString("body", "主扫小额支付-商户接入模式");
                                params.setString("merId", TransactionContext.merId);

                                // Channel 0102 replaces the trade service and method set at the
                                // top with its own service and scanCodeByMerchant and attaches a
                                // pos8583 message; setIcOrMag receives 03 before that message is
                                // built.
                                if ("0102".equals(payChannelId)) {
                                    TransactionContext.setIcOrMag("03");
                                    reqMsg.setIntfService("interface-trade.CUPA");
                                    reqMsg.setIntfMethod("scanCodeByMerchant");
                                    params.setString("pos8583", Iso8583MessageBuilder.buildMessage());
                                    params.setString("msgType", "0006");

                                }

                                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                                // 不记录卡数据和8583报文
                                Logger.debug("获取CUPA扫码付消费请求参数: payChannelId=" + payChannelId + ", amount=" + amount
                                        + ", institutionOrderId=" + TransactionContext.institution_order_id);

                                //===================================发送请求=======================================
                                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);

                                //===================================收到返回=======================================
                                if (null != tradeMsg) {
                                    Logger.info("获取CUPA扫码付消费返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                                }

                                if (isTradeSuccess(tradeMsg)) {
                                    callback.success(tradeMsg);
                                } else {
                                    String desc = "";
                                    if (null != tradeMsg && null != tradeMsg.getError()) {
                                        desc = tradeMsg.getError().getDesc();

                                        callback.fail(tradeMsg.getError().getCode(), desc);
                                    } else {
                                        callback.fail("-10000", "服务器返回失败");
                                    }
                                }
                            }


                        });
    }

    /**
     * Concatenates card data in a fixed order: random number, then swipe data when vectorType is
     * 00 or IC data when it is 01, then bccomm. TransactionContext.deviceType decides the parts:
     * 1011, 1020, 1014 and 1105 get all three, 1006, 1004, 1007 and 1008 leave out bccomm, any
     * other type gets the random number alone. Example: R, 00, S, B on 1011 gives RSB; on 1006,
     * RS.
     */
    public String buildDeviceCardData(String vectorType,String RandomNumber,String swipeResult,String bccomm,String icCardData){
        StringBuilder deviceCardDataBuilder = new StringBuilder();
        deviceCardDataBuilder.append(RandomNumber);
        // TransactionContext.deviceType must be non-null, since equals is called on it; the
        // vectorType argument, not TransactionContext.vectorType, picks swipe or IC data.
        if (TransactionContext.deviceType.equals("1011") ||
                TransactionContext.deviceType.equals("1020") ||
                TransactionContext.deviceType.equals("1014")||
                TransactionContext.deviceType.equals("1105")) {
            // A vectorType other than 00 or 01 adds neither card part, so on these device types
            // the result is the random number followed by bccomm.
            if ("00".equals(vectorType)) {
                deviceCardDataBuilder.append(swipeResult);
            } else if ("01".equals(vectorType)) {
                deviceCardDataBuilder.append(icCardData);
            }
            deviceCardDataBuilder.append(bccomm);
        } else if (TransactionContext.deviceType.equals("1006") ||
                TransactionContext.deviceType.equals("1004") ||
                TransactionContext.deviceType.equals("1007") ||TransactionContext.deviceType.equals("1008")) {


            if ("00".equals(vectorType)) {
                deviceCardDataBuilder.append(swipeResult);
            } else if ("01".equals(vectorType)) {
                deviceCardDataBuilder.append(icCardData);
            }

        }
        // StringBuilder appends a null part as the text null, so each part passed in needs a value
        // for the result to hold only card data.
        return deviceCardDataBuilder.toString();

    }
    /*获取消费冲正*/
    public synchronized void reverseConsume(String payChannelId,
                                            String cardType,
                                            String deviceSignInBatchNo,
                                            String deviceType,
                                            String bankCardVectorType,
                                            String deviceSn,
                                            String merchantId,
                                            String userId,
                                            String amount,
                                            String operatorPwd,
                                            TradeMsgCallback callback) {
        // Reversal of the last card sale. Amount, order number, serial and operator fields come
        // from TransactionContext when the task runs; payChannelId and merchantId come from the
        // arguments.
        ThreadPoolHelp.Builder.single()
                .builder()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                PrivadorApiClient client = PrivadorApiClient.getInstance();
                                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                                IntfTradeMsgParams params = reqMsg.getParams();

                                reqMsg.setIntfMethod("reverse");
                                reqMsg.setIntfService("interface-trade.intfApiTrade");
                                reqMsg.setDeviceInfo(getDeviceInfo().toString());
                                //业务参数
                                params.setString("institutionId", TransactionContext.mallId); //商城ID
                                params.setString("merchantId", merchantId);
                                params.setString("merId", TransactionContext.merId);
                                params.setString("payChannelId", payChannelId); //支付渠道的ID
                                // The amount sent is TransactionContext.transMoney as it stands
                                // when the task runs.
                                params.setString("amount", TransactionContext.transMoney); //交易金额
                                params.setString("institutionOrderId", TransactionContext.institution_order_id); //流水号
                                params.setString("deviceSn", TransactionContext.sn);
                                params.setString("operatorPhone", TransactionContext.userPhone);
                                params.setString("operatorName", TransactionContext.userRealName);

                                // For 0081, 0022 and 0102 a pos8583 message is attached; any other
                                // channel shows a toast and the request is still sent, without
                                // pos8583.
                                if ("0081".equals(payChannelId) || "0022".equals(payChannelId) ||
                                        "0102".equals(payChannelId))
                                {
                                   params.setString("pos8583",Iso8583MessageBuilder.buildMessage());
                                }else
                                {
                                    ToastUtil.show((CharSequence) "通道出错", 1);

                                }



                                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                                // 不记录8583报文
                                Logger.debug("获取消费冲正请求参数: payChannelId=" + payChannelId
                                        + ", institutionOrderId=" + TransactionContext.institution_order_id);

                                //===================================发送请求=======================================
                                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);

                                //===================================收到返回=======================================
                                if (null != tradeMsg) {
                                    Logger.info("获取消费冲正返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                                }


                                if (isTradeSuccess(tradeMsg)) {
                                    callback.success(tradeMsg);
                                } else {
                                    String desc = "";
                                    if (null != tradeMsg && null != tradeMsg.getError()) {
                                        desc = tradeMsg.getError().getDesc();

                                        callback.fail(tradeMsg.getError().getCode(), desc);
                                    } else {
                                        callback.fail("-10000", "服务器返回失败");
                                    }
                                }
                            }


                        });
    }


    /*获取撤销*/
    public synchronized void cancelTrade(final String mallOrderId,
                                         final String merId,
                                         final String deviceSn,
                                         final String operatorName,
                                         final String operatorPhone,
                                         final String institutionId,
                                         final String amount,
                                         final String merchantId,
                                         final String payChannelId,
                                         final String institutionOrderId,
                                         final TradeMsgCallback callback) {
        // Cancel of an earlier trade identified by mallOrderId and institutionOrderId, with
        // msgType 0010; channels 0022, 0081 and 0102 also attach a pos8583 message.
        ThreadPoolHelp.Builder.single()
                .builder()
                .execute(

                        new Runnable() {
                            @Override
                            public void run() {
                                PrivadorApiClient client = PrivadorApiClient.getInstance();
                                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                                IntfTradeMsgParams params = reqMsg.getParams();

                                reqMsg.setIntfMethod("cancel");
                                reqMsg.setIntfService("interface-trade.intfApiTrade");
                                reqMsg.setDeviceInfo(getDeviceInfo().toString());
                                //业务参数
                                params.setString("institutionId", institutionId); //商城ID
                                params.setString("merchantId", merchantId);
                                params.setString("merId", TransactionContext.merId);
                                params.setString("payChannelId",  payChannelId); //支付渠道的ID
                                params.setString("amount", amount); //交易金额
                                params.setString("mallOrderId", mallOrderId);
                                params.setString("institutionOrderId", institutionOrderId); //流水号
                                params.setString("deviceSn", TransactionContext.sn);
                                params.setString("msgType", "0010");
                                params.setString("operatorName", operatorName);
                                params.setString("operatorPhone", operatorPhone);

                                if ("0022".equals(payChannelId) ||"0081".equals(payChannelId)||"0102".equals(payChannelId)) {
                                    params.setString("pos8583", Iso8583MessageBuilder.buildMessage());

                                }

                                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                                // 不记录8583报文
                                Logger.debug("获取撤销请求参数: payChannelId=" + payChannelId + ", amount=" + amount
                                        + ", mallOrderId=" + mallOrderId + ", institutionOrderId=" + institutionOrderId);


                                //===================================发送请求=======================================
                                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);

                                //===================================收到返回=======================================
                                if (null != tradeMsg) {
                                    Logger.info("获取撤销返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                                }


                                if (isTradeSuccess(tradeMsg)) {
                                    callback.success(tradeMsg);
                                } else {
                                    String desc = "";
                                    if (null != tradeMsg && null != tradeMsg.getError()) {
                                        desc = tradeMsg.getError().getDesc();

                                        callback.fail(tradeMsg.getError().getCode(), desc);
                                    } else {
                                        callback.fail("-10000", "服务器返回失败");
                                    }
                                }
                            }


                        });
    }
    /*获取退款*/
    public synchronized void refundTrade(final String mallOrderId,
                                         final String payChannelId,
                                         final String merId,
                                         final String deviceSn,
                                         final String operatorName,
                                         final String operatorPhone,
                                         final String institutionId,
                                         final String amount,
                                         final String merchantId,
                                         final String institutionOrderId,
                                         final TradeMsgCallback callback) {
        // Refund of an earlier trade, shaped like cancelTrade but under the refund method with
        // msgType 0048; the same three channels carry pos8583.
        ThreadPoolHelp.Builder.single()
                .builder()
                .execute(

                        new Runnable() {
                            @Override
                            public void run() {
                                PrivadorApiClient client = PrivadorApiClient.getInstance();
                                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                                IntfTradeMsgParams params = reqMsg.getParams();

                                reqMsg.setIntfMethod("refund");
                                reqMsg.setIntfService("interface-trade.intfApiTrade");
                                reqMsg.setDeviceInfo(getDeviceInfo().toString());
                                //业务参数
                                params.setString("institutionId", institutionId); //商城ID
                                params.setString("merchantId", merchantId);
                                params.setString("merId", TransactionContext.merId);
                                params.setString("payChannelId", payChannelId); //支付渠道的ID
                                params.setString("amount", amount); //交易金额
                                params.setString("mallOrderId", mallOrderId);
                                params.setString("institutionOrderId", institutionOrderId); //流水号
                                params.setString("msgType", "0048");
                                params.setString("deviceSn", TransactionContext.sn);
                                params.setString("operatorName", operatorName);
                                params.setString("operatorPhone", operatorPhone);
                                if ("0022".equals(payChannelId) ||"0081".equals(payChannelId)||"0102".equals(payChannelId)) {
                                    params.setString("pos8583", Iso8583MessageBuilder.buildMessage());

                                }
                                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                                // 不记录8583报文
                                Logger.debug("获取退款请求参数: payChannelId=" + payChannelId + ", amount=" + amount
                                        + ", mallOrderId=" + mallOrderId + ", institutionOrderId=" + institutionOrderId);


                                //===================================发送请求=======================================
                                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);

                                //===================================收到返回=======================================
                                if (null != tradeMsg) {
                                    Logger.info("获取退款返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                                }


                                if (isTradeSuccess(tradeMsg)) {
                                    callback.success(tradeMsg);
                                } else {
                                    String desc = "";
                                    if (null != tradeMsg && null != tradeMsg.getError()) {
                                        desc = tradeMsg.getError().getDesc();

                                        callback.fail(tradeMsg.getError().getCode(), desc);
                                    } else {
                                        callback.fail("-10000", "服务器返回失败");
                                    }
                                }
                            }


                        });
    }
    /*余额查询*/
    public synchronized void payCupaScan(final String payChannelId,
                                            final String deviceSignInBatchNo,
                                            final String deviceType,
                                            final String bankCardVectorType,
                                            final String deviceSn,
                                            final String devicePn,
                                            final String merchantId,
                                            final String operatorPhone,
                                            final String operatorName,
                                            final String operatorPwd,
                                         final String amount,
                                         final TradeMsgCallback callback) {
        // Balance query sent under deviceQueryBalance with msgType 0004; card data is built from
        // TransactionContext through buildDeviceCardData, and pos8583 is attached for channels
        // 0081 and 0022 only.
        ThreadPoolHelp.Builder.single()
                .builder()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                PrivadorApiClient client = PrivadorApiClient.getInstance();
                                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                                IntfTradeMsgParams params = reqMsg.getParams();

                                reqMsg.setIntfMethod("deviceQueryBalance");
                                reqMsg.setIntfService("interface-trade.intfApiTrade");
                                reqMsg.setDeviceInfo(getDeviceInfo().toString());
                                //业务参数
                                params.setString("merId", TransactionContext.merId);
                                params.setString("bankCardVectorType", bankCardVectorType);
                                params.setString("institutionId", TransactionContext.mallId); //商城ID
                                params.setString("merchantId", merchantId);
                                params.setString("payChannelId", payChannelId); //支付渠道的ID
                                params.setString("msgType", "0004");
                                params.setString("deviceSn", deviceSn);
                                params.setString("devicePn", devicePn);
                                params.setString("deviceCardData", buildDeviceCardData(TransactionContext.vectorType,
                                        TransactionContext.randomNumber,
                                        TransactionContext.swipeResult,
                                        TransactionContext.bccomm,
                                        TransactionContext.icCardData));
                                params.setString("deviceType", deviceType);
                                params.setString("deviceSignInBatchNo", deviceSignInBatchNo);
                                params.setString("longitude", LocationCache.getLocation().get("Longitude"));
                                params.setString("latitude", LocationCache.getLocation().get("Latitude"));
                                params.setString("resolution",IntentUtil.getResolution(PaymentApplication.getAppContext()));
                                if("0081".equals(payChannelId)) {
                                    params.setString("pos8583",Iso8583MessageBuilder.buildMessage());
                                }else if ("0022".equals(payChannelId))
                                {
                                   params.setString("pos8583",Iso8583MessageBuilder.buildMessage());
                                }

                                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                                // 不记录卡数据和8583报文
                                Logger.debug("余额查询请求参数: payChannelId=" + payChannelId + ", deviceSn=" + deviceSn);

                                //===================================发送请求=======================================
                                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);

                                //===================================收到返回=======================================
                                if (null != tradeMsg) {
                                    Logger.info("余额查询返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                                }

                                if (isTradeSuccess(tradeMsg)) {
                                    callback.success(tradeMsg);
                                } else {
                                    String desc = "";
                                    if (null != tradeMsg && null != tradeMsg.getError()) {
                                        desc = tradeMsg.getError().getDesc();

                                        callback.fail(tradeMsg.getError().getCode(), desc);
                                    } else {
                                        callback.fail("-10000", "服务器返回失败");
                                    }
                                }
                            }


                        });
    }

    /*获取费率信息查询*/
    public synchronized void queryFee(final String payChannelId,
                                      final String amount,
                                      final String deviceSn,
                                      final String operatorName,
                                      final TradeMsgCallback callback) {
        // Fee lookup for an amount on a channel, adding merId, mall id, device serial and the
        // card's bin type from TransactionContext; the whole request is logged at debug level.
        ThreadPoolHelp.Builder.single()
                .builder()
                .execute(

                        new Runnable() {
                            @Override
                            public void run() {
                                PrivadorApiClient client = PrivadorApiClient.getInstance();
                                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                                IntfTradeMsgParams params = reqMsg.getParams();


                                reqMsg.setIntfMethod("queryFee");
                                reqMsg.setIntfService("interface-trade.intfApiTrade");
                                reqMsg.setDeviceInfo(getDeviceInfo().toString());
                                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                                //业务参数
                                params.setString("payChannelId", payChannelId); //支付渠道的ID
                                params.setString("amount", amount); //交易金额
                                params.setString("merId", TransactionContext.merId);
                                params.setString("institutionId", TransactionContext.mallId); //商城ID
                                params.setString("deviceSn", TransactionContext.sn);
                                params.setString("bankCardBinType", TransactionContext.cardType);




                                Logger.debug("查询手续费请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));

                                //===================================发送请求=======================================
                                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);

                                //===================================收到返回=======================================
                                if (null != tradeMsg) {
                                    Logger.info("查询手续费返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                                }


                                if (isTradeSuccess(tradeMsg)) {
                                    callback.success(tradeMsg);
                                } else {
                                    String desc = "";
                                    if (null != tradeMsg && null != tradeMsg.getError()) {
                                        desc = tradeMsg.getError().getDesc();

                                        callback.fail(tradeMsg.getError().getCode(), desc);
                                    } else {
                                        callback.fail("-10000", "服务器返回失败");
                                    }
                                }
                            }


                        });
    }
    /*打印小票*/
    public synchronized void printTicket(final String transId, final TradeMsgCallback callback) {
        // Asks the trade service for receipt data of transId, adding the device type and serial
        // from TransactionContext.
        ThreadPoolHelp.Builder.single().builder().execute(
                new Runnable() {
                    @Override
                    public void run() {

                        PrivadorApiClient client = PrivadorApiClient.getInstance();
                        IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                        IntfTradeMsgParams params = reqMsg.getParams();
                        reqMsg.setIntfMethod("printTicket");
                        reqMsg.setIntfService("interface-trade.intfApiTrade");
                        reqMsg.setDeviceInfo(getDeviceInfo().toString());
                        params.setString("transId", transId);
                        params.setString("deviceType", TransactionContext.deviceType);
                        params.setString("deviceSn", TransactionContext.sn);
                        reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);

                        Logger.info("打印小票请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));


                        //===================================发送请求=======================================
                        IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);
                        //===================================收到返回=======================================
                        if (null != tradeMsg) {
                            Logger.info("打印小票返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                        }

                        if (isTradeSuccess(tradeMsg)) {
                            callback.success(tradeMsg);
                        } else {

                            String desc = "";
                            if (null != tradeMsg && null != tradeMsg.getError()) {
                                desc = tradeMsg.getError().getDesc();

                                callback.fail(tradeMsg.getError().getCode(), desc);
                            } else {
                                callback.fail("-10000", "服务器返回失败");
                            }
                        }
                    }

                });
    }

    /**
     * 中信回调扫码
     * @param authCode  支付返回授权码
     * @param callback 返回回调
     */
    public synchronized void scanPayCiticMerchant(String authCode,TradeMsgCallback callback) {
        // Merchant-scan call fixed to one service string whatever the channel. The head value
        // comes from the singleton's getCertId(), no device info is attached, and the fallback
        // failure code is -100000 rather than the -10000 most methods use, so callers comparing
        // codes must allow for both.
        ThreadPoolHelp.Builder.single().builder().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        PrivadorApiClient client = PrivadorApiClient.getInstance();

                        IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                        IntfTradeMsgParams params = reqMsg.getParams();
                        reqMsg.setIntfMethod("scanCodeByMerchant");
                        reqMsg.setIntfService("interface-trade.CiticScancodeTrade");
                        reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",  PrivadorApiClient.getInstance().getCertId());
                        params.setString("payChannelId",TransactionContext.channelType);
                        params.setString("institutionId",TransactionContext.mallId);
                        params.setString("merchantId", TransactionContext.merchantId);
                        params.setString("institutionOrderId", TransactionContext.thirdOrderNo);
                        params.setString("amount", TransactionContext.transMoney);
                        params.setString("operatorName",TransactionContext.userRealName);
                        params.setString("userRealName",TransactionContext.userRealName);
                        params.setString("auth_code",authCode);
                        params.setString("body","主扫小额支付-中信间连二合一模式");
                        IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);
                        if (null != tradeMsg) {
                            Logger.info("返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));

                        }
                        if (!isTradeSuccess(tradeMsg)) {

                                if(null != tradeMsg && null != tradeMsg.getError())
                                {
                                    String desc = tradeMsg.getError().getDesc();
                                    callback.fail(tradeMsg.getError().getCode(), desc);
                                } else{
                                    callback.fail("-100000", "服务器返回失败");
                                }
                        } else {
                            Logger.info("返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                            callback.success(tradeMsg);
                        }
                    }
                });
    }


    /*订单查询方法*/
    public synchronized void queryOrderStatus(final String institutionId,final String merchantId,final String payChannelId,
                                              final String institutionOrderId,final TradeMsgCallback callback) {
        // Order status lookup with its own reply check: success needs a reply whose error block
        // holds 000000, a null callback is tolerated, and a null reply or missing error block is
        // reported as -100000.
        ThreadPoolHelp.Builder.single()
                .builder()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                PrivadorApiClient client = PrivadorApiClient.getInstance();
                                IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                                IntfTradeMsgParams params = reqMsg.getParams();

                                reqMsg.setIntfMethod("queryStatus");
                                reqMsg.setIntfService("interface-trade.intfApiTrade");
                                reqMsg.setDeviceInfo(getDeviceInfo().toString());
                                reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);

                                //业务参数
                               params.setString("institutionId", institutionId);
                                params.setString("merchantId",merchantId);
                                params.setString("merId", TransactionContext.merId);
                                params.setString("payChannelId", payChannelId);
                                params.setString("institutionOrderId", institutionOrderId);
                                params.setString("deviceSn", TransactionContext.sn);

                                Logger.info("查询订单请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));

                                IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);

                                DebugLog.log("查询订单交易返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                                if (null != tradeMsg && null != tradeMsg.getError()) {

                                    if ("000000".equals(tradeMsg.getError().getCode())) {


                                        // Each callback call is guarded, so passing a null
                                        // callback just drops the result instead of throwing on
                                        // the pool thread.
                                        if (null != callback) {
                                            callback.success(tradeMsg);

                                        }
                                    } else {
                                        if (null != callback) {

                                            callback.fail(tradeMsg.getError().getCode(), tradeMsg.getError().getDesc());

                                        }
                                    }
                                } else {
                                    if (null != callback) {

                                        callback.fail("-100000", "请求返回为null");
                                    }
                                }
                            }
                        });
    }
    /*获取发票商品信息*/
    public synchronized void getInvoicesGoods(final TradeMsgCallback callback) {
        // Fetches invoice goods for TransactionContext.merchantId, sent under the upper-case key
        // MERCHANT_ID rather than the merchantId key the trade calls use.
        ThreadPoolHelp.Builder.single().builder().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        PrivadorApiClient client = PrivadorApiClient.getInstance();
                        IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                        IntfTradeMsgParams params = reqMsg.getParams();
                        reqMsg.setIntfMethod("getInvoicesGoods");
                        reqMsg.setIntfService("interface-trade.intfApiTrade");
                        reqMsg.setDeviceInfo(getDeviceInfo().toString());
                        params.setString("MERCHANT_ID", TransactionContext.merchantId);
                        reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);

                        Logger.info("获取重庆天骄东港瑞宏商品信息请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));


                        //===================================发送请求=======================================
                        IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);
                        //===================================收到返回=======================================
                        if (null != tradeMsg) {
                            Logger.info("获取重庆天骄东港瑞宏商品信息返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                        }

                        if (isTradeSuccess(tradeMsg)) {
                            callback.success(tradeMsg);
                        } else {

                            String desc = "";
                            if (null != tradeMsg && null != tradeMsg.getError()) {
                                desc = tradeMsg.getError().getDesc();

                                callback.fail(tradeMsg.getError().getCode(), desc);
                            } else {
                                callback.fail("-10000", "服务器返回失败");
                            }
                        }
                    }

                });
    }

    /*输入日期获取月日*/
    public static String formatMonthDay(String format){
        // Turns the first four characters into month/day form: 1225 becomes 12/25, and 122599 also
        // 12/25. Null or empty input returns an empty string; input shorter than four characters
        // throws inside the try, is printed, and also returns an empty string.
        String fomatDate="";
       if (TextUtils.isEmpty(format)){

       }else {
           try {
               fomatDate=format.substring(0,2)+"/"+format.substring(2,4);
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
        return fomatDate;
    }




    /*获取发票二维码信息*/
    public synchronized void printInvoices(GoodsTaxCategory goodsTaxCategory,final TradeMsgCallback callback) {
        // Requests invoice QR data for one goods line: merchant, cashier name, amount and order
        // come from TransactionContext, while name, tax rate description and code come from
        // goodsTaxCategory, which the task captures and reads when it runs.
        ThreadPoolHelp.Builder.single().builder().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        PrivadorApiClient client = PrivadorApiClient.getInstance();
                        IntfTradeMsg reqMsg = IntfTradeMsgFactory.getRequestMsg();
                        IntfTradeMsgParams params = reqMsg.getParams();
                        reqMsg.setIntfMethod("printInvoices");
                        reqMsg.setIntfService("interface-trade.intfApiTrade");
                        reqMsg.setDeviceInfo(getDeviceInfo().toString());
                        params.setString("MERCHANT_ID", TransactionContext.merchantId);
                        params.setString("realName", TransactionContext.userRealName);
                        params.setString("receiptAmt", TransactionContext.transMoney);

                        JSONObject goodsJsonObj = new JSONObject();
                        goodsJsonObj.put("itemName", goodsTaxCategory.getGoodsName());//商品名称
                        goodsJsonObj.put("receiptAmt", TransactionContext.transMoney);
                        goodsJsonObj.put("taxRateValue", goodsTaxCategory.getTaxRateDesc());//税率
                        goodsJsonObj.put("taxClassificationCode", goodsTaxCategory.getCode());//税编
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.add(goodsJsonObj);
                        System.out.println(jsonArray.toString());
                        // The goods travel as the text of a one-element fastjson array holding
                        // itemName, receiptAmt, taxRateValue and taxClassificationCode, built with
                        // the fastjson types, not org.json.
                        params.setString("goodsArray", jsonArray.toString());
                        params.setString("orderId", TransactionContext.orderId);//订单号
                        params.setString("userId", TransactionContext.userId);

                        reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN",   certId);
                        Logger.info("获取重庆天骄东港瑞宏发票二维码信息请求参数: " + IntfTradeMsgJson.toJSONString(reqMsg));


                        //===================================发送请求=======================================
                        IntfTradeMsg tradeMsg = client.getTradeService().request(reqMsg);
                        //===================================收到返回=======================================
                        if (null != tradeMsg) {
                            Logger.info("获取重庆天骄东港瑞宏发票二维码信息返回结果", IntfTradeMsgJson.toJSONString(tradeMsg));
                        }

                        if (isTradeSuccess(tradeMsg)) {
                            callback.success(tradeMsg);
                        } else {

                            String desc = "";
                            if (null != tradeMsg && null != tradeMsg.getError()) {
                                desc = tradeMsg.getError().getDesc();

                                callback.fail(tradeMsg.getError().getCode(), desc);
                            } else {
                                callback.fail("-10000", "服务器返回失败");
                            }
                        }
                    }

                });
    }

    /**
     * 异步执行 DECP支付订单数据上送 采用缓存线程池
     * 执行立即返回，上送失败时离线存储该订单
     * @param orderRequest 支付订单
     */
    public void uploadPaymentOrder(final Context context, final ReceiptRequest orderRequest){

        // Batches this order with the orders OfflineOrderStore returns: the list is fetched, the
        // new order appended, and the whole list turned into JSON and encoded on the caller's
        // thread; only the send runs on a pool. Example: two stored orders plus this one give a
        // three-element array.
        List<ReceiptRequest> orderRequests = OfflineOrderStore.getInstance(context).getOrders();

        orderRequests.add(orderRequest);

        // Serializes the list with fastjson and parses it back into a JSONArray, so the text sent
        // is fastjson's array form of the ReceiptRequest objects.
        JSONArray jsonArray = JSONArray.parseArray(JSONObject.toJSONString(orderRequests));

        // AccountUtil.encode is applied to the array text, and the encoded string is what gets
        // logged and sent.
        final String json = AccountUtil.encode(jsonArray.toJSONString());

        Logger.info("支付订单上送请求参数: "+json);

        // Uses the pool from ThreadPoolHelp.Builder.cached(), not the single() pool of the request
        // methods, so this method returns before the send starts.
        ThreadPoolHelp.Builder.cached().builder().execute(new Runnable() {
            @Override
            public void run() {

                // The batch goes out as a business request under IMPORT_ORDER_LIST through
                // IntentUtil.sendBusiRequest; the outcome is handled only in the callback below.
                IntentUtil.sendBusiRequest(context, json, "IMPORT_ORDER_LIST", null, new BusiMsgCallback() {
                    @Override
                    public void success(IntfBusiMsg reqBusiMsg) {
                        Logger.info("DECP支付订单上送成功");
                        // On success the whole offline store is cleared, because the batch just
                        // sent included the stored orders as well as the new one.
                        if (OfflineOrderStore.getInstance(context).clear()) Logger.info("DECP缓存订单删除成功"); else Logger.info("DECP缓存订单删除失败");
                    }

                    @Override
                    public void fail(String code, String msg) {
                        Logger.info("DECP支付订单上送失败："+msg+"("+code+")");
                        // On failure only orderRequest is passed to save; the other orders in the
                        // batch were read from the store at the start.
                        if (OfflineOrderStore.getInstance(context).save(orderRequest)) Logger.info("DECP支付订单"+orderRequest.getOrderId()+"离线存储完成"); else Logger.info("DECP支付订单离线存储失败");
                    }
                });

            }
        });
    }

    /**
     * 判断业务请求是否成功
     * @param resp
     * @return
     */

     public static boolean isBusiSuccess(IntfBusiMsg resp) {

        // A null reply counts as failure.
        if (resp == null) {
            return false;
        }

        // Success needs an error block whose code equals 000000 ignoring case; a missing block or
        // any other code, such as 100001, returns false.
        if (resp.getError() == null || !"000000".equalsIgnoreCase(resp
                .getError().getCode())) {
            return false;
        } else {
            return true;
        }

    }
    /**
     * Trade counterpart of isBusiSuccess with the same rule: a null reply, a missing error block
     * or any code other than 000000 gives false.
     */
    public static boolean isTradeSuccess(IntfTradeMsg resp) {

        if (resp == null) {
            return false;
        }

        if (resp.getError() == null || !"000000".equalsIgnoreCase(resp
                .getError().getCode())) {
            return false;
        } else {
            return true;
        }

    }

    /** the sale (queryConsume; the card data goes from TransactionContext, as there) */
    public void payByThirdOrder(String payChannelId, String amount, String merId, String deviceSignInBatchNo, String appId,
                  String longitude, String latitude, String transCode, String merchantFee, String deviceType,
                  String bankCardVectorType, String deviceSn, String devicePn, String operatorName,
                  String operatorPhone, String userId, String merchantId, String institutionId, String pos8583filed55,
                  String operatorPwd, String body, String authCode, String callBackUrl, String channelExtend,
                  String remark, String extraData, TradeMsgCallback callback) {
        // Forwards every argument unchanged and in the same order to queryConsume, so the sale is
        // sent on the pool and reported through the same callback.
        queryConsume(payChannelId, amount, merId, deviceSignInBatchNo, appId, longitude, latitude, transCode,
                merchantFee, deviceType, bankCardVectorType, deviceSn, devicePn, operatorName, operatorPhone, userId,
                merchantId, institutionId, pos8583filed55, operatorPwd, body, authCode, callBackUrl, channelExtend,
                remark, extraData, callback);
    }

    /**
     * The balance query of a read card (payCupaScan, deviceQueryBalance): the card data arguments are
     * TransactionContext's, which payCupaScan reads.
     */
    public void queryReadCardBalance(String payChannelId, String deviceSignInBatchNo, String deviceType, String bankCardVectorType,
                  String deviceSn, String devicePn, String merchantId, String swipeResult, String randomNumber,
                  String bccomm, String icCardData, TradeMsgCallback callback) {
        // Forwards to payCupaScan with operator phone, operator name and amount taken from
        // TransactionContext and an empty operatorPwd.
        payCupaScan(payChannelId, deviceSignInBatchNo, deviceType, bankCardVectorType, deviceSn, devicePn, merchantId,
                TransactionContext.userPhone, TransactionContext.userRealName, "", TransactionContext.transMoney, callback);
    }

    /** the reversal of the sale in TransactionContext (reverseConsume) */
    public void reverseLastSale(String payChannelId, String deviceSignInBatchNo, String deviceType, String bankCardVectorType,
                  String deviceSn, String devicePn, String merchantId, String swipeResult, String randomNumber,
                  String bccomm, TradeMsgCallback callback) {
        // Forwards to reverseConsume, taking cardType, userId and amount from TransactionContext
        // and passing an empty operatorPwd.
        reverseConsume(payChannelId, TransactionContext.cardType, deviceSignInBatchNo, deviceType, bankCardVectorType,
                deviceSn, merchantId, TransactionContext.userId, TransactionContext.transMoney, "", callback);
    }
}
