package android.support.v4;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The message codec of the older HTTP trade API (MessagePacker's apiClient): request(map) turns
 * a request map into the message text the app posts, with the client information and key ids in
 * its head; parse(text) turns a reply back into a map. The terminal's working keys from the last
 * sign-in are kept in the static pinKey/macKey/tdKey fields (with their check values).
 */
public class KeyHolder {

    public static String pinKey = "";
    public static String pinKeyCheck = "";
    public static String macKey = "";
    public static String macKeyCheck = "";
    public static String tdKey = "";
    public static String tdKeyCheck = "";

    private final Map<String, String> head = new HashMap<>();

    public KeyHolder(Context context) {
    }

    public void setClientInfo(String osType, String merchant, String version, String terminal) {
        head.put("osType", osType);
        head.put("merchant", merchant);
        head.put("version", version);
        head.put("terminal", terminal);
    }

    public void setKeys(String keyEIDS, String keyCert, String keySwap, String keyIndex) {
        head.put("keyEIDS", keyEIDS);
        head.put("keyCert", keyCert);
        head.put("keySwap", keySwap);
        head.put("keyIndex", keyIndex);
    }

    /** The message text of a request: {"head": {...}, "body": {...map}}. */
    public String request(Map<String, Object> body) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("head", new JSONObject(head));
            msg.put("body", IntentUtil.toJsonRequest(body));
            return msg.toString();
        } catch (JSONException e) {
            Logger.error("KeyHolder", "request", e);
            return "";
        }
    }

    /** The fields of a reply: its "body" object, or the whole object when it has none. */
    public Map<String, Object> parse(String text) throws JSONException {
        JSONObject msg = new JSONObject(text);
        JSONObject body = msg.optJSONObject("body");
        if (body == null) {
            body = msg;
        }
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = body.get(key);
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
