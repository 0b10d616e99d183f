package android.support.v4;

import java.util.HashMap;
import java.util.Map;

/**
 * Process settings of the first generation: debug and trace-print switches, the server
 * environment, the port of the local H5 file server, the screen size and the last known location
 * (Longitude, Latitude, Radius, AddrStr, Province, City, AdCode). The same store is reached as
 * LocationCache.
 */
public class ConfigStore {

    public static boolean debugMode = false;
    public static boolean debugBuild = com.qd.pay.BuildConfig.DEBUG;
    public static boolean printLogEnabled = false;

    private static int env = 0;
    private static int port = 15625;
    private static int screenHeight;
    private static int screenWidth;
    private static final Map<String, String> location = new HashMap<>();

    public static void setEnv(int value) {
        env = value;
    }

    public static int getEnv() {
        return env;
    }

    /** The trade gateway of the configured environment (REQUEST_URL of R.raw.config). */
    public static String getEnvUrl() {
        return MerchantSession.lastUserId;
    }

    public static void setPort(int value) {
        port = value;
    }

    public static int getPort() {
        return port;
    }

    public static int getLocalPort() {
        return port;
    }

    public static void setScreenSize(int height, int width) {
        screenHeight = height;
        screenWidth = width;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /** Stores one location value (for example "Latitude"). */
    public static void putLocation(String key, String value) {
        synchronized (location) {
            location.put(key, value);
        }
    }

    /** The last known location; empty until a position was found. */
    public static Map<String, String> getValues() {
        synchronized (location) {
            return new HashMap<>(location);
        }
    }

    public static Map<String, String> getLocation() {
        return getValues();
    }

    public static Map<String, String> getLocationMap() {
        return getValues();
    }

    public static Map<String, String> getCache() {
        return getValues();
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
