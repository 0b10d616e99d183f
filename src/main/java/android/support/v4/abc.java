package android.support.v4;

import android.content.Context;
import android.view.View;

/**
 * BaseDialog under its obfuscated name; abc.a is the button callback that
 * BaseDialog.ButtonClickListener extends.
 */
public class abc extends BaseDialog {

    public abc(Context context) {
        super(context);
    }

    public interface a {
        void onButtonClick(int which, View view);
    }
}
