/*
 * Single-method callback that receives its result as a JSONObject.
 */
package android.support.v4;

import org.json.JSONObject;

public interface JsonCallback3
{
	//返回json结果
    void onResult(JSONObject jo);
}
