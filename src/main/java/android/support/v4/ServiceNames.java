package android.support.v4;

/**
 * 在这里添加你需要调用的服务名
 */
public class ServiceNames {
    /**接口服务名**/
    public static final String PRO_USER =  "interface_pro_standard.proUser";
    /**
     * Same value as QR_CODE_ORDER, so a switch cannot hold both as cases.
     */
    public static final String PRO_ORDER =  "interface_pro_standard.proOrder";
    /**
     * PRO_RECEIPT_PRINT, PARAM_PRINT and o all share this value.
     */
    public static final String PRO_RECEIPT_PRINT =  "interface_pro_standard.proReceiptPrint";

    /**二维码**/
    public static final String QR_CODE_ORDER =  "interface_pro_standard.proOrder";
    /**
     * Trade service names use "interface-" with a hyphen, the pro_standard ones an underscore;
     * copy the exact prefix when adding a name. INS_CARD_TRADE and BATCH_INS_CARD_TRADE, and
     * SWIFTPASS_UNION_TRADE, BATCH_SWIFTPASS_UNION_TRADE and p, are also equal.
     */
    public static final String PAY_GATEWAY_API =  "interface-trade.PayGatewayApi";

    /**
     * 刷卡交易接口
     */
    public static final String INS_CARD_TRADE =  "interface-trade.InsCardTrade";
    /**
     * 阿里二维码交易接口
     */
    public static final String ALIPAY_TRADE =  "interface-trade.AlipayTrade";
    /**
     * 威富通阿里二维码交易接口
     */
    public static final String SWIFTPASS_ALIPAY_TRADE =  "interface-trade.SwiftpassAlipayTrade";
    /**
     * 腾讯二维码交易接口
     */
    public static final String TENCENT_TRADE =  "interface-trade.TencentTrade";
    /**
     * 威富通腾讯二维码交易接口
     */
    public static final String SWIFTPASS_WEIXIN_TRADE =  "interface-trade.SwiftpassWeixinTrade";
    /**
     * 威富通银联二维码交易接口
     */
    public static final String SWIFTPASS_UNION_TRADE =  "interface-trade.SwiftpassUnionTrade";




    /**
     * 批量刷卡交易接口
     */
    public static final String BATCH_INS_CARD_TRADE =  "interface-trade.InsCardTrade";

    /**
     * 威富通银联二维码交易接口(批量)
     */
    public static final String BATCH_SWIFTPASS_UNION_TRADE =  "interface-trade.SwiftpassUnionTrade";

    /**
     * 参数打印接口
     */
    public static final String PARAM_PRINT =  "interface_pro_standard.proReceiptPrint";

    public static final String o =  "interface_pro_standard.proReceiptPrint";

    /**
     * 威富通银联二维码交易接口
     */
    public static final String p =  "interface-trade.SwiftpassUnionTrade";

}
