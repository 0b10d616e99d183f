/*
 * Callback interface that receives a single string result through onResult.
 */
package android.support.v4;

public interface DataCallback {

    void onResult(String data);
}
