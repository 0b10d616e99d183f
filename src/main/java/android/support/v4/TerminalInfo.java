package android.support.v4;

import android.os.Build;

/**
 * DeviceIdProvider under the name the message builders use, plus the terminal description sent
 * as terminalInfo: the device type, serial number and model.
 */
public class TerminalInfo extends DeviceIdProvider {

    public static String getInfo() {
        return TransactionContext.deviceType + "|" + TransactionContext.sn + "|" + Build.MODEL;
    }

    public static String getTerminalInfo() {
        return getInfo();
    }
}
