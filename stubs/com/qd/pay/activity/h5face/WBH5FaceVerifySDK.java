package com.qd.pay.activity.h5face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Stand-in for Tencent's H5 face-verification helper (WBH5FaceVerifySDK), which can't be had
 * here. The verification page is the page loaded in the WebView it set up: camera requests from
 * that page's origin are recognised, and so are its file choosers that ask for a video, which it
 * records with the front camera through the camera app (request 17) and hands back to the page.
 */
public class WBH5FaceVerifySDK {
    private static final int VIDEO_REQUEST = 17;
    private static WBH5FaceVerifySDK instance;

    private WebView webView;
    private ValueCallback<Uri> uploadMsg;
    private ValueCallback<Uri[]> filePathCallback;

    public static synchronized WBH5FaceVerifySDK getInstance() {
        if (instance == null) {
            instance = new WBH5FaceVerifySDK();
        }
        return instance;
    }

    /** Scripts, storage and media without a tap, which the verification page needs. */
    public void setWebViewSettings(WebView webView, Context context) {
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /** Whether a permission request comes from the verification page. */
    public boolean isTencentH5FaceVerify(String origin) {
        String page = webView == null ? null : webView.getUrl();
        return origin != null && page != null && originOf(Uri.parse(origin)).equals(originOf(Uri.parse(page)));
    }

    private static String originOf(Uri uri) {
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() < 0 ? "" : ":" + uri.getPort());
    }

    /** Whether a file chooser is the verification page asking for a video. */
    public boolean isTencentH5FaceVerify(WebView view, WebChromeClient.FileChooserParams params, String acceptType) {
        String type = acceptType;
        if (params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length > 0) {
            type = params.getAcceptTypes()[0];
        }
        return type != null && type.startsWith("video");
    }

    public boolean recordVideoForApiBelow21(ValueCallback<Uri> uploadMsg, String acceptType, Activity activity) {
        this.uploadMsg = uploadMsg;
        return recordVideo(activity);
    }

    public boolean recordVideoForApi21(WebView webView, ValueCallback<Uri[]> filePathCallback, Activity activity,
                                       WebChromeClient.FileChooserParams params) {
        this.filePathCallback = filePathCallback;
        return recordVideo(activity);
    }

    private boolean recordVideo(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            deliver(null);
            return false;
        }
        activity.startActivityForResult(intent, VIDEO_REQUEST);
        return true;
    }

    /**
     * Hands the recorded video (or nothing, when none was recorded) to the page; true when a
     * video came back.
     */
    public boolean receiveH5FaceVerifyResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VIDEO_REQUEST) {
            return false;
        }
        Uri video = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        deliver(video);
        return video != null;
    }

    private void deliver(Uri video) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(video == null ? null : new Uri[]{video});
            filePathCallback = null;
        }
        if (uploadMsg != null) {
            uploadMsg.onReceiveValue(video);
            uploadMsg = null;
        }
    }
}
