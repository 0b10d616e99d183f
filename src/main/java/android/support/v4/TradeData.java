/*
 * Adds nothing to TransactionContext; it is that type under another name.
 */
package android.support.v4;

public class TradeData extends TransactionContext {
}
