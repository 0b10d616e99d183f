package android.support.v4;

/** PosCodeResolver under the name the channels and card screens use. */
public class DeviceSession extends PosCodeResolver {
}
