/*
 * Thin wrapper over android.util.Log whose five level methods forward tag and message only while
 * the shared static flag isLog is true; LoggerConfig switches that flag for the whole process.
 */
package com.landicorp.poslog;

public class Log {

    static boolean isLog = true;

    public static void i(String tag,String msg){
        if (isLog)
        android.util.Log.i(tag,msg);
    }

    public static void e(String tag,String msg){
        if (isLog)
        android.util.Log.e(tag,msg);
    }

    public static void d(String tag,String msg){
        if (isLog)
        android.util.Log.d(tag,msg);
    }

    public static void v(String tag,String msg){
        if (isLog)
        android.util.Log.v(tag,msg);
    }

    public static void w(String tag,String msg){
        if (isLog)
        android.util.Log.w(tag,msg);
    }


}
