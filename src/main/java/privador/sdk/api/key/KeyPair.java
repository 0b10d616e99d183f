/*
 * Contract for handing out the public and private halves of a key pair.
 */
package privador.sdk.api.key;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface KeyPair {
    PublicKey getPublicKey(); //获取公钥
    PrivateKey getPrivateKey(); //获取私钥
}
