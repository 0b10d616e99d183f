package android.support.v4;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.reader.BasicReaderListeners;

/**
 * BluetoothUtils under its short names: a() = enableAdapter, a(context, mac, listener) = openDevice2
 * (Landi), a(context, device, mac, handler) = initBluetooth (Newland).
 */
public class aff extends BluetoothUtils {

    public static void a() {
        enableAdapter();
    }

    public static void a(Context context, String mac, BasicReaderListeners.OpenDeviceListener listener) {
        openDevice2(context, mac, listener);
    }

    public static void a(Context context, PosDevice device, String mac, Handler uiHandler) {
        initBluetooth(context, device, mac, uiHandler);
    }
}
