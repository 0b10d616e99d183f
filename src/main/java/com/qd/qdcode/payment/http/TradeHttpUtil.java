/*
 * Builds and sends payment-platform requests through one shared IntfTradeService. Each request
 * method fills an IntfTradeMsg from an OrderInfo or from plain ids, names the remote method and
 * service, and stamps the instance's certificate id into the message head. It then sends the
 * message, waits for the returned response and calls the callback's success or fail. init must run
 * first, because it sets the request URL and the GM/3DES flag on the shared service. The request
 * methods are synchronized on the instance, so calls through getInstance run one at a time, and
 * callbacks run on the calling thread while that lock is still held.
 */
package com.qd.qdcode.payment.http;

import android.util.Log;

import com.qd.qdcode.entity.OrderInfo;
import com.qd.qdcode.utils.DeviceUtil;

import java.util.UUID;

import privador.sdk.api.IntfTradeService;
import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.IntfTradeMsgParams;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;
import privador.sdk.api.msg.factory.IntfTradeMsgFactory;

/**
 * http请求工具类（支付） <-------请先调用init初始化相关参数------->
 */
public class TradeHttpUtil {

    /**
     * Shared SDK client used by every request method; init configures its URL and cipher mode, and
     * every later request goes through it with those settings.
     */
    private IntfTradeService apiTradeService;

    /**
     * Lazily created singleton, volatile so that a thread which sees a non-null value in the
     * unlocked check also sees the fully constructed object.
     */
    private static volatile TradeHttpUtil m_httpUtil;

    /**
     * Passed to setGm when init gets security_gm true; SECURITY_3DES is passed otherwise.
     */
    private final String SECURITY_GM = "1"; // 国密加解密
    private final String SECURITY_3DES = "0"; // 3des加解密

    /**
     * Random UUID made once per instance and written as CERTID_DATASIGN into every request head,
     * so all requests from one instance carry the same id; getmCertid exposes it to callers.
     */
    private String mCertid;

    public String getmCertid() {
        return mCertid;
    }

    /**
     * 单例模式，双重检查锁定
     */
    public static TradeHttpUtil getInstance() {

        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (m_httpUtil == null) {
            synchronized (TradeHttpUtil.class) {
                if (m_httpUtil == null) {
                    m_httpUtil = new TradeHttpUtil();
                }
            }
        }
        return m_httpUtil;
    }

    /**
     * The constructor is public, so an instance built directly rather than through getInstance
     * gets its own service client and its own certificate id, and needs its own init call.
     */
    public TradeHttpUtil() {
        //初始化支付请求服务类
        apiTradeService = new IntfTradeService();
        //生成唯一证书id
        mCertid = UUID.randomUUID().toString();
    }

    /**
     * Call this before any request: it sets the endpoint on the shared service and selects "1"
     * (GM) when security_gm is true, "0" (3DES) otherwise; calling it again changes the target of
     * every later request on this instance.
     */
    public void init(String url, boolean security_gm) {
        apiTradeService.setRequestUrl(url);
        apiTradeService.setGm(security_gm ? SECURITY_GM : SECURITY_3DES);
    }

    /**
     * 验证请求是否成功
     *
     * @param msg
     * @return
     */
    private boolean checkTradeReturn(IntfTradeMsg msg) {
        // Success needs a non-null response that has an error object whose code equals "000000",
        // ignoring case; a null response, a missing error object or any other code counts as
        // failure.
        return msg != null && msg.getError() != null && "000000".equalsIgnoreCase(msg.getError().getCode());
    }

