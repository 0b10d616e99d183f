package android.support.v4;

import privador.sdk.api.msg.IntfBusiMsg;

/**
 * 业务通信的结果回调
 */
public interface BusiMsgCallback {

    /** 成功，返回服务器应答 */
    void success(IntfBusiMsg msg);

    /** 失败，返回应答码与原因 */
    void fail(String respCode, String errMsg);
}
