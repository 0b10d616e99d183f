package com.qd.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.PaymentApplication;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qd.pay.activity.LoadingPageActivity;
import com.qd.pay.common.http.HttpUtil;
import com.qd.stub.gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import privador.sdk.api.IntfBusiService;

/** The app's start: the Application, the launcher's version check, then the host it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private GatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayServer(0).start();
        // HttpUtil took the address of R.raw.config when it was made; this run's gateway
        Field service = HttpUtil.class.getDeclaredField("apiBusiService");
        service.setAccessible(true);
        ((IntfBusiService) service.get(HttpUtil.getInstance())).setRequestUrl("http://127.0.0.1:" + gateway.getPort());
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theLauncherChecksTheVersionThenOpensTheSignInHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PaymentApplication);
        boolean launcher = false;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0)) {
            launcher |= LoadingPageActivity.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(launcher);

        LoadingPageActivity loading = Robolectric.buildActivity(LoadingPageActivity.class).setup().get();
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
            return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), "2.1.2");
        });
        assertNull(shadowOf(loading).getNextStartedActivity());
    }
}