    /**
     * 设备签到
     *
     * @param orderInfo
     * @param tradeCallBack
     */
    public synchronized void signIn(OrderInfo orderInfo, TradeCallBack tradeCallBack) {
        final String TAG = "请求接口:";
        // Device sign-in: the request carries institution, merchant, channel, transaction code and
        // device SN/PN from orderInfo, plus a fixed msgType.
        IntfTradeMsg intfMsg = IntfTradeMsgFactory.getRequestMsg();
        //入参
        IntfTradeMsgParams params = intfMsg.getParams();
        // Method and service names select the remote operation; every request in this class uses
        // the same service name and differs only in the method name.
        intfMsg.setIntfMethod("deviceSignIn");
        intfMsg.setIntfService("interface-trade.intfApiTrade");
        //设置请求参数
        params.setString("institutionId", orderInfo.getMallId());//机构ID
        params.setString("merchantId", orderInfo.getMchNo());//商户号
        params.setString("payChannelId", orderInfo.getPayChannel());//支付渠道
        params.setString("transCode", orderInfo.getTransCode());//交易码
        params.setString("deviceSn", orderInfo.getDeviceSn());//运营系统的设备编号
        params.setString("devicePn", orderInfo.getDevicePn());
        params.setString("msgType", "0000");//消息类型

        Log.d(TAG, "设备签到");
        Log.d("请求URL:", apiTradeService.getRequestUrl());
        // The full parameter map, including device SN and PN, is logged before the request is
        // sent.
        Log.d("请求参数:", params.getQDMsgMapObject().getFieldMap().toString());

        //设置证书id CERTID_DATASIGN，确保签名证书id和机构的一致
        intfMsg.getQDMsg().getHead()
                .setString("CERTID_DATASIGN", mCertid);
        // CERTID_DATASIGN must already be in the head at this point; request returns the response
        // message directly, and it may be null, which the checks below handle.
        IntfTradeMsg iRespMsg = apiTradeService.request(intfMsg);

        // The null guard keeps the JSON dump from running when there is no response.
        if (iRespMsg != null) {
            Log.d("返回结果", IntfTradeMsgJson.toJSONString(iRespMsg));
        }
        // Only a response that passes checkTradeReturn reaches success, and the callback receives
        // the whole response message to read its own fields from.
        if (checkTradeReturn(iRespMsg)) {
            tradeCallBack.success(iRespMsg);
        } else {
            // When the request returns null, or a failed message with no error object, fail is
            // called with a null code. The request methods below do the same.
            if (iRespMsg != null && iRespMsg.getError() != null) {
                String errorMsg = iRespMsg.getError().getDesc();
                // The server's error code and description go to fail unchanged.
                tradeCallBack.fail(iRespMsg.getError().getCode(), errorMsg);
            } else {
                tradeCallBack.fail(null, "请求失败，无有效返回结果");
            }
        }
    }

    /**
     * 获取银联流水
     *
     * @param orderInfo
     * @param tradeCallBack
     */
    public synchronized void getTransNo(OrderInfo orderInfo, TradeCallBack tradeCallBack) {
        final String TAG = "请求接口:";
        // Requests a transaction serial number using merchant, channel, terminal number, batch
        // number and device SN; unlike sign-in it sends no transCode, msgType or devicePn.
        IntfTradeMsg intfMsg = IntfTradeMsgFactory.getRequestMsg();

        IntfTradeMsgParams params = intfMsg.getParams();
        intfMsg.setIntfMethod("getTN");
        intfMsg.setIntfService("interface-trade.intfApiTrade");
        //设置请求参数
        params.setString("institutionId", orderInfo.getMallId());//机构ID
        params.setString("merchantId", orderInfo.getMchNo());//商户号
        params.setString("payChannelId", orderInfo.getPayChannel());//支付渠道
        params.setString("terminalIdentifier", orderInfo.getTerminalNo());//终端号
        params.setString("batchNo", orderInfo.getBatchNo());//批次号
        params.setString("deviceSn", orderInfo.getDeviceSn());//序列号


        Log.d(TAG, "获取银联流水");
        Log.d("请求URL:", apiTradeService.getRequestUrl());
        Log.d("请求参数:", params.getQDMsgMapObject().getFieldMap().toString());

        //设置证书id CERTID_DATASIGN，确保签名证书id和机构的一致
        intfMsg.getQDMsg().getHead()
                .setString("CERTID_DATASIGN", mCertid);
        IntfTradeMsg iRespMsg = apiTradeService.request(intfMsg);

        if (iRespMsg != null) {
            Log.d("返回结果", IntfTradeMsgJson.toJSONString(iRespMsg));
        }
        if (checkTradeReturn(iRespMsg)) {
            tradeCallBack.success(iRespMsg);
        } else {
            if (iRespMsg != null && iRespMsg.getError() != null) {
                String errorMsg = iRespMsg.getError().getDesc();
                tradeCallBack.fail(iRespMsg.getError().getCode(), errorMsg);
            } else {
                tradeCallBack.fail(null, "请求失败，无有效返回结果");
            }
        }
    }

