package com.dalvavex.sdk.live.widget.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Help page showing how to blink (眨眼): its background is a two-frame animation (placeholder
 * colours) that the help dialog starts and stops.
 */
public class EyeView extends View {

    public EyeView(Context context) {
        super(context);
        AnimationDrawable animation = new AnimationDrawable();
        animation.addFrame(new ColorDrawable(0xFF90CAF9), 500);
        animation.addFrame(new ColorDrawable(0xFF1E88E5), 500);
        animation.setOneShot(false);
        setBackground(animation);
    }
}
