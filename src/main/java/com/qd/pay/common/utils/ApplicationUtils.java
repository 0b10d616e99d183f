/*
 * Wraps AndPermission runtime permission requests and short toasts for the app's screens.
 * setPermission builds one request for the given code and permissions, sends grants to the
 * PermListener, and on denial either still reports success when the permissions turn out to be
 * held or shows a dialog leading to system settings. When the library asks for a rationale, a
 * second dialog shows the ration text and continues the request only if the user accepts.
 * showToast shows a short toast and falls back to a fixed message for null or empty text.
 */
package com.qd.pay.common.utils;

import android.content.Context;
import android.support.v4.BaseDialog;
import android.support.v4.DialogHelper;
import android.support.annotation.NonNull;
import android.support.v4.BaseActivity2;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qd.pay.common.SystemNewUtil;
import com.qd.pay.common.listener.PermListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class ApplicationUtils {

    /**
     * mMessage is the text of the dialog shown after a denial, and ration is the text shown before
     * asking again. listener is called without a null check, so it must not be null.
     */
    public static void setPermission(final BaseActivity2 mInstance, int code, String[] permission, final String mMessage,
                                     final String ration, final PermListener listener) {
        AndPermission.with(mInstance)
                .requestCode(code)
                .permission(permission)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Re-checks the denied list against what is actually held; if all are now
                        // held, the denial is treated as success.
                        if (AndPermission.hasPermission(mInstance, deniedPermissions)) {
                            listener.onSuccess();
                        } else {
                            // The listener gets no call on this path; the first button closes the
                            // dialog and opens system settings through SystemNewUtil, the second
                            // only closes it.
                            DialogHelper.showLabeledChoice(mInstance, mMessage, new BaseDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int which, View view) {
                                    mInstance.dismissDialog();
                                    SystemNewUtil.goIntentSetting(mInstance);
                                }
                            }, new BaseDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int which, View view) {
                                    mInstance.dismissDialog();
                                }
                            }, "去设置", "忽略");
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        DialogHelper.showLabeledChoice(mInstance, ration, new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                mInstance.dismissDialog();
                                // Resuming lets AndPermission go on and show the system permission
                                // prompt.
                                rationale.resume();
                            }
                        }, new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                // Closing without calling resume leaves the request unresumed, so
                                // the prompt is not shown.
                                mInstance.dismissDialog();
                            }
                        }, "开启", "忽略");
                    }
                })
                .start();
    }

    public static void showToast(Context mContext, String msg) {
        // A null or empty msg gets the fixed fallback text instead of an empty toast.
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, "未知错误", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }

    }
}
