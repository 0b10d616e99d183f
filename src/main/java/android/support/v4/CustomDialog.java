/*
 * Gives BaseDialog and its ButtonClickListener a new name, and adds no behaviour of its own.
 */
package android.support.v4;

import android.content.Context;

public class CustomDialog extends BaseDialog {

    public interface ButtonClickListener extends BaseDialog.ButtonClickListener {
    }

    public CustomDialog(Context context) {
        super(context);
    }
}
