package android.support.v4;

import android.app.Activity;
import android.widget.Toast;

/**
 * A toast for an activity: make(activity).setText(duration, text).show().
 */
public class abe {

    private final Activity activity;
    private int duration = Toast.LENGTH_SHORT;
    private String text = "";

    private abe(Activity activity) {
        this.activity = activity;
    }

    public static abe make(Activity activity) {
        return new abe(activity);
    }

    public abe setText(int duration, String text) {
        this.duration = duration;
        this.text = text;
        return this;
    }

    public void show() {
        Toast.makeText(activity.getApplicationContext(), text, duration).show();
    }
}
