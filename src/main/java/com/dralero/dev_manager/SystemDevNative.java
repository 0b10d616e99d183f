/*
 * Java side of a native device library: the static methods pass byte arrays and ints straight to
 * native code, and an instance receives native events through postEventFromNative. That callback
 * resolves a weak reference back to the instance, posts the event to its Handler, keeps a MSG0
 * payload in the static response field and releases postEventSem. All instances share the
 * semaphore and the response field.
 */
package com.dralero.dev_manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

public class SystemDevNative extends Utils {

    /**
     * Starts with zero permits, so an acquire blocks until postEventFromNative releases one for a
     * delivered event.
     */
    private static Semaphore postEventSem;
    private static byte[] response;

    private static final int MSG0 = 0;
    private static final int MSG1 = 1;

    private EventHandler mEventHandler;
    private Object mThis;

    static {
        // Utils' static block runs first, as a superclass is initialised before its subclass, so
        // libdm_dev_manager.so is loaded before this library.
        loadJniLib("libdm_system_dev_client.so");
        postEventSem = new Semaphore(0);
    }

    public SystemDevNative() {
        Looper looper;
        // Events go to the constructing thread's looper if it has one, else the main looper; with
        // neither, mEventHandler is null and postEventFromNative drops every event for this
        // instance.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(looper);
        } else {
            mEventHandler = null;
        }

        // A weak reference to this instance, the form postEventFromNative unwraps as its selfref
        // argument, so holding it does not keep the instance alive.
        mThis = new WeakReference<SystemDevNative>(this);
    }

    public static native int systemDevBuzz(byte[] data);

    public static native int systemDevSleep();

    public static native int softReset();

    public static native int rfLed(byte[] data);

    public static native int devOpen();

    public static native int devClose();

    public static native int writeStoreRecord(byte[] data);

    public static native byte[] readStoreRecord(byte[] data);

    public static native int storeKEY(byte[] key, byte[] data);

    public static native byte[] descrpyWKByStoreKey(byte[] storeKey, byte[] data);

    public static native int commTest();

    public static native int launchUpgrade();

    public static native int readFirmwareData(byte[] data);

    public static native int writeFirmwareData(byte[] data);

    public static native int completeUpgrade();

    public static native int openPolling();

    public static native int closePolling();

    public static native byte[] readSystemEvent();

    public static native byte[] doCmdSync(int cmd, byte[] data);

    public static native int doCmdAsync(
            Object tag, byte[] attr,
            int attrLen, byte[] data,
            int dataLen, int expRspLen,
            int timeoutMs, int timeout2Ms);

    public static native byte[] getSystemVersion();

    public static native byte[] getVersion();

    public static native int downloadKEKWK(byte[] data);

    public static native int eraseFirmwareData(byte[] data);

    public static native int authIdentity(byte[] data);

    public static native int downloadLogo(byte[] data);

    public static native int popCashBox();

    public static native byte[] checkDeviceStatus(byte[] data);

    public static native int boardTest(byte[] data);

    public static native int manufactureTest(byte[] data);

    /**
     * No Java code calls this private method; the event type, code and value become the Message
     * what, arg1 and arg2, and the payload becomes obj. It is synchronized on the class, so
     * concurrent events are handled one at a time.
     */
    private static synchronized void postEventFromNative(Object selfref, int tag, int evtype, int evcode, int evvalue, Object obj) {

        SystemDevNative sysDev = (SystemDevNative) ((WeakReference) selfref).get();
        // Returning here skips the semaphore release, so a waiter gets no permit for this event.
        if (sysDev == null || sysDev.mEventHandler == null) {
            return;
        }

        Message m = sysDev.mEventHandler.obtainMessage(evtype, evcode, evvalue, obj);
        sysDev.mEventHandler.sendMessage(m);

        switch (evtype) {
            case MSG0:
                // For MSG0 the payload must be a byte array; a null one fails at tmp.length.
                byte[] tmp = (byte[]) obj;
                Log.w("postEventFromNative", "Response Data:\n" + SystemDevNative.formatHex(tmp, tmp.length));
                SystemDevNative.response = tmp;
                break;
            default:
                Log.e("postEventFromNative", "Unknown message type " + evtype);
        }

        // Released after response is set, so a thread that acquires the permit sees the new value.
        SystemDevNative.postEventSem.release();
    }

    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs later on the handler's looper thread, not in the native callback; arg1 is the
            // event code and arg2 the event value from postEventFromNative.
            Log.w("handleMessage", "msg: " + msg.what + " , arg1: " + msg.arg1 + " ,arg2: " + msg.arg2);

            switch (msg.what) {
                case MSG0:
                    //test case
                    if (msg.arg2 == 0) {
                        //success
                    } else {
                        //fail
                    }
                    break;
                default:
                    Log.e("handleMessage", "Unknown message type " + msg.what);
            }
        }
    }
}
