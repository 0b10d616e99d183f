package com.dalvavex.sdk.live.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the seconds left for the current action, counting down once a second to 0.
 */
public class CountDownTextView extends TextView {
    private int remaining;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            setText("" + remaining);
            if (remaining > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTime(int seconds) {
        removeCallbacks(tick);
        remaining = seconds;
        setText("" + remaining);
        postDelayed(tick, 1000);
    }

    /** Stops counting; the text stays as it is. */
    public void stopTime() {
        removeCallbacks(tick);
    }
}
