/*
 * Sends a business message to a gateway, first negotiating a key pair for the message's certid
 * when none is cached. request builds the endpoint and calls sendBusi, which calls
 * tryExchangeKeyPair. That method takes the CertManager lock for CERTID_DATASIGN and, only when no
 * key is cached, runs exchangeKeyPair and stores the result through saveKey. sendBusi then packs
 * with the cached keys, posts, unpacks and converts the reply, and repeats once on KEY_EXPIRE.
 * When getGm() returns "1", GMKey and EC keys are used instead of RSAKey and RSA keys.
 */
package privador.sdk.api;

import android.content.Context;
import android.util.Log;

import java.security.PublicKey;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;

import privador.sdk.api.codec.Base64Utils;
import privador.sdk.api.error.IntfError;
import privador.sdk.api.key.KeyPair;
import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;
import privador.sdk.api.msg.factory.IntfBusiMsgFactory;
import privador.sdk.api.msg.packer.IntfBusiMsgPacker;
import privador.sdk.api.net.HttpPostUtils;
import privador.sdk.api.security.BCECUtil;
import privador.sdk.api.security.RSAUtils;
import privador.sdk.api.security.SM2Util;
import privador.sdk.api.thread.GMKey;
import privador.sdk.api.thread.Key;
import privador.sdk.api.thread.RSAKey;

public class IntfBusiService extends IntfService {

    /**
     * Base address used by request when getRequestUrl() returns null.
     */
    private static String defaultUrl = "http://pay-gateway.example";

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 交易通讯<br />
     * 业务调用之前,只需调用此方法即可,内部封装了公共操作.包括:秘钥协商,消息打包/解包,发送及接收
     * <p>
     * 业务参数对象封装于IntfBusiMsg中<br />
     * 如果不使用此类提供的方法,需要按照此方法中处理逻辑参照进行
     * </p>
     *
     * @param reqMsg 消息载体对象
     * @return IntfBusiMsg 消息载体
     */
    public IntfBusiMsg request(IntfBusiMsg reqMsg) {

        // respMsg is tied to reqMsg; outBusiMsg is a standalone fallback, returned with
        // MSG_FOMAT_ERROR when the factory cannot build respMsg.
        IntfBusiMsg respMsg = IntfBusiMsgFactory.getResponseMsg(reqMsg);//构建应答对象
        IntfBusiMsg outBusiMsg = IntfBusiMsgFactory.getResponseMsg();//共用应答对象
        if (respMsg == null) {
            outBusiMsg.setError(IntfError.MSG_FOMAT_ERROR);
            return outBusiMsg;
        }

        String url = getRequestUrl();
        if (url == null) {
            url = defaultUrl;
        }

        if (reqMsg == null) {
            respMsg.setError(IntfError.PARAM_IS_BLANK);
            return respMsg;
        }

        try {
                /* [01] 服务交易 */
            AtomicInteger counter = new AtomicInteger(0);
            // A fresh counter per call limits the key-expiry retry to one repeat. A base ending in
            // "/" gets "api/busi" appended and any other base gets "/api/busi", so both reach the
            // same path, which also carries the key exchange. Any exception here becomes
            // IntfError.EXCEPTION.
            respMsg = sendBusi(reqMsg, url.endsWith("/") ? (url + "api/busi") : (url + "/api/busi"), counter);
        } catch (Exception e) {
            /* 其他异常，一般不处理 */
            respMsg.setError(IntfError.EXCEPTION);
            return respMsg;
        }
        return respMsg;
    }

