/*
 * adapt rewrites the application's display metrics once, then registers a lifecycle callback that
 * rewrites each activity's metrics as that activity is created, so views inflated afterwards see
 * the new density. Only onActivityCreated does any work, and each further call to adapt registers
 * another callback.
 */
package android.support.v4;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Scales every screen so that the UI design width (in design pixels) fills the display width:
 * the density of the application and of each activity is set to widthPixels / designWidth.
 */
public class ScreenAdapter {

    private final Application application;
    private final float designWidth;

    public ScreenAdapter(Application application, float designWidth) {
        this.application = application;
        this.designWidth = designWidth;
    }

    public void adapt() {
        apply(application.getResources().getDisplayMetrics());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                apply(activity.getResources().getDisplayMetrics());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void apply(DisplayMetrics dm) {
        // A zero or negative width would give an infinite or negative density, so in that case the
        // metrics are left untouched.
        if (designWidth <= 0 || dm.widthPixels <= 0) {
            return;
        }
        // For example, widthPixels 1080 and designWidth 360 give a density of 3.0, so 360 dp spans
        // the full width and densityDpi becomes 3.0 × 160 = 480.
        float density = dm.widthPixels / designWidth;
        // The ratio is taken before density is overwritten so the user's font scale survives: a
        // scaledDensity of 3.3 over a density of 3.0 keeps the 1.1 ratio on the new density.
        float scale = dm.scaledDensity / dm.density;
        dm.density = density;
        dm.scaledDensity = density * scale;
        dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
