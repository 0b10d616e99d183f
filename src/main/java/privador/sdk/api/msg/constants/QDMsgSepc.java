package privador.sdk.api.msg.constants;

/**
 * 消息规约地常量<br>
 */
public interface QDMsgSepc
{

    /**
     * Tenpay协议<br>
     */
    public static final String TENPAY = "TENPAY";

    /**
     * AIPG协议<br>
     */
    public static final String AIPG = "AIPG";

    /**
     * UPACP协议<br>
     */
    public static final String UPACP = "UPACP";

    /**
     * 通用报文协议<br>
     */
    public static final String GENERIC = "GENERIC";

}