    /**
     * 发送交易
     *
     * @param busiMsg     报文
     * @param url         请求地址
     * @param keyReqCount 发送次数
     * @return IntfBusiMsg 应答对象
     * @throws Exception
     */
    private IntfBusiMsg sendBusi(IntfBusiMsg busiMsg, String url, AtomicInteger keyReqCount) throws Exception {

        keyReqCount.incrementAndGet();


        // 国密设置标识
        if ("1".equals(super.getGm())) {
            busiMsg.getQDMsg().getHead().setString("GM", "1");
            busiMsg.getQDMsg().getHead().setString("pwd_gm", "0");
        }

        // Makes sure a key is cached for the certid; a non-SUCCESS code, from a failed exchange or
        // SERVER_BUSY, is returned unchanged.
        IntfBusiMsg resp = tryExchangeKeyPair(busiMsg, url);
        String code = resp.getError().getCode();
        if (!code.equals(IntfError.SUCCESS.getCode())) {
            return resp;
        }

        IntfBusiMsg retRespMsg = IntfBusiMsgFactory.getResponseMsg(busiMsg);
        /* [01] 获取当前密钥信息 */
        String certid = busiMsg.getQDMsg().getHead().getString("CERTID_DATASIGN");
        Key rsakey = CertManager.get(certid);

        /* [02] 打包 */
        busiMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", certid);


        // Packs with the client private key and the server public key stored by saveKey; the same
        // two keys unpack the reply below.
        String reqMsg = IntfBusiMsgPacker.pack(busiMsg, rsakey.getKeyPair().getPrivateKey(), rsakey.getPublicKey());

        /* [03] 请求 */
        String respMsg = "";
        try {
            if (isEnableSSL()) {
                respMsg = HttpPostUtils.sendMessageWithSSL(context, url, reqMsg);
            } else {
                respMsg = HttpPostUtils.doPost(url, reqMsg);
            }

        } catch (Exception e) {
            retRespMsg.setError(IntfError.NETWORK_EXCEPTION);
            return retRespMsg;
        }

        if (respMsg == null || "".equals(respMsg)) {
            retRespMsg.setError(IntfError.RESPONSE_MSG_NULL.getCode(), "网络请求异常");
            return retRespMsg;
        }

        /* [04] 解包 */
        String unpkResp = "";

        try {
            // An exception while unpacking gives PACKET_PARSE_EXCEPTION, and a null or empty
            // result gives PACKET_PARSE_ERROR, so the two cases stay distinct.
            unpkResp = IntfBusiMsgPacker.unpack(respMsg, rsakey.getKeyPair().getPrivateKey(), rsakey.getPublicKey());
        } catch (Exception e) {
            retRespMsg.setError(IntfError.PACKET_PARSE_EXCEPTION);
            return retRespMsg;
        }
        if (unpkResp == null || "".equals(unpkResp)) {
            retRespMsg.setError(IntfError.PACKET_PARSE_ERROR);
            return retRespMsg;
        }


		/* [05] 转换 */
        resp = IntfBusiMsgJson.toApiBusiMsg(unpkResp);
        if (resp == null) {
            retRespMsg.setError(IntfError.RESPONSE_MSG_ERROR);
            return retRespMsg;
        }
        // The cached key is removed, so the recursive call finds none and negotiates a new one.
        // Trace: the first pass has counter 1 and gets KEY_EXPIRE, so it retries and the counter
        // becomes 2. If the retry also gets KEY_EXPIRE, the counter is 2, so the reply keeps its
        // code with a retry-later message and there is no further recursion.
        if (IntfError.KEY_EXPIRE.getCode().equals(resp.getError().getCode())) {
            /* [06] 如果秘钥失效,重新秘钥协商,组装应答对象 */
            CertManager.remove(certid);
            if (keyReqCount.get() == 1) {
                resp = sendBusi(busiMsg, url, keyReqCount);
            } else {
                resp.setError(resp.getError().getCode(), "网络请求异常，请稍后重试！");
            }
        }

        return resp;
    }

