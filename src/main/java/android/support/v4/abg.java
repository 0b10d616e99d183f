package android.support.v4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Fluent builder of the app's dialogs (create(activity)...show()). The dialog last shown is kept,
 * so b() can close it from anywhere. A timed message counts down in the confirm button and
 * presses it when the time is up.
 */
public class abg {

    private static BaseDialog current;

    private final Activity activity;
    private final BaseDialog dialog;
    private String confirmText;
    private abc.a confirmListener;
    private String cancelText;
    private abc.a cancelListener;
    private int timerInSecond;

    private abg(Activity activity) {
        this.activity = activity;
        this.dialog = new BaseDialog(activity);
    }

    public static abg create(Activity activity) {
        return new abg(activity);
    }

    /** Closes the dialog shown last, if it is still open. */
    public static void b() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }

    public abg setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public abg setMessage(String message) {
        dialog.setMessage(message);
        return this;
    }

    public abg setTimedMessage(String message, int timerInSecond) {
        dialog.setMessage(message);
        this.timerInSecond = timerInSecond;
        return this;
    }

    public abg setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public abg setCustomView(View view) {
        if (view != null) {
            dialog.addContentView(view, null);
        }
        return this;
    }

    public abg setConfirmListener(abc.a listener) {
        confirmListener = listener;
        return this;
    }

    public abg setCancelListener(abc.a listener) {
        cancelListener = listener;
        if (cancelText == null) {
            cancelText = "取消";
        }
        return this;
    }

    public abg setConfirmButton(String text, abc.a listener) {
        confirmText = text;
        confirmListener = listener;
        return this;
    }

    public abg setCancelButton(String text, abc.a listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    private static BaseDialog.ButtonClickListener wrap(final abc.a listener) {
        return new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, View view) {
                if (current != null && !current.isShowing()) {
                    current = null;
                }
                if (listener != null) {
                    listener.onButtonClick(which, view);
                }
            }
        };
    }

    public BaseDialog show() {
        dialog.setPositiveButton(confirmText, wrap(confirmListener));
        if (cancelText != null) {
            dialog.setNegativeButton(cancelText, wrap(cancelListener));
        }
        if (activity == null || activity.isFinishing()) {
            return dialog;
        }
        b();
        current = dialog;
        dialog.show();
        if (timerInSecond > 0) {
            countDown(timerInSecond);
        }
        return dialog;
    }

    private void countDown(final int left) {
        final String text = confirmText == null ? "确定" : confirmText;
        dialog.getPositiveButton().setText(text + "(" + left + ")");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dialog.isShowing()) {
                    return;
                }
                if (left <= 1) {
                    dialog.getPositiveButton().performClick();
                } else {
                    countDown(left - 1);
                }
            }
        }, 1000);
    }
}
