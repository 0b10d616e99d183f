package android.support.v4;

/**
 * PrivadorApiClient under its obfuscated name: ahm.b() is the one client.
 */
public class ahm extends PrivadorApiClient {

    public static PrivadorApiClient b() {
        return getInstance();
    }
}
