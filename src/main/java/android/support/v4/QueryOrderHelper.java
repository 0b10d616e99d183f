/*
 * Lazily created singleton that runs a ticket query through TradeManager and reports the outcome
 * to a QueryOrderCallback. The volatile instance field is checked both before and inside the class
 * lock, so only one instance is created across threads.
 */
package android.support.v4;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;

/**
 * 交易查询帮助类
 * 查询交易的过程放在这里
 */
public class QueryOrderHelper {

    private static volatile QueryOrderHelper instance;

    private QueryOrderHelper() {
    }

    public static QueryOrderHelper getInstance() {
        if (instance == null) {
            synchronized (QueryOrderHelper.class) {
                if (instance == null) {
                    instance = new QueryOrderHelper();
                }
            }
        }
        return instance;
    }

    public void queryOrder(final QueryOrderCallback callback) {
        TradeManager.getInstance().queryTicket(new TradeCallback() {
            @Override
            public void success(int code, IntfTradeMsg tradeMsg, IntfBusiMsg busiMsg) {
                // Only result code 0 reaches onSuccess; any other code, like cancel below, makes
                // no callback call.
                if (code == 0) {
                    AppLogger.log("11", tradeMsg.getError().getCode());
                    AppLogger.log("22", tradeMsg.getError().getDesc());
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(String errCode, String msg) {
                AppLogger.log("getQueryOrder", errCode);
                AppLogger.log("getQueryOrder", msg);
                callback.onFailed(errCode, msg);
            }

            @Override
            public void cancel() {
            }
        });
    }

    public interface QueryOrderCallback {
        void onSuccess();
        void onFailed(String errCode, String msg);
    }
}
