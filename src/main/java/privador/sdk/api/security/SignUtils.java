/*
 * Each call builds its own Signature for the algorithm named by RSAUtils.SIGN_ALGORITHMS, so calls
 * share no state. verify returns false for a signature that does not match and can throw
 * SignatureException for a malformed one.
 */
package privador.sdk.api.security;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * SHA1WithRSA 签名与验签。
 */
public class SignUtils {

    public static byte[] signSHA1RSA(PrivateKey privateKey, byte[] data) throws Exception {
        Signature signature = Signature.getInstance(RSAUtils.SIGN_ALGORITHMS);
        signature.initSign(privateKey);
        signature.update(data);
        return signature.sign();
    }

    public static boolean verifySHA1RSA(PublicKey publicKey, byte[] data, byte[] sign) throws Exception {
        Signature signature = Signature.getInstance(RSAUtils.SIGN_ALGORITHMS);
        signature.initVerify(publicKey);
        signature.update(data);
        return signature.verify(sign);
    }
}
