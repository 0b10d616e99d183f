package android.support.v4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.http.LoadControler;
import com.qd.common.baseapp.AppManager;

/**
 * Base of the app's screens (also reached as v4 BaseActivity): the screen itself as
 * mInstance/mContext, a progress dialog (showDialog/dismissDialog) and toasts. Every screen is
 * registered with AppManager while it lives, so an exit can close them all.
 */
public class BaseActivity2 extends Activity {

    /** Set by the H5 host when the page asks for a picture source; read by the file chooser. */
    public static boolean isChoosetPicType;

    protected BaseActivity2 mInstance;
    protected Context mContext;
    protected WebView webView;
    /** The HTTP request this screen has running, so it can be cancelled. */
    protected LoadControler mLoadControler;
    private ProgressDialog progressDialog;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mInstance = this;
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /** the app's PaymentManager (terminal services, trade processor) */
    public PaymentManager getPaymentManager() {
        return PaymentManager.getInstance(getApplicationContext());
    }

    public Context getContext() {
        return this;
    }

    public void showDialog() {
        showDialog("加载中...", false);
    }

    public void showDialog(String message) {
        showDialog(message, false);
    }

    /** Shows (or updates) the one progress dialog of this screen. */
    public void showDialog(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /** Shows the string resource named "R.string.name". */
    public void showToastById(String name) {
        showToast(ResourceHelper.getString(this, name));
    }
}
