/*
 * Groups algorithm, block mode, padding and keystore type names as string constants in nested
 * classes, so callers can write names such as DESEDE or SHA256WithRSA instead of literals. The
 * values use standard JCA spellings and carry no behavior; the nested classes are inner rather
 * than static, yet their constants are read through the class name without any instance.
 */
package privador.sdk.api.security;

public abstract class Cipher {

    public abstract class EncryptionAlgorithm {

        public static final String DESEDE = "DESEDE";
        public static final String RSA = "RSA";

        public EncryptionAlgorithm(){}
    }

    public abstract class HashAlgorithm {
        public static final String MD5 = "MD5";

        public HashAlgorithm() {
        }
    }

    public abstract class SignAlgorithm {

        public SignAlgorithm() {
        }

        public static final String SHA1WithRSA = "SHA1WithRSA";
        public static final String SHA256WithRSA = "SHA256WithRSA";
    }

    public abstract class BlockMode {
        public static final String ECB = "ECB";
        public static final String CBC = "CBC";
        public static final String CFB = "CFB";
        public static final String OFB = "OFB";

        public BlockMode() {
        }
    }

    public abstract class PaddingMode {
        public static final String PKCS1Padding = "PKCS1Padding";
        public static final String PKCS5Padding = "PKCS5Padding";

        public PaddingMode() {
        }
    }

    public abstract class  PKCS {
        public static final String PKCS12 = "PKCS12";
        public PKCS() {
        }
    }

    public Cipher() {
    }
}
