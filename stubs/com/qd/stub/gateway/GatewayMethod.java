package com.qd.stub.gateway;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the payment gateway: one business method of the gateway stand-in. Register it with
 * {@link GatewayServer#register(String, String, GatewayMethod)}; it returns the reply params
 * (values the app reads with getString must be strings) or throws {@link GatewayException}.
 */
public interface GatewayMethod {

    JSONObject handle(GatewayCall call) throws GatewayException;
}
