/*
 * Converts between objects and JSON text, writing with fastjson and reading with org.json. No
 * method throws: each failure prints its stack trace and returns a fallback value (null, an empty
 * array or 0) that the caller must check.
 */
package android.support.v4;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON 解析工具类
 */
public class JsonHelper {
    /**
     * Shared fastjson instance used only to call toJSONString; toJson's local json hides it, hence
     * the class-qualified reference there.
     */
    private static JSON json = new JSONObject();

    /**
     * No instances are made; every member is static.
     */
    private JsonHelper() {
    }

    /**
     * object 转 json 串
     *
     * @param object Object
     * @return String
     */
    public static String toJson(Object object) {
        // Stays null for null input or when serialization throws.
        String json = null;
        if (object != null) {
            try {
                json = JsonHelper.json.toJSONString(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * json 转 JSONObject
     *
     * @param json String
     * @return org.json.JSONObject
     */
    public static org.json.JSONObject parseObject(String json) {
        // Null input or malformed text leaves the result null.
        org.json.JSONObject result = null;
        if (json != null) {
            try {
                result = new org.json.JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * json 转 JSONArray
     *
     * @param json String
     * @return org.json.JSONArray
     */
    public static JSONArray parseArray(String json) {
        // Starts as an empty array, so malformed text yields [] rather than null, unlike
        // parseObject.
        JSONArray result = new JSONArray();
        try {
            result = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取jsonStr某个路径下的值
     *
     * @param json     String
     * @param jsonPath String
     * @return the value of jsonPath on jsonStr
     */
    public static String getString(String json, String jsonPath) {
        String result;
        try {
            // A missing key, null or malformed text, or a failed conversion all end in null.
            result = new org.json.JSONObject(json).getString(jsonPath);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static String getListJson(String orgStr) {
        String result;
        try {
            // Reads only the top-level "list" key, with the same null fallback.
            result = new org.json.JSONObject(orgStr).getString("list");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }


    public static String getStringSafe(String jsonStr, String jsonPath) {
        String result;
        try {
            // Behaves exactly like getString.
            result = new org.json.JSONObject(jsonStr).getString(jsonPath);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Double getDouble(String jsonStr, String jsonPath) {
        // Boxed so that a failure can come back as null instead of a number.
        Double result;
        try {
            result = new org.json.JSONObject(jsonStr).getDouble(jsonPath);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static int getInt(String jsonStr, String jsonPath) {
        int result;
        try {
            result = new org.json.JSONObject(jsonStr).getInt(jsonPath);
        } catch (Exception e) {
            e.printStackTrace();
            // Failure returns 0, so callers cannot tell it apart from a stored 0.
            result = 0;
        }
        return result;
    }
}
