/*
 * Hosts a WebView that shows either a page whose address comes from the launching intent or inline
 * HTML, and drives the camera and microphone permission steps a face-verification page needs.
 * H5FaceWebChromeClient detects such requests from the page and calls requestCameraPermission or
 * requestCameraAndSomePermissions here. These methods check the permissions, request them at
 * runtime, or show a dialog leading to the app's settings screen. Once the permissions are
 * granted, the activity calls back into the same client, through the webViewClient field, to grant
 * the page's request or start recording. Returning from settings re-enters the matching check
 * through onActivityResult, keyed by the same request codes.
 */
package com.qd.pay.activity.h5face;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.SimpleAlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.common.base.BaseActivity;
import com.qd.common.commonutils.LogUtils;
import com.qd.pay.R;

public class H5FaceActivity extends BaseActivity{
    /**
     * These codes are used both for runtime permission requests and for the settings screen opened
     * by enterSettingActivity, so onActivityResult can restart the matching check with 11 or 12
     * when the user comes back.
     */
    private static final int PERMISSION_QUEST_CAMERA_RECORD_VERIFY = 11;
    private static final int PERMISSION_QUEST_TRTC_CAMERA_VERIFY = 12;
    private static final String TAG = H5FaceActivity.class.getSimpleName();

    private String backTitleStr = "";
    private String titleStr = "";

