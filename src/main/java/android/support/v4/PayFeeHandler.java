/*
 * Runs the fee step of a card payment. chargeFee reads TransactionContext to decide who bears the
 * fee. When the user does, it either starts CardTypeSelectActivity with request code 11 or calls
 * queryFeeDetails; otherwise it sets cardType to "00" and branches on channelType. queryFeeDetails
 * asks PaymentService for the fee through two result handlers, both of which lead to
 * showFeeDetailDialog, whose buttons write the amounts back into TransactionContext and then
 * either move on or cancel. State is shared only through static TransactionContext and AppConfig
 * fields.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.http.RequestManager;

import java.util.Map;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;

/**
 * 手续费流程处理类
 */
public class PayFeeHandler implements PayStepHandler {

    @Override
    public String getRequestUrl() throws Exception {
        return null;
    }

    @Override
    public String getRequestParams() throws Exception {
        return null;
    }

    @Override
    public String processResponse(String response) throws Exception {
        return null;
    }

    @Override
    public String processError(String response) throws Exception {
        return null;
    }

    @Override
    public String getPrompt() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String buildRequest(Iso8583Fields iso8583) {
        return null;
    }

    @Override
    public String getSignData() throws Exception {
        return null;
    }

    @Override
    public String getCardData() throws Exception {
        return null;
    }

    @Override
    public String getPinBlock() throws Exception {
        return null;
    }

    @Override
    public String getDeviceInfo() throws Exception {
        return null;
    }

    @Override
    public String getTradeInfo() throws Exception {
        return null;
    }

    @Override
    public void onStart(BaseActivity2 activity, String token, boolean isRestDirectlyAfterFinish, PayFailCallback failCallback) {
        // The token argument is passed on as the order id for the payment flow.
        PayFlow.prepareOrderPayment(activity,token, isRestDirectlyAfterFinish, failCallback);
    }

    /**
     * 指定手续费承担方
     */
    public void chargeFee(final BaseActivity2 activity, final PayFailCallback failCallback) {
        // The amount is saved to transMoneyBeforeCal before any fee query, so the figure from
        // before the fee is kept.
        if (isUserBearingFee()) {
            Logger.log("用户承担手续费");
            TransactionContext.transMoneyBeforeCal = TransactionContext.transMoney;
            // When cards must be told apart, the method returns right after starting
            // CardTypeSelectActivity for request code 11, so no fee query is made from here.
            if (TransactionContext.isDiffCard()) {
                Logger.log("区分借贷记卡");
                Intent cardTypeIntent = IntentUtil.newIntent(activity, CardTypeSelectActivity.class);
                activity.startActivityForResult(cardTypeIntent, 11);
                return;
            }
            Logger.log("不区分借贷记卡");
            TransactionContext.cardType = "00";
            queryFeeDetails(activity, failCallback);
        } else {
            Logger.log("商户承担手续费");
            TransactionContext.cardType = "00";
            // Channel "0003" goes to showMerchantFeeDialog and every other channel goes to
            // startFeePayment. showFeeDetailDialog repeats this same split after the user
            // confirms.
            if ("0003".equals(TransactionContext.channelType)) {
                showMerchantFeeDialog(activity);
            } else {
                startFeePayment(activity, failCallback);
            }
        }
    }

    /**
     * 判断是否是用户承担手续费
     */
    public boolean isUserBearingFee() {
        // Returns true only when isUserPayFee() holds and thirdOrderNo is non-empty. For example,
        // a user-fee setting with an empty thirdOrderNo still returns false, and chargeFee takes
        // the merchant branch.
        boolean isUserBearingFee = false;
        if(TransactionContext.isUserPayFee())
            isUserBearingFee = TextUtils.isEmpty(TransactionContext.thirdOrderNo) ? false : true;
        return isUserBearingFee;
    }

    public static void showMerchantFeeDialog(final BaseActivity2 activity) {
    }

    /***查询手续费****/
    public static void queryFeeDetails(final BaseActivity2 activity, final PayFailCallback failCallback) {
        // Two handlers go to queryFee: this listener receives a text response and parses it, while
        // the TradeCallback below receives an SDK message. Whichever one PaymentService calls,
        // each of its result paths dismisses the progress dialog.
        RequestManager.RequestListener listener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
                activity.showDialog("正在查询手续费，请稍候...", false);
            }

            @Override
            public void onSuccess(String result, String url, int failCount) {
                activity.dismissDialog();
                try {
                    MessageRequestUtil msgUtil = MessageRequestUtil.getInstance(activity);
                    Map<String,Object> responseMap = msgUtil.parseResponse(result);

                    // The fee dialog opens only when IntentUtil.checkResponse returns false. The
                    // response's transMoney and otherMoney become the amount and fee shown to the
                    // user.
                    if(!IntentUtil.checkResponse(responseMap, RequestTags.FEE_QUERY_TAG, "查询用户手续费")) {
                        String transMoney = (String) responseMap.get("transMoney");
                        String otherMoney = (String) responseMap.get("otherMoney");
                        showFeeDetailDialog(activity, transMoney, otherMoney, failCallback);
                    }
                    // Separately from the check above, any respCode other than "0002" also shows a
                    // toast through PayFlow.
                    if(!"0002".equals((String) responseMap.get("respCode")))
                        PayFlow.showResponseToast(activity, responseMap);
                }catch (Exception e){
                    // Parse or cast failures are reported with code 2 and the current token, and
                    // the user is asked to retry; no fee dialog is shown.
                    ErrorReporter2.report(e, 2, AppConfig.currentToken);
                    activity.showToast("手续费查询失败，请重试。");
                }
            }

