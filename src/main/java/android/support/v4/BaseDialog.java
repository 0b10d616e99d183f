package android.support.v4;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's dialog frame (also reached as CustomDialog and
 * com.qd.pay.common.dialog.BaseDialog): an optional title, a content area that holds a message or
 * the view a subclass adds, and up to two buttons. A button press dismisses the dialog and then
 * tells its listener which button it was: 0 for the positive (confirm) button, 1 for the
 * negative (cancel) one.
 */
public class BaseDialog {

    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;

    /** The listener of a dialog button. */
    public interface ButtonClickListener {
        void onButtonClick(int which, View view);
    }

    protected Context context;
    protected Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentLayout;
    private final LinearLayout buttonLayout;
    private final Button positiveButton;
    private final Button negativeButton;

    public BaseDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(280));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        contentLayout = new FrameLayout(context);
        messageView = new TextView(context);
        messageView.setTextSize(16);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(pad, pad, pad, pad);
        contentLayout.addView(messageView);
        root.addView(contentLayout);
        buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.END);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        buttonLayout.addView(negativeButton);
        buttonLayout.addView(positiveButton);
        root.addView(buttonLayout);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public LayoutInflater getInfater() {
        return LayoutInflater.from(context);
    }

    /** Puts view in the content area in place of the message. */
    protected void addContentView(View view, ViewGroup.LayoutParams params) {
        contentLayout.removeAllViews();
        if (params == null) {
            contentLayout.addView(view);
        } else {
            contentLayout.addView(view, params);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public void setPositiveButton(CharSequence text, ButtonClickListener listener) {
        bind(positiveButton, text == null ? "确定" : text, BUTTON_POSITIVE, listener);
    }

    public void setNegativeButton(CharSequence text, ButtonClickListener listener) {
        bind(negativeButton, text == null ? "取消" : text, BUTTON_NEGATIVE, listener);
    }

    private void bind(final Button button, CharSequence text, final int which, final ButtonClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onButtonClick(which, v);
                }
            }
        });
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }

    /** Shows the dialog; outCanceled says whether a touch outside it closes it. */
    public void show(Boolean outCanceled) {
        dialog.setCanceledOnTouchOutside(outCanceled != null && outCanceled);
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
