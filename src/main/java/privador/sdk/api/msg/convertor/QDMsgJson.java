/*
 * Converts between QDMsg trees and fastjson objects or text. Output is delegated to
 * QDMsgObjectJson. Input goes through toQDMsg, where parseHead copies a fixed set of header keys
 * and parseBody then uses the SPEC it copied to find the body key and descend into it with
 * parseChild. validate separately checks raw text for the header and its required keys and reports
 * the first problem it finds.
 */
package privador.sdk.api.msg.convertor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Map;

import privador.sdk.api.msg.QDMsg;
import privador.sdk.api.msg.QDMsgError;
import privador.sdk.api.msg.QDMsgMapObject;
import privador.sdk.api.msg.constants.QDMsgCode;
import privador.sdk.api.msg.constants.QDMsgDesc;
import privador.sdk.api.msg.constants.QDMsgTag;

/**
 * QDMsg与JSON转换函数集
 */
public class QDMsgJson
{

    /**
     * QDMsg对象转为JSON对象<br>
     * 
     * @param msg
     *            <br>
     * @return JSON对象
     */
    public static JSONObject toJSONObject(QDMsg msg)
    {
        return QDMsgObjectJson.toJSONObject(msg);
    }

    /**
     * QDMsg对象转为JSON串<br>
     * 
     * @param msg<br>
     *            QDone消息 <br>
     * @return JSON串
     */
    public static String toJSONString(QDMsg msg)
    {
        // DisableCircularReferenceDetect makes fastjson write a repeated object out in full
        // instead of emitting a "$ref" reference to it.
        return JSON.toJSONString(QDMsgObjectJson.toJSONObject(msg), SerializerFeature.DisableCircularReferenceDetect);
    }

    /**
     * JSON对象转为QDMsg对象 <br>
     * 
     * @param json
     * @return
     */
    public static QDMsg toQDMsg(JSONObject json)
    {
        // The no-argument constructor is used, so the header has no generated id or timestamp; it
        // keeps only what the JSON carries.
        QDMsg ret = new QDMsg();

        parseHead(json, ret);
        // Must follow parseHead, because parseBody reads the SPEC that parseHead just copied into
        // the header.
        parseBody(json, ret);

        return ret;
    }

    /**
     * 验证JSON串是否有效的QDMsg<br>
     * 
     * @param json<br>
     *            JSON串<br>
     * @param msgError<br>
     *            消息错误信息<br>
     * @return true=有效 false=无效
     */
    public static boolean validate(String json, QDMsgError msgError)
    {
        // Checks stop at the first failure, in the order QDMSG, SPEC, VER, TYPE; for example, a
        // header with SPEC but no VER reports PARAM_MIS with the description followed by "VER".
        // msgError must be non-null.
        boolean ret = false;
        try
        {
            // 1.验证JSON格式
            JSONObject root = JSONObject.parseObject(json);

            // 2.验证QDMsg头是否完整
            if (!root.containsKey(QDMsgTag.TAG_QDMSG))
            {
                msgError.setError(QDMsgCode.DECLARE_MIS, QDMsgDesc.DECLARE_MIS + QDMsgTag.TAG_QDMSG);
                return ret;
            }
            else
            {
                // Any exception thrown in this block, such as one from parsing malformed text, is
                // caught below and reported as INVAILD.
                JSONObject qdmsg = root.getJSONObject(QDMsgTag.TAG_QDMSG);

                if (!qdmsg.containsKey(QDMsgTag.TAG_SPEC))
                {
                    msgError.setError(QDMsgCode.PARAM_MIS, QDMsgDesc.PARAM_MIS + QDMsgTag.TAG_SPEC);
                    return ret;
                }
                else if (!qdmsg.containsKey(QDMsgTag.TAG_VER))
                {
                    msgError.setError(QDMsgCode.PARAM_MIS, QDMsgDesc.PARAM_MIS + QDMsgTag.TAG_VER);
                    return ret;
                }
                else if (!qdmsg.containsKey(QDMsgTag.TAG_TYPE))
                {
                    msgError.setError(QDMsgCode.PARAM_MIS, QDMsgDesc.PARAM_MIS + QDMsgTag.TAG_TYPE);
                    return ret;
                }
            }
            // Only key presence is checked, so empty or null values still pass.
            ret = true;
        }
        catch (Exception ex)
        {
            msgError.setError(QDMsgCode.INVAILD, QDMsgDesc.INVAILD);
        }
        return ret;
    }

