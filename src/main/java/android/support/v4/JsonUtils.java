package android.support.v4;

import org.json.JSONArray;
import org.json.JSONObject;

/** JsonHelper's JSON parsing under the names the first-generation screens use; null when not JSON. */
public class JsonUtils {

    public static JSONObject parseObject(String json) {
        return JsonHelper.parseObject(json);
    }

    public static JSONObject getJsonObject(String json) {
        return JsonHelper.parseObject(json);
    }

    public static JSONArray getJsonArray(String json) {
        return JsonHelper.parseArray(json);
    }
}
