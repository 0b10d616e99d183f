/*
 * EditText subclass adding no behaviour; its two constructors only pass their arguments on to
 * EditText.
 */
package android.support.v4;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** Base of the app's input fields (BankCardEditText). */
public class BaseEditText extends EditText {

    public BaseEditText(Context context) {
        super(context);
    }

    /**
     * Used when the field is inflated from layout XML.
     */
    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
