/*
 * Abstract base for toast helpers. It keeps the Context passed to the constructor, creates a
 * Handler bound to the main looper, and leaves onInit and onResult to subclasses.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具基类
 */

public abstract class ToastBase {

    protected Context context;
    /**
     * Bound to the main looper at construction, so it can be created on any thread and used to
     * post work onto the UI thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    public ToastBase(Context context) {
        this.context = context;
    }

    protected abstract void onInit();

    protected abstract void onResult(String msg);

    @SuppressLint("ShowToast")
    protected void showShortToast(String msg) {
        // Shows the toast directly on the calling thread. Toast needs a thread with a Looper, so
        // background callers must post through mainHandler.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("ShowToast")
    protected void showShortMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public Context getContext() {
        return context;
    }
}
