package android.support.v4;

/**
 * Pay-channel groups by channel code: bM = codes paid by scanning the customer's code with the
 * camera or a scan gun (merchant scan), bL = codes whose customer code is read on the device's
 * scan screen, bK = codes whose cancel and refund run on the device.
 */
public class PayChannelGroups {

    public static String[] merchantScanChannels = {"0076"};
    public static String[] deviceScanChannels = {"0102"};
    public static String[] deviceCancelChannels = {"0102"};
}
