package privador.sdk.api.msg.constants;

/**
 * 消息类型的常量<br>
 */
public class QDMsgType
{

    /**
     * 请求消息<br>
     */
    public static final String REQUEST = "REQUEST";

    /**
     * 响应信息<br>
     */
    public static final String RESPONSE = "RESPONSE";

    /**
     * 通知消息<br>
     */
    public static final String NOTICE = "NOTICE";

    /**
     * 普通消息<br>
     */
    public static final String COMMON = "COMMON";

}
