/*
 * Shows a non-cancelable progress dialog on a BaseActivity and forwards handler messages to a
 * Callback. The visible dialog is a separate ProgressDialog, created on the first showMessage call
 * and reused afterwards. updateMessage, setOnKeyListener and dismissSafely act on that dialog, not
 * on this instance.
 */
package android.support.v4;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * 
 *加载载状态。
 */

public class LoadingDialog extends ProgressDialog {

	private Callback callback;
	private ProgressDialog dialog = null;
	private BaseActivity activity = null;
	
	public interface Callback {
		void onCancel();
		void onError(String msg);
	}
	
	public LoadingDialog(BaseActivity activity) {
		super(activity);
		this.activity = activity;
	}

	public LoadingDialog(BaseActivity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
	}

	public void showMessage(String msg) {
		if (!activity.isFinishing()) {
			if (dialog == null) {
				// Later calls reuse this dialog. updateMessage and setOnKeyListener need it to
				// exist, so showMessage must run first.
				dialog = ProgressDialog.show(activity, "", msg);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			} else {
				dialog.setMessage(msg);
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.show();
						
					}
				});
			}
		}
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	public void updateMessage(String msg) {
		dialog.setMessage(msg);
	}
	
	@Override
	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		dialog.setOnKeyListener(onKeyListener);
	}
	
	public final static int MSG_NONE = 0;
	public final static int MSG_DISMISS = 1;
	public final static int MSG_ERROR = -1;
	
	public void dismissSafely() {
		try {
			if (!activity.isFinishing() && dialog != null
					&& dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// MSG_NONE is ignored. The other two codes need setCallback to have been called, and
			// MSG_ERROR expects a String in obj.
			if (msg.what == MSG_NONE) {
			} else if (msg.what == MSG_DISMISS) {
				callback.onCancel();
			} else if (msg.what == MSG_ERROR) {
				callback.onError((String) msg.obj);
			}
		}
	};
	
	public Handler getHandler() {
		return handler;
	}
}
