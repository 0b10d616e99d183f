package android.support.v4;

/** The hex helpers under the name DeviceControllerImpl uses; one implementation in ByteUtil2. */
public class HexUtil2 extends ByteUtil2 {
}
