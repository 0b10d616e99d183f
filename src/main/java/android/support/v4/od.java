package android.support.v4;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/** Short name of the support library's ContextCompat: b = checkSelfPermission. */
public class od extends ContextCompat {
    public static int b(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