    /**
     * 消费
     *
     * @param orderInfo
     * @param tradeCallBack
     */
    public synchronized void trade(OrderInfo orderInfo, TradeCallBack tradeCallBack) {
        final String TAG = "请求接口:";
        // Purchase request: which fields are sent depends entirely on orderInfo.getProcessType(),
        // the value getTradeParamByProcessType switches on.
        IntfTradeMsg intfMsg = IntfTradeMsgFactory.getRequestMsg();

        IntfTradeMsgParams params = intfMsg.getParams();
        intfMsg.setIntfMethod("trade");
        intfMsg.setIntfService("interface-trade.intfApiTrade");
        //设置请求参数
        params = getTradeParamByProcessType(params, orderInfo);

        Log.d(TAG, "trade（消费）");
        Log.d("请求URL:", apiTradeService.getRequestUrl());
        // Card-read requests (processType "1") skip the parameter dump; these are the ones that
        // carry pos8583, card uid, sData and deviceCardData. Other types log the map as usual.
        if (!"1".equals(orderInfo.getProcessType())) {
            Log.d("请求参数:", params.getQDMsgMapObject().getFieldMap().toString());
        }
        /**设置证书id CERTID_DATASIGN，确保签名证书id和机构的一致*/
        intfMsg.getQDMsg().getHead()
                .setString("CERTID_DATASIGN", mCertid);
        IntfTradeMsg iRespMsg = apiTradeService.request(intfMsg);
        // The response is still logged for every processType, including card-read.
        if (iRespMsg != null) {
            Log.d("返回结果", IntfTradeMsgJson.toJSONString(iRespMsg));
        }
        if (checkTradeReturn(iRespMsg)) {
            tradeCallBack.success(iRespMsg);
        } else {
            if (iRespMsg != null && iRespMsg.getError() != null) {
                String errorMsg = iRespMsg.getError().getDesc();
                tradeCallBack.fail(iRespMsg.getError().getCode(), errorMsg);
            } else {
                tradeCallBack.fail(null, "请求失败，无有效返回结果");
            }
        }
    }

