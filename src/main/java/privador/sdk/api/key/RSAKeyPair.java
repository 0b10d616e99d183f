/*
 * Holds an RSA public and private key behind the KeyPair interface. The getters return the RSA key
 * types, so callers need no casts, and either key is null if null was passed in.
 */
package privador.sdk.api.key;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * RSA 密钥对。
 */
public class RSAKeyPair implements KeyPair {

    private RSAPublicKey publicKey; //公钥
    private RSAPrivateKey privateKey; //私钥

    public RSAKeyPair(RSAPublicKey publicKey, RSAPrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    @Override
    public RSAPublicKey getPublicKey() {
        return publicKey;
    }

    @Override
    public RSAPrivateKey getPrivateKey() {
        return privateKey;
    }
}
