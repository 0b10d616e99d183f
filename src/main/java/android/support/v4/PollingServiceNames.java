package android.support.v4;

/**
 * Service names grouped under polling. Many repeat: SWIFTPASS_UNION_TRADE, c, d and f are
 * SwiftpassUnionTrade; INS_CARD_TRADE, h, i, j, k and s are InsCardTrade; PRO_ORDER and
 * POR_JSON_PRINT are proOrder; PRO_RECEIPT_PRINT and PRINT_FORMAT are proReceiptPrint. The same
 * strings also sit in ServiceNames, so renaming a service means editing both classes.
 */
public class PollingServiceNames {
    /**
     * 威富通银联二维码交易接口
     * 轮询
     */
    public static final String SWIFTPASS_UNION_TRADE = "interface-trade.SwiftpassUnionTrade";

    /**
     * 刷卡交易接口
     * 轮询
     */
    public static final String INS_CARD_TRADE = "interface-trade.InsCardTrade";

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
    public static final String PRO_ORDER = "interface_pro_standard.proOrder";

    /**
     * 威富通银联二维码交易接口
     * 轮询
     */
    public static final String f = "interface-trade.SwiftpassUnionTrade";

    /**
     * 轮询
     */
    public static final String PRO_RECEIPT_PRINT = "interface_pro_standard.proReceiptPrint";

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
    public static final String POSP = "interface-trade.POSP";

    /**
     * 三方银行卡POS服务
     * 轮询
     */
    public static final String CUPA = "interface-trade.CUPA";

    /**
     * 轮询
     */
    public static final String INTF_API_TRADE = "interface-trade.intfApiTrade";

    /**
     * 轮询
     */
    public static final String WORTH_TECH_TRADE = "interface-trade.WorthTechTrade";
    /**
     * 预授权
     * 轮询
     */
    public static final String PRE_AUTH_TRADE = "interface-trade.PreAuthTrade";

    /**
     * getPorJsonPrint
     * 轮询
     */
    public static final String POR_JSON_PRINT = "interface_pro_standard.proOrder";

    /**
     * 参数打印接口
     * 轮询
     */
    public static final String PRINT_FORMAT = "interface_pro_standard.proReceiptPrint";
    /**
     * 刷卡交易接口
     * 轮询
     */
    public static final String s = "interface-trade.InsCardTrade";
}