    /**
     * 根据不同的支付方式设置请求参数
     * 消费支付方式： 1、读卡 3、B2C 8、数币钱包 9、现金
     *
     * @param params
     * @param orderInfo
     * @return
     */
    private IntfTradeMsgParams getTradeParamByProcessType(IntfTradeMsgParams params, OrderInfo orderInfo) {
        // processType must be non-null, because a Java switch on a null String throws
        // NullPointerException before any case is tried.
        String processType = orderInfo.getProcessType();
        // Example: "3" (B2C) sends merchant, site, institution, order id, amount, auth_code,
        // channel, body "主扫", deviceSn and sn (both the device SN), userId, callBackUrl, remark
        // and docNo21; "9" (cash) sends the same set without auth_code, body and docNo21.
        switch (processType) {
            case "1": //读卡
                Log.d("请求接口:", "消费-读卡");
                params.setString("institutionId", orderInfo.getMallId());//机构ID
                params.setString("mallOrderId", orderInfo.getMallOrderId());//机构订单号
                params.setString("merchantId", orderInfo.getMchNo());//商户号
                params.setString("netId", orderInfo.getDeptId());//网点ID
                params.setString("payChannelId", orderInfo.getPayChannel());//支付渠道
                params.setString("deviceType", orderInfo.getDeviceType());//设备类型
                // The card-read path calls a method on getCardInfo() three times, so card info
                // must be set on orderInfo when processType is "1".
                params.setString("bankCardVectorType", orderInfo.getCardInfo().getVectorType());
                // The sign-in batch number comes from orderInfo.getBatchNo(), the same field that
                // getTransNo sends as batchNo.
                params.setString("deviceSignInBatchNo", orderInfo.getBatchNo());//批次号
                params.setString("longitude", orderInfo.getLongitude());//经度
                params.setString("latitude", orderInfo.getLatitude());//纬度
                params.setString("amount", orderInfo.getTransAmount());//交易金额
                params.setString("transCode", orderInfo.getTransCode());//交易码
                // pos8583 and deviceCardData are copied from orderInfo as they stand; the balance
                // query sends the same two fields.
                params.setString("pos8583", orderInfo.getPos8583());
                params.setString("userId", String.valueOf(orderInfo.getUserId()));//用户id
                params.setString("uid", orderInfo.getCardInfo().getUId());//卡片uid
                params.setString("sData", orderInfo.getCardInfo().getsData());//卡片sData
                params.setString("deviceSn", orderInfo.getDeviceSn());//运营系统的设备编号
                params.setString("devicePn", orderInfo.getDevicePn());
                params.setString("deviceCardData", orderInfo.getDeviceCardData());
                params.setString("callBackUrl", orderInfo.getCallBackUrl());//回调地址
                params.setString("remark", orderInfo.getRemark());//备注信息
                break;
            case "3": //b2c
                Log.d("请求接口:", "消费-B2C");
                params.setString("merchantId", orderInfo.getMchNo());//商户号
                params.setString("netId", orderInfo.getDeptId());//网点ID
                params.setString("institutionId", orderInfo.getMallId());//机构ID
                params.setString("mallOrderId", orderInfo.getMallOrderId());//机构订单号
                params.setString("amount", orderInfo.getTransAmount());//消费金额
                params.setString("auth_code", orderInfo.getAuthCode());//授权码
                params.setString("payChannelId", orderInfo.getPayChannel());//支付渠道
                params.setString("body", "主扫");//订单描述
                params.setString("deviceSn", orderInfo.getDeviceSn());//运营系统的设备编号
                params.setString("sn", orderInfo.getDeviceSn());//运营系统的设备编号
                params.setString("userId", String.valueOf(orderInfo.getUserId()));//用户id
                params.setString("callBackUrl", orderInfo.getCallBackUrl());//回调地址
                params.setString("remark", orderInfo.getRemark());//备注信息
                // docNo21 is derived from the scanned auth code by DeviceUtil.getDocNo21 and sent
                // alongside the raw auth_code.
                String no21 = DeviceUtil.getDocNo21(orderInfo.getAuthCode());
                params.setString("docNo21", no21);//被扫的docno21
                break;
            case "8": //数币钱包
                Log.d("请求接口:", "消费-数币钱包");
                params.setString("merchantId", orderInfo.getMchNo());//商户号
                params.setString("netId", orderInfo.getDeptId());//网点ID
                params.setString("institutionId", orderInfo.getMallId());//机构ID
                params.setString("mallOrderId", orderInfo.getMallOrderId());//机构订单号
                params.setString("amount", orderInfo.getTransAmount());//消费金额
                params.setString("longitude", orderInfo.getLongitude());//经度
                params.setString("latitude", orderInfo.getLatitude());//纬度
                params.setString("location", orderInfo.getAddress());//地址信息
                params.setString("ip", orderInfo.getIp());//ip
                // The wallet path sends orderInfo's APDU response as authApdu, together with
                // location, ip and coordinates that the cash path does not send.
                params.setString("authApdu", orderInfo.getApduRes());//apdu
                params.setString("payChannelId", orderInfo.getPayChannel());//支付渠道
                params.setString("deviceSn", orderInfo.getDeviceSn());//运营系统的设备编号
                params.setString("sn", orderInfo.getDeviceSn());//运营系统的设备编号
                params.setString("userId", String.valueOf(orderInfo.getUserId()));//用户id
                params.setString("callBackUrl", orderInfo.getCallBackUrl());//回调地址
                params.setString("remark", orderInfo.getRemark());//备注信息
                break;
            case "9": //现金
                Log.d("请求接口:", "消费-现金");
                params.setString("merchantId", orderInfo.getMchNo());//商户号
                params.setString("netId", orderInfo.getDeptId());//网点ID
                params.setString("institutionId", orderInfo.getMallId());//机构ID
                params.setString("mallOrderId", orderInfo.getMallOrderId());//机构订单号
                params.setString("amount", orderInfo.getTransAmount());//消费金额
                params.setString("payChannelId", orderInfo.getPayChannel());//支付渠道
                params.setString("deviceSn", orderInfo.getDeviceSn());//运营系统的设备编号
                params.setString("sn", orderInfo.getDeviceSn());//运营系统的设备编号
                params.setString("userId", String.valueOf(orderInfo.getUserId()));//用户id
                params.setString("callBackUrl", orderInfo.getCallBackUrl());//回调地址
                params.setString("remark", orderInfo.getRemark());//备注信息
                break;
        }
        return params;
    }

