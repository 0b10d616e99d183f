package android.support.v4;

import android.content.Context;

/**
 * MessagePacker under the name PaymentManager and the senders use: the static trade service and
 * message that the last builder filled are what PaymentService and ParamDownloader send.
 */
public class TradeMessageManager extends MessagePacker {

    public TradeMessageManager(KeyHolder apiClient, Context context) {
        super(apiClient, context);
    }
}
