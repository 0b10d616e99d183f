package com.qd.pay.common.dialog;

import android.app.Activity;

/**
 * Plain text dialogs of the second-generation screens. Neither can be cancelled: the user has to
 * press one of its buttons.
 */
public class DialogUtils {

    /** A message with two buttons: positiveText calls positive (0), negativeText calls negative (1). */
    public static BaseDialog showTextDialog(Activity activity, String message, BaseDialog.ButtonClickListener positive,
                                            BaseDialog.ButtonClickListener negative, String positiveText, String negativeText) {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(positiveText, positive);
        dialog.setNegativeButton(negativeText, negative);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** A message with one confirm button. */
    public static BaseDialog showTextSingleDialog(Activity activity, String message, BaseDialog.ButtonClickListener listener) {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", listener);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
