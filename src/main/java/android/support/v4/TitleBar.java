package android.support.v4;

import android.app.Activity;

/** TitleBarBuilder under the name the P20 screen and DeviceSelectActivity2 use. */
public class TitleBar extends TitleBarBuilder {

    protected TitleBar(Activity activity) {
        super(activity);
    }

    public static TitleBar create(Activity activity) {
        return new TitleBar(activity);
    }
}
