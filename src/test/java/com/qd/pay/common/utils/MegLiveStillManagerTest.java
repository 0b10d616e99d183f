/*
 * Runs the liveness manager's preparation twice where its native libraries cannot load. It checks
 * that init still writes the model file out. It also checks that each preparation reports a start
 * and then a failure through the same callback.
 */
package com.qd.pay.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.megvii.meglive_sdk.listener.PreCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MegLiveStillManagerTest {

    /** As the host's startGBFaceRec: init, then prepare with the page's biz token. */
    @Test
    public void preparationEndsInFailureWithoutTheNativeLibraries() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        // Each callback adds one entry, so the list keeps the calls in order: "start", then the
        // token, code and message of the finish.
        final List<String> calls = new ArrayList<>();
        PreCallback callback = new PreCallback() {
            @Override
            public void onPreStart() {
                calls.add("start");
            }

            @Override
            public void onPreFinish(String bizToken, int code, String message) {
                calls.add(bizToken + " " + code + " " + message);
            }
        };

        MegLiveStillManager manager = MegLiveStillManager.getInstance(app);
        manager.init();
        manager.startPre("biz0001", callback);

        // After init the model file is expected under the app's external files, in megvii/model; a
        // length above zero shows it was written.
        assertTrue(new File(app.getExternalFilesDir("megvii"), "model/faceidmodel.bin").length() > 0);
        assertEquals(Arrays.asList("start", "biz0001 1004 LOAD_LIB_FAILED"), calls);

        // the failed preparation is over, so the next one runs instead of being refused as too frequent
        manager.startPre("biz0002", callback);
        // Index 3 is the second finish. Entries 0 and 1 come from the first preparation, and entry
        // 2 is the second "start".
        assertEquals("biz0002 1004 LOAD_LIB_FAILED", calls.get(3));
    }
}
