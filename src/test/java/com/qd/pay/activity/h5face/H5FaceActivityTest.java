/*
 * Takes the face-verification screen through one visit in the order a page would meet it. The
 * activity is built from an intent carrying a type, a URL, a title, a back label and a callback
 * name. The test then reads back the title and the URL its WebView loaded, hands two camera
 * requests to the WebView's chrome client, and presses back. The nested request subclass records
 * what it is granted, so the test can see which request got the camera.
 */
package com.qd.pay.activity.h5face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5FaceActivityTest {

    /** A camera request from a page, which records what it was granted. */
    static class PageRequest extends PermissionRequest {
        /**
         * One request gets the origin of the loaded page and the other a different host; only the
         * first is expected to be granted.
         */
        final Uri origin;
        /**
         * Stays null unless grant is called, so a null after the chrome client has run means the
         * request was not granted.
         */
        String[] granted;

        PageRequest(String origin) {
            this.origin = Uri.parse(origin);
        }

        @Override
        public Uri getOrigin() {
            return origin;
        }

        @Override
        public String[] getResources() {
            return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        /**
         * Left empty: a denied request keeps granted at null, the same as one that was ignored.
         */
        @Override
        public void deny() {
        }
    }

    /** As the host's h5FaceVerify: the page opens, gets the camera, and back returns the callback. */
    @Test
    public void verificationPageGetsTheCameraAndBackReturnsTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        // The app already holds the camera permission when the page asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, H5FaceActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("url", "https://face.example/verify?token=T1");
        intent.putExtra("title", "人脸核验");
        intent.putExtra("backTitle", "返回");
        intent.putExtra("callback", "onFaceVerified");
        H5FaceActivity activity = Robolectric.buildActivity(H5FaceActivity.class, intent).setup().get();

        assertEquals("人脸核验", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The WebView is reached as the first child of the web container, not by its own id.
        WebView webView = (WebView) ((LinearLayout) activity.findViewById(R.id.parent_web_layout)).getChildAt(0);
        assertEquals("https://face.example/verify?token=T1", shadowOf(webView).getLastLoadedUrl());

        PageRequest fromPage = new PageRequest("https://face.example/");
        PageRequest fromElsewhere = new PageRequest("https://other.example/");
        // The other host's request goes first, so the test also shows that refusing it does not
        // stop the later matching request from being granted.
        shadowOf(webView).getWebChromeClient().onPermissionRequest(fromElsewhere);
        shadowOf(webView).getWebChromeClient().onPermissionRequest(fromPage);
        assertNull(fromElsewhere.granted);
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, fromPage.granted[0]);

        activity.findViewById(R.id.ll_back).performClick();
        assertTrue(activity.isFinishing());
        // A result code of 0 is Activity.RESULT_CANCELED; even so, the result intent carries back
        // the callback name given in the starting intent.
        assertEquals(0, shadowOf(activity).getResultCode());
        assertEquals("onFaceVerified", shadowOf(activity).getResultIntent().getStringExtra("callback"));
    }
}
