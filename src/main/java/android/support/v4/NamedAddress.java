package android.support.v4;

import java.io.Serializable;

/**
 * <p>描述：带名字的地址对象</p>
 */
public class NamedAddress implements Serializable {
    private static final long serialVersionUID = 1L;
    /**名字*/
    public String name = "";
    /**地址*/
    public String address = "";

    /**
     * 创建一个带名字的地址对象。<br>
     * @param name 名字
     * @param address 地址
     */
    public NamedAddress(String name, String address) {
        // Arguments are stored as given, so a null argument replaces the empty-string default.
        this.name = name;
        this.address = address;
    }

}
