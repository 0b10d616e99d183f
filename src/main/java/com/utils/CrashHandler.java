/*
 * Installs one shared handler as the default for uncaught exceptions. It logs each one to TraceLog
 * as a grave error with the thread name, then passes it on to the handler that was in place
 * before.
 */
package com.utils;

import android.content.Context;

/**
 * Records an uncaught exception in the trace log before the default handler ends the app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The guard makes repeated init calls harmless; without it the handler could save itself
        // as the previous handler and call itself endlessly.
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        TraceLog.trace(TraceLog.Action.EXCEPTION, TraceLog.ActionLevel.GRAVE_ERROR, thread.getName(), ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
