/*
 * Fetches a transaction serial number through PrivadorApiClient while a progress dialog shows on
 * the given activity. On success, on the UI thread, the number is stored in
 * TransactionContext.transNo and the callback runs 1.5 seconds later. On failure the dialog
 * closes, the server message is shown as a toast and onFailure is called.
 */
package android.support.v4;

import android.os.Handler;

import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;

public class TransNoFetcher {

    private static TransNoFetcher instance = new TransNoFetcher();

    public static TransNoFetcher getInstance() {
        return instance;
    }

    public void fetchTransNo(final BaseActivity2 activity, final TransNoCallback callback) {
        activity.showDialog("正在获取流水号..");

        PrivadorApiClient.getInstance().getTransactionNo(new TradeMsgCallback() {
            @Override
            public void success(final IntfTradeMsg msg) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("getTransNo", JsonUtils.parseObject(IntfTradeMsgJson.toJSONString(msg)).toString());
                        TransactionContext.transNo = msg.getParams().getString("serialNo");
                        Logger.info("serialNo", msg.getParams().getString("serialNo"));

                        // The Handler is created inside runOnUiThread, so it posts to the main
                        // thread. The 1500 ms delay keeps the dialog up before it is dismissed and
                        // onSuccess is called.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.dismissDialog();
                                callback.onSuccess();
                            }
                        }, 1500);
                    }
                });

            }

            @Override
            public void fail(String tradeCode, final String message) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissDialog();

                        Logger.info("getTransNo", message + tradeCode);

                        activity.showToast(message);

                        // The caller gets the fixed code 4 and a generic text; the server's own
                        // message appears only in the toast.
                        callback.onFailure(4, "流水号获取失败");
                    }
                });
            }
        });
    }

    public static interface TransNoCallback {

        void onSuccess();

        void onFailure(int errorCode, String msg);
    }
}
