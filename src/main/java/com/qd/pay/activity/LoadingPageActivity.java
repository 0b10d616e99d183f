/*
 * Start-up screen that waits one second, asks the server about the installed version, and then
 * either moves on to NewWebViewHostActivity or shows an update notice. The version reply arrives
 * in an HttpUtil callback and is passed to handlerUI, which builds the dialog, while a failed
 * check goes straight to the main screen. The download path is chained through setPermission
 * (storage), showDownloadDialog (download and signature match), setInstallPermission and
 * installAPK, and onActivityResult continues after the system settings screen. The back key is not
 * passed to the superclass, so default back handling does not run here.
 */
package com.qd.pay.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qd.common.base.BaseActivity;
import com.qd.common.baseapp.AppManager;
import com.qd.common.commonutils.LogUtils;
import com.qd.pay.R;
import com.qd.pay.common.constant.AppConstant;
import com.qd.pay.common.dialog.BaseDialog;
import com.qd.pay.common.dialog.DialogUtils;
import com.qd.pay.common.http.HttpCallBack;
import com.qd.pay.common.http.HttpUtil;
import com.qd.pay.common.update.UpdateDialogUtils;
import com.qd.pay.common.update.UpdateUtils;
import com.qd.pay.common.utils.WebResourceUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.List;

import privador.sdk.api.msg.IntfBusiMsg;

public class LoadingPageActivity extends BaseActivity {

    private TextView mNoteText;

    /**
     * 反馈文案
     */
    private static final int MSG_FAIL = 0x01;

