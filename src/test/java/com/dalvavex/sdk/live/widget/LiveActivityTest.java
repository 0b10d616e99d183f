/*
 * Starts LiveActivity with Robolectric as a host would, after JYManager.initialize, and follows it
 * through the tip, the live screen with its Camera2Fragment, the help dialog and the end of the
 * check. The licence given is refused, so no action can pass. The first action therefore times out
 * and the screen finishes with result code 10000 and an error text. Further tests show that a
 * night-mode change recreates the screen back at the tip, that a turn keeps the same instance, and
 * that a denied camera permission closes with RESULT_CANCELED.
 */
package com.dalvavex.sdk.live.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.live.widget.bean.Action;
import com.dalvavex.sdk.view.Camera2Fragment;
import com.veldevia.so.JYManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /** The host's start: SDK set up with its licence, then LiveActivity with its extras. */
    @Test
    public void liveCheckRunsBehindTheRefusedLicenceAndEndsInFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting camera permission and registering one camera with id 1 let the live screen put
        // up its camera fragment.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());

        // The SDK is initialised before the activity starts, and this licence is refused, as the
        // toast and isInited below show.
        JYManager.initialize(app, "YOUR_JY_LICENSE_KEY");
        Intent intent = new Intent(app, LiveActivity.class);
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(new Action(ActionType.EYE, ActionDifficult.EASY));
        actions.add(new Action(ActionType.NOD, ActionDifficult.EASY));
        actions.add(new Action(ActionType.MOUTH, ActionDifficult.EASY));
        // The actions run in list order, so the help page and the first step both belong to EYE.
        intent.putExtra("actionArray", actions);
        intent.putExtra("timeout", 10);
        intent.putExtra("showTip", true);
        intent.putExtra("openVoice", true);
        intent.putExtra("stopWhenWrong", true);
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();

        // the user turns on dark mode while the tip shows: the screen is recreated and shows the tip again
        Configuration night = new Configuration(app.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
        // This change recreates the activity, so the new instance is fetched from the controller
        // afterwards.
        controller.configurationChange(night);
        LiveActivity activity = controller.get();

        TextView tip = activity.findViewById(R.id.txt_tip);
        assertEquals("请摘掉眼镜，按提示操作", tip.getText().toString());
        // Running the looper after the click completes the fragment transaction that shows the
        // live screen.
        activity.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the live screen with its camera is up, and the SDK refused its licence
        Fragment live = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // The live fragment sits in content and holds the camera fragment in its own container.
        assertTrue(live.getChildFragmentManager().findFragmentById(R.id.container) instanceof Camera2Fragment);
        assertEquals("未获得授权", ShadowToast.getTextOfLatestToast());
        assertFalse(JYManager.getInstance().isInited());

        // the help opens on the first action's page and closes
        activity.findViewById(R.id.img_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The help is a DialogFragment tagged dialog in the live fragment's child manager.
        Dialog help = ((DialogFragment) live.getChildFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals("缓慢眨眼", ((TextView) help.findViewById(R.id.tv_help)).getText().toString());
        help.findViewById(R.id.btn_close).performClick();
        // Dismissal is posted, so the looper runs before the test checks that the dialog is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(help.isShowing());

        // the first action is asked for; without the SDK it can't pass and times out
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
        assertTrue(activity.isFinishing());
        // The timeout ends with result code 10000, and the error view names the step timeout.
        assertEquals(10000, shadowOf(activity).getResultCode());
        assertEquals("异常停止:Step Timeout活体检测动作超时",
                ((TextView) activity.findViewById(R.id.txt_error)).getText().toString());
    }

    /** Dark mode turned on while the help shows: the screen is recreated and starts again at the tip. */
    @Test
    public void recreatedWhileTheHelpShowsStartsAgainAtTheTip() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        JYManager.initialize(app, "YOUR_JY_LICENSE_KEY");
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(new Action(ActionType.EYE, ActionDifficult.EASY));
        // Only actionArray is given, so the other extras keep the activity's defaults.
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                new Intent(app, LiveActivity.class).putExtra("actionArray", actions)).setup();
        controller.get().findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.img_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Configuration night = new Configuration(app.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
        controller.configurationChange(night);
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is read again because the old instance was replaced.
        assertEquals("请摘掉眼镜，按提示操作",
                ((TextView) controller.get().findViewById(R.id.txt_tip)).getText().toString());
    }

    /** A turn is handled by the screen itself: it reloads its layout, and back still leaves. */
    @Test
    public void backLeavesAfterTheScreenIsTurned() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        JYManager.initialize(app, "YOUR_JY_LICENSE_KEY");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                new Intent(app, LiveActivity.class)).setup();
        LiveActivity activity = controller.get();
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A turn does not recreate the activity, so the controller still holds the same instance.
        controller.configurationChange(land);
        assertEquals(activity, controller.get());
        // Back on the reloaded layout still finishes the screen.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Without the camera the screen says so and closes with no result (the host's "interrupted"). */
    @Test
    public void deniedCameraClosesTheScreenWithoutAResult() {
        Application app = RuntimeEnvironment.getApplication();
        // No permission is granted, so setup ends with a camera permission request.
        JYManager.initialize(app, "YOUR_JY_LICENSE_KEY");
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class,
                new Intent(app, LiveActivity.class)).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is delivered by calling onRequestPermissionsResult directly.
        activity.onRequestPermissionsResult(9999, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无相机权限无法使用此功能", shadowOf(dialog).getMessage().toString());
        // The positive button closes the screen, and the looper runs before the finish is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is the result an activity has when none is set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
