/*
 * Declares one no-argument method, onComplete, for implementers to run as a completion notice.
 */
package android.support.v4;

public interface Callback {

    void onComplete();
}
