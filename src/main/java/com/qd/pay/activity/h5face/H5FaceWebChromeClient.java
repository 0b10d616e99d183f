/*
 * Restricts camera access and file-chooser capture to pages that WBH5FaceVerifySDK recognises as
 * face verification. WebView permission requests and file chooser callbacks from those pages are
 * stored in fields, and H5FaceActivity is asked to obtain runtime permissions. Once permissions
 * are granted, the activity calls enterTrtcFaceVerify, which grants the stored request, or
 * enterOldModeFaceVerify, which passes the stored callbacks to the SDK for recording. This means
 * onPermissionRequest must come before enterTrtcFaceVerify, and openFileChooser or
 * onShowFileChooser before enterOldModeFaceVerify.
 */
package com.qd.pay.activity.h5face;

import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class H5FaceWebChromeClient extends WebChromeClient {
    private ValueCallback<Uri> uploadMsg;
    private ValueCallback<Uri[]> filePathCallback;
    private H5FaceActivity activity;
    private WebView webView;
    private WebChromeClient.FileChooserParams fileChooserParams;
    private String acceptType;
    private static final String TAG = "H5FaceWebChromeClient";

    public H5FaceWebChromeClient(H5FaceActivity browserX5Activity) {
        super();
        activity = browserX5Activity;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
        return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
        // Every JavaScript confirm dialog is accepted without being shown. Returning true tells
        // the WebView the dialog has been handled.
        jsResult.confirm();
        return true;
    }

    private PermissionRequest request;

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {

        // Requests from other origins are denied here.
        if (permissionRequest != null && permissionRequest.getOrigin() != null) {
            // A matching request is kept in the request field and is not answered yet. It is
            // granted later in enterTrtcFaceVerify, after the activity has the CAMERA permission.
            boolean isTencentH5FaceVerify = WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(permissionRequest.getOrigin().toString());
           if(isTencentH5FaceVerify){
               Log.d("H5FaceWebChromeClient", "onPermissionRequest 发起腾讯h5刷脸的相机授权");
               request = permissionRequest;
               if(activity!=null){
                   activity.requestCameraPermission();
               }
           } else {
               permissionRequest.deny();
           }
        }
    }

    public void enterTrtcFaceVerify() {
        Log.d("H5FaceWebChromeClient", "enterTrtcFaceVerify");
        // Nothing happens below API 22.
        if (Build.VERSION.SDK_INT > 21) {
            if (request != null && request.getOrigin() != null) {
                Log.d("H5FaceWebChromeClient", "enterTrtcFaceVerify getOrigin()!=null");
                boolean isTencentH5FaceVerify = WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(request.getOrigin().toString());
                if(isTencentH5FaceVerify){
                    // All resources the page asked for are granted.
                    request.grant(request.getResources());
                    request.getOrigin();
                }
            } else if (request == null) {
                Log.d("H5FaceWebChromeClient", "enterTrtcFaceVerify request==null");
                if(webView!=null){
                    if(webView.canGoBack()){
                        webView.goBack();
                    }
                }


            }

        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Log.d("H5FaceWebChromeClient", "openFileChooser-------");
        // Only the accept type is used to recognise the page. The stored callback and type are
        // used later by recordVideoForApiBelow21, and passing true selects that below-API-21 path.
        boolean isTencentH5FaceVerify = WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(null, null, acceptType);
        if(isTencentH5FaceVerify) {
            this.uploadMsg = uploadMsg;
            this.acceptType = acceptType;

            if (activity != null) {
                activity.requestCameraAndSomePermissions(true);

            }
        }
    }

    /**
     * Android 5.0(API21) 及以上的文件选择回调，刷脸页面返回 true
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Log.d("H5FaceWebChromeClient", "onShowFileChooser-------");
        boolean isTencentH5FaceVerify = WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(webView,fileChooserParams,null);
        if(isTencentH5FaceVerify) {
            // These fields are read later by enterOldModeFaceVerify. Returning true tells the
            // WebView the chooser is being handled and its callback will be answered later.
            this.webView = webView;
            this.filePathCallback = filePathCallback;
            this.fileChooserParams = fileChooserParams;
            if (activity != null) {
                activity.requestCameraAndSomePermissions(false);
            }
            return true;
        }
        // Non-verification pages fall back to the default handling.
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
    public boolean enterOldModeFaceVerify(boolean oldApi21) {
        Log.d("H5FaceWebChromeClient", "enterOldFaceVerify");

        // The flag selects which stored callback set is used: uploadMsg and acceptType, or
        // webView, filePathCallback and fileChooserParams. The result is true only when the SDK
        // call returns true.
        if (oldApi21) {
            // Android 5.0 以下
            if(WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(uploadMsg,acceptType,activity)){
                return true;
            }

        } else {
            if(WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView,filePathCallback,activity,fileChooserParams)){
                return true;
            }

        }
        return false;
    }

}
