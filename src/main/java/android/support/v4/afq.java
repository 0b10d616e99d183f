package android.support.v4;

import android.os.Handler;

import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/** CardUtils2 (the Newland reader's card operations) under its short names. */
public class afq extends CardUtils2 {

    public static void a(PosDevice device, Handler handler) throws Exception {
        closeCardReader(device, handler);
    }

    public static String a(PosDevice device, String prompt, int minLength, int maxLength, int timeoutSeconds) {
        return readKeyboard(device, prompt, minLength, maxLength, timeoutSeconds);
    }

    public static JSONObject a(PosDevice device, long timeoutMillis) throws JSONException {
        return readCardNo(device, timeoutMillis);
    }

    public static void a(PosDevice device, BigDecimal amount, long timeoutMillis, afr listener) throws Exception {
        startTransfer(device, amount, timeoutMillis, listener);
    }

    public static String a(BigDecimal amount) {
        return pinPrompt(amount);
    }

    public static JSONObject a(PosDevice device, SwipResult result, BigDecimal amount) {
        return swipeResult(device, result, amount);
    }

    public static JSONObject a(PosDevice device, EmvTransInfo info) {
        return onlineResult(device, info);
    }

    public static JSONObject a(PosDevice device, EmvTransInfo info, PinInputEvent event) {
        return qpbocResult(device, info, event);
    }
}
