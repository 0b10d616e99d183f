package android.support.v4;

/**
 * These are compile-time constants, so classes that use them hold copies of the strings; after
 * changing one, recompile every user. Several names share one value: p, x and A are all
 * insertOrderForQuickMoney, and E and H are both getPrintFormat. Such names are equal under equals
 * and in a switch, so a switch cannot list two of them as separate cases.
 */
public class ahn {
    //登录
    public static final String a = "proLogin";
    //获取验证码
    public static final String b = "getPhoneCode";
    //校验验证码
    public static final String c = "checkUserPhoneCode";
    //修改密码
    public static final String d = "updateProUserPassword";
    //商户用户查询
    public static final String e = "merUserlist";
    //商户用户新增
    public static final String f = "insertMerUser";
    //交易查询
    public static final String g = "proHistoryOrderList";
    //交易查询详情
    public static final String h = "getHisOrderDetail";
    //汇总信息打印
    public static final String i = "porSettlementCount";
    //修改密码
    public static final String j = "updateSupPassword";
    /**
     * app从服务器查询结算单信息
     */
    public static final String k = "queryPorBusiOrderSettleRecordList";
    /**
     *查询操作员列表
     */
    public static final String l="selectOperatorList";
    /**
     * 获取应用版本号
     */
    public static final String m = "getProVersion";
    //是否首次登录
    public static final String n = "firstLogin";

    //从服务器获取打印内容
    public static final String o = "getPorSettlementCountWithDatPrint";

    /**
     * 二维码交易获取下单二维码
     */
    public static final String p = "insertOrderForQuickMoney";


    /**
     * 二维码交易获取下单二维码
     */
    public static final String q = "scanCodeByConsumer";

    /**
     * 二维码交易查询
     */
    public static final String r = "viewPayOrder";

    /**
     * 交易状态查询
     */
    public static final String s = "viewTransStatus";

    /**
     * 密码校验
     */
    public static final String t = "checkMerUserPassword";

    /**
     * 撤销
     */
    public static final String u = "getReceivablesRevocation";

    /**
     * 日结接口
     */
    public static final String v = "brainPorSettlementPrint";

    /**
     * 日结补打接口
     */
    public static final String w = "brainPorSettlementPrintRepeated";

    /**
     * 二维码退货惠支付托收用
     */
    public static final String x = "insertOrderForQuickMoney";

    /**
     * 二维码退货惠支付托收用
     */
    public static final String y = "refund";

    /**
     * 二维码取消
     */
    public static final String z = "cancel";

    /**
     * 下单接口
     */
    public static final String A = "insertOrderForQuickMoney";

    /**
     * 支付通道配置查询接口
     */
    public static final String B = "getPayChannelList";

    /**
     * 商户参数信息查询
     */
    public static final String C = "getMerchantPara";

    /**
     * 商户签购单上传接口
     */
    public static final String D = "signUpload";

    /**
     * KEY默认值参数携带明文打印签购单
     */
    public static final String E = "getPrintFormat";

    /**
     * 商户用户禁用接口 （删除员工）
     */
    public static final String F = "disableUser";

    /**
     * 耗材消耗的接口
     */
    public static final String G = "createOrderConsume";

    /**
     * 获取打印模板
     */
    public static final String H = "getPrintFormat";

    public static final String I = "uploadImg";

    /**
     * 修改订单信息
     */
    public static final String J = "uploadOrderStatus";

    /**
     *  查看当前机器状态
     */
    public static final String K="queryStatus";

    /**
     * 获取市场
     */
    public static final String L = "getMarket";

    /**
     * 作废接口
     */
    public static final String M = "createOrderCancel";

    /**
     * 退货接口
     */
    public static final String N = "createOrderRefund";

}
