package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.qd.common.baseapp.AppManager;
import com.qd.pay.common.cryptographicsm.SM3Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Small helpers shared by the screens: intents, request JSON, device facts, app folders and the
 * app exit.
 */
public class IntentUtil {

    public static Intent newIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    public static Intent createIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    /** The request body of a map of parameters. */
    public static JSONObject toJsonRequest(Map<String, ?> params) throws JSONException {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
            }
        }
        return json;
    }

    /**
     * A request body of the HTTP business API that carries all params under one key:
     * {key: payload}. With encode set, the payload (the params as JSON) travels Base64-encoded.
     */
    public static String encryptParams(Context context, Map<String, ?> params, String key, boolean encode) {
        try {
            String json = toJsonRequest(params).toString();
            String payload = encode ? Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) : json;
            return new JSONObject().put(key, payload).toString();
        } catch (JSONException e) {
            Logger.error("IntentUtil", "encryptParams", e);
            return "";
        }
    }

    /**
     * A request of the HTTP business API: {"ACTION_NAME": action, "ACTION_INFO": params,
     * "ACTION_TOKEN": token (the session id when none is given)}; with encode set, ACTION_INFO
     * travels Base64-encoded as in encryptParams.
     */
    public static String createRequest(Context context, Map<String, ?> params, String action, String token, boolean encode) {
        try {
            String json = toJsonRequest(params).toString();
            JSONObject request = new JSONObject();
            request.put("ACTION_NAME", action);
            request.put("ACTION_INFO", encode ? Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) : json);
            request.put("ACTION_TOKEN", token != null ? token : TransactionContext.sessionId);
            return request.toString();
        } catch (JSONException e) {
            Logger.error("IntentUtil", "createRequest " + action, e);
            return "";
        }
    }

    /** A password as the gateway takes it: the SM3 digest in lower-case hex. */
    public static String encryptPassword(String pwd) {
        byte[] digest = SM3Util.hash((pwd == null ? "" : pwd).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String encryptLoginPassword(String pwd) {
        return encryptPassword(pwd);
    }

    public static String getString(Context context, String name) {
        return ResourceHelper.getString(context, name);
    }

    /** The screen size as "width*height" in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when GPS or network location is switched on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** The app's name as shown to the user. */
    public static String getAppTag(Context context) {
        return ResourceHelper.getApplicationName(context);
    }

    private static String dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Folder for saved and uploaded images. */
    public static String getImageDir(Context context) {
        return dir(context, "image");
    }

    /** Folder for signature pictures. */
    public static String getSignImageDir(Context context) {
        return dir(context, "sign");
    }

    /** The text of a raw resource (UTF-8). */
    public static String readRaw(Context context, int rawId) throws IOException {
        InputStream in = context.getResources().openRawResource(rawId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Closes every screen and ends the app. */
    public static void exitApp() {
        AppManager.getAppManager().AppExit(BaseApplication.getAppContext(), false);
    }

    /** A one-button alert. */
    public static BaseDialog showAlert(Activity activity, String title, String message, String buttonText,
                                       BaseDialog.ButtonClickListener listener) {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(buttonText, listener);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** Password length rule of the old password: 6 to 16 characters. */
    public static boolean isOldPasswordLength(String pwd) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 16;
    }

    /** Password length rule of a new password: 6 to 20 characters. */
    public static boolean isPasswordLength(String pwd) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 20;
    }

    /**
     * A weak password: all one character, only digits or only letters, or a run of consecutive
     * digits/letters such as 123456 or abcdef.
     */
    public static boolean isWeakPassword(String pwd) {
        if (pwd == null || pwd.isEmpty()) {
            return true;
        }
        if (pwd.matches("\\d+") || pwd.matches("[a-zA-Z]+")) {
            return true;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int k = 1; k < pwd.length(); k++) {
            int d = pwd.charAt(k) - pwd.charAt(k - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return same || up || down;
    }

    /**
     * True when a reply of the HTTP business API failed: no reply, or an ACTION_RETURN_CODE other
     * than "000000". A failure is traced with the address and the request name.
     */
    public static boolean isResultError(JSONObject top, String url, String name) {
        if (top != null && "000000".equals(top.optString("ACTION_RETURN_CODE"))) {
            return false;
        }
        ErrorReporter2.reportError(String.valueOf(top), url, name);
        return true;
    }

    /** True when the reply succeeded (the opposite of isResultError). */
    public static boolean checkResult(JSONObject top, String url, String name) {
        return !isResultError(top, url, name);
    }

    /**
     * True when a parsed trade reply failed: no reply, or a respCode other than "0000". A failure
     * is traced with the address and the request name.
     */
    public static boolean hasResponseError(Map<String, ?> response, String url, String name) {
        if (response != null && "0000".equals(response.get("respCode"))) {
            return false;
        }
        ErrorReporter2.reportError(String.valueOf(response), url, name);
        return true;
    }

    public static boolean checkResponse(Map<String, ?> response, String url, String name) {
        return hasResponseError(response, url, name);
    }

    /** True when the trade reply says the trade is still being processed (respCode "0002"). */
    public static boolean isProcessing(Map<String, ?> response, String url, String name) {
        return response != null && "0002".equals(response.get("respCode"));
    }

    /** True when a gateway business reply (as JSON) carries no IntfBusi parameters. */
    public static boolean isBusiFail(JSONObject json) {
        JSONObject busi = json == null ? null : json.optJSONObject("IntfBusi");
        return busi == null || busi.optJSONObject("IntfBusiParams") == null;
    }

    /** a business request (intfBusiMethod method, params the JSON text) through the gateway client */
    public static void sendBusiRequest(Context context, String json, String method, String token, BusiMsgCallback callback) {
        PrivadorApiClient.getInstance().requestBusiJson(method, json, callback);
    }

    public static void sendBusiMsg(Context context, String json, String method, String token, BusiMsgCallback callback) {
        sendBusiRequest(context, json, method, token, callback);
    }

    /** The token an upload of the named file carries: the session's token (the name goes as FILENAME). */
    public static String getUploadToken(String fileName) {
        return TransactionContext.sessionId;
    }
}
