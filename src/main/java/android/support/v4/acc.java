package android.support.v4;

/**
 * AccountUtil under its obfuscated name: acc.a() is its instance, the static forms its request
 * builders.
 */
public class acc {

    public static AccountUtil a() {
        return AccountUtil.getInstance();
    }

    public static String a(String merchantId, String merId) {
        return AccountUtil.buildMerchantChannelParams(merchantId, merId);
    }

    public static String a(String thirdOrderNo, String merId, String amount, String payChannel, String balanceType,
                           String orderType, String callBackUrl, String xscDeptCode, String userName,
                           String implField, String remark) {
        return AccountUtil.buildPayOrderParams(thirdOrderNo, merId, amount, payChannel, balanceType, orderType,
                callBackUrl, xscDeptCode, userName, implField, remark);
    }

    public static String b(String merchantId) {
        return AccountUtil.buildMerchantQuery(merchantId);
    }

    public static String d(String oldPwd, String newPwd) {
        return AccountUtil.buildChangePasswordParams(oldPwd, newPwd);
    }
}
