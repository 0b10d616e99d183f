package com.qd.pay;

import static com.qd.pay.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.PaymentApplication;

import com.qd.pay.activity.LoadingPageActivity;
import com.qd.stub.gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: the Application, the launcher's version check, then the host it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * A fresh gateway per test, on a free port with the app's clients pointed at it by
     * AppTestSupport.startGateway, and stopped after each test.
     */
    private GatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        gateway = AppTestSupport.startGateway();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void theLauncherChecksTheVersionThenOpensTheSignInHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PaymentApplication);
        boolean launcher = false;
        // Any matching launcher entry sets the flag, since |= keeps a true once it is seen.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0)) {
            launcher |= LoadingPageActivity.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(launcher);

        LoadingPageActivity loading = Robolectric.buildActivity(LoadingPageActivity.class).setup().get();
        // The version check goes to the gateway, so the looper is turned until the launcher
        // finishes before its next activity is read.
        await(loading::isFinishing);
        assertEquals("com.qd.pay.activity.NewWebViewHostActivity",
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForcedReleaseStopsAtTheUpdateDialog() throws Exception {
        gateway.accounts().addAppRelease("1001", "00", 839, "2.1.2", "2");
        LoadingPageActivity loading = Robolectric.buildActivity(LoadingPageActivity.class).setup().get();
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppTestSupport.shows(d.getWindow().getDecorView(), "2.1.2");
        });
        // Null means the launcher started nothing while the dialog was up.
        assertNull(shadowOf(loading).getNextStartedActivity());
    }
}
