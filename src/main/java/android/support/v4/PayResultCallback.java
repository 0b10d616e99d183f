package android.support.v4;

import privador.sdk.api.msg.IntfTradeMsg;

/**
 * 支付通信的结果回调
 */
public interface PayResultCallback {
    /**
     * 成功，并返回成功的消息
     */
    void success(IntfTradeMsg msg);

    /**
     * 错误
     */
    void fail(int code, String errMsg);

}
