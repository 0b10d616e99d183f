package android.support.v4;

import android.content.Context;

/**
 * MessagePacker under the name PaymentManager and the trade senders use: one storage for
 * tradeService and tradeMsg.
 */
public class TradeMessageManager extends MessagePacker {

    public TradeMessageManager(KeyHolder apiClient, Context context) {
        super(apiClient, context);
    }
}
