package android.support.v4;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/** Short name of the support library's ActivityCompat, with its calls under the short names used. */
public class md extends ActivityCompat {
    public static boolean a(Activity activity, String permission) {
        return shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void a(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }
}
