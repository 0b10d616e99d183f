package android.support.v4;

import org.json.JSONObject;

/** A device's JSON result. */
public interface aeo {
    void a(JSONObject object);
}
