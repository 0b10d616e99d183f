/*
 * Empty subclass through which TransactionContext's static fields and methods are reached by this
 * name.
 */
package android.support.v4;

public class LinkPrivadorAidlSvr extends TransactionContext {
}
