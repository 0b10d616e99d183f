/*
 * Handles the app-update decision and the download that follows it, plus helpers for logout, app
 * settings and a privacy-policy link. checkAppupdateResult parses the version-check response and
 * either opens the activity named in AppConfig through startLoginActivity or shows a confirm
 * dialog. Confirming leads to showDownloadDialog, after a storage permission request through
 * setPermission on API 23 and above. Both download methods save the package as update.apk and
 * install it only when the signature read back from that file equals the one the server sent.
 * Failures in the check path end in alerts that exit the plugin, while checkDownloadDialog shows
 * the same alerts with buttons that do nothing.
 */
package com.qd.pay.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.JsonHelper;
import android.support.v4.BaseDialog;
import android.support.v4.DialogHelper;
import android.support.v4.TransactionContext;
import android.support.v4.ErrorReporter;
import android.support.v4.AppUpdateHelper;
import com.qd.pay.common.update.UpdateDialogUtils;
import android.support.v4.Logger;
import android.support.v4.ResourceHelper;
import android.support.v4.PayFlow;
import com.qd.pay.common.utils.WebResourceUtil;
import android.support.v4.BusiMsgCallback;
import android.support.annotation.NonNull;
import android.support.v4.BaseActivity2;
import android.support.v4.IntentUtil;
import android.support.v4.ApiUrls;
import android.support.v4.StringUtils3;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Gravity;

import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.qd.pay.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;
import com.qd.pay.common.update.UpdateUtils;

/**
 * 系统升级、系统工具类
 **/

public class SystemNewUtil {
    //检查Apk下载更新接口

