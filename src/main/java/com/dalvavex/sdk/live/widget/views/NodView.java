package com.dalvavex.sdk.live.widget.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Help page showing how to nod (点头): its background is a two-frame animation (placeholder
 * colours) that the help dialog starts and stops.
 */
public class NodView extends View {

    public NodView(Context context) {
        super(context);
        AnimationDrawable animation = new AnimationDrawable();
        animation.addFrame(new ColorDrawable(0xFFA5D6A7), 500);
        animation.addFrame(new ColorDrawable(0xFF43A047), 500);
        animation.setOneShot(false);
        setBackground(animation);
    }
}
