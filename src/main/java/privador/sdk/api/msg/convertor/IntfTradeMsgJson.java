package privador.sdk.api.msg.convertor;

import com.alibaba.fastjson.JSONObject;

import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.QDMsg;
import privador.sdk.api.msg.QDMsgMapObject;
import privador.sdk.api.msg.constants.QDMsgTag;

/**
 * 接口交易服务报文转换函数集
 */
public class IntfTradeMsgJson
{

    /**
     * 接口交易服务消息到JSON串 <br>
     * 
     * @param msg<br>
     *            接口交易服务消息 <br>
     * @return JSON串
     */
    public static String toJSONString(IntfTradeMsg msg)
    {
        return QDMsgJson.toJSONString(msg.getQDMsg());
    }

    /**
     * JSON对象转为接口交易服务消息<br>
     * 消息格式验证<br>
     * 
     * @param json<br>
     *            JSON对象<br>
     * @return 接口交易服务消息<br>
     */
    public static IntfTradeMsg toIntfTradeMsg(JSONObject json)
    {
        IntfTradeMsg ret = null;
        if (json != null)
        {
            QDMsg msg = QDMsgJson.toQDMsg(json);
            // SPEC is matched ignoring case, and the body is looked up under the SPEC as sent,
            // since a SPEC of "intftrade" is stored under that spelling.
            if (msg != null && "IntfTrade".equalsIgnoreCase(msg.getHead().getString(QDMsgTag.TAG_SPEC)))
            {
                QDMsgMapObject msgSpec = msg.getChildMapObject(msg.getHead().getString(QDMsgTag.TAG_SPEC));

                if (msgSpec != null)
                {
                    String intfTradeMethod = msgSpec.getString("intfTradeMethod");
                    // A non-empty method name and a params object are both required. A non-string
                    // intfTradeMethod throws ClassCastException instead of giving null.
                    if (intfTradeMethod != null && !intfTradeMethod.isEmpty() && msgSpec.getChildMapObject("IntfTradeParams") != null)
                    {
                        // IntfTradeMsg reads the body under "IntfTrade".
                        msg.getFieldMap().put(IntfTradeMsg.IntfTradeSpec, msgSpec);
                        ret = new IntfTradeMsg(msg);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * JSON串转为接口交易服务消息<br>
     * JSONObject转换<br>
     * 
     * @param json JSON串
     * @return 接口交易服务消息<br>
     */
    public static IntfTradeMsg toIntfTradeMsg(String json)
    {
        return toIntfTradeMsg(JSONObject.parseObject(json));
    }
}
