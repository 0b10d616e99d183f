package android.support.v4;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;

/**
 * The result of a trade request (TradeManager, PaymentService): success with the reply, failed
 * with the gateway's code and description, or cancel. QueryCallback is this type.
 */
public interface TradeCallback {
    void success(int code, IntfTradeMsg tradeMsg, IntfBusiMsg busiMsg);

    void failed(String code, String message);

    void cancel();
}