    /**
     * 余额查询
     *
     * @param orderInfo
     * @param tradeCallBack
     */
    public synchronized void balance(OrderInfo orderInfo, TradeCallBack tradeCallBack) {
        final String TAG = "请求接口:";
        // Balance query for a card: it sends device, batch, card vector type and pos8583 data, so
        // getCardInfo() must be non-null, and it is the only request here that never logs its
        // parameter map.
        IntfTradeMsg intfMsg = IntfTradeMsgFactory.getRequestMsg();

        IntfTradeMsgParams params = intfMsg.getParams();
        intfMsg.setIntfMethod("deviceQueryBalance");
        intfMsg.setIntfService("interface-trade.intfApiTrade");
        //设置请求参数
        params.setString("merchantId", orderInfo.getMchNo());//商户号
        params.setString("institutionId", orderInfo.getMallId());//机构ID
        params.setString("payChannelId", orderInfo.getPayChannel());//支付渠道
        params.setString("deviceSn", orderInfo.getDeviceSn());//运营系统的设备编号
        params.setString("devicePn", orderInfo.getDevicePn());
        params.setString("deviceCardData", orderInfo.getDeviceCardData());
        params.setString("deviceType", orderInfo.getDeviceType());//设备类型
        params.setString("deviceSignInBatchNo", orderInfo.getBatchNo());//批次号
        params.setString("bankCardVectorType", orderInfo.getCardInfo().getVectorType());
        params.setString("pos8583", orderInfo.getPos8583());

        Log.d(TAG, "余额查询");
        Log.d("请求URL:", apiTradeService.getRequestUrl());
        /**设置证书id CERTID_DATASIGN，确保签名证书id和机构的一致*/
        intfMsg.getQDMsg().getHead()
                .setString("CERTID_DATASIGN", mCertid);
        IntfTradeMsg iRespMsg = apiTradeService.request(intfMsg);
        if (iRespMsg != null) {
            Log.d("返回结果", IntfTradeMsgJson.toJSONString(iRespMsg));
        }
        if (checkTradeReturn(iRespMsg)) {
            tradeCallBack.success(iRespMsg);
        } else {

            if (iRespMsg != null && iRespMsg.getError() != null) {
                String errorMsg = iRespMsg.getError().getDesc();
                tradeCallBack.fail(iRespMsg.getError().getCode(), errorMsg);
            } else {
                tradeCallBack.fail(null, "请求失败，无有效返回结果");
            }
        }
    }

