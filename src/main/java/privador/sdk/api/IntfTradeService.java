/*
 * Sends a trade message to api/trade.do after making sure a key pair is cached for its
 * CERTID_DATASIGN value. request builds the URL and calls sendTrade. sendTrade first calls
 * tryExchangeKeyPair, which holds a per-cert lock and, when CertManager has no key, runs
 * exchangeKeyPair and stores the result through saveKey. The message is then packed with the
 * cached keys, posted over SSL or plain HTTP, unpacked and parsed. A KEY_EXPIRE reply drops the
 * cached key and causes one resend with a fresh exchange, and getGm() equal to "1" selects SM2 in
 * place of RSA throughout.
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
import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;
import privador.sdk.api.msg.factory.IntfTradeMsgFactory;
import privador.sdk.api.msg.packer.IntfTradeMsgPacker;
import privador.sdk.api.net.HttpPostUtils;
import privador.sdk.api.security.BCECUtil;
import privador.sdk.api.security.RSAUtils;
import privador.sdk.api.security.SM2Util;
import privador.sdk.api.thread.GMKey;
import privador.sdk.api.thread.Key;
import privador.sdk.api.thread.RSAKey;

/**
 * 支付加密、解密、网络请求
 */
public class IntfTradeService extends IntfService {
    /**
     * Used only when getRequestUrl() returns null; api/trade.do is appended to whichever base URL
     * is chosen.
     */
    private static String defaultUrl = "http://payment-gateway.example";
    /**
     * Needed by sendMessageWithSSL when isEnableSSL() is true; it stays null until setContext is
     * called.
     */
    private Context context = null;

    public void setContext(Context contexts) {
        this.context = contexts;
    }

    /**
     * Errors come back inside the returned message. A null factory response gives MSG_FOMAT_ERROR
     * on a fresh message, a null input gives PARAM_IS_BLANK, and any exception thrown by sendTrade
     * becomes EXCEPTION.
     */
    public IntfTradeMsg request(IntfTradeMsg intfMsg) {
        IntfTradeMsg retIntfMsg = IntfTradeMsgFactory.getResponseMsg(intfMsg);
        IntfTradeMsg errIntfMsg = IntfTradeMsgFactory.getResponseMsg();

        if (retIntfMsg == null) {
            errIntfMsg.setError(IntfError.MSG_FOMAT_ERROR);
            return errIntfMsg;
        }

        String url = this.getRequestUrl();
        if (url == null) {
            url = defaultUrl;
        }

        if (intfMsg == null) {
            retIntfMsg.setError(IntfError.PARAM_IS_BLANK);
            return retIntfMsg;
        }

        // One counter per request call, shared with the recursive sendTrade calls, so an expired
        // key is retried at most once.
        AtomicInteger hasExecuteCount = new AtomicInteger(0);
        try {
            // A base with or without a trailing slash yields the same endpoint.
            if (!url.endsWith("/")) {
                url = url + "/";
            }

            url = url + "api/trade.do";
            retIntfMsg = this.sendTrade(intfMsg, url, hasExecuteCount);
        } catch (Exception e) {
            retIntfMsg.setError(IntfError.EXCEPTION);
        }

        return retIntfMsg;
    }