            @Override
            public void onError(String url, String result, int failCount) {
                // Network failures are reported with the URL and response body before the progress
                // dialog is dismissed and an error string is shown.
                ErrorReporter2.reportFailure(url, result, AppConfig.currentToken);
                activity.dismissDialog();
                activity.showToast(ResourceHelper.getAppNamedString(activity, "R.string.network_error"));
            }
        };

        TradeCallback callback = new TradeCallback(){
            @Override
            public void success(int code, IntfTradeMsg tradeMsg, IntfBusiMsg busiMsg) {
                activity.dismissDialog();
                String transMoney = tradeMsg.getParams().getString("transMoney");
                // This path reads the fee from the "userFee" parameter, whereas the listener path
                // reads "otherMoney".
                String otherMoney = tradeMsg.getParams().getString("userFee");
                showFeeDetailDialog(activity, transMoney, otherMoney, failCallback);
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                activity.dismissDialog();
                // The toast joins errorCode and errorInfo with no separator between them.
                activity.showToast(errorCode + errorInfo);
            }

            @Override
            public void cancel() {
                activity.dismissDialog();
            }
        };
        // The progress dialog is shown before the call. onRequest may show it again, and every
        // result path of both handlers dismisses it.
        activity.showDialog("正在查询手续费，请稍候...", false);
        PaymentService.getInstance().queryFee(activity, listener, callback);
    }

    @SuppressLint("NewApi")
    private static void startFeePayment(final BaseActivity2 activity, final PayFailCallback failCallback){
        // failCallback is not used here; the flow moves to the device page with false as the
        // second argument.
        PayFlow.routeToDevicePage(activity, false);
    }

    /**
     * 展示详细手续费信息
     * @param mAmount 交易金额
     * @param fAmount 手续费
     */
    private static void showFeeDetailDialog(final BaseActivity2 activity, final String mAmount,
                                            final String fAmount, final PayFailCallback failCallback) {
        // The layout and view ids are looked up by name through ResourceHelper. The fee goes into
        // the change view and the amount into total_amount, each shown as ￥ plus
        // AmountUtil.formatAmount plus 元.
        View view = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId("R.layout.trade_detail_layout"),null);
        TextView changeText = (TextView) view.findViewById(ResourceHelper.getViewId("R.id.change"));
        TextView totalText = (TextView) view.findViewById(ResourceHelper.getViewId("R.id.total_amount"));
        changeText.setText("￥" + AmountUtil.formatAmount(fAmount) + "元");
        totalText.setText("￥" + AmountUtil.formatAmount(mAmount) + "元");

        DialogHelper.showCustomView(activity, "交易明细确认", view, new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, View view) {
                // Button 0 confirms: the shown amount and fee are stored in TransactionContext,
                // then the same channel split as in chargeFee's merchant branch runs.
                if (which == 0) {
                    TransactionContext.setTransMoney(mAmount);
                    TransactionContext.setOtherMoney(fAmount);

                    if ("0003".equals(TransactionContext.channelType)) {
                        showMerchantFeeDialog(activity);
                    } else {
                        startFeePayment(activity,failCallback);
                    }
                } else if(which == 1) {
                    // Button 1 cancels: the fee is reset to "0" and the amount is restored from
                    // AppConfig.transMoney, then the activity type decides how the cancel is
                    // reported.
                    TransactionContext.setOtherMoney("0");
                    TransactionContext.setTransMoney(AppConfig.transMoney);
                    // A CardTypeSelectActivity finishes with result 10007, a PluginActivity page
                    // gets javascript onPayResult(0), and any other activity gets only the amount
                    // reset.
                    if (activity instanceof CardTypeSelectActivity){
                        //银行卡类型选择界面：点击取消，直接返回
                        AppConfig.RESULT_CODE = 10007;
                        // The result code 10007 is also stored in AppConfig.RESULT_CODE, and the
                        // result intent carries errorMsg "用户取消".
                        activity.setResult(10007,
                                new Intent().putExtra("errorMsg","用户取消"));
                        activity.finish();
                    }else if(activity instanceof PluginActivity) {
                        ((PluginActivity)activity).openUrl("javascript:onPayResult(0)");
                    }else if(activity instanceof PluginActivity) {
                        ((PluginActivity)activity).openUrl("javascript:onPayResult(0)");
                    }
                }
            }
        });
    }

}