    /**
     * 秘钥协商 如果此商户号和密钥第一次请求,使用此方法请求秘钥协商,无需调用过多次
     *
     * @param reqMsg
     * @param url
     */
    private IntfBusiMsg tryExchangeKeyPair(IntfBusiMsg reqMsg, String url) throws Exception {

        // bekMsg is what this method returns; outBusiMsg first aliases it and is then replaced by
        // the exchange result, whose code is copied onto bekMsg on failure.
        IntfBusiMsg bekMsg = IntfBusiMsgFactory.getResponseMsg(reqMsg);
        IntfBusiMsg outBusiMsg = bekMsg;
        String certid = reqMsg.getQDMsg().getHead().getString("CERTID_DATASIGN");
        Lock lock = null;
        try {

            lock = CertManager.getLock(certid);
            // Waits up to 60 seconds, so concurrent requests for one certid negotiate once. The
            // first request exchanges and saves, and the others find the key when they get the
            // lock. A timeout gives SERVER_BUSY.
            if (lock.tryLock(60, TimeUnit.SECONDS)) {
                Key rsaKey = CertManager.get(certid);
                if (rsaKey == null) {
                    /* [01] 秘钥协商 */
                    outBusiMsg = exchangeKeyPair(reqMsg, url);
                    if (!IntfError.SUCCESS.getCode().equals(outBusiMsg.getError().getCode())) {
                        // Keeps the exchange's error code but replaces its text; nothing is
                        // cached, so the next call tries the exchange again.
                        bekMsg.setError(outBusiMsg.getError().getCode(), "网络通讯异常，请稍后重试！");
                        return bekMsg;
                    }
                    /* [02] 更新密钥 */
                    saveKey(certid, outBusiMsg);
                }
            } else {
                bekMsg.setError(IntfError.SERVER_BUSY);
            }
        } finally {
            try {
                // unlock is attempted on every path, including after a tryLock timeout; whatever
                // it throws is ignored.
                lock.unlock();
            } catch (Exception e) {
            }
        }

        return bekMsg;
    }

