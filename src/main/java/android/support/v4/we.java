package android.support.v4;

/** DeviceSelectActivity under the name the obfuscated screens start. */
public class we extends DeviceSelectActivity {
}
