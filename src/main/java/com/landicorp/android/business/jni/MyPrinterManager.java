/*
 * Bridges to the native "myPrinter" library, which is loaded when the class loads. printer passes
 * a string to native code, and onCallback prints each value it receives and forwards it to the
 * optional Callback.
 */
package com.landicorp.android.business.jni;

public class MyPrinterManager {

    public MyPrinterManager(Callback callback) {
        mCallback = callback;
    }

    public static native int printer(String str);

    public void onCallback(String string) {
        System.out.println("=====>value = " + string);

        if (mCallback != null) {
            mCallback.onCallbackValue(string);
        }
    }

    private Callback mCallback;

    public interface Callback {
        public void onCallbackValue(String value);
    }

    static {
        System.loadLibrary("myPrinter");
    }
}
