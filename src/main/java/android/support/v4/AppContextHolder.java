package android.support.v4;

import android.content.Context;

/**
 * The application as the payment channels reach it: the app's context (PaymentApplication's) and,
 * cast to this type, its PaymentManager. PaymentApplication is one.
 */
public interface AppContextHolder {

    static Context getAppContext() {
        return PaymentApplication.getAppContext();
    }

    PaymentManager getPaymentManager();
}
