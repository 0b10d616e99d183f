/*
 * Represents one node of a message tree. Entries in fieldMap are either plain values such as
 * strings and lists, or nested QDMsgMapObject nodes; attributes kept in the inherited propMap are
 * separate. Children are made through createChildMapObject, which links each one back to this node
 * as its parent. The typed getters cast the stored value without checking, so a caller must know
 * which kind of value each tag holds.
 */
package privador.sdk.api.msg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PrivaDor 对象<br>
 */
public class QDMsgMapObject extends QDMsgObject
{
    // 字段map
    protected HashMap<String, Object> fieldMap = new HashMap<String, Object>();

    public QDMsgMapObject()
    {
        super();
    }

    /**
     * construct
     * 
     * @param tag<br>
     *            标签
     */
    public QDMsgMapObject(String tag)
    {
        super(tag);
    }

    /**
     * construct
     * 
     * @param parent<br>
     *            父对象
     */
    public QDMsgMapObject(QDMsgObject parent)
    {
        super(parent);
    }

    /**
     * 获取字段map
     * 
     * @return
     */
    public Map<String, Object> getFieldMap()
    {
        // Returns the live map, so callers such as the JSON parser can add or replace entries
        // directly.
        return fieldMap;
    }

    /**
     * 在当前层级创建子对象 并添加子对象
     * 
     * @param tag<br>
     *            标签
     * @return
     */
    public QDMsgMapObject createChildMapObject(String tag)
    {
        // Create-or-get: a second call with the same tag returns the existing child, so nodes
        // built under that tag are kept rather than replaced.
        if (!fieldMap.containsKey(tag))
        {
            // The child is linked to this parent but gets no Tag of its own, so the map key is its
            // only name.
            fieldMap.put(tag, new QDMsgMapObject(this));
        }
        // Throws ClassCastException if the tag already holds a value that is not a map object, for
        // example a string set through setString.
        return (QDMsgMapObject) fieldMap.get(tag);
    }

    /**
     * 获取指定标签的子对象
     * 
     * @param tag<br>
     *            标签
     * @return
     */
    public QDMsgMapObject getChildMapObject(String tag)
    {
        // Returns null if the tag is absent, and throws ClassCastException if it holds a non-map
        // value.
        return (QDMsgMapObject) fieldMap.get(tag);
    }

    public void setObject(String tag, Object val)
    {
        // Replaces whatever the tag held before, including a child node and everything beneath it.
        fieldMap.put(tag, val);
    }

    public void setString(String tag, String val)
    {
        fieldMap.put(tag, val);
    }

    public void setList(String tag, List val)
    {
        fieldMap.put(tag, val);
    }

    public Object getObject(String tag)
    {
        return fieldMap.get(tag);
    }

    public String getString(String tag)
    {
        // Throws ClassCastException if the tag holds a child node or a list.
        return (String) fieldMap.get(tag);
    }

    @SuppressWarnings(
    { "unchecked", "rawtypes" })
    public List<Object> getList(String tag)
    {
        return (List) fieldMap.get(tag);
    }

    @Override
    public String toString()
    {
        // Nested children print recursively through the HashMap's own toString.
        return "QDMsgMapObject [Tag=" + Tag + ",fieldMap=" + fieldMap + ",propMap=" + propMap + "]";
    }

}
