/*
 * Abstract base that keeps an Android Context and shows short toasts with it; subclasses supply
 * handle().
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * 提供用户通过Toast弹窗显示信息的能力
 */
public abstract class ToastHandler {
    /**
     * 与UI交互使用的context
     */
    protected Context context;

    public ToastHandler(Context context) {
        this.context = context;
    }

    @SuppressLint("ShowToast")
    protected void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same body as showToast: both show the message as a LENGTH_SHORT toast through the stored
     * context.
     */
    @SuppressLint("ShowToast")
    protected void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public Context getContext() {
        return context;
    }

    protected abstract void handle();
}
