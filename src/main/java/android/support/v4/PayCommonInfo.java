/*
 * Empty subclass through which TransactionContext's static state is reached under this name.
 */
package android.support.v4;

public class PayCommonInfo extends TransactionContext {
}
