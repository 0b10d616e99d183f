/*
 * ImageView that plays a rotate animation loaded from a resource on demand. A flag records whether
 * the animation was started, so a stop clears only an animation this class began.
 */
package android.support.v4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RotatingImageView extends ImageView {
	private Animation rotateAnimation;
	private boolean rotating;

	public RotatingImageView(Context context) {
		this(context, null);
		rotateAnimation = AnimationUtils.loadAnimation(context,
				ResourceIds.AnimResources.refresh_rotate);
		rotating = false;
	}

	public RotatingImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		rotateAnimation = AnimationUtils.loadAnimation(context,
				ResourceIds.AnimResources.refresh_rotate);
		rotating = false;
	}

	public RotatingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rotateAnimation = AnimationUtils.loadAnimation(context,
				ResourceIds.AnimResources.refresh_rotate);
		rotating = false;
	}

	public boolean isRotating() {
		return rotating;
	}

	/**
	 * Stopping first makes a second call restart the animation from its beginning; both methods
	 * lock on the view, so they do not interleave.
	 */
	public synchronized void startRotation() {
		this.stopRotation();
		this.startAnimation(rotateAnimation);

		rotating = true;
	}

	/**
	 * The rotating flag changes only here and in startRotation, so it stays true even if the
	 * animation ends by itself.
	 */
	public synchronized void stopRotation() {
		if (rotating) {
			this.clearAnimation();

			rotating = false;
		}
	}

}
