/*
 * Turns numeric account-type codes and card-type codes into Chinese display names through one
 * shared, lazily created instance. Callers get it with getInstance() and then call
 * getAccountTypeName(int) or getCardTypeName(int). Neither lookup keeps any state, so the calls
 * can come in any order. The two lookups treat unknown codes differently: account types give an
 * empty string, while card types give 未知.
 */
package android.support.v4;

/**
 * 不同账户类型所对应的中文名称
 */
public class AccountTypeNames {


    /**
     * Shared instance returned by getInstance(); null until the first call.
     */
    private volatile static AccountTypeNames instance;

    //单例模式(懒汉模式,支持延迟加载)
    public static synchronized AccountTypeNames getInstance() {
        // The null test is repeated inside the class lock, so the constructor runs at most once
        // and every call returns the same object.
        if (instance == null) {
            synchronized (AccountTypeNames.class) {
                if (instance == null) {
                    instance = new AccountTypeNames();
                }
            }
        }

        return instance;
    }

    /**
     * 通过类型值得到对应的名称
     */
    public String getAccountTypeName(int type) {
        // Starts as an empty string so that a code with no case below returns "", never null.
        String accountTypeName = "";
        // Matches exact integers only. For example, 3 gives 现金 and 55 gives 一码付, while the gaps 6,
        // 7, 14 to 19, 22 to 29, 35 to 40, 43 to 54 and 56 to 70 have no case.
        switch (type) {
            case 1:
                accountTypeName = "银行卡";
                break;
            case 2:
                accountTypeName = "上游商户在上游商户的余额";
                break;
            case 3:
                accountTypeName = "现金";
                break;
            case 4:
                accountTypeName = "授信额度";
                break;
            case 5:
                accountTypeName = "会员卡余额";
                break;
            case 8:
                accountTypeName = "积分";
                break;
            case 9:
                accountTypeName = "微信";
                break;
            case 10:
                accountTypeName = "支付宝";
                break;
            case 11:
                accountTypeName = "支票";
                break;
            case 12:
                accountTypeName = "转账";
                break;
            case 13:
                accountTypeName = "其他";
                break;
            case 20:
                accountTypeName = "三个月承兑";
                break;
            case 21:
                accountTypeName = "六个月承兑";
                break;
            case 30:
                accountTypeName = "汇票";
                break;
            case 31:
                accountTypeName = "批量代扣余额类型";
                break;
            case 32:
                accountTypeName = "赊账";
                break;
            case 33:
                accountTypeName = "代销";
                break;
            case 34:
                //实时代收
                accountTypeName = "实时代收";
                break;
            case 41:
                accountTypeName = "在线支付";
                break;
            case 42:
                accountTypeName = "中信白条支付";
                break;
            case 55:
                //一码付
                accountTypeName = "一码付";
                break;
            case 71:
                accountTypeName = "会员余额支付";
                break;
            case 72:
                accountTypeName = "会员服务扣减";
                break;

            // Zero, negatives, the gaps listed above and anything above 72 land here and leave the
            // empty string unchanged.
            default:
        }

        return accountTypeName;
    }


    /**
     * 获取卡类型
     */
    public String getCardTypeName(int cardType) {
        String name = "";
        // Unlike getAccountTypeName(int), any value outside 1 to 4, including 0 or a negative, returns "未知" instead
        // of an empty string.
        switch (cardType) {
            case 1:
                name = "借记卡";
                break;
            case 2:
                name = "贷记卡";
                break;
            case 3:
                name = "准贷记卡";
                break;
            case 4:
                name = "预付卡";
                break;
            default:
                name = "未知";
                break;
        }
        return name;
    }


}
