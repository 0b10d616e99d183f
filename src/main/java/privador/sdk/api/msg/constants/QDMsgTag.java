package privador.sdk.api.msg.constants;

/**
 * 消息标签的常量<br>
 */
public class QDMsgTag
{
    // ===================
    // QDMsgHead
    // ===================
    /**
     * QDMsg标签
     */
    public static final String TAG_QDMSG = "QDMSG";

    /**
     * QDMsg属性标签
     */
    public static final String TAG_PROPS = "_PROPS_";

    /**
     * 数据签名
     */
    public static final String TAG_DATASIGN = "DATASIGN";

    /**
     * 数据签名证书ID
     */
    public static final String TAG_CERTID_DATASIGN = "CERTID_DATASIGN";

    /**
     * 数据加密
     */
    public static final String TAG_DATAENC = "DATAENC";

    /**
     * 数据加密证书ID
     */
    public static final String TAG_CERTID_DATAENC = "CERTID_DATAENC";

    /**
     * 随机密钥
     */
    public static final String TAG_RANDKEY = "RANDKEY";

    /**
     * 随机密钥加密
     */
    public static final String TAG_RANDKEYENC = "RANDKEYENC";

    /**
     * 签名
     */
    public static final String TAG_SIGNATURE = "SIGNATURE";

    /**
     * 标签 国密<br>
     */
    public static final String TAG_SIGNATURE_GM = "GM";

    /**
     * MSGVER
     */
    public static final String TAG_MSGVER = "MSGVER";

    /**
     * SPEC标签
     */
    public static final String TAG_SPEC = "SPEC";

    /**
     * VER标签
     */
    public static final String TAG_VER = "VER";

    /**
     * TYPE标签
     */
    public static final String TAG_TYPE = "TYPE";

    /**
     * TIMESTAMP标签
     */
    public static final String TAG_TIMESTAMP = "TIMESTAMP";

    /**
     * MSGID标签
     */
    public static final String TAG_MSGID = "MSGID";

    /**
     * MSGREF标签
     */
    public static final String TAG_MSGREF = "MSGREF";

    /**
     * MSGIP标签
     */
    public static final String TAG_MSGIP = "MSG_IP";

    /**
     * 代码标签
     */
    public static final String TAG_CODE = "CODE";

    /**
     * 描述标签
     */
    public static final String TAG_DESC = "DESC";
    // ===================
    // QDMsgHead
    // ===================

    /**
     * 数据压缩
     **/
    public static final String TAG_DATACOMPRESS = "DATACOMPRESS";

    /**
     * 异常标签
     */
    public static final String TAG_EXCEPTION = "EXCEPTION";

    /**
     * 堆栈跟踪标签
     */
    public static final String TAG_STACKTRACE = "STACKTRACE";

    /**
     * 文本标签
     */
    public static final String TAG_TEXT = "TEXT";

    // ===================
    // QDApiTradeMsg
    // ===================
    /**
     * 接口商家服务标签
     */
    public static final String INTF_BUSI_SERVICE = "intfBusiService";
    /**
     * 接口交易服务标签
     */
    public static final String INTF_TRADE_SERVICE = "intfTradeService";
}
