/*
 * Empty subclass, so Logger's static calls also work as LogUtil.d, LogUtil.loge and so on.
 */
package android.support.v4;

public class LogUtil extends Logger {
}
