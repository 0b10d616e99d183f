/*
 * Reports pass or fail of one asynchronous card verification step.
 */
package android.support.v4;

public interface ResultCallback2 {

    void onResult(boolean success);
}
