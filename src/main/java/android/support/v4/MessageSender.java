/*
 * Empty subclass giving AmountUtil's static members this name as well.
 */
package android.support.v4;

public class MessageSender extends AmountUtil {
}
