/*
 * Shows toast messages from the application context through two shared static Toasts. One plain
 * Toast is reused for every text message, and only its text and duration change between calls. A
 * second Toast carries a freshly inflated custom layout with text and an optional icon, centred on
 * screen. The resource-id overloads turn ids into text first. show(String) and its aliases move
 * the call onto the main looper when they are called from another thread.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

	private static Toast toast;
	private static Toast customToast;

	/**
	 * Builds the shared toast on the first call; every later call only resets its text and
	 * duration.
	 */
	private static Toast getToast(CharSequence message, int duration) {
		if (toast == null) {
			toast = Toast.makeText(PaymentApplication.getAppContext(), message, duration);
		} else {
			toast.setText(message);
			toast.setDuration(duration);
		}
		return toast;
	}

	public static void showShort(CharSequence message) {
		getToast(message, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(int resId) {
		getToast(PaymentApplication.getAppContext().getResources().getText( resId), Toast.LENGTH_SHORT).show();
	}

	public static void showLong(CharSequence message) {
		getToast(message, Toast.LENGTH_LONG).show();
	}

	public static void showLong(int restId) {
		getToast(PaymentApplication.getAppContext().getResources().getText( restId), Toast.LENGTH_LONG).show();
	}

	public static void show(CharSequence message, int duration) {
		getToast(message, duration).show();
	}

	/**
	 * The given context is used only to look up the text; the toast itself still belongs to the
	 * application context.
	 */
	public static void show(Context context, int resId, int duration) {
		getToast(context.getResources().getText(resId), duration).show();
	}

	public static Toast makeCustomToast(String text, int resId) {
		if (customToast == null) {
			customToast = new Toast(PaymentApplication.getAppContext());
		}
		// Inflated with a null parent on every call, so each call replaces the custom toast's
		// previous view.
		View view = LayoutInflater.from(PaymentApplication.getAppContext()).inflate(
				ResourceIds.LayoutResources.toast_custom, null);
		TextView tv = (TextView) view.findViewById(ResourceIds.IdResources.toast_custom_tv);
		tv.setText(TextUtils.isEmpty(text) ? "" : text);
		ImageView iv = (ImageView) view.findViewById(ResourceIds.IdResources.toast_custom_iv);
		// A resId of 0 or below hides the icon with GONE, which frees its space in the layout.
		if (resId > 0) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(resId);
		} else {
			iv.setVisibility(View.GONE);
		}
		customToast.setView(view);
		customToast.setGravity(Gravity.CENTER, 0, 0);
		customToast.show();
		return customToast;
	}

	// The short forms the callers use: a text shown briefly, on the main thread (channels and
	// readers call them from their worker threads, where a Toast cannot be made).

	public static void show(final String message) {
		// On the main thread the toast is shown directly; any other thread posts the same call to
		// the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showShort(message);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showShort(message);
			}
		});
	}

	public static void showToast(String message) {
		show(message);
	}

	public static void showError(String message) {
		show(message);
	}

	public static void showMessage(String message) {
		show(message);
	}
}
