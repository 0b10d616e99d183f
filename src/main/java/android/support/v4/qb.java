package android.support.v4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialog; {@link a} is its builder (title, message, one button, dismiss listener).
 */
public class qb extends AlertDialog {

    protected qb(Context context) {
        super(context);
    }

    public static class a extends AlertDialog.Builder {

        public a(Context context) {
            super(context);
        }

        /** Title. */
        public a a(CharSequence title) {
            setTitle(title);
            return this;
        }

        /** Message. */
        public a b(CharSequence message) {
            setMessage(message);
            return this;
        }

        /** Positive button. */
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        public a a(DialogInterface.OnDismissListener listener) {
            setOnDismissListener(listener);
            return this;
        }

        /** Builds the dialog. */
        public AlertDialog b() {
            return create();
        }
    }
}
