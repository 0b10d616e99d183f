package android.support.v4;

import android.content.Context;

public class zx extends TextViewClickLogger {

    public zx(Context context) {
        super(context);
    }

    public zx(Context context, String label) {
        super(context, label);
    }
}
