package android.support.v4;

/**
 * Method names with repeated values: a and d are both scanCodeByMerchant, b and k both devicePay,
 * c and h both insertOrderForQuickMoney, e and w both viewPayOrder, g and x both getPrintFormat.
 * Each pair is equal by equals and in a switch, so code cannot branch between members of a pair by
 * value. Several values also appear in ahn.
 */
public class ahp {
    //调二维码的接口
    public static final String a = "scanCodeByMerchant";
    //设备交易支付接口(根据包括ic在内的各种交易方式)
    public static final String b = "devicePay";
    //查询二维码
    public static final String c = "insertOrderForQuickMoney";
    //调用二维码取消
    public static final String d = "scanCodeByMerchant";
    //订单详情
    public static final String e = "viewPayOrder";
    //订单详情
    public static final String f = "viewTransStatus";

    /**
     * 参数打印接口
     */
    public static final String g = "getPrintFormat";




    /**
     * 查询下单二维码
     */
    public static final String h = "insertOrderForQuickMoney";


    /**
     * 闪付费率查询接口
     */
    public static final String i = "queryFee";


    /**
     * 设备签到接口->公钥下载
     */
    public static final String j = "deviceSignIn";
    /**
     * 设备交易支付
     */
    public static final String k = "devicePay";

    /**
     * 设备状态
     */
    public static final String l = "deviceStatusUpload";

    /**
     * 电签单上传
     */
    public static final String m = "deviceParamsTransfer";

    /**
     * 设备下载完成
     */
    public static final String n = "deviceParamsDownloadComplete";

    /**
     * 设备查餘
     */
    public static final String o = "deviceQueryBalance";

    /**
     * 预授权
     */
    public static final String p = "preAuth";

    /**
     * 批量柜台交易
     */
    public static final String q = "deviceBatchSettle";

    /**
     * 预授权完成
     */
    public static final String r = "preAuthFinish";

    /**
     * 预授权撤销
     */
    public static final String s = "preAuthCancel";

    /**
     * 预授权完成撤销
     */
    public static final String t = "preAuthFinishCancel";

    /**
     * 冲正
     */
    public static final String u = "reverse";
    /**
     * 获取tn号
     */
    public static final String v = "getTN";

    /**
     * 获取tn号
     */
    public static final String w = "viewPayOrder";

    /**
     * 调用pos的接口
     */
    public static final String x = "getPrintFormat";

    /**
     * 调用POS机代码收款接口
     */
    public static final String y = "pay";
}
