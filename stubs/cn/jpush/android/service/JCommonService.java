package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for JPush's JCommonService (cn.jpush, not served): the push service that an app
 * subclasses and declares. Push is an outside service that is not rebuilt here: the service starts,
 * binds to nothing and receives no messages.
 */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
