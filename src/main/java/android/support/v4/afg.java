package android.support.v4;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Landi mPOS card operations (CardUtils) under their short names: a(context, amount, callback) =
 * readCardData, b(amount) = formatAmount, a(reader, prompt, timeout) = waitForInputData,
 * c(reader) = waitForIcCard, b(reader) = getStatusMessage.
 */
public class afg {

    public static void a(Context context, String amount, final JsonCallback2 callback) throws JSONException {
        CardUtils.readCardData(context, amount, new JsonCallback2() {
            @Override
            public void onJsonResult(JSONObject json) {
                callback.onJsonResult(json);
            }
        });
    }

    public static String b(String amount) {
        return CardUtils.formatAmount(amount);
    }

    public static JSONObject a(afh reader, String prompt, int timeoutSeconds) throws JSONException {
        return CardUtils.waitForInputData(reader, prompt, timeoutSeconds);
    }

    public static JSONObject c(afh reader) throws JSONException {
        return CardUtils.waitForIcCard(reader);
    }

    public static String b(afh reader) {
        return CardUtils.getStatusMessage(reader);
    }
}
