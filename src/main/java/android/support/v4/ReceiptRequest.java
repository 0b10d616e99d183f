package android.support.v4;

/**
 * DECP 支付订单上送请求：OfflineOrder 一条记录，以上送接口的字段名读写
 * （dateTime = transTime, amount = transMoney, otherAmount = feeMoney,
 * channelCode = channelType, orderId = thirdOrderId）。
 */
public class ReceiptRequest extends OfflineOrder {

    public void setDateTime(String dateTime) {
        setTransTime(dateTime);
    }

    public void setAmount(String amount) {
        setTransMoney(amount);
    }

    public void setOtherAmount(String otherAmount) {
        setFeeMoney(otherAmount);
    }

    public void setChannelCode(String channelCode) {
        setChannelType(channelCode);
    }

    public String getOrderId() {
        return getThirdOrderId();
    }
}
