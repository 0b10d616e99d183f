/*
 * Wraps BouncyCastle's SM2Signer and SM2Engine around keys converted by BCECUtil, drawing
 * randomness from one shared SecureRandom. sign pairs with verify, and encrypt pairs with decrypt,
 * each side using the other key of one pair.
 */
package privador.sdk.api.security;

import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;

import privador.sdk.api.key.GMKeyPair;

/**
 * SM2 (曲线 sm2p256v1): 密钥生成, 签名/验签 (SM3, 默认用户 ID, DER 编码), 加解密 (C1C3C2)。
 */
public class SM2Util {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static GMKeyPair generateGMKeyPair() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", BCECUtil.PROVIDER);
        // The curve is chosen by name from BCECUtil's provider, which also produces the BC key
        // classes that the casts below rely on.
        kpg.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
        java.security.KeyPair kp = kpg.generateKeyPair();
        return new GMKeyPair((BCECPublicKey) kp.getPublic(), (BCECPrivateKey) kp.getPrivate());
    }

    public static byte[] sign(BCECPrivateKey privateKey, byte[] data) throws Exception {
        SM2Signer signer = new SM2Signer();
        // The random source supplies a fresh nonce for each signature, so signing the same data
        // twice gives two different signatures that both verify.
        signer.init(true, new ParametersWithRandom(BCECUtil.toParams(privateKey), RANDOM));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    public static boolean verify(BCECPublicKey publicKey, byte[] data, byte[] sign) {
        SM2Signer signer = new SM2Signer();
        // Verifying needs no randomness; a wrong or malformed signature gives false.
        signer.init(false, BCECUtil.toParams(publicKey));
        signer.update(data, 0, data.length);
        return signer.verifySignature(sign);
    }

    public static byte[] encrypt(BCECPublicKey publicKey, byte[] data) throws Exception {
        // Both directions use the C1C3C2 order; a ciphertext laid out as C1C2C3 would not decrypt
        // here.
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        // A fresh ephemeral point is drawn on each call, so equal plaintexts encrypt to different
        // ciphertexts.
        engine.init(true, new ParametersWithRandom(BCECUtil.toParams(publicKey), RANDOM));
        return engine.processBlock(data, 0, data.length);
    }

    public static byte[] decrypt(BCECPrivateKey privateKey, byte[] cipherText) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, BCECUtil.toParams(privateKey));
        return engine.processBlock(cipherText, 0, cipherText.length);
    }
}
