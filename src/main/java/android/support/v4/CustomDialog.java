package android.support.v4;

import android.content.Context;

public class CustomDialog extends BaseDialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
