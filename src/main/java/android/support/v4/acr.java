package android.support.v4;

import com.android.http.LoadControler;
import com.android.http.RequestManager;

import org.json.JSONObject;

/**
 * PaymentService under its short name: a() the instance, a(activity) opens the reader choice again,
 * a(result) keeps a reader's serial numbers, b(...) pays with the bound card; a is its
 * ResultCallback.
 */
public class acr extends PaymentService {

    public interface a extends ResultCallback {
        void a(String result);

        @Override
        default void onResult(String result) {
            a(result);
        }
    }

    private static final acr INSTANCE = new acr();

    public static acr a() {
        return INSTANCE;
    }

    public void a(BaseActivity2 activity) {
        showDeviceSelect(activity);
    }

    public String a(JSONObject result) {
        return parseSnPn(result);
    }

    public LoadControler b(BaseActivity2 activity, String bccomm, RequestManager.RequestListener listener, a callback) {
        return bindCardPayWithCallback(activity, bccomm, listener, callback);
    }
}
