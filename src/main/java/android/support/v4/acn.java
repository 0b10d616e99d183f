package android.support.v4;

import android.content.Context;

import com.qd.pay.common.utils.GpsUtil;

/** GpsUtil under the short names: a(context) = isOPen, a(activity) = openGPS. */
public class acn extends GpsUtil {

    public static boolean a(Context context) {
        return isOPen(context);
    }

    public static void a(wf activity) {
        openGPS(activity, null);
    }
}
