package android.support.v4;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about this terminal that go into requests: an id in place of the IMEI and SIM serial
 * (which apps may no longer read), the Wi-Fi MAC address, the package name, and stored strings.
 */
public class DeviceUtil {

    /** The device id (ANDROID_ID) in place of the IMEI. */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The SIM serial cannot be read by apps; the device id stands for it. */
    public static String getSimSerial(Context context) {
        return getImei(context);
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Logger.error("DeviceUtil", "getMacAddress", e);
        }
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** A string saved in the app's settings, or null. */
    public static String getStoredString(Context context, String key) {
        return SharedPrefsHelper.getStringOrDefault(context, key, null);
    }
}
