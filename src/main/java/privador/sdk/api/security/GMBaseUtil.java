/*
 * Registers the Bouncy Castle provider when this class is first initialized.
 */
package privador.sdk.api.security;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class GMBaseUtil  {

    static {
        Security.addProvider(new BouncyCastleProvider());
    }
}
