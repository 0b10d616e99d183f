package android.support.v4;

import org.json.JSONObject;

/** The JSON card-result callback under the name wq uses (JsonCallback2's onJsonResult is a). */
public interface afj {
    void a(JSONObject json);
}
