package android.support.v4;

import android.app.Activity;

/** PayFlow under the names the P20 screen uses for the pages that follow a card trade. */
public class PayResultNavigator extends PayFlow {

    /** the success page of the order (its receipt) */
    public static void navigateToResult(Activity activity, String orderId, int type, boolean plugin) {
        startPrintTicketQuery(activity, orderId, type, plugin);
    }

    /** the failure page with the reason and the response code */
    public static void navigateToFail(Activity activity, int type, String message, String code) {
        openResultPage(activity, type, message, code);
    }

    /** an outcome still open: the order's status asked again, count times at most */
    public static void navigateToProcessing(BaseActivity2 activity, String count, String orderInfo) {
        retryOrderQuery(activity, count, orderInfo);
    }

    /** a void whose reply failed the MAC check, sent again */
    public static void navigateToDiscard(BaseActivity2 activity, String recordDiscardInfo) {
        recordDiscard2(activity, recordDiscardInfo);
    }

    /** the void of the card just read */
    public static void startCardRead(BaseActivity2 activity, TradeMsgCallback callback) {
        sendRecordDiscard(activity, callback);
    }
}
