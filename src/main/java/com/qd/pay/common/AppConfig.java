package com.qd.pay.common;

import android.support.v4.vr;

public class AppConfig extends vr {

    //切换web
    public static String NEWLOGINWEBVIEW_ACTIVITY_CLASS = "com.qd.pay.activity.NewWebViewHostActivity";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
