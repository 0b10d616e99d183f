package android.support.v4;

import android.content.Context;

import java.util.Map;

/** MessageRequestUtil under its short names: a(context) = getInstance, a(response) = parseResponse. */
public class abv {
    private final MessageRequestUtil util;

    private abv(MessageRequestUtil util) {
        this.util = util;
    }

    public static abv a(Context context) {
        return new abv(MessageRequestUtil.getInstance(context));
    }

    public Map<String, Object> a(String response) {
        return util.parseResponse(response);
    }
}
