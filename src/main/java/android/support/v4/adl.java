package android.support.v4;

import android.content.Context;

/** CheckCodeView under its short name. */
public class adl extends CheckCodeView {

    public adl(Context context) {
        super(context);
    }
}
