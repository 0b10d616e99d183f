/*
 * Converts a QDMsgMapObject tree into a fastjson JSONObject by walking it depth first. A node's
 * attributes are gathered into one object under the _PROPS_ key. Each field becomes a key of the
 * same name: nested nodes become nested JSON objects, and any other value is placed as it is and
 * left for fastjson to serialize.
 */
package privador.sdk.api.msg.convertor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Map;

import privador.sdk.api.msg.QDMsgMapObject;
import privador.sdk.api.msg.constants.QDMsgTag;

/**
 * QDMsgObject与JSONObject 转换函数<br>
 * 
 */
public class QDMsgObjectJson
{

    /**
     * QDMsgObject转换为JSONObject<br>
     * 
     * @param obj
     *            <br>
     * @return json对象
     */
    public static JSONObject toJSONObject(QDMsgMapObject obj)
    {
        // Starts from an empty object, so the output has only the keys found in the tree.
        JSONObject ret = new JSONObject();
        getChildMapObject(obj, ret);
        return ret;
    }

    /**
     * QDMsgObject转换为json字符串<br>
     * 
     * @param obj
     * 
     * @return json字符串
     */
    public static String toJSONString(QDMsgMapObject obj)
    {
        // DisableCircularReferenceDetect makes fastjson write shared objects in full rather than
        // as "$ref" markers.
        return JSON.toJSONString(toJSONObject(obj), SerializerFeature.DisableCircularReferenceDetect);
    }

    /**
     * 获取子对象<br>
     * 
     * @param obj<br>
     *            父对象<br>
     * @param json<br>
     *            JSON对象<br>
     */
    private static void getChildMapObject(QDMsgMapObject obj, JSONObject json)
    {
        // 获取属性
        if (obj.getPropMap().size() > 0)
        {
            JSONObject props = new JSONObject();
            for (Map.Entry<String, Object> entry : obj.getPropMap().entrySet())
            {
                // Every attribute value must be a String or this cast throws; setProp accepts only
                // Strings.
                props.put(entry.getKey(), (String) entry.getValue());
                // The same props object is placed on each pass, so after the loop _PROPS_ holds
                // every attribute.
                json.put(QDMsgTag.TAG_PROPS, props);
            }
        }

        // 获取字段
        for (Map.Entry<String, Object> entry : obj.getFieldMap().entrySet())
        {
            String key = entry.getKey();
            Object val = entry.getValue();

            if (val instanceof QDMsgMapObject)
            {
                JSONObject child = new JSONObject();
                getChildMapObject((QDMsgMapObject) val, child);
                // A field named _PROPS_ in fieldMap would overwrite the attributes written above,
                // since fields are placed after them.
                json.put(key, child);
            }
            else
            {
                json.put(key, val);
            }
        }
    }

}
