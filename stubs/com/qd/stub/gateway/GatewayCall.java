package com.qd.stub.gateway;

import com.alibaba.fastjson.JSONObject;
import com.qd.pay.common.cryptographicsm.SM3Util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the payment gateway: one decrypted, verified request as a method sees it.
 */
public class GatewayCall {

    public final GatewayServer server;
    /** GatewayServer.BUSI or GatewayServer.TRADE */
    public final String spec;
    public final String method;
    /** the request head (QDMSG), e.g. USER_ID, USER_SIGN, MCH_NO, CERTID_DATASIGN */
    public final JSONObject head;
    /** the request params (IntfBusiParams or IntfTradeParams) */
    public final JSONObject params;

    GatewayCall(GatewayServer server, String spec, String method, JSONObject head, JSONObject params) {
        this.server = server;
        this.spec = spec;
        this.method = method;
        this.head = head;
        this.params = params;
    }

    /** a parameter that must be present and not blank */
    public String param(String name) throws GatewayException {
        String value = params.getString(name);
        if (value == null || value.trim().isEmpty()) {
            throw new GatewayException("005001", "参数为空: " + name);
        }
        return value;
    }

    /** a parameter that may be absent (null) */
    public String opt(String name) {
        return params.getString(name);
    }

    /**
     * The signed-in user: head USER_ID, and USER_SIGN = Base64 of SM3 over the token that login gave.
     */
    public AccountMethods.Account user() throws GatewayException {
        AccountMethods.Account account = server.accounts().byUserId(head.getString("USER_ID"));
        String sign = head.getString("USER_SIGN");
        if (account == null || account.token == null || sign == null || !sign.replaceAll("\\s", "").equals(
                Base64.getEncoder().encodeToString(SM3Util.hash(account.token.getBytes(StandardCharsets.UTF_8))))) {
            throw new GatewayException("000400", "会话已失效，请重新登录");
        }
        return account;
    }
}
