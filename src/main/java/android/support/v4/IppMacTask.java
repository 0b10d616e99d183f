package android.support.v4;

import android.content.Context;

import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;

/**
 * Computes a message MAC on the A8 PIN pad with the MAC key PinpadHelper loads (slot 108, the
 * same algorithm as PinpadHelper.calcMac). onStart runs before and onResult after, with the MAC
 * in hex or "" when the PIN pad gives none.
 */
public abstract class IppMacTask {
    private final Pinpad pinpad;

    public IppMacTask(Context context, String deviceName) {
        pinpad = new Pinpad(0, PinpadHelper.defaultMode, deviceName);
    }

    protected abstract void onStart();

    protected abstract void onResult(String mac);

    public String calculateMac(String hexData) {
        onStart();
        String mac = "";
        if (pinpad.open()) {
            byte[] result = pinpad.calcMAC(5, 108, BytesUtil.hexString2Bytes(hexData));
            pinpad.close();
            if (result != null) {
                mac = BytesUtil.bytes2HexString(result);
            }
        }
        onResult(mac);
        return mac;
    }
}