    public static void checkAppupdateResult(final BaseActivity2 activity, String response) {
        // Any exception thrown while parsing the response or building the dialog lands in the
        // catch below, which shows a network-unreachable alert instead; clicks handled later
        // inside the dialog are outside this try.
        try {
            Logger.info("App Update Response:" + response);
            // The response must be an object whose IntfBusi member holds IntfBusiParams;
            // getJSONObject throws when either level is missing, which routes to the catch, while
            // the optX reads below fall back to an empty string or 0 for absent fields.
            JSONObject object = StringUtils3.parseJsonObject(response);
            JSONObject upPack = object.getJSONObject("IntfBusi");
            JSONObject IntfBusiParams = upPack.getJSONObject("IntfBusiParams");
            final String option = IntfBusiParams.optString("option");
            final String signature = IntfBusiParams.optString("signature");
            final int version = IntfBusiParams.optInt("version");
            String verName = IntfBusiParams.optString("verName");
            String size = IntfBusiParams.optString("size");
            String date = IntfBusiParams.optString("date");
            final String updateUrl = IntfBusiParams.optString("downloadUrl");
            String updateContent = IntfBusiParams.optString("updateContent");
            // The server's version name is recorded before the comparison, so it is kept whether
            // or not an update is offered.
            TransactionContext.setServiceNewVersionName(verName);
            // When the server version is not newer than the installed one, no dialog appears and
            // the user goes straight on to the activity that AppConfig names.
            if (!AppUpdateHelper.isNewerVersion(activity, version)) {
                SystemNewUtil.startLoginActivity(activity, false, true);
            } else {
                BaseDialog.ButtonClickListener buttonClickListener = new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(final int button, View v) {
                        // Button 0 is taken as the confirm choice; any other value counts as
                        // declining.
                        if (button == 0) {
                            // Storage permission needs a runtime grant only from API 23 on; below
                            // that the download starts directly.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (AndPermission.hasPermission(activity, Permission.STORAGE)) {
                                    showDownloadDialog(activity, signature, updateUrl, option);
                                } else {
                                    setPermission(activity, signature, updateUrl, option);
                                }
                            } else {
                                showDownloadDialog(activity, signature, updateUrl, option);
                            }
                        } else {
                            // A forced update that is declined exits the plugin; an optional one
                            // continues to the normal page.
                            if ("force".equals(option)) {
                                PayFlow.exitPlugin((Context) activity);
                            } else {
                                SystemNewUtil.startLoginActivity(activity, false, true);
                            }
                        }
                    }
                };
                // The localized template takes three values: version name, size, and the date
                // followed by a newline and the update notes, shown left-aligned.
                String str = String.format(ResourceHelper.getString(activity, "R.string.app_new_version"), verName, size, date + "\n" + updateContent);
                DialogHelper.showConfirmWithGravity(activity, str, Gravity.LEFT, buttonClickListener);
            }
        } catch (Exception e) {
            // Parse failures leave the user one way out: acknowledging the alert exits the plugin.
            BaseDialog.ButtonClickListener buttonClickListener = new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(final int button, View v) {
                    PayFlow.exitPlugin((Context) activity);
                }
            };
            DialogHelper.showAlert(
                    activity,
                    ResourceHelper
                            .getString(activity, "R.string.app_network_unreachable"),
                    buttonClickListener);
        }
    }
    /**
     * Asks at runtime for storage permission with request code 0; granting starts the download,
     * and the rationale step resumes at once without a custom explanation.
     */
    private static void setPermission(final BaseActivity2 activity, final String signature, final String updateUrl, final String option) {
        AndPermission.with(activity)
                .requestCode(0)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        showDownloadDialog(activity, signature, updateUrl, option);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // The permission is checked again on denial; if it is held after all the
                        // download proceeds, otherwise the user continues to the normal page
                        // without updating.
                        if (AndPermission.hasPermission(activity, deniedPermissions)) {   //如果有权限能正常跳转下载apk弹框
                            showDownloadDialog(activity, signature, updateUrl, option);
                        } else {
                            //跳转到主页
                            SystemNewUtil.startLoginActivity(activity, false, true);
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // 这里的对话框可以自定义，只要调用rationale.resume()就可以继续申请。
                        rationale.resume();
                    }
                })
                .start();
    }

    /**
     * 跳转到当前应用的设置界面
     */
    public static void goIntentSetting(Activity mContext) {
        // Opens the system details page for this package, built from a package: URI; a failure to
        // start it is only printed, so the caller gets no signal.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the activity whose class name AppConfig holds and finishes the caller, so back
     * navigation cannot return to it; flag travels as the STOP_FLAG boolean extra.
     */
    public static void startLoginActivity(BaseActivity2 activity,boolean flag,boolean hasBackTo) {
        Intent intentSE = new Intent();
        //跳转新登录页/首页
        intentSE.setClassName(activity, AppConfig.NEWLOGINWEBVIEW_ACTIVITY_CLASS);
        intentSE.putExtra("STOP_FLAG", flag);
        activity.startActivity(intentSE);
        activity.finish();
    }

    /**
     * Sends the logout business request from a cached pool thread, so the call returns at once;
     * outcomes are only logged or reported, never passed back to the caller.
     */
    public static void requestLoginOut(final Context mContext) {
        ThreadPoolHelp.Builder.cached().builder().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("isLogout", "1");
                // If serialising the map fails, params stays empty and the request is still sent
                // with the empty string.
                String params = "";
                try {
                    params = IntentUtil.toJsonRequest(map).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.info("登出请求参数: " + params);
                // The response is converted to JSON text and parsed again before it is checked.
                IntentUtil.sendBusiRequest(mContext, params, "USER_LOGOUT", null, new BusiMsgCallback() {
                    @Override
                    public void success(IntfBusiMsg respIntfBusiMsg) {
                        JSONObject json = JsonHelper.parseObject(IntfBusiMsgJson.toJSONString(respIntfBusiMsg));
                        if (json == null) {
                            // An unparseable response is reported with the frame at stack index 2,
                            // which is the caller of success, plus thirdOrderNo, transMoney and sn
                            // from TransactionContext.
                            ErrorReporter.reportAction(mContext, "ACTION_INFO", "1", "0", Thread.currentThread().getStackTrace()[2], TransactionContext.thirdOrderNo, TransactionContext.transMoney, TransactionContext.sn, "登陆json校验错误", "2");
                            return;
                        } else {
                            // Only a response that is not a business failure is logged; failures
                            // pass silently.
                            if (!IntentUtil.isBusiFail(json)) {
                                Logger.info("登录成功", "登录成功");
                            }
                        }
                    }

                    @Override
                    public void fail(String errorCode, String errorDesc) {
                        Logger.info("登录失败", errorDesc);
                    }
                });
            }
        });
    }

    /**
     * Downloads the package to update.apk and installs it only if the signature read from the
     * saved file is non-empty and equals the server's; a mismatch or a download failure shows an
     * alert whose button leads out of the update flow.
     */
    public static void showDownloadDialog(final BaseActivity2 activity, final String signature, final String downloadUrl, final String option) {
        Logger.info("signature:" + signature);
        Logger.info("downloadUrl:" + downloadUrl);
        UpdateUtils.downloadApk(activity, downloadUrl, "update.apk", signature, new UpdateDialogUtils.StateListener() {
            @Override
            public void onSucess() {
                Logger.debug("新apk包下载成功,开始校验..");
                String signatureLocal = WebResourceUtil.getApkSignature("update.apk");
                Logger.debug("signatureLocal", signatureLocal);
                // An empty local signature never matches, even if the server also sent an empty
                // one; only an exact string match leads to installation.
                if (!TextUtils.isEmpty(signatureLocal) && signatureLocal.equals(signature)) {
                    Logger.debug("新apk包校验通过");
                    AppUpdateHelper.installApk(activity, "update.apk");
                } else {
                    DialogHelper.showAlert(activity, "新应用程序包校验不通过，无法安装新应用程序版本", new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int button, View v) {
                            // On a rejected package a forced update exits the plugin, while an
                            // optional one is handed to PayFlow.afterUpdateFailed.
                            if("force".equals(option)){
                                PayFlow.exitPlugin((Context) activity);
                            }else{
                                PayFlow.afterUpdateFailed(activity, false, true);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String result) {
                // A download failure exits the plugin once acknowledged, whatever the option was,
                // showing the message the downloader returned.
                BaseDialog.ButtonClickListener buttonClickListener = new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int button, View v) {
                        PayFlow.exitPlugin((Context) activity);
                    }
                };
                DialogHelper.showAlert(activity, result, buttonClickListener);
            }
        });
    }

    /**
     * 检测是否有下载失败情况
     */
    public static void checkDownloadDialog(final BaseActivity2 activity, final String signature, final String downloadUrl, final String option) {
        // Same download, verify and install path as showDownloadDialog, but both alerts have empty
        // button handlers, so acknowledging a rejected or failed download leaves the user on the
        // current screen.
        Logger.info("signature:" + signature);
        Logger.info("downloadUrl:" + downloadUrl);
        UpdateUtils.downloadApk(activity, downloadUrl, "update.apk", signature, new UpdateDialogUtils.StateListener() {
            @Override
            public void onSucess() {
                Logger.debug("新apk包下载成功,开始校验..");
                String signatureLocal = WebResourceUtil.getApkSignature("update.apk");
                Logger.debug("signatureLocal", signatureLocal);
                if (!TextUtils.isEmpty(signatureLocal) && signatureLocal.equals(signature)) {
                    Logger.debug("新apk包校验通过");
                    AppUpdateHelper.installApk(activity, "update.apk");
                } else {
                    DialogHelper.showAlert(activity, "新应用程序包校验不通过，无法安装新应用程序版本", new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int button, View v) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(String result) {
                BaseDialog.ButtonClickListener buttonClickListener = new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int button, View v) {
                    }
                };
                DialogHelper.showAlert(activity, result, buttonClickListener);
            }
        });
    }

    /**
     * Makes the characters from index up to index + length open the privacy policy URL when
     * tapped; for example a 6-character message with index 2 and length 10 gets its end clamped
     * from 12 to 6, so characters 2 to 5 are clickable.
     */
    public static SpannableString formatMessage(final Context context, String agreeMessage, int index, int length) {
        SpannableString ss;
        // Text that is empty, or whose span would start past the last character, comes back with
        // no span attached.
        if (TextUtils.isEmpty(agreeMessage) || index >= agreeMessage.length()) {
            ss = new SpannableString(agreeMessage);
            return ss;
        } else {
            ss = new SpannableString(agreeMessage);
            int end = index + length;
            if (end > agreeMessage.length()) {
                end = agreeMessage.length();
            }
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // With no policy URL configured the tap does nothing; otherwise a generic VIEW
                    // intent lets the system pick a handler.
                    if (!TextUtils.isEmpty(ApiUrls.privacyPolicyUrl)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(ApiUrls.privacyPolicyUrl);
                        intent.setData(content_url);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Sets the link colour from title_bar_bg; by not calling the base version it
                    // also skips the default underline.
                    ds.setColor(context.getResources().getColor(R.color.title_bar_bg));
                    ds.clearShadowLayer();
                }
            }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }
    }
}
