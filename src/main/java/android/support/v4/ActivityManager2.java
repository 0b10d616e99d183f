package android.support.v4;

import com.qd.common.baseapp.AppManager;

/** The list of living screens (AppManager) under the name the P20 screen uses. */
public class ActivityManager2 {

    public static AppManager getInstance() {
        return AppManager.getAppManager();
    }
}
