package android.support.v4;

/** JSON text as org.json under short names: g = object, h = array (null when the text is not JSON). */
public class zl {

    public static org.json.JSONObject g(String json) {
        return JsonHelper.parseObject(json);
    }

    public static org.json.JSONArray h(String json) {
        return JsonHelper.parseArray(json);
    }
}
