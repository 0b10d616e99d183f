package android.support.v4;

import android.app.Activity;
import android.widget.Toast;

/**
 * A toast for an activity: make(activity).setText(duration, text).show().
 */
public class ActivityToast {

    private final Activity activity;
    private int duration = Toast.LENGTH_SHORT;
    private String text = "";

    private ActivityToast(Activity activity) {
        this.activity = activity;
    }

    public static ActivityToast make(Activity activity) {
        return new ActivityToast(activity);
    }

    public ActivityToast setText(int duration, String text) {
        this.duration = duration;
        this.text = text;
        return this;
    }

    public void show() {
        Toast.makeText(activity.getApplicationContext(), text, duration).show();
    }
}
