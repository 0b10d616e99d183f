/*
 * Checks the MAC of the response message held in TransactionContext.cupa8583rsp by recomputing it
 * with a calculator chosen from the shared channel and device type, then comparing the result with
 * the received field 64.
 */
package android.support.v4;

import android.text.TextUtils;

public class MacUtils {

    private static String TAG = "MacUtils";

    /**
     * Returns false when there is no response, field 64 is empty, reading or writing it throws, or
     * no calculator matches the channel; otherwise true only if the recomputed string equals the
     * received one. Field 64 is overwritten with sixteen zero characters before recomputing and
     * stays that way after return, so a caller needing the original must read it first.
     */
    public static boolean verifyMac() {
        if (TransactionContext.cupa8583rsp == null) return false;
        String rspMac = null;
        try {
            rspMac = TransactionContext.cupa8583rsp.getField(64);
            if (TextUtils.isEmpty(rspMac)) {
                return false;
            }
            TransactionContext.cupa8583rsp.setField(64, "0000000000000000");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        MacCalculator macCalculator = null;
        // Channels 0081 and 0097 ignore device type; 0114, 0022 and 0096 use a device-specific
        // calculator for device types 1007 and 1008; 0102 has one calculator; any other channel
        // leaves it null.
        if ("0081".equals(TransactionContext.channelType)
                || "0097".equals(TransactionContext.channelType)) {
            macCalculator = new Channel0081MacCalculator();
        } else if ("0114".equals(TransactionContext.channelType)) {
            if ("1008".equals(TransactionContext.deviceType)
                    || "1007".equals(TransactionContext.deviceType)) {
                macCalculator = new Channel0114DeviceMacCalculator();
            } else {
                macCalculator = new Channel0114MacCalculator();
            }
        } else if ("0022".equals(TransactionContext.channelType)
                || "0096".equals(TransactionContext.channelType)) {
            if ("1008".equals(TransactionContext.deviceType)
                    || "1007".equals(TransactionContext.deviceType)) {
                macCalculator = new CommonDeviceMacCalculator();
            } else {
                macCalculator = new CommonMacCalculator();
            }
        } else if ("0102".equals(TransactionContext.channelType)) {
            macCalculator = new Channel0102MacCalculator();
        }

        String mac = macCalculator != null ? macCalculator.buildRequest(TransactionContext.cupa8583rsp) : null;
        return rspMac.equals(mac);

    }
}
