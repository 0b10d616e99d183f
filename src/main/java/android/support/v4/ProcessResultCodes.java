package android.support.v4;

/**
 * 处理结果码
 */
public class ProcessResultCodes {
    /**
     * 成功
     */
    public static final String SUCCESS = "000000";

    /**
     * 警告
     */
    public static final int WARNING = 69;
}