    /**
     * 解析QDMsg的头<br>
     * 
     * @param json
     * @param msg
     */
    public static void parseHead(JSONObject json, QDMsg msg)
    {
        // Without a QDMSG key the header stays empty; otherwise each of the ten keys is copied,
        // and an absent key is stored as null.
        if (json.containsKey(QDMsgTag.TAG_QDMSG))
        {
            JSONObject jsonHead = json.getJSONObject(QDMsgTag.TAG_QDMSG);
            QDMsgMapObject head = msg.getHead();

            head.setString(QDMsgTag.TAG_MSGVER, jsonHead.getString(QDMsgTag.TAG_MSGVER));
            head.setString(QDMsgTag.TAG_MSGID, jsonHead.getString(QDMsgTag.TAG_MSGID));
            head.setString(QDMsgTag.TAG_MSGREF, jsonHead.getString(QDMsgTag.TAG_MSGREF));
            head.setString(QDMsgTag.TAG_MSGIP, jsonHead.getString(QDMsgTag.TAG_MSGIP));
            head.setString(QDMsgTag.TAG_TYPE, jsonHead.getString(QDMsgTag.TAG_TYPE));
            head.setString(QDMsgTag.TAG_SPEC, jsonHead.getString(QDMsgTag.TAG_SPEC));
            head.setString(QDMsgTag.TAG_VER, jsonHead.getString(QDMsgTag.TAG_VER));
            head.setString(QDMsgTag.TAG_CODE, jsonHead.getString(QDMsgTag.TAG_CODE));
            head.setString(QDMsgTag.TAG_DESC, jsonHead.getString(QDMsgTag.TAG_DESC));
            head.setString(QDMsgTag.TAG_TIMESTAMP, jsonHead.getString(QDMsgTag.TAG_TIMESTAMP));
        }
    }

    /**
     * 解析QDMsg的主体<br>
     * 
     * @param json
     * @param msg
     */
    public static void parseBody(JSONObject json, QDMsg msg)
    {
        // The body key must match SPEC exactly, including case, in the incoming JSON.
        String Spec = msg.getHead().getString(QDMsgTag.TAG_SPEC);
        if (Spec != null && !Spec.isEmpty() && json.containsKey(Spec))
        {
            QDMsgMapObject specChild = msg.createChildMapObject(Spec);
            msg.getFieldMap().put(Spec, specChild);
            // The root JSON is passed with the SPEC tag, so parseChild reads json[Spec] rather
            // than the root itself.
            parseChild(Spec, json, specChild);
        }
    }

    /**
     * 解析子对象<br>
     * 
     * @param tag<br>
     *            标签
     * @param json<br>
     *            JSON对象
     * @param child<br>
     *            子对象
     */
    public static void parseChild(String tag, JSONObject json, QDMsgMapObject child)
    {
        if (json.containsKey(tag))
        {
            JSONObject jsonChild = json.getJSONObject(tag);

            Map<String, Object> fields = child.getFieldMap();
            for (Map.Entry<String, Object> entry : jsonChild.entrySet())
            {
                String key = entry.getKey();
                Object val = entry.getValue();

                // A nested JSON object becomes a child node and is walked recursively; a _PROPS_
                // object is handled the same way. Arrays and scalars are stored as they are, so a
                // JSONArray can be read back with getList. For example, {"A":{"B":1}} yields child
                // A holding field B with value 1.
                if (val instanceof JSONObject)
                {
                    QDMsgMapObject childChild = child.createChildMapObject(key);
                    parseChild(key, jsonChild, childChild);
                }
                else
                {
                    fields.put(key, val);
                }
            }
        }
    }
}
