/*
 * Declares a single callback method that delivers one result as a String.
 */
package android.support.v4;

public interface ResultCallback {
    void onResult(String result);
}
