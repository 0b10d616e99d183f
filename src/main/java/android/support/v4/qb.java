package android.support.v4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialog; {@link a} is its builder (title, message, two buttons, cancelable, dismiss
 * listener).
 */
public class qb extends AlertDialog {

    protected qb(Context context) {
        super(context);
    }

    public static class a {
        private final qb dialog;

        public a(Context context) {
            dialog = new qb(context);
        }

        /** Title. */
        public a a(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        /** Message. */
        public a b(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        /** Positive button. */
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        /** Negative button. */
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public a a(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public a a(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** The dialog built. */
        public qb b() {
            return dialog;
        }

        /** Shows the dialog built. */
        public qb c() {
            dialog.show();
            return dialog;
        }
    }
}
