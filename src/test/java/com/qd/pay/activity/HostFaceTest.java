/*
 * Robolectric tests of the signed-in host's face bridge calls. Each test calls a bridge method on
 * `page`, then takes the activity the host started for a result and builds it. It plays that
 * screen to its end and hands the screen's result back to `host`. The test then checks the dialog
 * the host shows or the JavaScript it loads. `signedIn` and `stop` give every test a fresh
 * `HostRun`, host and bridge page.
 */
package com.qd.pay.activity;

import static com.qd.pay.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavex.sdk.live.widget.LiveActivity;
import com.dalvavex.sdk.live.widget.R;
import com.qd.pay.AppTestSupport;
import com.qd.pay.activity.h5face.H5FaceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The face jobs of the signed-in host, started by the page's bridge calls: each opens its screen or
 * SDK and the answer comes back to the host's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class HostFaceTest {

    /**
     * Owns the signed-in environment for one test; `stop()` releases it after each test.
     */
    private HostRun run;
    private NewWebViewHostActivity host;
    private NewWebViewHostActivity page;

    @Before
    public void signedIn() throws Exception {
        run = new HostRun();
        host = run.signedInHost();
        // Bridge calls go through `page`, while started activities, results and the loaded
        // JavaScript are read on `host`.
        page = HostRun.bridge(host);
        HostRun.showPage(page);
    }

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Collects the text of every `TextView` in the tree, depth first, each followed by a newline;
     * other leaf views add nothing, e.g. a group holding "A" and "B" gives "A\nB\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Gives "" when no dialog was shown or the latest one is closed, so `await` keeps polling
     * until the wanted dialog is up.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    @Test
    public void jyLivenessEndsAtTheRefusedLicenceAndTheHostOffersARetry() throws Exception {
        CameraManager cameras = (CameraManager) host.getSystemService(Context.CAMERA_SERVICE);
        // Registers a camera with id "1" so the camera service lists one when the liveness screen
        // opens.
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        page.getFaceRecBase64("");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(401, started.requestCode);
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, started.intent).setup().get();
        live.findViewById(R.id.btn_start).performClick();
        // Idles the main looper in 100 ms steps, at most 300 steps (30 s of looper time), until
        // the screen finishes; the 2 ms real sleep lets work off the main thread advance between
        // steps.
        for (int i = 0; i < 300 && !live.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
        assertEquals(10000, shadowOf(live).getResultCode());

        // Delivers the liveness screen's result to the host as if that screen had closed; the host
        // answers with the retry dialog.
        shadowOf(host).receiveResult(started.intent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
        await(() -> dialogText().contains("人脸检测失败10000，是否继续检测?"));
        AppTestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Confirming the dialog starts the liveness screen again.
        assertEquals(LiveActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void megviiLivenessFailsBeforeTheLicenceAndTheHostSaysSo() throws Exception {
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        page.qianBaoLiveFace("biz0001", "onLiveFace");
        await(() -> dialogText().contains("检测失败:LOAD_LIB_FAILED(1004)"));
        // `lastJs` doubles as the failure message; the assertion is that the page's callback was
        // never loaded.
        assertTrue(HostRun.lastJs(host), !HostRun.lastJs(host).contains("onLiveFace"));
    }

    @Test
    public void h5FaceVerificationReturnsToThePagesCallback() throws Exception {
        page.h5FaceVerify("https://face.example/verify?token=T1", "人脸核验", "返回", "onFaceVerified");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(420, started.requestCode);
        H5FaceActivity face = Robolectric.buildActivity(H5FaceActivity.class, started.intent).setup().get();
        // Pressing back makes the face screen set its result; fed to the host, this loads the
        // named callback with no arguments.
        face.onBackPressed();

        shadowOf(host).receiveResult(started.intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        assertEquals("javascript:onFaceVerified()", HostRun.lastJs(host));
    }
}
