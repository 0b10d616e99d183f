package android.support.v4;

/**
 * DeviceIdProvider under the name the Huashi and QR channels, the trade manager and the parameter
 * download use: build() is field 60 of the current operation, buildShort() the batch number alone,
 * and the terminal and merchant numbers come from the last sign-in.
 */
public class Field60Builder extends DeviceIdProvider {

    public static String build() {
        return getTradeBatchNo();
    }

    public static String buildShort() {
        return getBatchNo();
    }

    public static String getTerminalId() {
        return getTerminalNo();
    }

    public static String getTerminalIdentifier() {
        return getTerminalNo();
    }

    public static String getTerminalCode() {
        return getTerminalNo();
    }

    /** the terminal's identification code: its serial number */
    public static String getIdentificationCode() {
        return TransactionContext.sn;
    }

    public static String getMerchantId() {
        return getMerchantCode();
    }
}
