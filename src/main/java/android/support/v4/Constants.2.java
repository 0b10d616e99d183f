package android.support.v4;

public final class Constants {

    /**
     * Plain string keys. The writer and the reader of a value must use the same constant, or
     * lookups miss silently.
     */
    public static final class DataKeys {

        /**
         * 交易金额key
         */
        public static String TRANS_AMOUNT_KEY = "transamount";

        /**
         * 是否是快捷支付key
         */
        public static String IS_QUICK_PAY_KEY = "isQuickPay";

        /**
         * 需要传递的数据key
         */
        public static final String DATA_KEY = "DATA";

    }

    /**
     * FORWARD_KEY is the key name. The constants below are distinct module names that are matched
     * by exact string.
     */
    public static final class ForwardKeys {

        /**
         * 跳转标记key
         */
        public static final String FORWARD_KEY = "forwardKey";

        /*
         * 各个模块常量
         */
        public static final String EC_BALANCE = "ecBalance";
        public static final String QUICK_PAY = "quickPay";
        public static final String GENERAL_PAY = "generalPay";
        public static final String CASH_TRANSFER = "cashTransfer";
        public static final String ACCOUNT_TRANSFER = "accountTransfer";
        public static final String NON_ACCOUNT_TRANSFER_ACTIVITY = "nonAccountTransferActivity";
        public static final String CONSUME = "consume";
        public static final String PRE_AUTHOR = "preAuthor";
        public static final String QUERY_BALANCE = "queryBalance";
    }

    /**
     * Field names match EnglishErrorMessages one for one. Add or rename a message in both classes
     * together.
     */
    public static final class ChineseErrorMessages {

        public static final String CONNECT_ERROR = "网络连接异常，请稍候再试！";
        public static final String SOCKET_TIMEOUT = "网络响应超时，请稍候再试！";
        public static final String CONNECT_TIMEOUT = "网络连接超时，请稍候再试！";
        public static final String DATA_ERROR = "数据解析异常,请联系客服！";
        public static final String ENCRYPT_ERROR = "数据加密异常！";
        public static final String PACKET_ERROR = "数据报文组织异常！";
        public static final String NO_CERTIFICATE = "找不到证书文件,请联系客服！";
        public static final String RESULT_CODE_NOT_00 = "平台返回错误码不为00";
        public static final String UNDEFINED_ERROR = "该错误未定义,请联系客服！";
        public static final String IP_EMPTY = "输入的IP不能为空，请重新输入！";
        public static final String PORT_EMPTY = "输入的端口不能为空，请重新输入！";
        public static final String PORT_INVALID = "输入的端口不正确，请重新输入！";
        public static final String SETUP_SUCCESS = "设置成功！";
    }

    /**
     * Same field names as ChineseErrorMessages, in the same order.
     */
    public static final class EnglishErrorMessages {

        public static final String CONNECT_ERROR = "Connecting error,retry please！";
        public static final String SOCKET_TIMEOUT = "Socket timeout,retry please！";
        public static final String CONNECT_TIMEOUT = "Connecting timeout,retry please！";
        public static final String DATA_ERROR = "Data error,contact us！";
        public static final String ENCRYPT_ERROR = "Data encrypt error！";
        public static final String PACKET_ERROR = "Data packet error！";
        public static final String NO_CERTIFICATE = "No certification,contact us！";
        public static final String RESULT_CODE_NOT_00 = "Result code is not 00";
        public static final String UNDEFINED_ERROR = "Undifined error！";
        public static final String IP_EMPTY = "Ip should not be empty！";
        public static final String PORT_EMPTY = "Ip port should not be empty！";
        public static final String PORT_INVALID = "Ip port is not cerrect！";
        public static final String SETUP_SUCCESS = "Setup success！";
    }

}
