/*
 * Draws everything in onDraw from a few fields that the setters change before calling invalidate.
 * Only progress is animated, through a ValueAnimator that steps it toward the target and redraws
 * on each frame. Sizes are given in dp and scaled by the screen density.
 */
package com.dalvavex.sdk.live.widget.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame the face is held in: a ring that is green while the face passes and red when it
 * doesn't, an arc for the progress of the current action (0-100), the action's name above it
 * and one dot per action below it, the done ones filled.
 */
public class FaceFrameView extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private int maxStep;
    private int stepIndex;
    private String actionName = "";
    /**
     * Starts true, so the ring is green until updatePass says otherwise.
     */
    private boolean pass = true;
    private float progress;

    public FaceFrameView(Context context) {
        this(context, null);
    }

    public FaceFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4 * density);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(8 * density);
        arc.setColor(Color.rgb(0x21, 0x96, 0xF3));
        text.setColor(Color.BLACK);
        text.setTextSize(20 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
        invalidate();
    }

    public void setCurrentStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
        invalidate();
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
        invalidate();
    }

    public void updatePass(boolean pass) {
        this.pass = pass;
        invalidate();
    }

    /** Moves the arc to progress (0-100) over a short animation. */
    public void setProgressWithAnimation(int target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current progress lets a new call cancel an animation midway without
        // the arc jumping. The target is clamped, so from 40 a target of 150 animates from 40 to
        // 100 over 200 ms.
        animator = ValueAnimator.ofFloat(progress, Math.max(0, Math.min(100, target)));
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // The ring's radius is 35% of the shorter side, for example 378 px in a 1080 by 1920 view.
        float radius = Math.min(getWidth(), getHeight()) * 0.35f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ring.setColor(pass ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0xF4, 0x43, 0x36));
        canvas.drawCircle(cx, cy, radius, ring);
        // Starts at the top (-90 degrees) and sweeps clockwise in proportion to progress: progress
        // 25 gives a 90 degree quarter arc.
        canvas.drawArc(bounds, -90, 360 * progress / 100f, false, arc);
        canvas.drawText(actionName, cx, cy - radius - 16 * density, text);
        float gap = 16 * density;
        // Centres the row of dots: with maxStep 3 and a 16 dp gap, the first dot sits 16 dp left
        // of centre. A maxStep of 0 draws no dots.
        float x = cx - gap * (maxStep - 1) / 2f;
        for (int i = 0; i < maxStep; i++) {
            // Dots before stepIndex are filled grey, the dot at stepIndex is a blue outline, and
            // later dots are grey outlines.
            dot.setStyle(i < stepIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            dot.setColor(i == stepIndex ? Color.rgb(0x21, 0x96, 0xF3) : Color.GRAY);
            canvas.drawCircle(x + i * gap, cy + radius + 20 * density, 4 * density, dot);
        }
    }
}
