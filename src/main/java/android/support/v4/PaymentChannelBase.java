package android.support.v4;

/**
 * The base of the ISO 8583 channels: getPrompt() builds the request of the current operation,
 * buildRequest(message) computes its MAC on the terminal. The steps a channel does not build
 * answer "" (no message).
 */
public abstract class PaymentChannelBase implements MacCalculator {

    @Override
    public void onStart(BaseActivity2 activity, String orderId, boolean isRestDirectlyAfterFinish, PayFailCallback failCallback) {
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String buildRequest(Iso8583Fields iso8583) {
        return "";
    }

    @Override
    public String getRequestUrl() throws Exception {
        return "";
    }

    @Override
    public String getRequestParams() throws Exception {
        return "";
    }

    @Override
    public String processResponse(String response) throws Exception {
        return "";
    }

    @Override
    public String processError(String errorCode) throws Exception {
        return "";
    }

    @Override
    public String getSignData() throws Exception {
        return "";
    }

    @Override
    public String getCardData() throws Exception {
        return "";
    }

    @Override
    public String getPinBlock() throws Exception {
        return "";
    }

    @Override
    public String getDeviceInfo() throws Exception {
        return "";
    }

    @Override
    public String getTradeInfo() throws Exception {
        return "";
    }
}
