package privador.sdk.api.msg;

import java.util.HashMap;
import java.util.Map;

/**
 * PrivaDor 对象<br>
 */
public class QDMsgObject
{
    // 字段Map
    protected HashMap<String, Object> propMap = new HashMap<String, Object>();
    // 父对象
    protected QDMsgObject Parent;
    // 标签
    protected String Tag;

    public QDMsgObject()
    {

    }

    /**
     * construct
     * 
     * @param tag<br>
     *            标签
     */
    public QDMsgObject(String tag)
    {
        this();
        this.Tag = tag;
    }

    /**
     * construct
     * 
     * @param parent
     *            父对象
     */
    public QDMsgObject(QDMsgObject parent)
    {
        this();
        // Tag stays null here; children made by createChildMapObject are named only by their key
        // in the parent.
        this.Parent = parent;
    }

    /**
     * construct
     * 
     * @param parent
     *            父对象
     * @param tag<br>
     *            标签
     */
    public QDMsgObject(QDMsgObject parent, String tag)
    {
        this(parent);
        this.Tag = tag;
    }

    /**
     * 获取属性map
     * 
     * @return
     */
    public Map<String, Object> getPropMap()
    {
        // Props are written out under the _PROPS_ key, but parseChild reads that key back as an
        // ordinary child object.
        return propMap;
    }

    /**
     * 设置属性
     * 
     * @param name<br>
     *            名称
     * @param val<br>
     *            值
     */
    public void setProp(String name, String val)
    {
        propMap.put(name, val);
    }

    /**
     * 获取属性
     * 
     * @param name<br>
     *            名称
     * @return
     */
    public String getProp(String name)
    {
        // Throws ClassCastException if a non-string value was put in through getPropMap.
        return (String) propMap.get(name);
    }

}
