/*
 * Exposes android.support.v4.BaseDialog under this package, passing the context straight through.
 */
package com.qd.pay.common.dialog;

import android.content.Context;

public class BaseDialog extends android.support.v4.BaseDialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
