/*
 * Application subclass holding the activity class name that SystemNewUtil.startLoginActivity opens
 * by string.
 */
package com.qd.pay.common;

import android.support.v4.BaseApplication;

public class AppConfig extends BaseApplication {

    //切换web
    public static String NEWLOGINWEBVIEW_ACTIVITY_CLASS = "com.qd.pay.activity.NewWebViewHostActivity";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
