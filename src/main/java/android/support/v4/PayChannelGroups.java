package android.support.v4;

/**
 * Pay-channel groups by channel code: merchantScanChannels = codes paid by scanning the
 * customer's code with the camera or a scan gun (merchant scan), deviceScanChannels = codes whose
 * customer code is read on the device's scan screen, deviceCancelChannels = codes whose cancel and
 * refund run on the device.
 */
public class PayChannelGroups {

    public static String[] merchantScanChannels = {"0076"};
    public static String[] deviceScanChannels = {"0102"};
    public static String[] deviceCancelChannels = {"0102"};
}
