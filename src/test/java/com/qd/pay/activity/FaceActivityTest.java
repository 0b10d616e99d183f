package com.qd.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Base64;

import com.github.cliven.circlecamerapreview.CircleCameraPreview;
import com.qd.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

/** Nothing in the app starts FaceActivity: started on its own, it takes a picture and returns it. */
@RunWith(RobolectricTestRunner.class)
public class FaceActivityTest {

    @Test
    public void submitTakesThePictureAndReturnsItAsBase64() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class, new Intent(app, FaceActivity.class)).setup().get();

        // the round preview's camera hands its first frame to the screen
        Field field = CircleCameraPreview.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(face.findViewById(R.id.circle_camera_preview));
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        face.findViewById(R.id.face_recognition_submit).performClick();

        assertTrue(face.isFinishing());
        assertEquals(0, shadowOf(face).getResultCode());
        String image = shadowOf(face).getResultIntent().getStringExtra("FACE_IMG");
        // Robolectric's camera takes an empty picture; the screen scales it and sends it as a JPEG
        byte[] jpeg = Base64.decode(image, Base64.DEFAULT);
        assertTrue(image, !image.contains("\n") && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        // the photo is kept neither in shared storage nor in the app's cache
        String[] shared = android.os.Environment.getExternalStorageDirectory().list((d, n) -> n.startsWith("face_"));
        assertTrue("face photo left in shared storage", shared == null || shared.length == 0);
        assertEquals(0, face.getCacheDir().list((d, n) -> n.startsWith("face_")).length);
    }
}
