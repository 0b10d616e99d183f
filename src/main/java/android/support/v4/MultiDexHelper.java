package android.support.v4;

import android.content.Context;

/**
 * Multidex setup. The app runs on API 21 and later, where the runtime loads every dex file of
 * the APK itself, so there is nothing to install.
 */
public class MultiDexHelper {

    public static void install(Context base) {
        Logger.debug("MultiDexHelper", "runtime loads all dex files (API " + android.os.Build.VERSION.SDK_INT + ")");
    }
}
