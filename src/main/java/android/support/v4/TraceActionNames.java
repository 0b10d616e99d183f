/*
 * Holds a fixed set of public string constants, each a short Chinese label for one operation such
 * as login, payment, refund, card binding or an NFC action. The class has no behaviour and no
 * state beyond these values. Because the labels mix Chinese text with ASCII letters, the source
 * must be compiled with an encoding that reads it correctly, such as UTF-8.
 */
package android.support.v4;

public class TraceActionNames {
    /**
     * Every value is a compile-time constant, so javac copies it into each class that reads it.
     * After changing one, recompile those classes, or they keep the old text.
     */
    public static final String USER_LOGIN = "用户登录";
    public static final String DEVICE_SIGN_IN = "设备签到";
    public static final String APP_DOWNLOAD = "应用下载";
    public static final String IMAGE_DOWNLOAD = "图片下载";
    public static final String CHECK_VERSION = "检测版本";
    public static final String CHECK_RESOURCE_STATUS = "检测资源状态";
    public static final String RECOVER_USER_PASSWORD = "找回用户密码";
    public static final String UPLOAD_RECEIPT = "上传票据";
    /**
     * All quick-pay values begin with the same prefix, which keeps them together when labels are
     * sorted or searched as text.
     */
    public static final String QUICK_PAY_CARD_INFO = "快捷支付请求用户卡信息";
    public static final String QUICK_PAY_CARD_BIN_INFO = "快捷支付请求用户卡BIN信息";
    public static final String QUICK_PAY_CARD_REAL_NAME_AUTH = "快捷支付请求用户卡实名认证";
    public static final String QUICK_PAY_PAY = "快捷支付请求支付";
    public static final String QUICK_PAY_VERIFICATION_CODE = "快捷支付请求验证码";
    public static final String QUICK_PAY_CHANGE_PAY_PASSWORD = "快捷支付请求修改支付密码";
    public static final String QUICK_PAY_SECURITY_QUESTION_LIST = "快捷支付请求密保问题列表";
    public static final String QUICK_PAY_SET_SECURITY_QUESTION = "快捷支付设置密保问题";
    public static final String QUICK_PAY_ACCOUNT_STATUS = "快捷支付请求账号状态";
    public static final String QUICK_PAY_RESET_PAY_PASSWORD = "快捷支付重置支付密码";
    public static final String QUICK_PAY_UNBIND_BANK_CARD = "快捷支付解绑银行卡";
    public static final String QUICK_PAY_SET_PASSWORD_FREE_LIMIT = "快捷支付设置免密额度";
    /**
     * The CUPA, UMS and UPOP labels keep those letters in ASCII inside otherwise Chinese text, so
     * matching on the exact string must keep both parts.
     */
    public static final String CUPA_UNIONPAY_IDENTITY = "CUPA银联身份标识";
    public static final String CUPA_SUBMIT_ORDER_NUMBER = "提交CUPA交易订单号";
    public static final String UMS_CREATE_PAY_ORDER = "UMS创建支付订单";
    public static final String UMS_CREATE_CANCEL_ORDER = "UMS创建撤销订单";
    public static final String UMS_GET_MERCHANT_ID = "UMS获取商户号";
    public static final String UMS_ORDER_STATUS_NOTIFY = "UMS订单状态通知";
    public static final String WECHAT_SCAN_MICROPAY = "微信主动扫码小额支付";
    public static final String ALIPAY_SCAN_MICROPAY = "支付宝主动扫码小额支付";
    /**
     * SIGN_IN and DEVICE_SIGN_IN hold different strings, so any code comparing labels treats them
     * as separate actions.
     */
    public static final String SIGN_IN = "签到";
    public static final String SIGN_OUT = "签退";
    public static final String SEND_SMS_CODE = "发送短信验证码";
    /**
     * This one value holds two labels joined by spaces and a separator and is kept exactly as
     * written. Trimming or splitting it would give a different string.
     */
    public static final String GET_RECEIPT_PRINT_CONTENT = "获取小票打印内容  、 获取支付完成后详情信息";
    public static final String UMS_CREATE_REFUND_ORDER = "UMS创建退货订单";
    public static final String PURCHASE = "消费";
    public static final String PURCHASE_REVERSAL = "消费冲正";
    public static final String QUERY_BALANCE = "查询余额";
    public static final String QUERY_USER_FEE = "查询用户手续费";
    public static final String PURCHASE_VOID = "消费撤销";
    public static final String REFUND = "退货";
    public static final String BIND_BANK_CARD = "绑定银行卡";
    public static final String QUERY_BOUND_CARD_LIST = "查询绑定在设备里的银行卡列表";
    public static final String UNBIND_DEVICE_CARD = "设备中银行卡解绑";
    public static final String BOUND_CARD_PAY = "绑卡支付";
    public static final String BOUND_CARD_QUERY_BALANCE = "绑卡查询余额";
    public static final String UPOP_WITHHOLD = "UPOP代扣—用户发起代扣";
    public static final String UPOP_WITHHOLD_CARD_LIST = "UPOP代扣—用户签约卡列表";
    public static final String UNIONPAY_REALTIME_PAYOUT = "银联多渠道实时代付";
    public static final String ECASH_OFFLINE_UPLOAD = "电子现金—离线交易上传";
    public static final String GET_SERIAL_NUMBER = "获取流水号";
    public static final String GET_TN_BY_ORDER = "根据支付订单获取TN";
    public static final String CARDLESS_PAY_CREATE_ORDER = "无卡支付创建订单数据";
    /**
     * These two labels use a double-hyphen separator, while the UPOP labels above use a long dash,
     * so the separators are not interchangeable when matching.
     */
    public static final String ALLINPAY_TRANSFER = "通联卡卡转账 -- 转账";
    public static final String ALLINPAY_TRANSFER_CARD_VERIFY = "通联卡卡转账 -- 银行卡号验证";
    public static final String VIRTUAL_ACCOUNT_PAYOUT = "虚拟账户代付";
    /**
     * The NFC labels put the channel after a single hyphen, rather than using the prefix style of
     * the groups above.
     */
    public static final String NFC_CARD_PAY = "刷卡支付 - NFC";
    public static final String NFC_QUERY_BALANCE = "余额查询 - NFC";
    public static final String NFC_LOAD = "圈存 - NFC";
    public static final String TERMINAL_VERIFY = "终端校验";
}