    /**
     * 协商秘钥
     *
     * @param reqMsg  交易通讯协议
     * @param baseUrl 请求地址
     */
    public IntfBusiMsg exchangeKeyPair(IntfBusiMsg reqMsg, String baseUrl) {
        IntfBusiMsg outBusiMsg = IntfBusiMsgFactory.getResponseMsg(reqMsg);//返回参数的对象
        IntfBusiMsg keyReqMsg = IntfBusiMsgFactory.getRequestMsg();
        String certid = reqMsg.getQDMsg().getHead().getString("CERTID_DATASIGN");
        // CERTID_DATASIGN on reqMsg is blanked during the exchange and restored in finally, which
        // runs on every return path, so the caller's head is unchanged afterwards.
        try {
            /* [01] 置空 CERTID 标识交易为秘钥协商交易 */
            reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", "");

            /* [02] 生产 密钥协商 */
            KeyPair keyPair = null;
            String clientPublickey = null;
            // Either public key is sent Base64-encoded as publicKey. The private key is kept both
            // for unpacking the reply and for later packing through the saved Key.
            if ("1".equals(super.getGm())) {
                // 国密设置标识
                keyReqMsg.getQDMsg().getHead().setString("GM", "1");
                keyPair = SM2Util.generateGMKeyPair();
                clientPublickey = Base64Utils.encodeBase64String(keyPair.getPublicKey().getEncoded());
            } else {
                keyPair = RSAUtils.generateKeyPair();
                clientPublickey = Base64Utils.encodeBase64String(keyPair.getPublicKey().getEncoded());
            }


            keyReqMsg.getParams().setString("publicKey", clientPublickey);
            keyReqMsg.getParams().setString("certid", certid);
            keyReqMsg.setIntfMethod("exchange");
            String reqBody = IntfBusiMsgPacker.pack(keyReqMsg, null, null, false, true, false);
            /* [03] 发送请求 */
            String respMsg = "";
            // Captured before sending, so the key's expiry counts from the request time, not from
            // the reply.
            Date date = new Date(System.currentTimeMillis());
            String result;
            try {
                if (isEnableSSL()) {
                    result = HttpPostUtils.sendMessageWithSSL(context, baseUrl, reqBody);
                } else {
                    result = HttpPostUtils.sendMessage(baseUrl, reqBody);
                }


            } catch (Exception e) {

                Log.d("秘钥交换请求异常 :", "error:" + e);
                e.printStackTrace();
                outBusiMsg.setError(IntfError.EXCHANGEKEY_REQUEST_EXCEPTION);
                return outBusiMsg;
            }

            respMsg = result;

            if (respMsg == null || "".equals(respMsg)) {
                outBusiMsg.setError(IntfError.EXCHANGEKEY_RESPONSE_NULL);
                return outBusiMsg;
            }
            /* [04] 解包响应消息 */
            String unpackMsg = "";
            try {
                unpackMsg = IntfBusiMsgPacker.unpack(respMsg, keyPair.getPrivateKey(), null);

            } catch (Exception e) {
                outBusiMsg.setError(IntfError.EXCHANGEKEY_UNPACK_FAIL);
                e.printStackTrace();
                return outBusiMsg;
            }
            /* [05] 响应消息体 */
            keyReqMsg = IntfBusiMsgJson.toApiBusiMsg(unpackMsg);
            // 返回error
            String error = keyReqMsg.getError().getCode();
            if (!IntfError.SUCCESS.getCode().equals(error)) {
                outBusiMsg.setError(error, keyReqMsg.getError().getDesc());
                return outBusiMsg;
            }
            // clientPublickey 相同
            String rclientPublickey = keyReqMsg.getParams().getString("clientPublicKey");
            // The reply must echo exactly the Base64 public key that was sent; any difference
            // gives EXCHANGEKEY_DIFFERENT.
            if (!clientPublickey.equals(rclientPublickey)) {
                outBusiMsg.setError(IntfError.EXCHANGEKEY_DIFFERENT);
                return outBusiMsg;
            }
            /* [06] 转换接口返回数据 */
            outBusiMsg.setError(IntfError.SUCCESS);
            //生成key对象
            String publicKey = keyReqMsg.getParams().getString("publicKey");   // 服务器公钥
            Object publicKeyObject = null;
            if ("1".equals(super.getGm())) {
                publicKeyObject = BCECUtil.convertX509ToECPublicKey(Base64Utils.decodeBase64(publicKey)); // 将服务器公钥字符串转换为Object
            } else {
                publicKeyObject = RSAUtils.publicKeyFromBase64String(publicKey); // 将服务器公钥字符串转换为Object
            }
            // life is a number of minutes. A null or non-numeric value makes switchDate throw, and
            // the outer catch turns that into EXCHANGEKEY_EXCEPTION.
            String life = keyReqMsg.getParams().getString("life");  //秘钥有效期
            Key rsakey = null;
            if ("1".equals(super.getGm())) {
                rsakey = new GMKey();
            } else {
                rsakey = new RSAKey();
            }
            Date overDueDate = switchDate(life, date);
            rsakey.setOverDueTime(overDueDate);
            rsakey.setKeyPair(keyPair);
            outBusiMsg.getParams().setObject("publicKey", publicKeyObject);
            outBusiMsg.getParams().setObject("rsaKey", rsakey);

        } catch (Exception e) {
            outBusiMsg.setError(IntfError.EXCHANGEKEY_EXCEPTION);
            e.printStackTrace();
            return outBusiMsg;
        } finally {
            // CERTID_DATASIGN 值的修改不能影响其他方法
            reqMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", certid);
        }
        return outBusiMsg;
    }

    /**
     * 日期转换处理
     *
     * @param life
     * @param date
     */
    public Date switchDate(String life, Date date) {
        // Adds life minutes to date: with request time T and life "30", the result is T plus 30
        // minutes, and Calendar carries over into hours and days.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, Integer.valueOf(life));
        return calendar.getTime();
    }

    /**
     * 保存获得秘钥信息
     *
     * @param certid
     * @param bekMsg
     */
    public Map<String, Key> saveKey(String certid, IntfBusiMsg bekMsg) {
        Key rsakey = null;
        // The cast follows the same getGm() test that chose GMKey or RSAKey in exchangeKeyPair.
        // bekMsg must hold rsaKey and publicKey as set by a successful exchange.
        if ("1".equals(super.getGm())) {
            // 国密设置标识
            rsakey = (GMKey) bekMsg.getParams().getObject("rsaKey");
        } else {
            rsakey = (RSAKey) bekMsg.getParams().getObject("rsaKey");
        }

        rsakey.setPublicKey((PublicKey) bekMsg.getParams().getObject("publicKey"));
        // Replaces any key already cached for certid; the returned map is CertManager's shared map
        // itself.
        CertManager.put(certid, rsakey);
        return CertManager.getRsaKeyMap();
    }


}
