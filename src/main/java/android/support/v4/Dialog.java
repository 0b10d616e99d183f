package android.support.v4;

import android.content.Context;

/** BaseDialog under the name the payment host uses (Dialog.ButtonClickListener is its listener). */
public class Dialog extends BaseDialog {

    public Dialog(Context context) {
        super(context);
    }
}
