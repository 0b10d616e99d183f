/*
 * Runs one-shot ISO 8583 exchanges with the host whose address init stores. Each public request
 * method opens its own SocketClient, builds the request with Std8583Builder once the connection
 * succeeds, and handles the reply in onReceiveData. Replies are hex-decoded into a PosMsg and
 * judged by field 39 equal to "00". For six of the requests, verifyMac first checks the field-64
 * MAC. Wanted fields go into a JSONObject whose JSON text is passed to SocketCallBack.onSuccess.
 * Failures go to onError with a code and a message, preferring text carried in field 59 as read by
 * parse59TLV. Every reply path ends by disconnecting the client.
 */
package com.qd.qdcode.payment.socket;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.qd.common.commonutils.LogUtils;
import com.qd.common.commonutils.ResourceUtil;
import com.qd.qdcode.deivce.factory.DeviceFactory;
import com.qd.qdcode.entity.OrderInfo;
import com.qd.qdcode.payment.cardChannel.iso8583.Std8583Builder;
import com.qd.qdcode.payment.cardChannel.pos8583.Pos8583;
import com.qd.qdcode.payment.cardChannel.pos8583.PosMsg;
import com.qd.qdcode.utils.AppUtil;
import com.qd.qdcode.utils.SecurityUtil;

/**
 * Callers normally use the single instance from getInstance. The constructor has package access,
 * so code in this package can still create separate instances, each with its own ip and port.
 */
public class SocketUtil {

    /**
     * Volatile, so that a thread seeing a non-null reference in the unlocked first check of
     * getInstance also sees a fully constructed object.
     */
    private static volatile SocketUtil mSocketUtil;

    /**
     * Host address shared by every request. It is null until init runs, and each request method
     * reads it when it calls createConnect.
     */
    private String ip;
    /**
     * Host port, 0 until init supplies one.
     */
    private int port = 0;

    private SocketClient client;

    /**
     * Codes this class passes to SocketCallBack.onError. RESPONSE_ERROR covers non-"00" response
     * codes, missing or malformed fields and parse exceptions, and MAC_ERROR covers a failed
     * verifyMac. onConnectError instead forwards whatever errType the SocketClient reports.
     */
    public static final int RESPONSE_ERROR = 0;
    public static final int CONNECT_ERROR = 1;
    public static final int CONNECT_TIME_OUT = 2;
    public static final int MAC_ERROR = 3;

    SocketUtil() {
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static SocketUtil getInstance() {
        if (mSocketUtil == null) {
            synchronized (SocketUtil.class) {
                if (mSocketUtil == null) {
                    mSocketUtil = new SocketUtil();
                }
            }
        }
        return mSocketUtil;
    }

    /**
     * @param ip         服务器ip
     * @param port       服务器端口号
     */
    public void init(String ip, int port) {
        // Only stores the address; no connection is made here. It must run before any request
        // method. A later call changes the target only for requests started after it, because each
        // request reads ip and port when it creates its client.
        this.ip = ip;
        this.port = port;
    }

    /**
     * 主密钥下载
     */
    public void mkDownload(OrderInfo orderInfo, final String mercode, final SocketCallBack callBack) {
        // Unlike every other request method in this class, this one is not declared synchronized.
        LogUtils.logd("请求接口:钱宝主密钥下载");
        // Writes operateType 10 into the caller's own OrderInfo before the request is built, so
        // the caller's object keeps that value after the call.
        orderInfo.setOperateType(10);
        // A new SocketClient per call: the connection, the listener and the disconnect in
        // onReceiveData all belong to this one exchange and not to the client field.
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        // Results reach callBack only through these listener methods: the request is sent from
        // onConnectionSucceeded and the reply is handled in onReceiveData.
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {

            @Override
            public void onConnectionSucceeded() {
                // The 8583 message is built only once the connection is up, from orderInfo as it
                // stands at that moment, including the operateType set above.
                socketClient.send(Std8583Builder.getStd8583Str(orderInfo));
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("主密钥下载返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    // The reply arrives as a hex string, which is decoded to bytes and parsed into
                    // fields. Any decode or parse exception lands in the catch below and is
                    // reported as a parse failure.
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));

                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("主密钥下载应答码：" + fn39ResponseCode);

                    // Only "00" in field 39 counts as success, compared ignoring case. If the
                    // field comes back null, the comparison is false and the failure text ends in
                    // (null), because string concatenation prints a null reference that way.
                    if ("00".equalsIgnoreCase(fn39ResponseCode)) {
                        JSONObject jsonObject = new JSONObject();
                        // 41域
                        String fn41TerminalId = posMsg.getPos8583().getFieldAsString(41);
                        // Required fields are checked one after another, and the first one missing
                        // ends processing with RESPONSE_ERROR; the finally block still
                        // disconnects. TextUtils.isEmpty treats both null and a zero-length string
                        // as missing.
                        if (TextUtils.isEmpty(fn41TerminalId)) {
                            callBack.onError(RESPONSE_ERROR, "主密钥下载数据未找到41域(终端号)");
                            return;
                        }
                        LogUtils.logd("终端号：" + fn41TerminalId);
                        jsonObject.put("TERMINAL_ID_41", fn41TerminalId);
                        // 42域
                        String fn42MerCode = posMsg.getPos8583().getFieldAsString(42);
                        if (TextUtils.isEmpty(fn42MerCode)) {
                            callBack.onError(RESPONSE_ERROR, "主密钥下载数据未找到42域(商户号)");
                            return;
                        }
                        LogUtils.logd("商户号：" + fn42MerCode);
                        jsonObject.put("MER_CODE_42", fn42MerCode);
                        // 43域
                        byte[] fn43MerNameGbk = posMsg.getPos8583().getFieldBytes(43);
                        // Field 43 is kept as raw bytes, checked only for null, and put into the
                        // JSON as a byte array rather than as text, unlike fields 41 and 42.
                        if (fn43MerNameGbk == null) {
                            callBack.onError(RESPONSE_ERROR, "主密钥下载数据未找到43域(商户名称)");
                            return;
                        }
                        // The GBK decode here only feeds the log line. If that charset were
                        // unavailable, the UnsupportedEncodingException would be caught below and
                        // reported as a parse failure.
                        LogUtils.logd("商户名称：" + new String(fn43MerNameGbk, "GBK"));
                        jsonObject.put("MER_NAME_43", fn43MerNameGbk);
                        // 62域
                        byte[] fn62WorkKey = posMsg.getPos8583().getFieldBytes(62);
                        if (fn62WorkKey == null) {
                            callBack.onError(RESPONSE_ERROR, "主密钥下载数据未找到62域(主密钥&校验值)");
                            return;
                        }
                        LogUtils.logd("主密钥&校验值（密文）：" + SecurityUtil.hexEncode(fn62WorkKey));
                        // 62域转换成40位字符串
                        String fn62WorkKeyHex = SecurityUtil.hexEncode(fn62WorkKey);
                        // Field 62 must hex-encode to exactly 40 characters, that is 20 bytes. A
                        // 16-byte field would give 32 characters and be rejected with the length
                        // error, so no short value ever reaches onSuccess.
                        if (fn62WorkKeyHex.length() == 40) {
                            jsonObject.put("CUSTOM_62", fn62WorkKeyHex);
                        } else {
                            callBack.onError(RESPONSE_ERROR, "主密钥下载数据62域长度非法");
                            return;
                        }
                        // On success the JSON holds TERMINAL_ID_41, MER_CODE_42, MER_NAME_43 and
                        // CUSTOM_62, all taken from the reply rather than from the request.
                        callBack.onSuccess(JSONObject.toJSONString(jsonObject));
                    } else {
                        callBack.onError(RESPONSE_ERROR, "主密钥下载失败(" + fn39ResponseCode + ")");
                    }

                } catch (Exception e) {
                    // Any exception from decoding, parsing or field access becomes one generic
                    // RESPONSE_ERROR, so the actual cause is visible only in the printed stack
                    // trace.
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    // Runs on every exit from the try, including the early returns after a missing
                    // field, so each reply closes its own connection.
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                // Connection failures bypass response handling entirely and forward the client's
                // own error type and message unchanged.
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            // Retry counts and broken pipes are ignored in this request; of all the requests, only
            // balance logs them.
            @Override
            public void onConnectionLoading(int loadCount) {
            }

            @Override
            public void onBrokenPipe() {
            }
        });
    }

