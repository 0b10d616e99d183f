package android.support.v4;

/**
 * DeviceIdProvider under the name the P20 screen uses: getDeviceId() is what it sends in the
 * sign-in batch slot of a payment (wq sends DeviceIdProvider.getBatchNo() there), the batch
 * number of the sign-in.
 */
public class VendorIdProvider extends DeviceIdProvider {

    public static String getDeviceId() {
        return getBatchNo();
    }
}
