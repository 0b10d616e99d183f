/*
 * Turns X.509-encoded or JCA EC keys into the lightweight BouncyCastle parameter objects that
 * SM2Util's signer and engine take.
 */
package privador.sdk.api.security;

import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;

/**
 * BouncyCastle EC 密钥转换。使用自有的 Provider 实例: Android 自带的 "BC" 不含 SM2 曲线。
 */
public class BCECUtil {

    /**
     * Used directly by instance rather than registered by name, so the global provider list is not
     * changed.
     */
    static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    /** X.509 编码的 EC 公钥 */
    public static BCECPublicKey convertX509ToECPublicKey(byte[] x509Bytes) throws Exception {
        // Throws InvalidKeySpecException for bytes that are not an X.509-encoded EC public key.
        return (BCECPublicKey) java.security.KeyFactory.getInstance("EC", PROVIDER)
                .generatePublic(new X509EncodedKeySpec(x509Bytes));
    }

    static ECPublicKeyParameters toParams(BCECPublicKey key) {
        return new ECPublicKeyParameters(key.getQ(), domain(key.getParameters()));
    }

    static ECPrivateKeyParameters toParams(BCECPrivateKey key) {
        return new ECPrivateKeyParameters(key.getD(), domain(key.getParameters()));
    }

    /**
     * Copies the curve, base point, order and cofactor from the JCE spec into the form the
     * lightweight API expects.
     */
    private static ECDomainParameters domain(ECParameterSpec spec) {
        return new ECDomainParameters(spec.getCurve(), spec.getG(), spec.getN(), spec.getH());
    }
}
