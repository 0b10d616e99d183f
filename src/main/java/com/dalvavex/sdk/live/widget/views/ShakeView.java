package com.dalvavex.sdk.live.widget.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Help page showing how to shake (摇头): its background is a two-frame animation (placeholder
 * colours) that the help dialog starts and stops.
 */
public class ShakeView extends View {

    public ShakeView(Context context) {
        super(context);
        AnimationDrawable animation = new AnimationDrawable();
        animation.addFrame(new ColorDrawable(0xFFFFE082), 500);
        animation.addFrame(new ColorDrawable(0xFFFFA000), 500);
        animation.setOneShot(false);
        setBackground(animation);
    }
}
