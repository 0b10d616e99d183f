/*
 * Looks up the title and back views once, at construction, by resource name through
 * ResourceHelper, and every setter then works on those cached views. Each setter returns this so
 * calls chain, and build() just returns the same builder. A view the layout lacks is held as null
 * and its setters do nothing, so a screen without a title bar does not fail. The back control
 * stays as the layout left it until a back listener is set.
 */
package android.support.v4;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Fills the title bar of a screen's layout: the TextView "title" and the back control "ll_back"
 * (also "right_btn" when hidden). The back control finishes the screen unless a listener is set.
 */
public class TitleBarBuilder {

    private final Activity activity;
    private final TextView titleView;
    private final View backView;

    protected TitleBarBuilder(Activity activity) {
        this.activity = activity;
        // Runs in the constructor, so the activity's content view must already be set; building
        // earlier leaves both views null.
        this.titleView = (TextView) find("R.id.title");
        this.backView = find("R.id.ll_back");
    }

    private View find(String name) {
        // An id of 0 means no such resource, so findViewById is skipped and the field becomes
        // null.
        int id = ResourceHelper.getIdentifier(activity, name, "id");
        return id == 0 ? null : activity.findViewById(id);
    }

    public static TitleBarBuilder with(Activity activity) {
        return new TitleBarBuilder(activity);
    }

    public static TitleBarBuilder create(Activity activity) {
        return new TitleBarBuilder(activity);
    }

    public TitleBarBuilder setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public TitleBarBuilder title(String title) {
        return setTitle(title);
    }

    public TitleBarBuilder setTitleSize(float size) {
        if (titleView != null) {
            titleView.setTextSize(size);
        }
        return this;
    }

    public TitleBarBuilder textSize(float size) {
        return setTitleSize(size);
    }

    /** Shows the back control; pressing it finishes the screen. */
    public TitleBarBuilder showBackButton() {
        return setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public TitleBarBuilder setBackClickListener(View.OnClickListener listener) {
        if (backView != null) {
            // Setting any listener also makes the control visible, so passing null shows a back
            // control that does nothing on click.
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(listener);
        }
        return this;
    }

    public TitleBarBuilder setOnBackClickListener(View.OnClickListener listener) {
        return setBackClickListener(listener);
    }

    public TitleBarBuilder setBackListener(View.OnClickListener listener) {
        return setBackClickListener(listener);
    }

    public TitleBarBuilder leftClick(View.OnClickListener listener) {
        return setBackClickListener(listener);
    }

    public TitleBarBuilder hideRightButton() {
        // Looked up on each call rather than cached, since only this method uses it.
        View right = find("R.id.right_btn");
        if (right != null) {
            right.setVisibility(View.GONE);
        }
        return this;
    }

    public TitleBarBuilder build() {
        return this;
    }
}
