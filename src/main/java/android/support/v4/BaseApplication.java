package android.support.v4;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: it keeps the one instance so that code without a Context
 * (BaseApplication.getAppContext(), ResourceHelper, ToastUtil) reaches it.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance;
    }
}
