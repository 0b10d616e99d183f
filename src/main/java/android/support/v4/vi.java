package android.support.v4;

/** DeviceIdProvider under its short name: d() the batch number, e() field 60. */
public class vi extends DeviceIdProvider {

    public static String d() {
        return getBatchNo();
    }

    public static String e() {
        return getField60();
    }
}
