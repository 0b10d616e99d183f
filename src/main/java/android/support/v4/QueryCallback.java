/*
 * Query outcome callback: success with a code plus trade and business messages, failure with a
 * code and message, or cancel.
 */
package android.support.v4;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;

public interface QueryCallback extends TradeCallback {
    void success(int code, IntfTradeMsg tradeMsg, IntfBusiMsg busiMsg);

    void failed(String code, String message);

    void cancel();
}
