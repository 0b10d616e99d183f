package android.support.v4;

import privador.sdk.api.msg.IntfBusiMsg;

/**
 * 服务器通信的结果回调
 */
public interface ahk extends BusiMsgCallback {

    /**
     * 成功，并返回成功的消息（服务器返回的数据）
     */
    void success(IntfBusiMsg msg);

    /**
     * 错误，并返回失败的原因
     */
    void fail(String respCode,String errMsg);

}
