/*
 * Helpers that show a toast or one of the DialogBuilder dialogs on an activity; each dialog helper
 * does nothing when the activity is null or finishing. Where both buttons get the same listener,
 * it tells them apart by the which argument, 0 being confirm as showExitConfirm reads it.
 */
package android.support.v4;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class DialogHelper {

	/**
	 * The resource id is turned into text through the activity before the toast is made.
	 */
	public static void showMessage(Activity activity, int length, int resourceId) {
		showToast(activity, length, activity.getString(resourceId));
	}

	public static void showToast(Activity activity, int length, String text) {
		ActivityToast.make(activity).setText(length, text).show();
	}

	public static void showConfirm(Activity activity, String title, String msg, BaseDialog.ButtonClickListener listener) {
		if (activity != null && !activity.isFinishing()) {
			// setCancelable(false) and one listener for both buttons; the cancel button gets the
			// default 取消 label.
			DialogBuilder.create(activity).setTitle(title).setMessage(msg).setCancelable(false).setConfirmListener(listener).setCancelListener(listener).show();
		}
	}

	public static void showAlert(Activity activity, String msg, BaseDialog.ButtonClickListener listener) {
		if (activity != null && !activity.isFinishing()) {
			// Only a confirm button, since neither a cancel listener nor a cancel text is set.
			DialogBuilder.create(activity).setMessage(msg).setConfirmListener(listener).show();
		}
	}

	public static void showTimedAlert(Activity activity, String msg, BaseDialog.ButtonClickListener listener, int timerInSecond) {
		if (activity != null && !activity.isFinishing()) {
			// The confirm button counts down and presses itself at the end, so the listener is
			// also called without a tap.
			DialogBuilder.create(activity).setTimedMessage(msg, timerInSecond).setConfirmListener(listener).show();
		}
	}

	public static void showDismissibleAlert(Activity activity, String msg, BaseDialog.ButtonClickListener listener) {
		if (activity != null && !activity.isFinishing()) {
			DialogBuilder.create(activity).setMessage(msg).setCancelable(false).setConfirmListener(listener).setCancelListener(listener).show();
		}
	}

	public static void showCustomView(Activity activity, String msg, View view, BaseDialog.ButtonClickListener listener) {
		if (activity != null && !activity.isFinishing()) {
			DialogBuilder.create(activity).setMessage(msg).setCancelable(false).setConfirmListener(listener).setCancelListener(listener).setCustomView(view).show();
		}
	}

	public static void showChoice(Activity activity, String title, BaseDialog.ButtonClickListener listener, BaseDialog.ButtonClickListener deleteListener,String title2) {
		if (activity != null && !activity.isFinishing()) {
			// The later setCancelable(true) is the one that holds; the message comes from title
			// and the confirm label from title2.
			DialogBuilder.create(activity).setMessage(title).setCancelable(false).setConfirmButton(title2, listener).setCancelButton("删除本卡", deleteListener).setCancelable(true).show();
		}
	}

	public static void showLabeledChoice(Activity activity, String title, BaseDialog.ButtonClickListener listener, BaseDialog.ButtonClickListener deleteListener, String btnText, String btnText2) {
		if (activity != null && !activity.isFinishing()) {
			DialogBuilder.create(activity).setMessage(title).setCancelable(false).setConfirmButton(btnText, listener).setCancelButton(btnText2, deleteListener).show();
		}
	}


	public static void showProgress(Activity activity, String btnText, int timerInSecond, BaseDialog.ButtonClickListener listener) {
		if (activity != null && !activity.isFinishing()) {
			// btnText becomes the message; when the timer runs out the confirm button is pressed,
			// so the listener sees a confirm.
			DialogBuilder.create(activity).setTimedMessage(btnText, timerInSecond).setCancelable(false).setConfirmListener(listener).setCancelListener(listener).show();
		}
	}

	public static void showExitConfirm(final Activity activity) {
		// The message text is looked up by its name through IntentUtil.
		showDismissibleAlert(activity, IntentUtil.getString(activity, "R.string.app_exit_text"), new BaseDialog.ButtonClickListener() {
			@Override
			public void onButtonClick(int btnType, View v) {
				if (btnType == 0) {
					// new Handler() uses the calling thread's looper; the exit runs 100 ms after
					// the click handler returns.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							PayFlow.exitApp(activity);
						}
					}, 100);
				}
			}
		});
	}

	/** Confirm (0) or cancel (1), with the message laid out by gravity. */
	public static void showConfirmWithGravity(Activity activity, String msg, int gravity, BaseDialog.ButtonClickListener listener) {
		if (activity != null && !activity.isFinishing()) {
			DialogBuilder.create(activity).setMessage(msg).setMessageGravity(gravity).setCancelable(false).setConfirmListener(listener).setCancelListener(listener).show();
		}
	}

}
