/*
 * Hosts the liveness check screen. It ensures camera permission, optionally shows a tip fragment,
 * then runs a LiveFragment configured from intent extras and returns its outcome to the caller as
 * the activity result. Control flows from updateUI to either the permission request or
 * readyToStart, then to the tip fragment's callback or straight to startLiveCheck. Both fragments
 * are swapped into the same R.id.content container. The extra-key constants are what a caller uses
 * to fill the launching intent, and ACTION_ARRAY must carry a non-empty Action list or the screen
 * closes at once.
 */
package com.dalvavex.sdk.live.widget;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.SimpleAlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalvavex.sdk.CameraType;
import com.dalvavex.sdk.live.widget.bean.Action;
import com.dalvavex.sdk.live.widget.fragment.LiveFragment;
import com.dalvavex.sdk.live.widget.fragment.TipFragment;
import com.veldevia.so.JYManager;

import java.util.ArrayList;

public class LiveActivity extends FragmentActivity {
    private LiveFragment liveFragment;
    private String[] permissions = {Manifest.permission.CAMERA};
    public static final String ACTION_ARRAY = "actionArray";
    public static final String OPEN_VOICE = "openVoice";
    public static final String TIMEOUT = "timeout";
    public static final String STOP_WHEN_WRONG = "stopWhenWrong";
    public static final String SHOW_TIP = "showTip";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateUI();
    }

    private void updateUI(){
        setContentView(R.layout.activity_live);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            // Request code 9999 is matched in onRequestPermissionsResult; readyToStart runs only
            // after the permission is granted.
            ActivityCompat.requestPermissions(this, permissions, 9999);
        } else {
            readyToStart();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflates the layout and reruns the permission check and readyToStart, which replaces
        // the current fragment and so restarts the tip or the check.
        updateUI();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9999) {
            // an interrupted request delivers no results and counts as denied
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // The positive button has no listener but still dismisses the dialog, and any
                // dismissal finishes the activity, so a denied permission always ends the screen.
                new SimpleAlertDialog.Builder(LiveActivity.this)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                LiveActivity.this.finish();
                            }
                        })
                        .setTitle("提示")
                        .setMessage("无相机权限无法使用此功能")
                        .setPositiveButton("关闭", null)
                        .create().show();
            } else {
                readyToStart();
            }
        }
    }
    private void readyToStart() {
        // The tip is shown unless the caller explicitly passes false.
        boolean isShowTip = getIntent().getBooleanExtra(SHOW_TIP,true);
        if(isShowTip){
            startShowTip();
        }else{
            startLiveCheck();
        }
    }

    private void startShowTip(){
        TipFragment fragment = TipFragment.newInstance(new TipFragment.TipCallback() {
            @Override
            public void onStartClicked() {
                startLiveCheck();
            }
        });

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commit();
    }
    private void startLiveCheck() {
        Intent intent = getIntent();
        ArrayList<Action> list = intent.getParcelableArrayListExtra(ACTION_ARRAY);
        // Without actions there is nothing to verify, so the activity closes without setting a
        // result.
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        liveFragment = LiveFragment.newInstance(list.toArray(new Action[list.size()]));
        // Missing extras fall back to timeout 0, stopWhenWrong false and voice on.
        liveFragment.setTimeOutSecond(intent.getIntExtra(TIMEOUT, 0));
        liveFragment.setStopWhenWrong(intent.getBooleanExtra(STOP_WHEN_WRONG, false));
        liveFragment.setOpenVoice(intent.getBooleanExtra(OPEN_VOICE, true));
        liveFragment.setCameraType(CameraType.FONT);
        liveFragment.setCallback(new LiveFragment.LiveCallback() {
            @Override
            public void allActionComplete(byte[] photoData) {
                Intent data = new Intent();
                data.putExtra("data", photoData);
                // Result code 1 equals Activity.RESULT_FIRST_USER, which is distinct from
                // RESULT_OK (-1); the photo bytes travel under the "data" key.
                setResult(1, data);
                // Finishing is delayed by 1000 ms on the main looper, so the last state stays
                // visible briefly before the screen closes.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void stopByError(int errorCode) {
                // The fragment's error code becomes the result code itself, with no data intent.
                setResult(errorCode);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, liveFragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the photo list held by the JYManager singleton whenever this activity is
        // destroyed.
        JYManager.getInstance().getPhotos().clear();
    }
}
