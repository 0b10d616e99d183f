package android.support.v4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Short names of {@link LocalBroadcastManager}: a(ctx) getInstance, a(r, f) register, a(intent) send, a(r) unregister. */
public class oh extends LocalBroadcastManager {
    protected oh(Context context) {
        super(context);
    }

    public static oh a(Context context) {
        return new oh(context);
    }

    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public boolean a(Intent intent) {
        return sendBroadcast(intent);
    }

    public void a(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }
}
