package android.support.v4;

import android.app.Activity;

public class aab extends TitleBarBuilder {

    protected aab(Activity activity) {
        super(activity);
    }

    public static aab a(Activity activity) {
        return new aab(activity);
    }
}
