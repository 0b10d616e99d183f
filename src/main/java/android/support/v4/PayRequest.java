/*
 * Declares one callback, informPayFail, for reporting a failed payment.
 */
package android.support.v4;

public interface PayRequest {
    void informPayFail();
}
