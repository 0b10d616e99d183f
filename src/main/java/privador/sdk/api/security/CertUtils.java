/*
 * Turns raw certificate bytes into JCA keys: a password-protected PKCS12 archive becomes a public
 * and private key pair, and an encoded X.509 certificate becomes its public key. Both methods
 * parse in memory from byte streams and pass any parsing or password failure to the caller as an
 * exception.
 */
package privador.sdk.api.security;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class CertUtils {

    /**
     * Only the first alias the store enumerates is used; the public key comes from that entry's
     * certificate and the private key is recovered with the same password that opened the store.
     */
    public static KeyPair getKeyPairFromPKCS12CertBytes(final byte[] pfx, final char [] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(pfx), password);
        Enumeration e = ks.aliases();
        String keyAlias = null;
        if (e.hasMoreElements()) {
            keyAlias = (String) e.nextElement();
        }
        PublicKey publicKey = ks.getCertificate(keyAlias).getPublicKey();
        PrivateKey privateKey = (PrivateKey)ks.getKey(keyAlias, password);
        return new KeyPair(publicKey, privateKey);
    }

    public static PublicKey getPublicKeyFromX509CertBytes( final byte[] cert) throws Exception{
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream in = new ByteArrayInputStream(cert);
        X509Certificate c = (X509Certificate)cf.generateCertificate(in);
        PublicKey pk = c.getPublicKey();
        return pk;
    }
}
