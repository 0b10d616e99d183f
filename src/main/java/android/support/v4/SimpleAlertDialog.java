/*
 * Builder makes one SimpleAlertDialog in its constructor, and each setter writes straight into
 * that instance and returns the builder for chaining, so nothing is collected and applied later.
 * create and show both return that same dialog, so repeated calls give one object, and a setter
 * called after create still changes it.
 */
package android.support.v4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialog; {@link Builder} is its builder (title, message, two buttons, cancelable, dismiss
 * listener).
 */
public class SimpleAlertDialog extends AlertDialog {

    /**
     * Protected, so code outside this package and its subclasses gets instances only through
     * Builder.
     */
    protected SimpleAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final SimpleAlertDialog dialog;

        public Builder(Context context) {
            dialog = new SimpleAlertDialog(context);
        }

        /** Title. */
        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        /** Message. */
        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        /** Positive button. */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        /** Negative button. */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** The dialog built. */
        public SimpleAlertDialog create() {
            return dialog;
        }

        /** Shows the dialog built. */
        public SimpleAlertDialog show() {
            // Shows the same instance create would return, so no separate create call is needed
            // first.
            dialog.show();
            return dialog;
        }
    }
}
