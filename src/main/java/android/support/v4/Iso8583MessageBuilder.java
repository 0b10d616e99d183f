/*
 * Builds the message text for the current payment. It chooses a PayStepHandler from the static
 * TransactionContext.channelType and, for channels 0114, 0022 and 0096, also from
 * TransactionContext.deviceType, then returns that handler's getPrompt() result. Both context
 * fields must be set before buildMessage is called.
 */
package android.support.v4;

/**
 * 生成8583报文
 */
public class Iso8583MessageBuilder {

    public static String buildMessage() {
        String ret = "";
        try {
            PayStepHandler payStepHandler = null;

            if ("0081".equals(TransactionContext.channelType) || "0097".equals(TransactionContext.channelType)) {
                payStepHandler = new EmallsMsgBuilder();
            }

            if ("0102".equals(TransactionContext.channelType)) {
                payStepHandler = new CupaQrPaymentChannel();
            }

            if ("0114".equals(TransactionContext.channelType)) {
                if ("1008".equals(TransactionContext.deviceType)
                        || "1007".equals(TransactionContext.deviceType)) {
                    payStepHandler = new CupaPaymentChannel3();
                } else {
                    payStepHandler = new HuashiPaymentChannel();
                }
            }

            if ("0022".equals(TransactionContext.channelType) || "0096".equals(TransactionContext.channelType)) {

                if ("1008".equals(TransactionContext.deviceType)
                        || "1007".equals(TransactionContext.deviceType)) {
                    payStepHandler = new CupaPaymentChannel2();
                } else
                    payStepHandler = new CupaPaymentChannel();
            }
            // When channelType matches none of the codes above, payStepHandler is still null here.
            // The resulting exception, like any thrown by getPrompt, is caught: a toast is shown
            // and the empty string is returned.
            ret = payStepHandler.getPrompt();

        } catch (Exception e) {
            ToastUtil.showMessage("组装报文出错：" + "Std8583Builder");
        }

        return ret;
    }
}