    /**
     * 消费撤销
     *
     * @param orderInfo
     * @param tradeCallBack
     */
    public synchronized void revoke(OrderInfo orderInfo, TradeCallBack tradeCallBack) {
        final String TAG = "请求接口:";
        // Cancel and refund send the same fields (institution, merchant, amount, order id,
        // callback URL, remark) and differ only in the method name, "cancel" or "refund".
        IntfTradeMsg intfMsg = IntfTradeMsgFactory.getRequestMsg();

        /**入参*/
        IntfTradeMsgParams params = intfMsg.getParams();
        intfMsg.setIntfMethod("cancel");
        intfMsg.setIntfService("interface-trade.intfApiTrade");
        /**设置请求参数*/
        params.setString("institutionId", orderInfo.getMallId());//机构号
        params.setString("merchantId", orderInfo.getMchNo());//商户号
        params.setString("amount", orderInfo.getTransAmount());//交易金额
        params.setString("mallOrderId", orderInfo.getMallOrderId());//机构订单号
        params.setString("callBackUrl", orderInfo.getCallBackUrl());//回调地址
        params.setString("remark", orderInfo.getRemark());//备注信息

        Log.d(TAG, "消费撤销");
        Log.d("请求URL:", apiTradeService.getRequestUrl());
        Log.d("请求参数:", params.getQDMsgMapObject().getFieldMap().toString());

        /**设置证书id CERTID_DATASIGN，确保签名证书id和机构的一致*/
        intfMsg.getQDMsg().getHead()
                .setString("CERTID_DATASIGN", mCertid);
        IntfTradeMsg iRespMsg = apiTradeService.request(intfMsg);
        if (iRespMsg != null) {
            Log.d("返回结果", IntfTradeMsgJson.toJSONString(iRespMsg));
        }
        if (checkTradeReturn(iRespMsg)) {
            tradeCallBack.success(iRespMsg);
        } else {
            if (iRespMsg != null && iRespMsg.getError() != null) {
                String errorMsg = iRespMsg.getError().getDesc();
                tradeCallBack.fail(iRespMsg.getError().getCode(), errorMsg);
            } else {
                tradeCallBack.fail(null, "请求失败，无有效返回结果");
            }
        }
    }

    /**
     * 消费退款
     *
     * @param orderInfo
     * @param tradeCallBack
     */
    public synchronized void refund(OrderInfo orderInfo, TradeCallBack tradeCallBack) {
        final String TAG = "请求接口:";
        // The order is identified by mallOrderId together with institution and merchant; no device
        // or channel fields are sent.
        IntfTradeMsg intfMsg = IntfTradeMsgFactory.getRequestMsg();

        /**入参*/
        IntfTradeMsgParams params = intfMsg.getParams();
        intfMsg.setIntfMethod("refund");
        intfMsg.setIntfService("interface-trade.intfApiTrade");
        /**设置请求参数*/
        params.setString("institutionId", orderInfo.getMallId());//机构号
        params.setString("merchantId", orderInfo.getMchNo());//商户号
        params.setString("amount", orderInfo.getTransAmount());//交易金额
        params.setString("mallOrderId", orderInfo.getMallOrderId());//机构订单号
        params.setString("callBackUrl", orderInfo.getCallBackUrl());//回调地址
        params.setString("remark", orderInfo.getRemark());//备注信息

        Log.d(TAG, "消费退款");
        Log.d("请求URL:", apiTradeService.getRequestUrl());
        Log.d("请求参数:", params.getQDMsgMapObject().getFieldMap().toString());

        /**设置证书id CERTID_DATASIGN，确保签名证书id和机构的一致*/
        intfMsg.getQDMsg().getHead()
                .setString("CERTID_DATASIGN", mCertid);
        IntfTradeMsg iRespMsg = apiTradeService.request(intfMsg);
        if (iRespMsg != null) {
            Log.d("返回结果", IntfTradeMsgJson.toJSONString(iRespMsg));
        }
        if (checkTradeReturn(iRespMsg)) {
            tradeCallBack.success(iRespMsg);
        } else {
            if (iRespMsg != null && iRespMsg.getError() != null) {
                String errorMsg = iRespMsg.getError().getDesc();
                tradeCallBack.fail(iRespMsg.getError().getCode(), errorMsg);
            } else {
                tradeCallBack.fail(null, "请求失败，无有效返回结果");
            }
        }
    }

