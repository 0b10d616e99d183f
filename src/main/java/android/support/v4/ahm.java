package android.support.v4;

/**
 * PrivadorApiClient under its obfuscated name: ahm.b() is the one client (created as an ahm).
 */
public class ahm extends PrivadorApiClient {

    public static ahm b() {
        return (ahm) getInstance();
    }
}
