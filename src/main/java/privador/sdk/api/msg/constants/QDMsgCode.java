package privador.sdk.api.msg.constants;

/**
 * 消息码的常量<br>
 */
public interface QDMsgCode
{
    /**
     * 成功<br>
     */
    public static final String SUCCESS = "0000";

    /**
     * 无效的消息格式<br>
     */
    public static final String INVAILD = "0001";

    /**
     * 缺少声明<br>
     */
    public static final String DECLARE_MIS = "0002";

    /**
     * 缺少参数<br>
     */
    public static final String PARAM_MIS = "0003";

    /**
     * 系统异常<br>
     */
    public static final String SYSTEM_ERROR = "0FFF";

    /**
     * 网络异常，请求无响应<br>
     */
    public static final String NORESPONSE = "00FF";

    /**
     * 失败<br>
     */
    public static final String FAIL = "FFFF";

}
