package privador.sdk.api.msg.convertor;

import com.alibaba.fastjson.JSONObject;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.QDMsg;
import privador.sdk.api.msg.QDMsgMapObject;
import privador.sdk.api.msg.constants.QDMsgTag;

/**
 * 接口商家服务报文转换函数集
 */
public class IntfBusiMsgJson
{

    /**
     * 接口商家服务消息到JSON串 <br>
     * 
     * @param msg<br>
     *            接口商家服务消息 <br>
     * @return JSON串
     */
    public static String toJSONString(IntfBusiMsg msg)
    {
        return QDMsgJson.toJSONString(msg.getQDMsg());
    }

    /**
     * JSON对象转为接口商家服务消息<br>
     * 消息格式验证<br>
     * 
     * @param json<br>
     *            JSON对象<br>
     * @return 接口商家服务消息<br>
     */
    public static IntfBusiMsg toApiBusiMsg(JSONObject json)
    {
        IntfBusiMsg ret = null;
        if (json != null)
        {
            QDMsg msg = QDMsgJson.toQDMsg(json);
            // SPEC is matched ignoring case, and the body is looked up under the SPEC as sent,
            // since a SPEC of "intfbusi" is stored under that spelling.
            if (msg != null && "IntfBusi".equalsIgnoreCase(msg.getHead().getString(QDMsgTag.TAG_SPEC)))
            {
                QDMsgMapObject msgSpec = msg.getChildMapObject(msg.getHead().getString(QDMsgTag.TAG_SPEC));
                if (msgSpec != null)
                {
                    String apibussiness = msgSpec.getString("intfBusiMethod");
                    // A non-empty method name and a params object are both required; either one
                    // missing gives null.
                    if (apibussiness != null && !apibussiness.isEmpty() &&  msgSpec.getChildMapObject("IntfBusiParams") != null )
                    {
                        // IntfBusiMsg reads the body under "IntfBusi".
                        msg.getFieldMap().put(IntfBusiMsg.IntfBusiSpec, msgSpec);
                        ret = new IntfBusiMsg(msg);
                    }
                }
            }
        }
        // Null for every failed check; the caller cannot tell which one failed.
        return ret;
    }

    /**
     * JSON串转为接口商家服务消息<br>
     * JSONObject转换<br>
     * 
     * @param json JSON串
     * @return 接口商家服务消息<br>
     */
    public static IntfBusiMsg toApiBusiMsg(String json)
    {
        return toApiBusiMsg(JSONObject.parseObject(json));
    }

}
