package android.support.v4;

import android.app.Application;

/**
 * Holds the running Application for code that has no Context of its own.
 */
public class ComponentHolder {

    private static final ComponentHolder INSTANCE = new ComponentHolder();

    private Application application;

    public static ComponentHolder getInstance() {
        return INSTANCE;
    }

    public void attach(Application app) {
        application = app;
    }

    public Application getApplication() {
        return application;
    }
}