    private TextView back_title;
    private TextView title;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_back) {
                goBack();
            }
        }
    };

    @Override
    public void initPresenter() {
        int type = getIntent().getIntExtra("type", 1);
        titleStr = getIntent().getStringExtra("title");
        backTitleStr = getIntent().getStringExtra("backTitle");

    }

    SimpleAlertDialog dialog;
    private LinearLayout parent_web_layout;

    private View tvBack;
    @Override
    public void initView(){
        back_title = (TextView) findViewById(R.id.back_title);
        back_title.setText(backTitleStr);
        title = (TextView) findViewById(R.id.title);
        title.setText(titleStr);
        tvBack = findViewById(R.id.ll_back);
       // parent_web_layout has to be looked up before createWebView runs, because createWebView
       // adds the new WebView into it.
       parent_web_layout = (LinearLayout)findViewById(R.id.parent_web_layout);
        createWebView();
        int type = getIntent().getIntExtra("type", 1);
        // Type 1, also used when the extra is missing, loads the "url" extra and closes with a
        // toast if it is empty. Type 2 loads inline HTML. Any other value loads nothing.
        switch (type) {
            case 1:
                url = getIntent().getStringExtra("url");
                if (TextUtils.isEmpty(url)) {
                    showLongToast("地址为空");
                    finish();
                    return;
                }
                setupWebview(url);
                break;
            case 2:
                setupWebview();
                break;
        }

    }

    @Override
    public void initListener(){
        tvBack.setOnClickListener(onClickListener);
    }

    private void createWebView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The WebView is built on the application context and added in code to fill its parent.
        // All later navigation and back handling goes through this field.
        webView = new WebView(this.getApplicationContext());
        webView.setLayoutParams(layoutParams);
        parent_web_layout.addView(webView);
    }

    /**
     * 加载需要h5加载的页面
     * @param url
     */
    private void setupWebview(String url) {
        // The field named webViewClient actually holds the chrome client. The permission methods
        // below call into it, and it is assigned only on this path, so it must exist before any
        // permission flow starts.
        webViewClient = new H5FaceWebChromeClient(this);
        webView.setWebChromeClient(webViewClient);
        // The SDK settings are applied after the chrome client is attached and before the
        // WebViewClient is set and the page loads.
        WBH5FaceVerifySDK.getInstance().setWebViewSettings(webView,getApplicationContext());
        webView.setWebViewClient(new UrlWebViewClient());
        webView.loadUrl(url);
    }


    class UrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A progress dialog opens on every page start and is closed in onPageFinished, so each
            // navigation shows it again.
            startProgressDialog( "正在加载，请稍候..");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            stopProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error reported through this overload closes the screen after showing the
            // description.
            showLongToast("加载出错：" + description);
            finish();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            handler.cancel();      //证书校验失败时挂起连接
        }
    }

    private String url;

    private void setupWebview() {
        // This inline path enables JavaScript itself, because the SDK settings call used by the
        // URL path is not made here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL(null, translation(""), "text/html", "utf-8", null);
    }

    /**
     * Turns five HTML entities back into characters, for example "&lt;b&gt;" becomes "<b>".
     * Because &amp; is replaced after &lt; and &gt;, "&amp;lt;" ends as "&lt;", not "<". Null or
     * empty input returns null, not "".
     */
    private String translation(String desc) {
        String explain = null;
        if (!TextUtils.isEmpty(desc)) {
            explain = desc.replace("&lt;", "<").
                    replace("&gt;", ">").
                    replace("&amp;", "&").
                    replace("&quot;", "\"").
                    replace("&copy;", "©");
        }
        return explain;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17) {
            LogUtils.logd("onActivityResult recordVideo");
            // Results for code 17 are passed to WBH5FaceVerifySDK. The intent data is only logged
            // here.
            if (WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode, resultCode, data)) {
                LogUtils.logd("requestCode:" + String.valueOf(requestCode));
                LogUtils.logd("resultCode:" + String.valueOf(resultCode));
                LogUtils.logd("data:" + String.valueOf(data.getDataString()));

            }

        } else if (requestCode == 12) {
            // Codes 12 and 11 come back from the app settings screen. The matching check runs
            // again and, if the permission is now granted, continues verification.
            LogUtils.logd("onActivityResult camera");
            requestCameraPermission();

        } else if (requestCode == 11) {
            LogUtils.logd("onActivityResult cameraAndSome");
            // A retry from settings always passes false, so verification resumes on the API 21+
            // recording path.
            requestCameraAndSomePermissions(false);

        }
    }

    /**
     * 请求腾讯相机认证权限
     */
    public void requestCameraPermission() {
        // If CAMERA is granted, the page's request is granted at once. If it is missing on Android
        // 6.0+, a runtime request is made and its answer arrives as case 12 in
        // onRequestPermissionsResult. Below 6.0 there is no runtime request, so the settings
        // dialog is shown instead.
        int permission = checkSdkPermission( Manifest.permission.CAMERA);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            LogUtils.logd("checkSelfPermission false");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Both branches make the same request. The rationale result is only logged.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    LogUtils.logd("shouldShowRequestPermissionRationale true");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},PERMISSION_QUEST_TRTC_CAMERA_VERIFY);

                } else {
                    LogUtils.logd("shouldShowRequestPermissionRationale false");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_QUEST_TRTC_CAMERA_VERIFY);

                }
            } else {
                openAppDetail(PERMISSION_QUEST_TRTC_CAMERA_VERIFY);
            }

        } else {
            LogUtils.logd("checkSelfPermission true");
            webViewClient.enterTrtcFaceVerify();

        }
    }
    
    private boolean belowApi21;
    /**
     * 请求录制相机认证权限
     */

    public void requestCameraAndSomePermissions(boolean belowApi21) {
        LogUtils.logd("requestCameraAndSomePermissionsNew");
        // The flag is kept in a field because the permission answer arrives later in
        // onRequestPermissionsResult, which passes it on to enterOldModeFaceVerify.
        this.belowApi21 = belowApi21;
        // Both CAMERA and RECORD_AUDIO are needed. If either is missing, both are requested
        // together.
        if (checkSdkPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || checkSdkPermission( Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.logd("checkSelfPermissionNew false");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    LogUtils.logd("shouldShowRequestPermissionRationale true");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSION_QUEST_CAMERA_RECORD_VERIFY);

                } else {
                    LogUtils.logd("shouldShowRequestPermissionRationale false");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSION_QUEST_CAMERA_RECORD_VERIFY);

                }
            } else {
                openAppDetail(PERMISSION_QUEST_CAMERA_RECORD_VERIFY);
            }

        } else {
            //有权限了
            webViewClient.enterOldModeFaceVerify(this.belowApi21);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For case 11, grantResults[0] is CAMERA and grantResults[1] is RECORD_AUDIO, matching the
        // order of the array requested in requestCameraAndSomePermissions. An empty grantResults
        // array, which happens when the request is interrupted, leads to no action.
        switch (requestCode) {
            case PERMISSION_QUEST_CAMERA_RECORD_VERIFY:
                // 判断是否有相机权限
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            LogUtils.logd("PERMISSION_QUEST_CAMERA_RECORD_VERIFY GRANTED ");
                            webViewClient.enterOldModeFaceVerify(belowApi21);
                        } else {
                            // When ActivityCompat.shouldShowRequestPermissionRationale returns false,
                            // the user is sent to settings; otherwise the verification is abandoned
                            // and the screen closes.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                                showLongToast("请前往设置->应用->权限中打开录制权限，否则功能无法正常运行");
                                openAppDetail(PERMISSION_QUEST_CAMERA_RECORD_VERIFY);
                            }else {
                                LogUtils.logd("onRequestPermissionsResult  record deny");
                                askPermissionError();
                            }

                        }
                    } else {
                        // If the camera was denied and the rationale check returns false, the
                        // settings dialog is shown. If the rationale check returns true,
                        // verification is abandoned.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            showLongToast("请前往设置->应用->权限中打开相机权限，否则功能无法正常运行");
                            openAppDetail(PERMISSION_QUEST_CAMERA_RECORD_VERIFY);
                        } else {
                            LogUtils.logd("onRequestPermissionsResult  camera deny");
                            askPermissionError();
                        }
                    }
                }

                break;

            case PERMISSION_QUEST_TRTC_CAMERA_VERIFY:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        LogUtils.logd("onRequestPermissionsResult grant");
                        webViewClient.enterTrtcFaceVerify();
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        //用户已经拒绝过一次，再次拒绝时返回false，不再提示
                        LogUtils.logd("onRequestPermissionsResult deny");
                        openAppDetail(PERMISSION_QUEST_TRTC_CAMERA_VERIFY);

                    } else {
                        LogUtils.logd("拒绝权限并且之前没有点击不再提醒");
                        askPermissionError();
                    }
                }
                break;
            default:

        }
    }

    //权限获取时跳转App设置界面
    private void openAppDetail(int callbackRequestCode) {
        // The request code is carried through the dialog, so the return from settings reaches the
        // matching branch in onActivityResult.
        showWarningDialog(callbackRequestCode);

    }

    private void enterSettingActivity(int callbackRequestCode) {
        // The package: URI points the settings screen at this app's own details page.
        Uri packageURI = Uri.fromParts("package", getApplicationContext().getPackageName(), null );
        Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI );
        // If no activity can handle the intent, nothing opens. The dialog has already been
        // dismissed, so the user stays on the current screen.
        if(getPackageManager().resolveActivity(intent ,0)!= null){
            startActivityForResult( intent , callbackRequestCode);  //此为设置完成后返回到获取界面

        }
    }

    private void askPermissionError() {
        showLongToast("用户拒绝了权限,退出刷脸");
        // The isFinishing check stops a second finish when the screen is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    private int checkPermission(String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return 	checkSelfPermission(permission);
        }
        return getPackageManager().checkPermission(permission, this.getPackageName());
    }


    private void showWarningDialog(int callbackRequestCode) {

        // The dialog cannot be cancelled, so the user has to pick a button. Both buttons dismiss
        // it and clear the dialog field. The positive button opens settings with the given code,
        // and the negative button closes the screen.
        this.dialog = new SimpleAlertDialog.Builder(this).setTitle("权限申请提示").setMessage("请前往设置->应用->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (H5FaceActivity.this.dialog != null && H5FaceActivity.this.dialog.isShowing()) {
                            H5FaceActivity.this.dialog.dismiss();
                        }
                        H5FaceActivity.this.dialog = null;
                        enterSettingActivity(callbackRequestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (H5FaceActivity.this.dialog != null && H5FaceActivity.this.dialog.isShowing()) {
                            H5FaceActivity.this.dialog.dismiss();
                        }
                        H5FaceActivity.this.dialog = null;
                         if (!isFinishing()) {
                             finish();
                         }
                    }
                }).setCancelable(false).show();
    }

    private H5FaceWebChromeClient webViewClient;
    /**
     * 检测权限，当前是否已经授权
     *   未授权会返回 PackageManager.PERMISSION_DENIED(-1)
     * @param permissions
     *
     */
    private int checkSdkPermission( String permissions) {
        // From API 23 the runtime grant state is checked. Below 23, the package manager reports
        // whether the permission was granted at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            int result = ContextCompat.checkSelfPermission(this, permissions);
            LogUtils.logd( TAG, "checkSdkPermission >=23 " + result + " permission=" + permissions);
            return result;
        } else {
            int result = this.getPackageManager().checkPermission(permissions, this.getPackageName());
            LogUtils.logd( TAG, "checkSdkPermission <23 =" + result + " permission=" + permissions);
            return result;
        }

    }

    /**
     * 处理返回键
     */
    public void goBack() {
        // Back first walks the WebView history. Only when there is no page to return to does the
        // screen close, with result code 0 (RESULT_CANCELED) and the launching intent.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }else {
            setResult(0,getIntent());
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private Handler handlerUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

        }
    };

    @Override

    public void onDestroy() {
        // Pending messages and callbacks are removed before the activity is destroyed, so none run
        // afterwards.
        if (handlerUI != null) {
            handlerUI.removeCallbacksAndMessages(null);
        }

        super.onDestroy();

    }


    @Override
    public int getLayoutId() {
        return  R.layout.activity_face_web;
    }
}
