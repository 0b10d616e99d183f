package android.support.v4;

/**
 * Method names with repeated values: SCAN_CODE_BY_MERCHANT and CANCEL_SCAN_CODE are both
 * scanCodeByMerchant, DEVICE_PAY and DEVICE_TRADE_PAY both devicePay, INSERT_ORDER_FOR_QUICK_MONEY and
 * QUERY_ORDER_QR_CODE both insertOrderForQuickMoney, VIEW_PAY_ORDER and POS_VIEW_PAY_ORDER both
 * viewPayOrder, GET_PRINT_FORMAT and POS_GET_PRINT_FORMAT both getPrintFormat.
 * Each pair is equal by equals and in a switch, so code cannot branch between members of a pair by
 * value. Several values also appear in ProMethodNames.
 */
public class TradeMethodNames {
    //调二维码的接口
    public static final String SCAN_CODE_BY_MERCHANT = "scanCodeByMerchant";
    //设备交易支付接口(根据包括ic在内的各种交易方式)
    public static final String DEVICE_PAY = "devicePay";
    //查询二维码
    public static final String INSERT_ORDER_FOR_QUICK_MONEY = "insertOrderForQuickMoney";
    //调用二维码取消
    public static final String CANCEL_SCAN_CODE = "scanCodeByMerchant";
    //订单详情
    public static final String VIEW_PAY_ORDER = "viewPayOrder";
    //订单详情
    public static final String VIEW_TRANS_STATUS = "viewTransStatus";

    /**
     * 参数打印接口
     */
    public static final String GET_PRINT_FORMAT = "getPrintFormat";




    /**
     * 查询下单二维码
     */
    public static final String QUERY_ORDER_QR_CODE = "insertOrderForQuickMoney";


    /**
     * 闪付费率查询接口
     */
    public static final String QUERY_FEE = "queryFee";


    /**
     * 设备签到接口->公钥下载
     */
    public static final String DEVICE_SIGN_IN = "deviceSignIn";
    /**
     * 设备交易支付
     */
    public static final String DEVICE_TRADE_PAY = "devicePay";

    /**
     * 设备状态
     */
    public static final String DEVICE_STATUS_UPLOAD = "deviceStatusUpload";

    /**
     * 电签单上传
     */
    public static final String DEVICE_PARAMS_TRANSFER = "deviceParamsTransfer";

    /**
     * 设备下载完成
     */
    public static final String DEVICE_PARAMS_DOWNLOAD_COMPLETE = "deviceParamsDownloadComplete";

    /**
     * 设备查餘
     */
    public static final String DEVICE_QUERY_BALANCE = "deviceQueryBalance";

    /**
     * 预授权
     */
    public static final String PRE_AUTH = "preAuth";

    /**
     * 批量柜台交易
     */
    public static final String DEVICE_BATCH_SETTLE = "deviceBatchSettle";

    /**
     * 预授权完成
     */
    public static final String PRE_AUTH_FINISH = "preAuthFinish";

    /**
     * 预授权撤销
     */
    public static final String PRE_AUTH_CANCEL = "preAuthCancel";

    /**
     * 预授权完成撤销
     */
    public static final String PRE_AUTH_FINISH_CANCEL = "preAuthFinishCancel";

    /**
     * 冲正
     */
    public static final String REVERSE = "reverse";
    /**
     * 获取tn号
     */
    public static final String GET_TN = "getTN";

    /**
     * 获取tn号
     */
    public static final String POS_VIEW_PAY_ORDER = "viewPayOrder";

    /**
     * 调用pos的接口
     */
    public static final String POS_GET_PRINT_FORMAT = "getPrintFormat";

    /**
     * 调用POS机代码收款接口
     */
    public static final String POS_PAY = "pay";
}
