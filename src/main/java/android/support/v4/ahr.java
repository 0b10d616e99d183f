package android.support.v4;

/**
 * 处理结果码
 */
public class ahr {
    /**
     * 成功
     */
    public static final String a = "000000";

    /**
     * 警告
     */
    public static final int b = 69;
}
