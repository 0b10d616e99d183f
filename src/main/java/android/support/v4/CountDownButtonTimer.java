/*
 * Runs a countdown on a button: each tick makes the button unclickable and shows the whole seconds
 * left in the g999999 colour, and when the timer finishes the button is clickable again, with its
 * fixed label and the g333333 colour.
 */
package android.support.v4;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownButtonTimer extends CountDownTimer {

	private Button button;
	private Activity activity;

	public CountDownButtonTimer(Activity activity, long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setClickable(false);
		// Integer division drops the remainder, so 59999 ms left shows as 59 and the final
		// sub-second tick shows 0.
		button.setText(millisUntilFinished / 1000 + "秒");
		button.setTextColor(activity.getResources().getColor(ResourceIds.ColorResources.g999999));
	}

	@Override
	public void onFinish() {
		button.setClickable(true);
		button.setText("获取验证码");
		button.setTextColor(activity.getResources().getColor(ResourceIds.ColorResources.g333333));

	}

}
