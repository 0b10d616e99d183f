/*
 * Receives the finished JSON result of an asynchronous card-reading flow.
 */
package android.support.v4;

import org.json.JSONObject;

public interface JsonCallback2 {
	void onJsonResult(JSONObject json);
}
