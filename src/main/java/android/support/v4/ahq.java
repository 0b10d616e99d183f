package android.support.v4;

/**
 * Service names grouped under polling. Many repeat: a, c, d and f are SwiftpassUnionTrade; b, h,
 * i, j, k and s are InsCardTrade; e and q are proOrder; g and r are proReceiptPrint. The same
 * strings also sit in aho, so renaming a service means editing both classes.
 */
public class ahq {
    /**
     * 威富通银联二维码交易接口
     * 轮询
     */
    public static final String a = "interface-trade.SwiftpassUnionTrade";

    /**
     * 刷卡交易接口
     * 轮询
     */
    public static final String b = "interface-trade.InsCardTrade";

    /**
     * 威富通银联二维码交易接口
     * 轮询
     */
    public static final String c = "interface-trade.SwiftpassUnionTrade";

    /**
     * 威富通银联二维码交易接口
     * 轮询
     */
    public static final String d = "interface-trade.SwiftpassUnionTrade";

    /**
     * 轮询
     */
    public static final String e = "interface_pro_standard.proOrder";

    /**
     * 威富通银联二维码交易接口
     * 轮询
     */
    public static final String f = "interface-trade.SwiftpassUnionTrade";

    /**
     * 轮询
     */
    public static final String g = "interface_pro_standard.proReceiptPrint";

   /**
    * 刷卡交易接口
    * 轮询
    */
    public static final String h = "interface-trade.InsCardTrade";

    /**
     * 刷卡交易接口
     * 轮询
     */
    public static final String i = "interface-trade.InsCardTrade";
    /**
     * 刷卡交易接口
     * 轮询
     */
    public static final String j = "interface-trade.InsCardTrade";
    /**
     * 刷卡交易接口
     * 轮询
     */
    public static final String k = "interface-trade.InsCardTrade";

    /**
     * 设备服务
     * 轮询
     */
    public static final String l = "interface-trade.POSP";

    /**
     * 三方银行卡POS服务
     * 轮询
     */
    public static final String m = "interface-trade.CUPA";

    /**
     * 轮询
     */
    public static final String n = "interface-trade.intfApiTrade";

    /**
     * 轮询
     */
    public static final String o = "interface-trade.WorthTechTrade";
    /**
     * 预授权
     * 轮询
     */
    public static final String p = "interface-trade.PreAuthTrade";

    /**
     * getPorJsonPrint
     * 轮询
     */
    public static final String q = "interface_pro_standard.proOrder";

    /**
     * 参数打印接口
     * 轮询
     */
    public static final String r = "interface_pro_standard.proReceiptPrint";
    /**
     * 刷卡交易接口
     * 轮询
     */
    public static final String s = "interface-trade.InsCardTrade";
}
