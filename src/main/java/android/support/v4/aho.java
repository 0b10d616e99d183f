package android.support.v4;

/**
 * 在这里添加你需要调用的服务名
 */
public class aho {
    /**接口服务名**/
    public static final String a =  "interface_pro_standard.proUser";
    /**
     * Same value as d, so a switch cannot hold both as cases.
     */
    public static final String b =  "interface_pro_standard.proOrder";
    /**
     * c, n and o all share this value.
     */
    public static final String c =  "interface_pro_standard.proReceiptPrint";

    /**二维码**/
    public static final String d =  "interface_pro_standard.proOrder";
    /**
     * Trade service names use "interface-" with a hyphen, the pro_standard ones an underscore;
     * copy the exact prefix when adding a name. f and l, and k, m and p, are also equal.
     */
    public static final String e =  "interface-trade.PayGatewayApi";

    /**
     * 刷卡交易接口
     */
    public static final String f =  "interface-trade.InsCardTrade";
    /**
     * 阿里二维码交易接口
     */
    public static final String g =  "interface-trade.AlipayTrade";
    /**
     * 威富通阿里二维码交易接口
     */
    public static final String h =  "interface-trade.SwiftpassAlipayTrade";
    /**
     * 腾讯二维码交易接口
     */
    public static final String i =  "interface-trade.TencentTrade";
    /**
     * 威富通腾讯二维码交易接口
     */
    public static final String j =  "interface-trade.SwiftpassWeixinTrade";
    /**
     * 威富通银联二维码交易接口
     */
    public static final String k =  "interface-trade.SwiftpassUnionTrade";




    /**
     * 批量刷卡交易接口
     */
    public static final String l =  "interface-trade.InsCardTrade";

    /**
     * 威富通银联二维码交易接口(批量)
     */
    public static final String m =  "interface-trade.SwiftpassUnionTrade";

    /**
     * 参数打印接口
     */
    public static final String n =  "interface_pro_standard.proReceiptPrint";

    public static final String o =  "interface_pro_standard.proReceiptPrint";

    /**
     * 威富通银联二维码交易接口
     */
    public static final String p =  "interface-trade.SwiftpassUnionTrade";

}
