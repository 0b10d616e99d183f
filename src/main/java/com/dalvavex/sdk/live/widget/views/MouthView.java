package com.dalvavex.sdk.live.widget.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Help page showing how to open the mouth (张嘴): its background is a two-frame animation
 * (placeholder colours) that the help dialog starts and stops.
 */
public class MouthView extends View {

    public MouthView(Context context) {
        super(context);
        AnimationDrawable animation = new AnimationDrawable();
        animation.addFrame(new ColorDrawable(0xFFEF9A9A), 500);
        animation.addFrame(new ColorDrawable(0xFFE53935), 500);
        animation.setOneShot(false);
        setBackground(animation);
    }
}
