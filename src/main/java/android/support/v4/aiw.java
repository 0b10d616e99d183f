package android.support.v4;

import android.app.Activity;

/**
 * DeviceSignManager under its short name: b() the instance, a(activity, listener) signs in when
 * needed, b(activity, listener) signs in again, a(need) marks that a sign-in is needed.
 */
public class aiw extends DeviceSignManager {

    public interface a extends SignListener {
    }

    private static final aiw INSTANCE = new aiw();

    public static aiw b() {
        return INSTANCE;
    }

    public void a(Activity activity, a listener) {
        signIn(activity, listener);
    }

    public void b(Activity activity, a listener) {
        forceSignIn(activity, listener);
    }

    public void a(boolean need) {
        setNeedSign(need);
    }
}
