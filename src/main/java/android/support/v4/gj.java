package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

/**
 * Runtime permissions: b checks one permission, a asks for some.
 */
public class gj extends ActivityCompat {

    protected gj() {
    }

    public static int b(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public static void a(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }
}
