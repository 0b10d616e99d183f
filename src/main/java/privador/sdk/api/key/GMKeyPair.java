/*
 * Carries a Bouncy Castle EC public and private key as a KeyPair, narrowing both getters to the BC
 * EC key types so callers need no casts.
 */
package privador.sdk.api.key;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;

public class GMKeyPair implements KeyPair {

    private BCECPublicKey publicKey; //公钥
    private BCECPrivateKey privateKey; //私钥

    public GMKeyPair(BCECPublicKey publicKey, BCECPrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    @Override
    public BCECPublicKey getPublicKey() {
        return publicKey;
    }

    @Override
    public BCECPrivateKey getPrivateKey() {
        return privateKey;
    }
}
