/*
 * Holds a message's error code and description: setError replaces both, setDesc replaces only the
 * description, and both stay null until set.
 */
package privador.sdk.api.msg;

/**
 * 消息错误: 消息头的 CODE 与 DESC。
 */
public class QDMsgError {

    private String code;

    private String desc;

    public void setError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
