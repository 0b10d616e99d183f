package com.qd.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qd.stub.gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the payment app under Robolectric, the way Android does (README, "Start the payment app"):
 * the gateway stand-in on 127.0.0.1:18080, the Application named in the manifest, then the
 * launcher com.qd.pay.activity.LoadingPageActivity and each screen it opens, printing what every
 * screen shows. Run on demand: mvn -q -o test -Dtest=AppStart (it is not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final String LAUNCHER = "com.qd.pay.activity.LoadingPageActivity";

    @Test
    public void start() throws Exception {
        GatewayServer gateway = new GatewayServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("[app] application: " + app.getClass().getName());
            Class<? extends Activity> launcher;
            try {
                launcher = Class.forName(LAUNCHER).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("[app] " + LAUNCHER + " is not built yet (see README, \"Left out of the build\")");
                return;
            }
            Activity screen = Robolectric.buildActivity(launcher).setup().get();
            for (int step = 0; step < 3 && screen != null; step++) {
                show(screen);
                screen = next(screen);
            }
        } finally {
            gateway.stop();
        }
    }

    /** Lets the screen's work run for up to 10 s and starts the screen it opens, if any. */
    private static Activity next(Activity screen) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (intent != null) {
                System.out.println("[app] " + screen.getClass().getSimpleName() + " opens " + intent.getComponent().getClassName());
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
            Thread.sleep(100);
        }
        show(screen);
        return null;
    }

    private static void show(Activity screen) {
        System.out.println("[screen] " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "[input] " + ((EditText) view).getHint() + ": " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
