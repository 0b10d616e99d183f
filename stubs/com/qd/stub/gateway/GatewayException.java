package com.qd.stub.gateway;

/**
 * Stand-in for the payment gateway: a refusal, sent back as the reply head's CODE and DESC.
 */
public class GatewayException extends Exception {

    private final String code;

    public GatewayException(String code, String desc) {
        super(desc);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
