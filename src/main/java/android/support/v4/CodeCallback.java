/*
 * Callback for a completion event and for a status change carrying an int code.
 */
package android.support.v4;

public interface CodeCallback {
    public void onCompleted();
    public void onStatusChanged(int i);
}
