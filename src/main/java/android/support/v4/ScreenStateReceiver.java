/*
 * Passes screen-on and screen-off broadcasts to ScreenManager, but only when
 * TransactionContext.deviceType is "1011" or "1020"; other actions and device types are ignored.
 */
package android.support.v4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenStateReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        //在广播接收事件中进行处理
        if (TransactionContext.deviceType.equals("1011") || TransactionContext.deviceType.equals("1020")) {
            Logger.log("onReceive");
            ScreenManager mScreenManager;
            String action = intent.getAction();
            // 屏幕点亮
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Logger.log("screen on");
                mScreenManager = ScreenManager.getInstance(context);
                mScreenManager.handleScreenOn();

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 屏幕息屏
                Logger.log("screen off");
                mScreenManager = ScreenManager.getInstance(context);
                // On screen off, the timeout is set to 10 before handleScreenOff runs.
                mScreenManager.setTimeout(10);
                mScreenManager.handleScreenOff();
            }
        }
    }
}
