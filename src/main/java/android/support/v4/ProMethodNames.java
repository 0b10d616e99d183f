package android.support.v4;

/**
 * These are compile-time constants, so classes that use them hold copies of the strings; after
 * changing one, recompile every user. Several names share one value: INSERT_ORDER_FOR_QUICK_MONEY,
 * COLLECTION_ORDER and PLACE_ORDER are all insertOrderForQuickMoney, and SALES_SLIP_PRINT_FORMAT and
 * GET_PRINT_FORMAT are both getPrintFormat. Such names are equal under equals
 * and in a switch, so a switch cannot list two of them as separate cases.
 */
public class ProMethodNames {
    //登录
    public static final String LOGIN = "proLogin";
    //获取验证码
    public static final String GET_PHONE_CODE = "getPhoneCode";
    //校验验证码
    public static final String CHECK_PHONE_CODE = "checkUserPhoneCode";
    //修改密码
    public static final String UPDATE_USER_PASSWORD = "updateProUserPassword";
    //商户用户查询
    public static final String MERCHANT_USER_LIST = "merUserlist";
    //商户用户新增
    public static final String ADD_MERCHANT_USER = "insertMerUser";
    //交易查询
    public static final String ORDER_HISTORY = "proHistoryOrderList";
    //交易查询详情
    public static final String ORDER_HISTORY_DETAIL = "getHisOrderDetail";
    //汇总信息打印
    public static final String SETTLEMENT_SUMMARY = "porSettlementCount";
    //修改密码
    public static final String UPDATE_SUP_PASSWORD = "updateSupPassword";
    /**
     * app从服务器查询结算单信息
     */
    public static final String SETTLEMENT_RECORDS = "queryPorBusiOrderSettleRecordList";
    /**
     *查询操作员列表
     */
    public static final String OPERATOR_LIST="selectOperatorList";
    /**
     * 获取应用版本号
     */
    public static final String APP_VERSION = "getProVersion";
    //是否首次登录
    public static final String FIRST_LOGIN = "firstLogin";

    //从服务器获取打印内容
    public static final String SETTLEMENT_PRINT_CONTENT = "getPorSettlementCountWithDatPrint";

    /**
     * 二维码交易获取下单二维码
     */
    public static final String INSERT_ORDER_FOR_QUICK_MONEY = "insertOrderForQuickMoney";


    /**
     * 二维码交易获取下单二维码
     */
    public static final String SCAN_CODE_BY_CONSUMER = "scanCodeByConsumer";

    /**
     * 二维码交易查询
     */
    public static final String VIEW_PAY_ORDER = "viewPayOrder";

    /**
     * 交易状态查询
     */
    public static final String VIEW_TRANS_STATUS = "viewTransStatus";

    /**
     * 密码校验
     */
    public static final String CHECK_USER_PASSWORD = "checkMerUserPassword";

    /**
     * 撤销
     */
    public static final String REVOKE = "getReceivablesRevocation";

    /**
     * 日结接口
     */
    public static final String DAILY_SETTLEMENT = "brainPorSettlementPrint";

    /**
     * 日结补打接口
     */
    public static final String DAILY_SETTLEMENT_REPRINT = "brainPorSettlementPrintRepeated";

    /**
     * 二维码退货惠支付托收用
     */
    public static final String COLLECTION_ORDER = "insertOrderForQuickMoney";

    /**
     * 二维码退货惠支付托收用
     */
    public static final String COLLECTION_REFUND = "refund";

    /**
     * 二维码取消
     */
    public static final String QR_CANCEL = "cancel";

    /**
     * 下单接口
     */
    public static final String PLACE_ORDER = "insertOrderForQuickMoney";

    /**
     * 支付通道配置查询接口
     */
    public static final String PAY_CHANNEL_LIST = "getPayChannelList";

    /**
     * 商户参数信息查询
     */
    public static final String MERCHANT_PARAMS = "getMerchantPara";

    /**
     * 商户签购单上传接口
     */
    public static final String SALES_SLIP_UPLOAD = "signUpload";

    /**
     * KEY默认值参数携带明文打印签购单
     */
    public static final String SALES_SLIP_PRINT_FORMAT = "getPrintFormat";

    /**
     * 商户用户禁用接口 （删除员工）
     */
    public static final String DISABLE_USER = "disableUser";

    /**
     * 耗材消耗的接口
     */
    public static final String CONSUMABLES_ORDER = "createOrderConsume";

    /**
     * 获取打印模板
     */
    public static final String GET_PRINT_FORMAT = "getPrintFormat";

    public static final String UPLOAD_IMAGE = "uploadImg";

    /**
     * 修改订单信息
     */
    public static final String UPLOAD_ORDER_STATUS = "uploadOrderStatus";

    /**
     *  查看当前机器状态
     */
    public static final String DEVICE_STATUS="queryStatus";

    /**
     * 获取市场
     */
    public static final String MARKET = "getMarket";

    /**
     * 作废接口
     */
    public static final String VOID_ORDER = "createOrderCancel";

    /**
     * 退货接口
     */
    public static final String REFUND_ORDER = "createOrderRefund";

}
