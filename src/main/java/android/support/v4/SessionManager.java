package android.support.v4;

/** DeviceSignManager under the name the P20 card screen uses. */
public class SessionManager extends DeviceSignManager {

    public interface SignCallback extends SignListener {
    }
}
