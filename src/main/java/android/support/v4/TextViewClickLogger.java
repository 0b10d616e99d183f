package android.support.v4;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A click listener that records each click in the trace (page, the clicked text or label).
 * Subclasses call super.onClick(v) and then do the click's work.
 */
public class TextViewClickLogger implements View.OnClickListener {

    private final Context context;
    private final String label;

    public TextViewClickLogger(Context context) {
        this(context, null);
    }

    public TextViewClickLogger(Context context, String label) {
        this.context = context;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        String clicked = label;
        if (clicked == null) {
            clicked = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : String.valueOf(v.getId());
        }
        ErrorReporter2.recordClick(context.getClass().getSimpleName(), clicked, AppConfig.REPORT_CONFIG);
    }
}
