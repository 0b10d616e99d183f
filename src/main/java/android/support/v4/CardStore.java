package android.support.v4;

import android.content.Context;
import android.content.SharedPreferences;

import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The card reader chosen last, saved as one JSON record (DEVICE_ID, DEVICE_NAME, CONNECT_MODE,
 * BLUETOOTH_MAC, BLUETOOTH_NAME, SOFT_KEYBOARD) so that the next payment uses it again.
 */
public class CardStore {

    public static final String PREFS_NAME = "qdpay_device";
    public static final String KEY_DEVICE = "DEVICE_INFO";

    /** Whether the chosen reader is connected now. */
    public static boolean isDeviceConnected = false;

    /** Whether a reader search may go on; clearing it ends DeviceSearchTask's loop early. */
    public static boolean searchEnabled = true;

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

    /**
     * The card a reader has just read (its JSON: type "00" swiped, "01" chip, "02" contactless;
     * mData the track or IC data) with the reader's random number, into the trade state that the
     * card trades send (how it was read: icOrMag and vectorType; swipeResult or icCardData;
     * randomNumber).
     */
    public static void saveCardData(Context context, String deviceType, String random, JSONObject card) {
        String type = card.optString("type");
        TransactionContext.icOrMag = type;
        TransactionContext.vectorType = type;
        TransactionContext.randomNumber = random == null ? "" : random;
        if ("00".equals(type)) {
            TransactionContext.swipeResult = card.optString("mData");
        } else {
            TransactionContext.icCardData = card.optString("mData");
        }
    }

    /** Ends the trade's link to the reader (see disconnect(context, reply, deviceType)). */
    public static void disconnect(Context context, String deviceType) {
        disconnect(context, null, deviceType);
    }

    /**
     * Ends the trade's link to a Bluetooth reader after a trade (reply: the gateway's answer, or
     * null): the Landi M-POS (1007, 1008) is closed, the Newland reader (1004, 1006) clears its
     * screen, and the next trade connects again. The built-in terminals have no link to end.
     */
    public static void disconnect(Context context, String reply, String deviceType) {
        try {
            if ("1007".equals(deviceType) || "1008".equals(deviceType)) {
                isDeviceConnected = false;
                PrivaDorMPOS.getInstance(context).closeDevice(new BasicReaderListeners.CloseDeviceListener() {
                    @Override
                    public void closeSucc() {
                        Logger.debug("CardStore", "M-POS closed");
                    }
                });
            } else if ("1004".equals(deviceType) || "1006".equals(deviceType)) {
                isDeviceConnected = false;
                new DeviceControllerImpl().disconnect();
            }
        } catch (RuntimeException e) {
            Logger.error("CardStore", "disconnect " + deviceType, e);
        }
    }

    /** A serial number as stored: without surrounding blanks, in capitals. */
    public static String convert(String sn) {
        return sn == null ? "" : sn.trim().toUpperCase();
    }

    /** Known readers: id, name, connection mode (0 chosen directly: audio or built in, 1 Bluetooth), soft keyboard. */
    private static final Object[][] DEVICES = {
            {"0005", "音频刷卡器", "0", true},
            {"0006", "音频刷卡器(二代)", "0", true},
            {"1004", "新大陆 ME30", "1", false},
            {"1006", "新大陆 ME31", "1", false},
            {"1007", "联迪 M35", "1", true},
            {"1008", "联迪 M36", "1", false},
            {"1011", "联迪 A8", "0", false},
            {"1020", "联迪 A8 智能终端", "0", false},
            {"1014", "V8 智能POS", "0", false},
            {"1105", "天喻 P20L", "0", false},
    };

    /**
     * The readers a merchant may use, in the order of deviceTypes (unknown ids are left out):
     * NUM (id), NAME, CONNECTION_MODE, SOFT_KEYBOARD and IMG (the drawable "device_<id>").
     */
    public static List<HashMap<String, Object>> getDeviceList(Context context, List<String> deviceTypes) {
        List<HashMap<String, Object>> list = new ArrayList<>();
        if (deviceTypes == null) {
            return list;
        }
        for (String id : deviceTypes) {
            for (Object[] device : DEVICES) {
                if (device[0].equals(id)) {
                    HashMap<String, Object> item = new HashMap<>();
                    item.put("NUM", device[0]);
                    item.put("NAME", device[1]);
                    item.put("CONNECTION_MODE", device[2]);
                    item.put("SOFT_KEYBOARD", device[3]);
                    item.put("IMG", ResourceHelper.getIdentifier(context, "device_" + id, "drawable"));
                    list.add(item);
                }
            }
        }
        return list;
    }

    public static List<HashMap<String, Object>> buildDeviceList(Context context, List<String> deviceTypes) {
        return getDeviceList(context, deviceTypes);
    }

    /**
     * The reader of a device id as the print screens name it in their messages (its name from the
     * reader table; "" for an unknown id). The other arguments are the reader's callbacks, which
     * those screens leave out.
     */
    public static ChannelCallback getReaderByDeviceId(Context context, String deviceId, Object listener,
                                                      Object searchListener, Object connectListener) {
        ChannelCallback device = new ChannelCallback();
        device.setDeviceId(deviceId);
        device.setDeviceName("");
        List<HashMap<String, Object>> found = getDeviceList(context, Collections.singletonList(deviceId));
        if (!found.isEmpty()) {
            device.setDeviceName(String.valueOf(found.get(0).get("NAME")));
        }
        return device;
    }
}