    private IntfTradeMsg sendTrade(IntfTradeMsg requestMsg, String url, AtomicInteger hasExecuteCount) throws Exception {
        hasExecuteCount.incrementAndGet();
        if ("1".equals(super.getGm())) {
            requestMsg.getQDMsg().getHead().setString("GM", "1");
        }

        // Sending goes ahead only when the key check returns SUCCESS; otherwise that check's
        // message is returned as it is.
        IntfTradeMsg retIntfMsg = this.tryExchangeKeyPair(requestMsg, url);
        if (retIntfMsg.getError().getCode().equals(IntfError.SUCCESS.getCode())) {
            retIntfMsg = IntfTradeMsgFactory.getResponseMsg(requestMsg);
            String responseStr = "";
            String certId = requestMsg.getQDMsg().getHead().getString("CERTID_DATASIGN");
            Key rsaKey = CertManager.get(certId);

            String requestStr = IntfTradeMsgPacker.pack(requestMsg, rsaKey.getKeyPair().getPrivateKey(), rsaKey.getPublicKey(), super.getGm());

            try {
                if (this.isEnableSSL()) {
                    responseStr = HttpPostUtils.sendMessageWithSSL(this.context, url, requestStr);
                } else {
                    responseStr = HttpPostUtils.sendMessage(url, requestStr);
                }
            } catch (Exception e) {
                Log.d("发送请求异常 :", "error:" + e);
                retIntfMsg.setError(IntfError.NETWORK_EXCEPTION);
                return retIntfMsg;
            }

            if (responseStr != null && !"".equals(responseStr)) {
                try {
                    responseStr = IntfTradeMsgPacker.unpack(responseStr, rsaKey.getKeyPair().getPrivateKey(), rsaKey.getPublicKey(), super.getGm());
                } catch (Exception e) {
                    retIntfMsg.setError(IntfError.PACKET_PARSE_EXCEPTION);
                    return retIntfMsg;
                }

                if (responseStr != null && !"".equals(responseStr)) {
                    IntfTradeMsg parsedMsg = IntfTradeMsgJson.toIntfTradeMsg(responseStr);
                    if (parsedMsg == null) {
                        retIntfMsg.setError(IntfError.RESPONSE_MSG_ERROR);
                        return retIntfMsg;
                    } else {
                        // KEY_EXPIRE removes the cached key so that tryExchangeKeyPair in the
                        // recursive call exchanges a new one. On the first pass the counter is 1
                        // and the message is resent. The resend raises the counter to 2, so a
                        // second expiry returns the reply with a retry text instead of recursing
                        // again.
                        if (IntfError.KEY_EXPIRE.getCode().equals(parsedMsg.getError().getCode())) {
                            CertManager.remove(certId);
                            if (hasExecuteCount.get() == 1) {
                                parsedMsg = this.sendTrade(requestMsg, url, hasExecuteCount);
                            } else {
                                parsedMsg.setError(parsedMsg.getError().getCode(), "网络请求异常，请稍后重试！");
                            }
                        }

                        return parsedMsg;
                    }
                } else {
                    retIntfMsg.setError(IntfError.PACKET_PARSE_ERROR);
                    return retIntfMsg;
                }
            } else {
                retIntfMsg.setError(IntfError.RESPONSE_MSG_NULL.getCode(), "网络请求异常");
                return retIntfMsg;
            }
        } else {
            return retIntfMsg;
        }
    }

    /**
     * Checks and fills the cache while holding CertManager's lock for this cert, so requests for
     * one cert exchange keys one at a time and later ones find the stored key. It waits up to 60
     * seconds for the lock, then reports SERVER_BUSY.
     */
    private IntfTradeMsg tryExchangeKeyPair(IntfTradeMsg requestMsg, String url) throws Exception {
        IntfTradeMsg retIntfMsg = IntfTradeMsgFactory.getResponseMsg(requestMsg);
        Lock lock = null;
        String certId = requestMsg.getQDMsg().getHead().getString("CERTID_DATASIGN");

        try {
            lock = CertManager.getLock(certId);
            if (lock.tryLock(60L, TimeUnit.SECONDS)) {
                Key rsaKey = CertManager.get(certId);
                if (rsaKey == null) {
                    IntfTradeMsg tmpMsg = this.exchangeKeyPair(requestMsg, url);
                    if (!IntfError.SUCCESS.getCode().equals(tmpMsg.getError().getCode())) {
                        retIntfMsg.setError(tmpMsg.getError().getCode(), "网络通讯异常，请稍后重试！");
                        return retIntfMsg;
                    }

                    this.saveKey(certId, tmpMsg);
                }
            } else {
                retIntfMsg.setError((IntfError.SERVER_BUSY));
            }

            return retIntfMsg;
        } finally {
            try {
                // Any exception from unlock is ignored, including the one from a null lock when
                // getLock failed, so it cannot replace the result.
                lock.unlock();
            } catch (Exception e) {
                ;
            }

        }
    }

