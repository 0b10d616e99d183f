package privador.sdk.api.msg.constants;

/**
 * 消息描述的常量<br>
 */
public interface QDMsgDesc
{
    /**
     * 成功<br>
     */
    public static final String SUCCESS = "成功";

    /**
     * 无效的消息格式<br>
     */
    public static final String INVAILD = "无效的消息格式";

    /**
     * 缺少声明<br>
     */
    public static final String DECLARE_MIS = "缺少声明";

    /**
     * 缺少参数<br>
     */
    public static final String PARAM_MIS = "缺少参数";

    /**
     * 系统异常<br>
     */
    public static final String SYSTEM_ERROR = "系统异常";

    /**
     * 网络异常，请求无响应<br>
     */
    public static final String NORESPONSE = "网络异常，请求无响应";

    /**
     * 失败<br>
     */
    public static final String FAIL = "失败";
}