    /**
     * Carries the version-check reply, an IntfBusiMsg, in msg.obj to versionDialog.
     */
    private static final int MSG_NEW_VERSION = 0x02;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initPresenter() {
        // The first version check starts after a 1000 ms delay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                checkAppUpdate();
            }
        }, 1000);

    }

    @Override
    public void initView() {
        mNoteText = (TextView) findViewById(R.id.note_text);

    }

    @Override
    public void initListener() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_loading;
    }


    /**
     * Carries results to the looper of the thread that creates the activity so dialogs are built
     * there. msg.obj must be non-null: text for MSG_FAIL and an IntfBusiMsg for MSG_NEW_VERSION.
     */
    private Handler handlerUI = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FAIL:
                    DialogUtils.showTextDialog(LoadingPageActivity.this, msg.obj.toString(), new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            // Retry runs the whole version check again, while exit asks AppManager
                            // to close the app.
                            checkAppUpdate();
                        }
                    }, new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int index, View view) {
                            AppManager.getAppManager().AppExit(mContext, false);
                        }
                    }, "重试", "退出");
                    break;
                case MSG_NEW_VERSION:
                    versionDialog((IntfBusiMsg) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 监测版本
     */
    private void checkAppUpdate() {
        String appId = "1001";
        String sysId = "00";
        HttpUtil.getInstance().versionCheck(appId, sysId, AppConstant.VERSION_CODE, new HttpCallBack() {
            @Override
            public void success(IntfBusiMsg msg) {
                // The reply is handed to handlerUI rather than shown here, so the dialog is built
                // on the handler's thread rather than the callback's.
                handlerUI.obtainMessage(MSG_NEW_VERSION, msg).sendToTarget();
            }

            @Override
            public void fail(String code, String des) {
                if (code.equalsIgnoreCase("0")) {

                }
                // Any failure, whatever its code, goes on to the main screen, so a failed check
                // does not block start-up.
                navWebViewHost();
            }
        });
    }

    /**
     * 跳转到主界面
     */
    private void navWebViewHost() {
        // finish takes this screen off the stack, so back from the main screen does not return to
        // it.
        startActivity(NewWebViewHostActivity.class);
        finish();
    }

    /**
     * 版本更新 option 更新类型，2 强制更新
     *
     * @param busiMsg
     */
    private void versionDialog(IntfBusiMsg busiMsg) {
        String optionNum = busiMsg.getParams().getString("option");// 更新类型
        String sign = busiMsg.getParams().getString("signature");
        String serNum = busiMsg.getParams().getString("version");// 新版本版本号
        String versionName = busiMsg.getParams().getString("verName");// 新版本名称
        String fileSize = busiMsg.getParams().getString("size");// 新的应用程序大小
        String releaseDate = busiMsg.getParams().getString("date");// 新版本发布日期
        String serUrl = busiMsg.getParams().getString("downloadUrl");// 下载地址
        String optionInfo = busiMsg.getParams().getString("updateContent");

        // Only the option value "2" shows the notice; any other value, including a missing one
        // (null), goes on to the main screen.
        if ("2".equalsIgnoreCase(optionNum)) {
            // The single button only finishes this activity.
            DialogUtils.showTextSingleDialog(this, "松鼠掌柜发现新版本，请打开应用商店更新至最新" + versionName + "版本，给您造成的不便还请谅解。", new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int index, View view) {
                    finish();
                }
            });


        } else {
            navWebViewHost();
        }


    }

    /**
     * 权限设置
     *
     * @param activity
     * @param sign 签名
     * @param downloadUrl
     * @param option
     */
    private void setPermission(final Activity activity, String sign, String downloadUrl, String option) {
        // Asks for storage permission with request code 0 before downloading. If the request
        // reports failure but the permissions are held anyway, the download still runs; otherwise
        // the user is sent to the main screen. The rationale callback resumes at once, so no
        // explanation is shown first.
        AndPermission.with(activity).requestCode(0)
                .permission(Permission.STORAGE).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                showDownloadDialog(activity, sign, downloadUrl, option);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                if (AndPermission.hasPermission(activity, deniedPermissions)) {
                    showDownloadDialog(activity, sign, downloadUrl, option);
                } else {
                    startActivity(NewWebViewHostActivity.class);
                    finish();
                }
            }
        }).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode,
                                                       final Rationale rationale) {
                rationale.resume(); //  继续执行操作 （返回到监听里去）
            }
        }).start();
    }


    private void showDownloadDialog(final Activity activity, final String sign, String downloadUrl, final String option) {
        // The file name update.apk is the same one passed to getLocalApkFileSign and read by
        // installAPK.
        UpdateUtils.downloadApk(activity, downloadUrl, "update.apk", sign, new UpdateDialogUtils.StateListener() {
            @Override
            public void onSucess() {
                //下载成功，校验新apk包sign
                LogUtils.logd("新apk包下载成功,开始校验..");
                String localSign = UpdateUtils.getLocalApkFileSign(activity, "update.apk");//加载本地sign

                // Install continues only when the downloaded package's signature is non-empty and
                // equals sign; an empty or different one shows an error dialog instead.
                if (!TextUtils.isEmpty(localSign) && localSign.equals(sign)) {
                    LogUtils.logd("新apk包校验通过");

                    setInstallPermission(activity);

                } else {
                    DialogUtils.showTextSingleDialog(activity, "新应用程序包校验不通过，无法安装新应用程序版本", new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            // Option "2" closes this screen when the dialog is dismissed; any
                            // other option goes on to the main screen without the update.
                            if ("2".equals(option)) {
                                finish();
                            } else {
                                navWebViewHost();
                            }
                        }
                    });

                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed download shows its message and then follows the same option rule as a
                // signature mismatch.
                DialogUtils.showTextSingleDialog(activity, msg, new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        if ("2".equals(option)) {
                            finish();
                        } else {
                            navWebViewHost();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取安装app的权限
     * (1)在 AndroidMainifest.xml 文件中添加 REQUEST_INSTALL_PACKAGES 权限
     * (2)申请权限
     * (3)跳转到系统允许界面
     */
    public void setInstallPermission(final Activity activity) {
        // From SDK 26 the app needs the per-app permission to install unknown apps; below 26 the
        // install intent is sent directly.
        if (Build.VERSION.SDK_INT >= 26) {
            //8.0及以上版本
            if (!getPackageManager().canRequestPackageInstalls()) {

                //如果权限未开启
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("安装权限");
                        builder.setMessage("需要打开此应用允许安装未知应用的权限");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= 26) {
                                    toInstallPermissionSettingIntent();
                                }
                            }
                        });
                        builder.setCancelable(false);
                        builder.create().show();
                        Looper.loop();
                    }
                }).start();
            } else {
                //安装app
                installAPK();
            }
        } else {
            installAPK();
        }
    }


    /**
     * 跳转到开启允许安装未知应用界面
     */
    private void toInstallPermissionSettingIntent() {
        // Opens the system page for this package; its result returns to onActivityResult with
        // INSTALL_PERMISSION_CODE.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, INSTALL_PERMISSION_CODE);
    }

    /**
     * Request code matched in onActivityResult for the settings page; the install intent uses 102.
     */
    final private int INSTALL_PERMISSION_CODE = 5;


    private void installAPK() {
        File mFile = WebResourceUtil.getDirByName(mContext, "update.apk");
        // Nothing happens when the downloaded file is not present.
        if (!mFile.exists()) {
            return;
        }
        UpdateUtils.setPermission(mFile.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From SDK 24 the file is shared as a FileProvider content URI with read permission
        // granted to the installer; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            //安装大于7.0
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.garnenex.mer.mss.provider", mFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + mFile.toString()), "application/vnd.android.package-archive");
        }
        this.startActivityForResult(intent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK from the settings request leads to installAPK; any other result,
        // including the return from the install screen (request 102), finishes this activity.
        if (resultCode == RESULT_OK && requestCode == INSTALL_PERMISSION_CODE) {
            installAPK();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Removes pending messages so that a late version reply does not open a dialog after the
        // activity is destroyed.
        if (handlerUI != null) {
            handlerUI.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning false without calling super skips the default back handling.
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);

    }
}