    /**
     * 钱宝签到
     * @param orderInfo
     * @param callBack
     */
    public synchronized void signIn(OrderInfo orderInfo, final SocketCallBack callBack) {
        // operateType is left as the caller set it on orderInfo. This method does not force a
        // value, unlike mkDownload or batchSettlement.
        LogUtils.logd("请求接口:钱宝签到");
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {
            @Override
            public void onConnectionSucceeded() {
                LogUtils.logd("连接成功");
                // The message is assembled at connect time from the captured orderInfo reference,
                // so changes the caller makes to that object before the connection succeeds are
                // included.
                socketClient.send(Std8583Builder.getStd8583Str(orderInfo));
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("签到返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));
                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("签到应答码：" + fn39ResponseCode);
                    if ("00".equalsIgnoreCase(fn39ResponseCode)) {
                        JSONObject jsonObject = new JSONObject();
                        // 37域
                        String fn37RetrievalReferenceNo = posMsg.getPos8583().getFieldAsString(37);
                        // Field 37 is required. A missing value stops with RESPONSE_ERROR before
                        // fields 59, 60 and 62 are read.
                        if(TextUtils.isEmpty(fn37RetrievalReferenceNo)) {
                            callBack.onError(RESPONSE_ERROR, "签到数据未找到37域(检索参考号)");
                            return;
                        }
                        LogUtils.logd("检索参考号：" + fn37RetrievalReferenceNo);
                        jsonObject.put("RETRIEVAL_REFERENCE_NO_37", fn37RetrievalReferenceNo);
                        // 59域
                        String fn59 = SecurityUtil.hexEncode(posMsg.getPos8583().getFieldBytes(59));
                        // Field 59 is not required here: it is hex-encoded and stored as CUSTOM_59
                        // without any presence check, unlike fields 37, 60 and 62.
                        LogUtils.logd("59域：" + fn59);
                        jsonObject.put("CUSTOM_59", fn59);
                        // 60域
                        String fn60BatchNo= posMsg.getPos8583().getFieldAsString(60);
                        // Field 60 is required and is passed on as text under BATCH_NO_60.
                        if(TextUtils.isEmpty(fn60BatchNo)) {
                            callBack.onError(RESPONSE_ERROR, "签到数据未找到60域(批次号)");
                            return;
                        }
                        LogUtils.logd("批次号：" + fn60BatchNo);
                        jsonObject.put("BATCH_NO_60", fn60BatchNo);
                        // 62域
                        byte[] fn62WorkKeyBytes = posMsg.getPos8583().getFieldBytes(62);
                        // Field 62 is required, but its length is not checked. Its hex text keeps
                        // whatever case hexEncode produces, whereas the parameter requests below
                        // force upper case.
                        if (fn62WorkKeyBytes != null) {
                            String fn62WorkKeyHex = SecurityUtil.hexEncode(fn62WorkKeyBytes);
                            LogUtils.logd("62域：" + fn62WorkKeyHex);
                            jsonObject.put("CUSTOM_62", fn62WorkKeyHex);
                        } else {
                            callBack.onError(RESPONSE_ERROR, "签到数据未找到62域(自定义)");
                            return;
                        }
                        // Success JSON keys are RETRIEVAL_REFERENCE_NO_37, CUSTOM_59, BATCH_NO_60
                        // and CUSTOM_62.
                        callBack.onSuccess(JSONObject.toJSONString(jsonObject));
                    } else {
                        callBack.onError(RESPONSE_ERROR, "签到失败(" + fn39ResponseCode + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            @Override
            public void onConnectionLoading(int loadCount) {
            }

            @Override
            public void onBrokenPipe() {
            }
        });
    }

    /**
     * 钱宝批结算
     * @param context
     * @param orderInfo
     * @param callBack
     */
    public synchronized void batchSettlement(Context context, OrderInfo orderInfo, final SocketCallBack callBack) {
        LogUtils.logd("请求接口:钱宝批结算");
        // Forces operateType 11 on the caller's OrderInfo, which keeps that value afterwards.
        orderInfo.setOperateType(11);
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {
            @Override
            public void onConnectionSucceeded() {
                LogUtils.logd("连接成功");
                socketClient.send(Std8583Builder.getStd8583Str(orderInfo));
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("批结算返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));
                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("批结算应答码：" + fn39ResponseCode);
                    // The response code is checked first, and anything but "00" returns at once;
                    // the finally block still disconnects.
                    if (!"00".equalsIgnoreCase(fn39ResponseCode)) {
                        callBack.onError(RESPONSE_ERROR, "批结算失败(" + fn39ResponseCode + ")");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    // 60域
                    String fn60BatchNo = posMsg.getPos8583().getFieldAsString(60);
                    // Only field 60 is taken from a good reply. If it is empty, the settlement is
                    // reported as failed even though field 39 was "00".
                    if (!TextUtils.isEmpty(fn60BatchNo)) {
                        LogUtils.logd("批次号：" + fn60BatchNo);
                        jsonObject.put("BATCH_NO_60", fn60BatchNo);
                        callBack.onSuccess(JSONObject.toJSONString(jsonObject));
                        return;
                    }
                    callBack.onError(RESPONSE_ERROR, "批结算未找到60域(批次号)");
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            @Override
            public void onConnectionLoading(int loadCount) {
            }

            @Override
            public void onBrokenPipe() {
            }
        });
    }

    /**
     * 钱宝POS状态上送
     * @param mContext
     * @param paramsType 参数类型
     * @param callBack
     */
    public synchronized void posStateUpload(final Context mContext, final int paramsType, final SocketCallBack callBack) {
        LogUtils.logd("请求接口:钱宝POS状态上送");
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {
            @Override
            public void onConnectionSucceeded() {
                LogUtils.logd("连接成功");
                // The request is built at connect time from the merchant code, terminal number and
                // batch number AppUtil holds at that moment, not from a caller object. paramsType
                // is the only caller value that goes into it.
                String merCode = AppUtil.getMerchantCode();
                String terId = AppUtil.getTerminalNo();
                // Merchant code and terminal number must both be non-empty. Otherwise the error
                // text comes from the string resource named merCode_or_terId_null and nothing is
                // sent.
                if(TextUtils.isEmpty(merCode) || TextUtils.isEmpty(terId)) {
                    callBack.onError(RESPONSE_ERROR, ResourceUtil.getStringById(mContext, "merCode_or_terId_null"));
                    return;
                }
                // The batch number goes into the request without any emptiness check.
                String batchNo = AppUtil.getBatchNo();
                OrderInfo orderinfo = new OrderInfo();
                // Payment channel "0170" and operateType 12 are fixed values for this request.
                orderinfo.setPayChannel("0170");
                orderinfo.setOperateType(12);
                orderinfo.setTerminalNo(terId);
                orderinfo.setMerchantCode(merCode);
                orderinfo.setBatchNo(batchNo);
                orderinfo.setParamsType(paramsType);
                socketClient.send(Std8583Builder.getStd8583Str(orderinfo));
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("POS状态上送返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));
                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("POS状态上送应答码：" + fn39ResponseCode);
                    if ("00".equalsIgnoreCase(fn39ResponseCode)) {
                        JSONObject mJSONObject = new JSONObject();
                        // 62域
                        byte[] fn62 = posMsg.getPos8583().getFieldBytes(62);
                        if(fn62 != null) {
                            // The hex text of field 62 is upper-cased before it is stored as
                            // CUSTOM_62.
                            String fn62Hex = SecurityUtil.hexEncode(fn62).toUpperCase();
                            LogUtils.logd("62域：" + fn62Hex);
                            mJSONObject.put("CUSTOM_62", fn62Hex);
                        } else {
                            callBack.onError(RESPONSE_ERROR, "签到数据未找到62域(自定义)");
                            return;
                        }
                        callBack.onSuccess(JSONObject.toJSONString(mJSONObject));
                    } else {
                        callBack.onError(RESPONSE_ERROR, "POS状态上送失败("+fn39ResponseCode+")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            @Override
            public void onConnectionLoading(int loadCount) {
            }

            @Override
            public void onBrokenPipe() {
            }
        });
    }

    /**
     * 钱宝POS参数传递
     * @param context
     * @param fn62 POS上送62域报文
     * @param paramsType 参数类型
     * @param callBack
     */
    public synchronized void posParamsTransfer(Context context, final String fn62, final int paramsType, final SocketCallBack callBack) {
        LogUtils.logd("请求接口:钱宝POS参数传递");
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {
            @Override
            public void onConnectionSucceeded() {
                LogUtils.logd("连接成功");
                // Merchant code, terminal number and batch number come from AppUtil at connect
                // time and go into the request as returned.
                String merCode = AppUtil.getMerchantCode();
                String terId = AppUtil.getTerminalNo();
                String batchNo = AppUtil.getBatchNo();
                OrderInfo orderinfo = new OrderInfo();
                orderinfo.setPayChannel("0170");
                // operateType 13, the caller's paramsType and the caller's fn62 text make up this
                // request. fn62 is passed through unchanged for the builder to place.
                orderinfo.setOperateType(13);
                orderinfo.setTerminalNo(terId);
                orderinfo.setMerchantCode(merCode);
                orderinfo.setBatchNo(batchNo);
                orderinfo.setParamsType(paramsType);
                orderinfo.setFn62(fn62);
                socketClient.send(Std8583Builder.getStd8583Str(orderinfo));
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("POS参数传递返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));
                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("POS参数传递应答码：" + fn39ResponseCode);
                    if ("00".equalsIgnoreCase(fn39ResponseCode)) {
                        JSONObject mJSONObject = new JSONObject();
                        // 62域
                        byte[] fn62 = posMsg.getPos8583().getFieldBytes(62);
                        if(fn62 != null) {
                            String fn62Hex = SecurityUtil.hexEncode(fn62).toUpperCase();
                            LogUtils.logd("62域：" + fn62Hex);
                            mJSONObject.put("CUSTOM_62", fn62Hex);
                        } else {
                            callBack.onError(RESPONSE_ERROR, "POS参数传递未找到62域(自定义)");
                            return;
                        }
                        // Success JSON carries only CUSTOM_62, the upper-cased hex of the reply's
                        // field 62.
                        callBack.onSuccess(JSONObject.toJSONString(mJSONObject));
                    } else {
                        callBack.onError(RESPONSE_ERROR, "POS参数传递失败("+fn39ResponseCode+")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            @Override
            public void onConnectionLoading(int loadCount) {
            }

            @Override
            public void onBrokenPipe() {
            }
        });
    }

    /**
     * 钱宝POS参数传递完成
     * @param context
     * @param paramsType 参数类型
     * @param callBack
     */
    public synchronized void posParamsTransferFinish(Context context, final int paramsType, final SocketCallBack callBack) {
        LogUtils.logd("请求接口:钱宝POS参数传递完成");
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {
            @Override
            public void onConnectionSucceeded() {
                LogUtils.logd("连接成功");
                // Same request fields as posParamsTransfer, but with operateType 14 and no
                // field-62 content from the caller.
                String merCode = AppUtil.getMerchantCode();
                String terId = AppUtil.getTerminalNo();
                String batchNo = AppUtil.getBatchNo();
                OrderInfo orderinfo = new OrderInfo();
                orderinfo.setPayChannel("0170");
                orderinfo.setOperateType(14);
                orderinfo.setTerminalNo(terId);
                orderinfo.setMerchantCode(merCode);
                orderinfo.setBatchNo(batchNo);
                orderinfo.setParamsType(paramsType);
                socketClient.send(Std8583Builder.getStd8583Str(orderinfo));
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("POS参数传递完成返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));
                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("POS参数传递完成应答码：" + fn39ResponseCode);
                    if ("00".equalsIgnoreCase(fn39ResponseCode)) {
                        // On success the callback receives the bare string "00", not a JSON
                        // document as the other requests return, so callers must not parse it as
                        // JSON.
                        callBack.onSuccess("00");
                    } else {
                        // The failure text here joins the response code after a colon instead of
                        // wrapping it in parentheses.
                        callBack.onError(RESPONSE_ERROR, "POS参数传递完成失败："+fn39ResponseCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            @Override
            public void onConnectionLoading(int loadCount) {
            }

            @Override
            public void onBrokenPipe() {
            }
        });
    }

    /**
     * 余额查询
     * @param orderInfo
     * @param callBack
     */
    public synchronized void balance(OrderInfo orderInfo, final SocketCallBack callBack) {
        LogUtils.logd("请求接口:钱宝余额查询");
        // Forces operateType 2 on the caller's OrderInfo. The same object is later handed to
        // verifyMac, which reads its payment channel for the MAC computation.
        orderInfo.setOperateType(2);
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {

            @Override
            public void onConnectionSucceeded() {
                LogUtils.logd("连接成功");
                socketClient.send(Std8583Builder.getStd8583Str(orderInfo));
            }

            @Override
            public void onConnectionLoading(int loadCount) {
                // Only this request logs the connection attempt count and the broken-pipe event;
                // the other requests leave both callbacks empty.
                LogUtils.logd("连接次数：" + loadCount);
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("余额查询返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    // After parsing, the MAC is checked before the response code, so a reply with
                    // a mismatching MAC is reported as MAC_ERROR whatever field 39 says. verifyMac
                    // also removes field 64 from this parsed message, and no later step here reads
                    // that field.
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));
                    //验签
                    if (!verifyMac(posMsg.getPos8583(), orderInfo)) {
                        callBack.onError(MAC_ERROR, "mac校验不通过");
                        return;
                    }
                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("钱宝余额查询应答码：" + fn39ResponseCode);
                    // Field 59 is read before branching because in the purchase-style requests it
                    // serves both paths. Here it is used only on failure.
                    byte[] fn59Bytes = posMsg.getPos8583().getFieldBytes(59);// 59域错误信息使用
                    if ("00".equalsIgnoreCase(fn39ResponseCode)) {
                        JSONObject mJSONObject = new JSONObject();
                        // A successful reply yields an empty JSON object, serialized as {};
                        // nothing is extracted from the reply's fields.
                        callBack.onSuccess(JSONObject.toJSONString(mJSONObject));
                    } else {
                        // On failure, the message from field 59 wins when parse59TLV finds one.
                        // Otherwise the generic text with the response code is used; for example,
                        // a code A1 gives text ending in (A1).
                        String fn59Msg = parse59TLV(fn59Bytes);
                        if(!TextUtils.isEmpty(fn59Msg)) {
                            callBack.onError(RESPONSE_ERROR, fn59Msg);
                        } else {
                            callBack.onError(RESPONSE_ERROR, "余额查询失败(" + fn39ResponseCode + ")");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            @Override
            public void onBrokenPipe() {
                LogUtils.logd("连接关闭");
            }
        });
    }

    /**
     * 钱宝消费
     * @param orderInfo
     * @param callBack
     */
    public synchronized void pay(OrderInfo orderInfo, final SocketCallBack callBack) {
        LogUtils.logd("请求接口:钱宝消费");
        // operateType comes from the caller's OrderInfo as given, because this method does not set
        // it.
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {

            @Override
            public void onConnectionSucceeded() {
                LogUtils.logd("连接成功");
                socketClient.send(Std8583Builder.getStd8583Str(orderInfo));
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("钱宝消费返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    // As in balance, the MAC is verified before field 39 is looked at, and a
                    // mismatch ends with MAC_ERROR.
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));
                    //验签
                    if (!verifyMac(posMsg.getPos8583(), orderInfo)) {
                        callBack.onError(MAC_ERROR, "mac校验不通过");
                        return;
                    }
                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("钱宝消费应答码：" + fn39ResponseCode);
                    byte[] fn59Bytes = posMsg.getPos8583().getFieldBytes(59);// 59域错误信息使用
                    // On approval, fields 12, 13, 37 and 44 must all be present, checked in that
                    // order. The first one missing ends with RESPONSE_ERROR naming that field, and
                    // onSuccess is not called.
                    if ("00".equalsIgnoreCase(fn39ResponseCode)) {
                        // mac校验通过，返回数据
                        JSONObject jsonObject = new JSONObject();
                        // 12域
                        String fn12 = posMsg.getPos8583().getFieldAsString(12);
                        if(TextUtils.isEmpty(fn12)) {
                            callBack.onError(RESPONSE_ERROR, "未找到12域(时间)");
                            return;
                        }
                        LogUtils.logd("时间：" + fn12);
                        jsonObject.put("TIME_12", fn12);
                        // 13域
                        String fn13 = posMsg.getPos8583().getFieldAsString(13);
                        if(TextUtils.isEmpty(fn13)) {
                            callBack.onError(RESPONSE_ERROR, "未找到13域(日期)");
                            return;
                        }
                        LogUtils.logd("日期：" + fn13);
                        jsonObject.put("DATE_13", fn13);
                        // 37域
                        String fn37 = posMsg.getPos8583().getFieldAsString(37);
                        if(TextUtils.isEmpty(fn37)) {
                            callBack.onError(RESPONSE_ERROR, "未找到37域(检索参考号)");
                            return;
                        }
                        LogUtils.logd("检索参考号：" + fn37);
                        jsonObject.put("RETRIEVAL_REFERENCE_NO_37", fn37);
                        // 44域
                        String fn44 = posMsg.getPos8583().getFieldAsString(44);
                        if(TextUtils.isEmpty(fn44)) {
                            callBack.onError(RESPONSE_ERROR, "未找到44域(发卡行&收单行)");
                            return;
                        }
                        LogUtils.logd("发卡行&收单行：" + fn44);
                        jsonObject.put("BANK_CODE_44", fn44);
                        // 59域 自定义域
                        String fn59 = SecurityUtil.hexEncode(fn59Bytes);
                        // Field 59 is hex-encoded without a presence check and returned as
                        // CUSTOM_59 alongside the four text fields TIME_12, DATE_13,
                        // RETRIEVAL_REFERENCE_NO_37 and BANK_CODE_44.
                        LogUtils.logd("59域：" + fn59);
                        jsonObject.put("CUSTOM_59", fn59);
                        callBack.onSuccess(JSONObject.toJSONString(jsonObject));
                    } else {
                        String fn59Msg = parse59TLV(fn59Bytes);
                        if(!TextUtils.isEmpty(fn59Msg)) {
                            callBack.onError(RESPONSE_ERROR, fn59Msg);
                        } else {
                            callBack.onError(RESPONSE_ERROR, "支付失败(" + fn39ResponseCode + ")");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            @Override
            public void onBrokenPipe() {
            }

            @Override
            public void onConnectionLoading(int i) {
            }
        });
    }

    /**
     * 钱宝撤销
     * @param orderInfo
     * @param callBack
     */
    public synchronized void revoke(OrderInfo orderInfo, final SocketCallBack callBack) {
        LogUtils.logd("请求接口:钱宝撤销");
        // Builds, verifies and unpacks its reply exactly as pay does, with the same required
        // fields and JSON keys; only the log texts differ, and operateType again comes from the
        // caller.
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {

            @Override
            public void onConnectionSucceeded() {
                LogUtils.logd("撤销连接成功");
                socketClient.send(Std8583Builder.getStd8583Str(orderInfo));
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("钱宝撤销返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));
                    // 验签
                    if (!verifyMac(posMsg.getPos8583(), orderInfo)) {
                        callBack.onError(MAC_ERROR, "mac校验不通过");
                        return;
                    }
                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("钱宝撤销应答码：" + fn39ResponseCode);
                    byte[] fn59Bytes = posMsg.getPos8583().getFieldBytes(59);// 59域错误信息使用
                    if ("00".equalsIgnoreCase(fn39ResponseCode)) {
                        // 校验通过，返回数据
                        JSONObject jsonObject = new JSONObject();
                        // 12域
                        String fn12 = posMsg.getPos8583().getFieldAsString(12);
                        if(TextUtils.isEmpty(fn12)) {
                            callBack.onError(RESPONSE_ERROR, "未找到12域(时间)");
                            return;
                        }
                        LogUtils.logd("时间：" + fn12);
                        jsonObject.put("TIME_12", fn12);
                        // 13域
                        String fn13 = posMsg.getPos8583().getFieldAsString(13);
                        if(TextUtils.isEmpty(fn13)) {
                            callBack.onError(RESPONSE_ERROR, "未找到13域(日期)");
                            return;
                        }
                        LogUtils.logd("日期：" + fn13);
                        jsonObject.put("DATE_13", fn13);
                        // 37域
                        String fn37 = posMsg.getPos8583().getFieldAsString(37);
                        if(TextUtils.isEmpty(fn37)) {
                            callBack.onError(RESPONSE_ERROR, "未找到37域(检索参考号)");
                            return;
                        }
                        LogUtils.logd("检索参考号：" + fn37);
                        jsonObject.put("RETRIEVAL_REFERENCE_NO_37", fn37);
                        // 44域
                        String fn44 = posMsg.getPos8583().getFieldAsString(44);
                        if(TextUtils.isEmpty(fn44)) {
                            callBack.onError(RESPONSE_ERROR, "未找到44域(发卡行&收单行)");
                            return;
                        }
                        LogUtils.logd("发卡行&收单行：" + fn44);
                        jsonObject.put("BANK_CODE_44", fn44);
                        // 59域 自定义域
                        String fn59 = SecurityUtil.hexEncode(fn59Bytes);
                        LogUtils.logd("59域：" + fn59);
                        jsonObject.put("CUSTOM_59", fn59);
                        callBack.onSuccess(JSONObject.toJSONString(jsonObject));
                    } else {
                        String fn59Msg = parse59TLV(fn59Bytes);
                        if(!TextUtils.isEmpty(fn59Msg)) {
                            callBack.onError(RESPONSE_ERROR, fn59Msg);
                        } else {
                            callBack.onError(RESPONSE_ERROR, "退款失败(" + fn39ResponseCode + ")");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            @Override
            public void onBrokenPipe() {
            }

            @Override
            public void onConnectionLoading(int i) {
            }
        });
    }

    /**
     * 钱宝退货
     * @param orderInfo
     * @param callBack
     */
    public synchronized void refund(OrderInfo orderInfo, final SocketCallBack callBack) {
        LogUtils.logd("请求接口:钱宝退货");
        // Handles the reply exactly as pay and revoke do, with the same MAC check, required fields
        // 12, 13, 37 and 44, and the same JSON keys.
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {

            @Override
            public void onConnectionSucceeded() {
                LogUtils.logd("退货连接成功");
                socketClient.send(Std8583Builder.getStd8583Str(orderInfo));
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("钱宝退货返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));
                    // 验签
                    if (!verifyMac(posMsg.getPos8583(), orderInfo)) {
                        callBack.onError(MAC_ERROR, "mac校验不通过");
                        return;
                    }
                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("钱宝退货应答码：" + fn39ResponseCode);
                    byte[] fn59Bytes = posMsg.getPos8583().getFieldBytes(59);// 59域错误信息使用
                    if ("00".equalsIgnoreCase(fn39ResponseCode)) {
                        // 校验通过，返回数据
                        JSONObject jsonObject = new JSONObject();
                        // 12域
                        String fn12 = posMsg.getPos8583().getFieldAsString(12);
                        if(TextUtils.isEmpty(fn12)) {
                            callBack.onError(RESPONSE_ERROR, "未找到12域(时间)");
                            return;
                        }
                        LogUtils.logd("时间：" + fn12);
                        jsonObject.put("TIME_12", fn12);
                        // 13域
                        String fn13 = posMsg.getPos8583().getFieldAsString(13);
                        if(TextUtils.isEmpty(fn13)) {
                            callBack.onError(RESPONSE_ERROR, "未找到13域(日期)");
                            return;
                        }
                        LogUtils.logd("日期：" + fn13);
                        jsonObject.put("DATE_13", fn13);
                        // 37域
                        String fn37 = posMsg.getPos8583().getFieldAsString(37);
                        if(TextUtils.isEmpty(fn37)) {
                            callBack.onError(RESPONSE_ERROR, "未找到37域(检索参考号)");
                            return;
                        }
                        LogUtils.logd("检索参考号：" + fn37);
                        jsonObject.put("RETRIEVAL_REFERENCE_NO_37", fn37);
                        // 44域
                        String fn44 = posMsg.getPos8583().getFieldAsString(44);
                        if(TextUtils.isEmpty(fn44)) {
                            callBack.onError(RESPONSE_ERROR, "未找到44域(发卡行&收单行)");
                            return;
                        }
                        LogUtils.logd("发卡行&收单行：" + fn44);
                        jsonObject.put("BANK_CODE_44", fn44);
                        // 59域 自定义域
                        String fn59 = SecurityUtil.hexEncode(fn59Bytes);
                        LogUtils.logd("59域：" + fn59);
                        jsonObject.put("CUSTOM_59", fn59);
                        callBack.onSuccess(JSONObject.toJSONString(jsonObject));
                    } else {
                        String fn59Msg = parse59TLV(fn59Bytes);
                        if(!TextUtils.isEmpty(fn59Msg)) {
                            callBack.onError(RESPONSE_ERROR, fn59Msg);
                        } else {
                            callBack.onError(RESPONSE_ERROR, "退款失败(" + fn39ResponseCode + ")");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            @Override
            public void onBrokenPipe() {
            }

            @Override
            public void onConnectionLoading(int i) {
            }
        });
    }

    /**
     * 钱宝消费冲正
     * @param orderInfo
     * @param callBack
     */
    public synchronized void reverseConsume(OrderInfo orderInfo, final SocketCallBack callBack) {
        LogUtils.logd("请求接口:钱宝消费冲正");
        // Forces operateType 15 on the caller's OrderInfo before the request is built. The reply
        // is MAC-checked like a purchase, but a good one yields only an empty JSON object.
        orderInfo.setOperateType(15);
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {

            @Override
            public void onConnectionSucceeded() {
                LogUtils.logd("连接成功");
                socketClient.send(Std8583Builder.getStd8583Str(orderInfo));
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("钱宝消费冲正返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));
                    // 验签
                    if (!verifyMac(posMsg.getPos8583(), orderInfo)) {
                        callBack.onError(MAC_ERROR, "mac校验不通过");
                        return;
                    }
                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("钱宝消费冲正应答码：" + fn39ResponseCode);
                    byte[] fn59Bytes = posMsg.getPos8583().getFieldBytes(59);// 59域错误信息使用
                    if ("00".equalsIgnoreCase(fn39ResponseCode)) {
                        JSONObject jsonObject = new JSONObject();
                        callBack.onSuccess(JSONObject.toJSONString(jsonObject));
                    } else {
                        String fn59Msg = parse59TLV(fn59Bytes);
                        if(!TextUtils.isEmpty(fn59Msg)) {
                            callBack.onError(RESPONSE_ERROR, fn59Msg);
                        } else {
                            callBack.onError(RESPONSE_ERROR, "消费冲正失败(" + fn39ResponseCode + ")");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            @Override
            public void onBrokenPipe() {
            }

            @Override
            public void onConnectionLoading(int i) {
            }
        });
    }


    /**
     * 钱宝撤销冲正
     * @param orderInfo
     * @param callBack
     */
    public synchronized void reverseRevoke(OrderInfo orderInfo, final SocketCallBack callBack) {
        LogUtils.logd("请求接口:钱宝撤销冲正");
        // Same handling as reverseConsume, except that operateType 16 is forced and the log and
        // failure texts differ.
        orderInfo.setOperateType(16);
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {

            @Override
            public void onConnectionSucceeded() {
                LogUtils.logd("连接成功");
                socketClient.send(Std8583Builder.getStd8583Str(orderInfo));
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("钱宝撤销冲正返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));
                    // 验签
                    if (!verifyMac(posMsg.getPos8583(), orderInfo)) {
                        callBack.onError(MAC_ERROR, "mac校验不通过");
                        return;
                    }
                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("钱宝撤销冲正应答码：" + fn39ResponseCode);
                    byte[] fn59Bytes = posMsg.getPos8583().getFieldBytes(59);// 59域错误信息使用
                    if ("00".equalsIgnoreCase(fn39ResponseCode)) {
                        JSONObject jsonObject = new JSONObject();
                        callBack.onSuccess(JSONObject.toJSONString(jsonObject));
                    } else {
                        String fn59Msg = parse59TLV(fn59Bytes);
                        if(!TextUtils.isEmpty(fn59Msg)) {
                            callBack.onError(RESPONSE_ERROR, fn59Msg);
                        } else {
                            callBack.onError(RESPONSE_ERROR, "撤销冲正失败(" + fn39ResponseCode + ")");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            @Override
            public void onBrokenPipe() {
            }

            @Override
            public void onConnectionLoading(int i) {
            }
        });
    }

    /**
     * 钱宝非接参数下载
     * @param context
     * @param callBack
     */
    public synchronized void posRFParamsTransfer(Context context, final SocketCallBack callBack) {
        LogUtils.logd("请求接口:钱宝非接参数下载");
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {
            @Override
            public void onConnectionSucceeded() {
                LogUtils.logd("连接成功");
                // Builds its request at connect time from AppUtil values with operateType 17 and
                // no paramsType. A good reply must carry field 62, which is returned upper-cased
                // as CUSTOM_62.
                String merCode = AppUtil.getMerchantCode();
                String terId = AppUtil.getTerminalNo();
                String batchNo = AppUtil.getBatchNo();
                OrderInfo orderinfo = new OrderInfo();
                orderinfo.setPayChannel("0170");
                orderinfo.setOperateType(17);
                orderinfo.setTerminalNo(terId);
                orderinfo.setMerchantCode(merCode);
                orderinfo.setBatchNo(batchNo);
                socketClient.send(Std8583Builder.getStd8583Str(orderinfo));
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("非接参数下载返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));
                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("非接参数传递应答码：" + fn39ResponseCode);
                    if ("00".equalsIgnoreCase(fn39ResponseCode)) {
                        JSONObject mJSONObject = new JSONObject();
                        // 62域
                        byte[] fn62 = posMsg.getPos8583().getFieldBytes(62);
                        if(fn62 != null) {
                            String fn62Hex = SecurityUtil.hexEncode(fn62).toUpperCase();
                            LogUtils.logd("62域：" + fn62Hex);
                            mJSONObject.put("CUSTOM_62", fn62Hex);
                        } else {
                            callBack.onError(RESPONSE_ERROR, "非接参数传递未找到62域");
                            return;
                        }
                        callBack.onSuccess(JSONObject.toJSONString(mJSONObject));
                    } else {
                        callBack.onError(RESPONSE_ERROR, "非接参数传递失败("+fn39ResponseCode+")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            @Override
            public void onConnectionLoading(int loadCount) {
            }

            @Override
            public void onBrokenPipe() {
            }
        });
    }
    
    /**
     * 钱宝非接参数下载完成
     * @param context
     * @param callBack
     */
    public synchronized void posRFParamsTransferFinish(Context context, final SocketCallBack callBack) {
        LogUtils.logd("请求接口:钱宝非接参数下载完成");
        final SocketClient socketClient = new SocketClient();
        socketClient.createConnect(ip, port);
        socketClient.setOnConnectListener(new SocketClient.ConnectListener() {
            @Override
            public void onConnectionSucceeded() {
                LogUtils.logd("连接成功");
                String merCode = AppUtil.getMerchantCode();
                String terId = AppUtil.getTerminalNo();
                String batchNo = AppUtil.getBatchNo();
                OrderInfo orderinfo = new OrderInfo();
                orderinfo.setPayChannel("0170");
                // Same request fields as posRFParamsTransfer but with operateType 18. A good reply
                // yields an empty JSON object rather than the bare "00" that
                // posParamsTransferFinish returns.
                orderinfo.setOperateType(18);
                orderinfo.setTerminalNo(terId);
                orderinfo.setMerchantCode(merCode);
                orderinfo.setBatchNo(batchNo);
                socketClient.send(Std8583Builder.getStd8583Str(orderinfo));
            }

            @Override
            public void onReceiveData(String hexString) {
                LogUtils.logd("非接参数下载完成返回数据：" + hexString);
                try {
                    PosMsg posMsg = new PosMsg();
                    posMsg.parseBytes(SecurityUtil.hexDecode(hexString));
                    String fn39ResponseCode = posMsg.getPos8583().getFieldAsString(39);// 从8583报文得到响应码
                    LogUtils.logd("非接参数传递完成应答码：" + fn39ResponseCode);
                    if ("00".equalsIgnoreCase(fn39ResponseCode)) {
                        JSONObject jsonObject = new JSONObject();
                        callBack.onSuccess(JSONObject.toJSONString(jsonObject));
                    } else {
                        callBack.onError(RESPONSE_ERROR, "非接参数传递完成失败("+fn39ResponseCode+")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(RESPONSE_ERROR, "报文解析失败");
                } finally {
                    socketClient.disconnect();
                }
            }

            @Override
            public void onConnectError(int errType, String errMsg) {
                LogUtils.logd("服务器连接失败");
                callBack.onError(errType, errMsg);
            }

            @Override
            public void onDisconnect() {
                LogUtils.logd("断开连接");
            }

            @Override
            public void onConnectionLoading(int loadCount) {
            }

            @Override
            public void onBrokenPipe() {
            }
        });
    }

    /**
     * Delegates the MAC computation over the given message to the device block from DeviceFactory,
     * passing the order's payment channel with it. verifyMac compares the text result with the
     * received MAC.
     */
    private String calMAC(Pos8583 pos8583, OrderInfo orderinfo) {
        return DeviceFactory.getInstance().getDeviceBlock().calMac(pos8583, orderinfo.getPayChannel());
    }

    /**
     * Recomputes the MAC over the received message and compares it with the one the host sent in
     * field 64. Returns false for a null message, an empty received MAC, a mismatch or any
     * exception, so callers treat all of these alike as MAC_ERROR.
     */
    private boolean verifyMac(Pos8583 pos8583, OrderInfo orderinfo) {
        if (pos8583 == null)
            return false;
        try {
            // The received MAC is saved before field 64 is removed, since it is still needed for
            // the comparison afterwards.
            String retmac = pos8583.getFieldAsString(64);
            // Field 64 is dropped, but its bitmap bit is set again. The locally computed MAC
            // therefore covers the message with bit 64 still flagged in the bitmap but without the
            // received MAC value.
            pos8583.removeField(64);
            pos8583.setBitmap(64, true);
            String mac = calMAC(pos8583, orderinfo);
            // The comparison ignores case, so an upper-case received value matches a lower-case
            // computed one. The isEmpty test comes first, so a missing field 64 returns false
            // rather than throwing on retmac.equalsIgnoreCase.
            if (TextUtils.isEmpty(retmac) || !retmac.equalsIgnoreCase(mac)) {
                LogUtils.loge("mac校验不通过");
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 解析59域 TLV格式
     */
    private String parse59TLV(byte[] fn59Bytes) {
        // Returns the empty string whenever no message can be extracted. Callers test the result
        // with TextUtils.isEmpty and fall back to their own failure text.
        String errInfo = "";
        if(fn59Bytes == null) {
            return errInfo;
        }
        // Works on the hex text of the field, where each byte is two characters. Characters 0 to 3
        // hold the two tag bytes and characters 4 to 5 the single length byte.
        String fn59 = SecurityUtil.hexEncode(fn59Bytes);//返回错误的TLV数据域
        LogUtils.logd("59tag:"+fn59.substring(0, 4));
        String fn59Tag = fn59.substring(0, 4);//f901tag标签
        LogUtils.logd("fn59Tag:"+fn59Tag);
        // Only tag f901 is understood, compared case-sensitively in lower case, so it matches only
        // when hexEncode yields lower-case digits. Any other tag yields the empty string.
        if("f901".equals(fn59Tag)) {
            // The length byte's two hex digits are read as a decimal number, as in BCD. For
            // example, a byte 0x12 gives the text "12", which parses to 12, meaning 12 value bytes
            // or 24 hex characters.
            String fn59LengthValue = fn59.substring(4, 6);// 长度
            LogUtils.logd("fn59LengthValue BCD:"+fn59LengthValue);
            LogUtils.logd("fn59LengthValue Length:"+Integer.parseInt(fn59LengthValue) * 2);
            // The value is cut from the end of the hex text rather than taken right after the
            // length byte. With length 12 it is the last 24 characters, which are the value bytes
            // when the field holds exactly one TLV item.
            String fn59ValueHex = fn59.substring(fn59.length() - Integer.parseInt(fn59LengthValue) * 2);
            LogUtils.logd("fn59ValueHex:"+fn59ValueHex);
            try {
                // The value bytes are decoded as GBK text. An exception from hex decoding or from
                // the charset lookup is printed and leaves errInfo empty, so callers fall back to
                // their generic message.
                errInfo = new String(SecurityUtil.hexDecode(fn59ValueHex), "GBK");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return errInfo;
    }

}
