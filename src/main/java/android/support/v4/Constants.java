/*
 * Collects the package's shared constants in nested types: integer codes for device kinds, flags,
 * card types and errors, string identifiers for USB type, product model and source, bundle keys,
 * module forward values, and user messages in Chinese and English. Fields of the nested interfaces
 * are implicitly public, static and final, so they are compile-time constants copied into the
 * classes that use them. Of the values shown, DeviceKind.KIND_116 is read by PbocCardReader's
 * card-support builder as the tdKeyId bundle entry.
 */
package android.support.v4;

/**
 * 描述：常量定义
 */
public interface Constants {
    /**
     * KIND_J0, KIND_K1 and KIND_L2 share the values 0, 1 and 2 with KIND_0, KIND_1 and KIND_2, so
     * one switch cannot list a name from each pair as separate case labels; KIND_M3 and KIND_N4
     * have no counterpart.
     */
    interface DeviceKind {
        int KIND_117 = 117;
        int KIND_108 = 108;
        int KIND_100 = 100;
        int KIND_116 = 116;
        int KIND_1 = 1;
        int KIND_0 = 0;
        int KIND_2 = 2;

        int KIND_J0 = 0;
        int KIND_K1 = 1;
        int KIND_L2 = 2;
        int KIND_M3 = 3;
        int KIND_N4 = 4;

        String IPP = "IPP";
        String COM_EPP = "COM_EPP";
    }

    /**
     * FLAG_ON is 1 and FLAG_OFF is 0, so an int flag can be tested directly against these two
     * values.
     */
    interface Flag {

        int FLAG_ON = 1;
        int FLAG_OFF = 0;
    }

    interface UsbType {
        String USBD = "USBD";
    }

    interface ProductModel {

        String INNER_MODEL = "inner";
        String EXTERNAL_MODEL = "external";

        String PRO = "PRO";
        String S50 = "S50";
        String S70 = "S70";
        String CPU = "CPU";
    }

    interface Source {
        String INNER_SOURCE = "inner";
        String EXTERNAL_SOURCE = "external";
    }

    /**
     * The six values are not distinct: FLAG_1, FLAG_2 and FLAG_5 equal 1 and FLAG_0, FLAG_3 and
     * FLAG_4 equal 0, so comparing a value with one of these names cannot tell it apart from the
     * others of equal value.
     */
    interface CardType{
        int FLAG_0 = 0;
        int FLAG_1 = 1;
        int FLAG_2 = 1;
        int FLAG_3 = 0;
        int FLAG_4 = 0;
        int FLAG_5 = 1;
    }

    /**
     * Each CODE_n holds the integer n, covering 0 through 19 with no gaps.
     */
    interface ErrorCode {

        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_4 = 4;
        int CODE_5 = 5;
        int CODE_6 = 6;
        int CODE_7 = 7;
        int CODE_8 = 8;
        int CODE_9 = 9;
        int CODE_10 = 10;
        int CODE_11 = 11;
        int CODE_12 = 12;
        int CODE_13 = 13;
        int CODE_14 = 14;
        int CODE_15 = 15;
        int CODE_16 = 16;
        int CODE_17 = 17;
        int CODE_18 = 18;
        int CODE_19 = 19;
    }

    /**
     * TRANS_AMOUNT_KEY and IS_QUICK_PAY_KEY are static but not final, so unlike DATA_KEY they are
     * read at run time and any class can reassign them, changing the key every later reader uses.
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
     * Field names here match EnglishErrorMessages one for one, so code can pick the language by
     * class and keep the same field name.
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
