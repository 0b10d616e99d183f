package android.support.v4;

import org.json.JSONObject;

/** JsonHelper's JSON parsing under the names the trade manager and the pay page use; null when not JSON. */
public class JsonUtils2 extends JsonUtils {

    public static JSONObject parse(String json) {
        return JsonHelper.parseObject(json);
    }

    public static JSONObject parseBusinessData(String json) {
        return JsonHelper.parseObject(json);
    }
}
