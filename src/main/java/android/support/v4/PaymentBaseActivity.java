/*
 * Base activity that hides the title bar and sends posts through the application's shared
 * PaymentManager and its environment URL.
 */
package android.support.v4;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.android.http.LoadControler;
import com.android.http.RequestManager;

public class PaymentBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Android accepts window features only before content is set, so subclasses set their
        // layout after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public PaymentManager getPaymentManager() {
        return ((PaymentApplication) getApplication()).getPaymentManager();
    }

    public LoadControler sendRequest(Context context, final String params, RequestManager.RequestListener callback, int time) {
        return getPaymentManager().post2(context, params, callback, time);
    }
}
