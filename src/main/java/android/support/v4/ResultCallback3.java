/*
 * Callback that delivers a JSON result and, separately, a completion signal.
 */
package android.support.v4;

import org.json.JSONObject;

/**
 * 回调接口（返回json对象及完成通知）
 */
public interface ResultCallback3 {

    public void onResult(JSONObject resultJson);

    public void onComplete();

}