    /**
     * 创建c2b二维码
     *
     * @param orderInfo
     * @param tradeCallBack
     */
    public synchronized void createC2BQrCode(OrderInfo orderInfo, TradeCallBack tradeCallBack) {
        final String TAG = "请求接口:";
        // Order creation for the C2B QR flow, with body fixed to "被扫"; the device SN goes only
        // under sn, not deviceSn.
        IntfTradeMsg intfMsg = IntfTradeMsgFactory.getRequestMsg();
        /**入参*/
        IntfTradeMsgParams params = intfMsg.getParams();
        intfMsg.setIntfMethod("createOrderConsume");
        intfMsg.setIntfService("interface-trade.intfApiTrade");
        /**设置请求参数*/
        params.setString("merchantId", orderInfo.getMchNo());//商户号
        params.setString("netId", orderInfo.getDeptId());//网点ID
        params.setString("amount", orderInfo.getTransAmount());//消费金额
        params.setString("userId", String.valueOf(orderInfo.getUserId()));//用户id
        params.setString("payChannelId", orderInfo.getPayChannel());//支付渠道
        params.setString("remark", orderInfo.getRemark());//备注
        params.setString("body", "被扫");//订单描述
        params.setString("callBackUrl", orderInfo.getCallBackUrl());//回调地址
        params.setString("institutionId", orderInfo.getMallId());//机构号
        params.setString("sn", orderInfo.getDeviceSn());//运营系统的设备编号
        params.setString("mallOrderId", orderInfo.getMallOrderId());//机构订单号

        Log.d(TAG, "创建C2B二维码");
        Log.d("请求URL:", apiTradeService.getRequestUrl());
        Log.d("请求参数:", params.getQDMsgMapObject().getFieldMap().toString());

        /**设置证书id CERTID_DATASIGN，确保签名证书id和机构的一致*/
        intfMsg.getQDMsg().getHead()
                .setString("CERTID_DATASIGN", mCertid);
        IntfTradeMsg iRespMsg = apiTradeService.request(intfMsg);

        if (iRespMsg != null) {
            Log.d("返回结果", IntfTradeMsgJson.toJSONString(iRespMsg));
        }
        if (checkTradeReturn(iRespMsg)) {
            tradeCallBack.success(iRespMsg);
        } else {
            if (iRespMsg != null && iRespMsg.getError() != null) {
                String errorMsg = iRespMsg.getError().getDesc();
                tradeCallBack.fail(iRespMsg.getError().getCode(), errorMsg);
            } else {
                tradeCallBack.fail(null, "请求失败，无有效返回结果");
            }
        }
    }

    /**
     * 小票查询
     *
     * @param payOrderId
     * @param tradeCallBack
     */
    public synchronized void searchPayOrderInfo(String payOrderId, TradeCallBack tradeCallBack) {
        final String TAG = "请求接口:";
        // Receipt lookup needs only the platform's payOrderId; no OrderInfo is involved, so no
        // institution or merchant ids are sent.
        IntfTradeMsg intfMsg = IntfTradeMsgFactory.getRequestMsg();
        /**入参*/
        IntfTradeMsgParams params = intfMsg.getParams();
        intfMsg.setIntfMethod("printTicket");
        intfMsg.setIntfService("interface-trade.intfApiTrade");
        /**设置请求参数*/
        params.setString("payOrderId", payOrderId);//支付平台订单ID
        Log.d(TAG, "小票查询");
        Log.d("请求URL:", apiTradeService.getRequestUrl());
        Log.d("请求参数:", params.getQDMsgMapObject().getFieldMap().toString());

        /**设置证书id CERTID_DATASIGN，确保签名证书id和机构的一致*/
        intfMsg.getQDMsg().getHead()
                .setString("CERTID_DATASIGN", mCertid);
        IntfTradeMsg iRespMsg = apiTradeService.request(intfMsg);
        if (iRespMsg != null) {
            Log.d("返回结果", IntfTradeMsgJson.toJSONString(iRespMsg));
        }
        if (checkTradeReturn(iRespMsg)) {
            tradeCallBack.success(iRespMsg);
        } else {
            if (iRespMsg != null && iRespMsg.getError() != null) {
                String errorMsg = iRespMsg.getError().getDesc();
                tradeCallBack.fail(iRespMsg.getError().getCode(), errorMsg);
            } else {
                tradeCallBack.fail(null, "请求失败，无有效返回结果");
            }
        }
    }

