package android.support.v4;

import org.json.JSONObject;

/** A device's JSON result. */
public interface DeviceResultCallback {
    void onResult(JSONObject object);
}