    /**
     * Generates a client key pair and sends its Base64 public key and the cert id in an "exchange"
     * message. On success the returned params hold the server key under "publicKey" and, under
     * "rsaKey", a Key with the client pair and its expiry; these are the two entries saveKey
     * reads. Exceptions are turned into EXCHANGEKEY_EXCEPTION.
     */
    public IntfTradeMsg exchangeKeyPair(IntfTradeMsg requestMsg, String url) {
        IntfTradeMsg retIntfMsg = IntfTradeMsgFactory.getResponseMsg(requestMsg);
        IntfTradeMsg tmpReqMsg = IntfTradeMsgFactory.getRequestMsg();

        String tmpCertId = requestMsg.getQDMsg().getHead().getString("CERTID_DATASIGN");

        try {
            // The caller's cert id is blanked during the exchange and put back in finally, on
            // every return path.
            requestMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", "");
            KeyPair rsaKeyPair;
            if ("1".equals(super.getGm())) {
                tmpReqMsg.getQDMsg().getHead().setString("GM", "1");
                tmpReqMsg.getQDMsg().getHead().setString("pwd_gm", "0");
                rsaKeyPair = SM2Util.generateGMKeyPair();
            } else {
                rsaKeyPair = RSAUtils.generateKeyPair();
            }

            String rsaPublicKeyStr = Base64Utils.encodeBase64String(rsaKeyPair.getPublicKey().getEncoded());
            tmpReqMsg.getParams().setString("publicKey", rsaPublicKeyStr);
            tmpReqMsg.getParams().setString("certid", tmpCertId);
            tmpReqMsg.setIntfMethod("exchange");
            String requestStr = IntfTradeMsgPacker.pack(tmpReqMsg, null, null, false, true, false, super.getGm());
            // Taken before sending, so the key's expiry counts from the time of the request.
            Date nowDate = new Date(System.currentTimeMillis());

            String responseStr;
            try {
                if (this.isEnableSSL()) {
                    responseStr = HttpPostUtils.sendMessageWithSSL(this.context, url, requestStr);
                } else {
                    responseStr = HttpPostUtils.sendMessage(url, requestStr);
                }
            } catch (Exception e) {
                Log.d("秘钥交换请求异常 :", "error:" + e);
                retIntfMsg.setError(IntfError.EXCHANGEKEY_REQUEST_EXCEPTION);
                return retIntfMsg;
            }

            if (responseStr != null && !"".equals(responseStr)) {
                try {
                    // Only the new private key is passed, because the server's public key is not
                    // known until it is read from this reply.
                    responseStr = IntfTradeMsgPacker.unpack(responseStr, rsaKeyPair.getPrivateKey(), (PublicKey) null, super.getGm());
                } catch (Exception e) {
                    retIntfMsg.setError(IntfError.EXCHANGEKEY_UNPACK_FAIL);
                    return retIntfMsg;
                }

                tmpReqMsg = IntfTradeMsgJson.toIntfTradeMsg(responseStr);
                responseStr = tmpReqMsg.getError().getCode();
                if (!IntfError.SUCCESS.getCode().equals(responseStr)) {
                    retIntfMsg.setError(responseStr, tmpReqMsg.getError().getDesc());
                    return retIntfMsg;
                }

                responseStr = tmpReqMsg.getParams().getString("clientPublicKey");
                // The server must echo back the exact public key string that was sent; a mismatch
                // gives EXCHANGEKEY_DIFFERENT before anything is stored.
                if (!rsaPublicKeyStr.equals(responseStr)) {
                    retIntfMsg.setError(IntfError.EXCHANGEKEY_DIFFERENT);
                    return retIntfMsg;
                }

                responseStr = tmpReqMsg.getParams().getString("publicKey");
                PublicKey tmpPublickey;
                if ("1".equals(super.getGm())) {
                    // In SM2 mode the key arrives as Base64 X.509 bytes, which are converted to an
                    // EC public key.
                    tmpPublickey = BCECUtil.convertX509ToECPublicKey(Base64Utils.decodeBase64(responseStr));
                } else {
                    tmpPublickey = RSAUtils.publicKeyFromBase64String(responseStr);
                }

                String life = tmpReqMsg.getParams().getString("life");
                Key rsaKey;
                if ("1".equals(super.getGm())) {
                    rsaKey = new GMKey();
                } else {
                    rsaKey = new RSAKey();
                }

                // "life" is a count of minutes added to nowDate; a null or non-numeric value
                // throws in switchDate and ends as EXCHANGEKEY_EXCEPTION.
                rsaKey.setOverDueTime(this.switchDate(life, nowDate));
                rsaKey.setKeyPair(rsaKeyPair);
                retIntfMsg.getParams().setObject("publicKey", tmpPublickey);
                retIntfMsg.getParams().setObject("rsaKey", rsaKey);
                retIntfMsg.setError(IntfError.SUCCESS);
                return retIntfMsg;
            }

            retIntfMsg.setError(IntfError.EXCHANGEKEY_RESPONSE_NULL);
            return retIntfMsg;
        } catch (Exception e) {
            retIntfMsg.setError(IntfError.EXCHANGEKEY_EXCEPTION);
            return retIntfMsg;
        } finally {
            requestMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", tmpCertId);
        }
    }

    /**
     * Field 12 is Calendar.MINUTE. For example, "30" added to 10:00 gives 10:30, and a negative
     * count moves the time backwards.
     */
    public Date switchDate(String minCount, Date now) {
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        c.add(12, Integer.valueOf(minCount).intValue());
        return c.getTime();
    }

    /**
     * Attaches the platform public key to the Key from exchangeKeyPair, caches it under certId and
     * returns CertManager's whole map. The cast follows getGm(), so the mode must match the one
     * used for the exchange.
     */
    public Map<String, Key> saveKey(String certId, IntfTradeMsg retIntfMsg) {
        Key rsaKeyItem;
        if ("1".equals(super.getGm())) {
            rsaKeyItem = (GMKey) retIntfMsg.getParams().getObject("rsaKey");
        } else {
            rsaKeyItem = (RSAKey) retIntfMsg.getParams().getObject("rsaKey");
        }

        PublicKey plaformPubKey = (PublicKey) retIntfMsg.getParams().getObject("publicKey");
        rsaKeyItem.setPublicKey(plaformPubKey);
        CertManager.put(certId, rsaKeyItem);
        return CertManager.getRsaKeyMap();
    }
}
