package com.qd.pay.common.constant;

import com.qd.pay.BuildConfig;

public class AppConstant {

    /** The business gateway; PaymentInitializer sets it from REQUEST_URL of R.raw.config. */
    public static String BUSI_URL = BuildConfig.REQUEST_URL;

    /** This build's version code, sent with the version check. */
    public static final int VERSION_CODE = BuildConfig.VERSION_CODE;
}