    /**
     * 订单状态查询
     *
     * @param orderInfo
     * @param tradeCallBack
     */
    public synchronized void searchOrderStatus(OrderInfo orderInfo, TradeCallBack tradeCallBack) {
        final String TAG = "请求接口:";
        IntfTradeMsg intfMsg = IntfTradeMsgFactory.getRequestMsg();

        IntfTradeMsgParams params = intfMsg.getParams();
        intfMsg.setIntfMethod("queryStatus");
        intfMsg.setIntfService("interface-trade.intfApiTrade");

        //设置请求参数
        params.setString("institutionId", orderInfo.getMallId());//机构ID
        params.setString("merchantId", orderInfo.getMchNo());//商户号
        params.setString("payChannelId", orderInfo.getPayChannel());//支付渠道
        // The institution's order id is sent here under the key institutionOrderId, while trade,
        // revoke, refund and the QR request send the same value as mallOrderId.
        params.setString("institutionOrderId", orderInfo.getMallOrderId());//机构订单号
        params.setString("deviceSn", orderInfo.getDeviceSn());//运营系统的设备编号

        Log.d(TAG, "订单状态查询");
        Log.d("请求URL:", apiTradeService.getRequestUrl());
        Log.d("请求参数:", params.getQDMsgMapObject().getFieldMap().toString());

        /**设置证书id CERTID_DATASIGN，确保签名证书id和机构的一致*/
        intfMsg.getQDMsg().getHead()
                .setString("CERTID_DATASIGN", mCertid);
        IntfTradeMsg iRespMsg = apiTradeService.request(intfMsg);
        if (iRespMsg != null) {
            Log.d("返回结果", IntfTradeMsgJson.toJSONString(iRespMsg));
        }
        if (checkTradeReturn(iRespMsg)) {
            tradeCallBack.success(iRespMsg);
        } else {
            if (iRespMsg != null && iRespMsg.getError() != null) {
                String errorMsg = iRespMsg.getError().getDesc();
                tradeCallBack.fail(iRespMsg.getError().getCode(), errorMsg);
            } else {
                tradeCallBack.fail(null, "请求失败，无有效返回结果");
            }
        }
    }

    /**
     * 查询商户钱包属性
     *
     * @param merchantId
     * @param payChannelId
     * @param tradeCallBack
     */
    public synchronized void queryWalletAttribute(String merchantId, String payChannelId, TradeCallBack tradeCallBack) {
        // Takes the merchant and channel ids directly instead of an OrderInfo.
        final String TAG = "请求接口:";
        IntfTradeMsg intfMsg = IntfTradeMsgFactory.getRequestMsg();
        IntfTradeMsgParams params = intfMsg.getParams();
        intfMsg.setIntfMethod("getMerchantInfo");
        intfMsg.setIntfService("interface-trade.intfApiTrade");
        /**设置请求参数*/
        params.setString("merchantId", merchantId);//商户号
        params.setString("payChannelId", payChannelId);//支付渠道

        Log.d(TAG, "查询商户钱包属性");
        Log.d("请求URL:", apiTradeService.getRequestUrl());
        // Logs the message's top-level field map from getQDMsg() rather than the params map that
        // the other requests log.
        Log.d("请求参数:", intfMsg.getQDMsg().getFieldMap().toString());

        /**设置证书id CERTID_DATASIGN，确保签名证书id和机构的一致*/
        intfMsg.getQDMsg().getHead()
                .setString("CERTID_DATASIGN", mCertid);
        IntfTradeMsg iRespMsg = apiTradeService.request(intfMsg);
        if (iRespMsg != null) {
            Log.d("返回结果", IntfTradeMsgJson.toJSONString(iRespMsg));
        }
        if (checkTradeReturn(iRespMsg)) {
            tradeCallBack.success(iRespMsg);
        } else {
            if (iRespMsg != null && iRespMsg.getError() != null) {
                String errorMsg = iRespMsg.getError().getDesc();
                tradeCallBack.fail(iRespMsg.getError().getCode(), errorMsg);
            } else {
                tradeCallBack.fail(null, "请求失败，无有效返回结果");
            }
        }
    }
}
