/*
 * Each builder collects texts, listeners and a timer, and only show() attaches the buttons and
 * displays the dialog, so the setters may be called in any order before it. The static current is
 * shared by every builder: show() closes whichever dialog was tracked before and tracks its own.
 * Each wrapped button click drops that reference once the dialog is no longer showing. Timed
 * dialogs count down on the main looper.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Fluent builder of the app's dialogs (create(context)...show()). The dialog
 * last shown is kept, so dismissCurrent() can close it from anywhere. A timed message counts down in the
 * confirm button and presses it when the time is up.
 */
public class DialogBuilder {

    /**
     * Shared by all builders; at most one dialog is tracked at a time.
     */
    private static BaseDialog current;

    private final Context context;
    private final BaseDialog dialog;
    private String confirmText;
    private BaseDialog.ButtonClickListener confirmListener;
    private String cancelText;
    private BaseDialog.ButtonClickListener cancelListener;
    private int timerInSecond;

    protected DialogBuilder(Context context) {
        this.context = context;
        // The dialog exists from construction, so setTitle, setMessage and setConfirmBackground
        // act on it at once rather than at show().
        this.dialog = new BaseDialog(context);
    }

    public static DialogBuilder create(Context context) {
        return new DialogBuilder(context);
    }

    public static DialogBuilder createBuilder(Context context) {
        return new DialogBuilder(context);
    }

    /** Closes every screen and ends the app. */
    public static void exitApp() {
        IntentUtil.exitApp();
    }

    /** Closes the dialog shown last, if it is still open. */
    public static void dismissCurrent() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }

    public DialogBuilder setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        dialog.setMessage(message);
        return this;
    }

    public DialogBuilder setMessageGravity(int gravity) {
        dialog.setMessageGravity(gravity);
        return this;
    }

    public DialogBuilder setTimedMessage(String message, int timerInSecond) {
        dialog.setMessage(message);
        // Zero, the default, means no countdown; only a positive value makes show() start one.
        this.timerInSecond = timerInSecond;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setCustomView(View view) {
        if (view != null) {
            dialog.addContentView(view, null);
        }
        return this;
    }

    public DialogBuilder setConfirmListener(BaseDialog.ButtonClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public DialogBuilder setCancelListener(BaseDialog.ButtonClickListener listener) {
        cancelListener = listener;
        // A listener alone gives a cancel button labelled 取消; a text set earlier by
        // setCancelButton is kept.
        if (cancelText == null) {
            cancelText = "取消";
        }
        return this;
    }

    public DialogBuilder setPositiveListener(BaseDialog.ButtonClickListener listener) {
        return setConfirmListener(listener);
    }

    public DialogBuilder setNegativeListener(BaseDialog.ButtonClickListener listener) {
        cancelListener = listener;
        if (cancelText == null) {
            cancelText = "取消";
        }
        return this;
    }

    public DialogBuilder setConfirmButton(String text, BaseDialog.ButtonClickListener listener) {
        confirmText = text;
        confirmListener = listener;
        return this;
    }

    public DialogBuilder setCancelButton(String text, BaseDialog.ButtonClickListener listener) {
        // A null text here means show() adds no cancel button, even with a listener.
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    /** The confirm button's background (a drawable resource). */
    public DialogBuilder setConfirmBackground(int drawableRes) {
        dialog.getPositiveButton().setBackgroundResource(drawableRes);
        return this;
    }

    private static BaseDialog.ButtonClickListener wrap(final BaseDialog.ButtonClickListener listener) {
        return new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, View view) {
                // Clears the shared reference only if this dialog has already closed, before the
                // caller's listener runs; with a null listener that is all it does.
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
        // The confirm button is set on every show, even when no text or listener was given.
        dialog.setPositiveButton(confirmText, wrap(confirmListener));
        if (cancelText != null) {
            dialog.setNegativeButton(cancelText, wrap(cancelListener));
        }
        // A finishing activity gets the dialog back unshown, and the dialog tracked before stays
        // open.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return dialog;
        }
        // Closing the old dialog first keeps only one builder dialog on screen.
        dismissCurrent();
        current = dialog;
        dialog.show();
        if (timerInSecond > 0) {
            countDown(timerInSecond);
        }
        return dialog;
    }

    /**
     * Example with 3: the button reads 确定(3), then (2) and (1) a second apart, and one second
     * after (1) the confirm button is clicked. Closing the dialog early stops the chain at the
     * next tick.
     */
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
