package com.uuzuche.lib_zxing;

import android.content.Context;

/**
 * Stand-in for lib_zxing's DisplayUtil (com.uuzuche.lib_zxing, not served): the screen figures the
 * app fills in at start, and the px-to-dip conversion.
 */
public class DisplayUtil {
    public static float density;
    public static int densityDPI;
    public static int screenWidthPx;
    public static int screenhightPx;
    public static int screenWidthDip;
    public static int screenHightDip;

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
