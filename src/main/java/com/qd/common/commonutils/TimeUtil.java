package com.qd.common.commonutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day stamps ("yyyy-MM-dd") for once-a-day steps such as the terminal sign-in.
 */
public class TimeUtil {

    public static final String DAY_FORMAT = "yyyy-MM-dd";

    public static String getCurrentDay() {
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(new Date());
    }

    /** True when day (as written by getCurrentDay) is today. */
    public static boolean isToday(String day) {
        return getCurrentDay().equals(day);
    }
}
