package android.support.v4;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card reader chosen last, saved as one JSON record (DEVICE_ID, DEVICE_NAME, CONNECT_MODE,
 * BLUETOOTH_MAC, BLUETOOTH_NAME, SOFT_KEYBOARD) so that the next payment uses it again. The
 * obfuscated callers reach it as agn (c = read, d = clear, a(7 args) = save).
 */
public class CardStore {

    public static final String PREFS_NAME = "qdpay_device";
    public static final String KEY_DEVICE = "DEVICE_INFO";

    /** Whether the chosen reader is connected now. */
    public static boolean isDeviceConnected = false;

    private static Context appContext;

    public static void init() {
        isDeviceConnected = false;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        init();
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : appContext;
        return c.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Saves the reader; the same values are set in the trade state. */
    public static void saveDeviceInfo(Context context, String deviceId, String deviceName, String connectMode,
                                      String bluetoothMac, String bluetoothName, boolean softKeyboard) {
        JSONObject json = new JSONObject();
        try {
            json.put("DEVICE_ID", deviceId == null ? "" : deviceId);
            json.put("DEVICE_NAME", deviceName == null ? "" : deviceName);
            json.put("CONNECT_MODE", connectMode == null ? "" : connectMode);
            json.put("BLUETOOTH_MAC", bluetoothMac == null ? "" : bluetoothMac);
            json.put("BLUETOOTH_NAME", bluetoothName == null ? "" : bluetoothName);
            json.put("SOFT_KEYBOARD", softKeyboard);
        } catch (JSONException e) {
            Logger.error("CardStore", "saveDeviceInfo", e);
        }
        prefs(context).edit().putString(KEY_DEVICE, json.toString()).commit();
        TransactionContext.deviceType = deviceId;
        TransactionContext.deviceName = deviceName;
        TransactionContext.connectMode = connectMode;
        TransactionContext.bluetoothMac = bluetoothMac;
        TransactionContext.bluetoothName = bluetoothName;
        TransactionContext.isSoftKeyboard = softKeyboard;
    }

    public static void saveDevice(Context context, String deviceId, String deviceName, String connectMode,
                                  String bluetoothMac, String bluetoothName, boolean softKeyboard) {
        saveDeviceInfo(context, deviceId, deviceName, connectMode, bluetoothMac, bluetoothName, softKeyboard);
    }

    public static void saveDefaultDevice(Context context, String deviceId, String deviceName, String connectMode,
                                         String bluetoothMac, String bluetoothName, boolean softKeyboard) {
        saveDeviceInfo(context, deviceId, deviceName, connectMode, bluetoothMac, bluetoothName, softKeyboard);
    }

    /** The saved reader; an empty record when none is saved. */
    public static JSONObject getDeviceConfig(Context context) {
        String text = prefs(context).getString(KEY_DEVICE, "");
        try {
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONObject getDeviceInfo(Context context) {
        return getDeviceConfig(context);
    }

    public static JSONObject getStoredInfo(Context context) {
        return getDeviceConfig(context);
    }

    public static JSONObject getStore(Context context) {
        return getDeviceConfig(context);
    }

    /** Forgets the saved reader; true when the record is gone. */
    public static boolean isCleared(Context context) {
        isDeviceConnected = false;
        return prefs(context).edit().remove(KEY_DEVICE).commit();
    }

    /** A serial number as stored: without surrounding blanks, in capitals. */
    public static String convert(String sn) {
        return sn == null ? "" : sn.trim().toUpperCase();
    }

    // Short names of the obfuscated callers (agn).

    public static JSONObject c(Context context) {
        return getDeviceConfig(context);
    }

    public static boolean d(Context context) {
        return isCleared(context);
    }

    public static void a(Context context, String deviceId, String deviceName, String connectMode,
                         String bluetoothMac, String bluetoothName, boolean softKeyboard) {
        saveDeviceInfo(context, deviceId, deviceName, connectMode, bluetoothMac, bluetoothName, softKeyboard);
    }
}
