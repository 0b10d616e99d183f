package android.support.v4;

import org.json.JSONObject;

/** The V8 card-read callback under the names agj and wq use (ResultCallback3's onResult is a(json), onComplete a()). */
public interface agf {
    void a(JSONObject json);

    void a();
}
