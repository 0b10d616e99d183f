/*
 * Contract for one step of a card payment flow: onStart begins the step with an activity, an order
 * id and a failure callback. The other methods supply the prompt, title, request URL and
 * parameters, ISO 8583 request text, and card, PIN, device, trade and sign data, and they handle a
 * response or an error.
 */
package android.support.v4;

/**
 * 普通刷卡交易各流程处理接口
 */
public interface PayStepHandler {
    public void onStart(BaseActivity2 activity, String orderId, boolean isRestDirectlyAfterFinish, PayFailCallback failCallback);

    public String getPrompt();

    public String getTitle();

    public String buildRequest(Iso8583Fields iso8583);

    public String getRequestUrl() throws Exception;

    public String getRequestParams() throws Exception;

    public String processResponse(String response) throws Exception;

    public String processError(String errorCode) throws Exception;

    public String getSignData() throws Exception;

    public String getCardData() throws Exception;

    public String getPinBlock() throws Exception;

    public String getDeviceInfo() throws Exception;

    public String getTradeInfo() throws Exception;

}
