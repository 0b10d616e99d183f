package privador.sdk.api.security;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import privador.sdk.api.codec.Base64Utils;
import privador.sdk.api.codec.HexUtils;
import privador.sdk.api.key.RSAKeyPair;

/**
 * assymetric RSA algorithm utilities
 */
public class RSAUtils {
    private static final String Algorithm = "RSA"; // Algorithm of RSA Assymetric encryption
    private static final String AlgorithmMode = "RSA/ECB/PKCS1Padding"; // transform algorithim of RSA Assymetric encryption
    static final String KEYSTORE_FILE = "E:\\work\\YOUR_MERCHANT_ID.p12";
    static final String KEYSTORE_PASSWORD = "YOUR_KEYSTORE_PASSWORD";
    private static final int MAX_ENCRYPT_BLOCK = 117; //validate max block size of RSA encrypted bytes to prevent BadPadding exception.  
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA"; //signature algorithm used for generating signature.  

    /**
     * generate RSA key pair with public/private key 
     * @return rsaKeyPair with public and private keys 
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public static RSAKeyPair generateKeyPair() throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(Algorithm);
        keyPairGen.initialize(1024);

        KeyPair keyPair = keyPairGen.generateKeyPair();

        RSAPublicKey _publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey _privateKey = (RSAPrivateKey) keyPair.getPrivate();

        KeyFactory keyFactory = KeyFactory.getInstance(Algorithm);
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(
                new RSAPublicKeySpec(_publicKey.getModulus(), _publicKey.getPublicExponent()));
        RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(
                new RSAPrivateKeySpec(_publicKey.getModulus(), _privateKey.getPrivateExponent()));

        RSAKeyPair rsaKeyPair = new RSAKeyPair(publicKey, privateKey);

        return rsaKeyPair;
    }

    /**
     * convert key to base64 string
     * @param key Key implementation 
     * @return base64 string rerpresnted of bytes of the given key 
     */
    public static String keyToBase64String(Key key) {
        byte[] data = key.getEncoded();
        return Base64Utils.encodeBase64String(data);
    }

    /**
     * convert RSA public key to base64 string
     * @param publicKey RSA public key instance
     * @return base64 string of RSA bytes of key
     */
    public static String publicKeyToBase64String(RSAPublicKey publicKey) {
        return keyToBase64String(publicKey);
    }

    /** 
    * convert RSA private key to base64 string
    * @param privateKey RSA private key instance
    * @return base64 string of RSA bytes of key
    */
    public static String privateKeyToBase64String(RSAPrivateKey privateKey) {
        return keyToBase64String(privateKey);
    }

    /**
     * create a public key instance from base64 string 
     * @param base64String 
     * @return RSAPublicKey object
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public static RSAPublicKey publicKeyFromBase64String(String base64String) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] decodedKeyBytes = Base64Utils.decodeBase64(base64String);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedKeyBytes);
        KeyFactory factory = KeyFactory.getInstance(Algorithm);
        RSAPublicKey publicKey = (RSAPublicKey) factory.generatePublic(keySpec);
        return publicKey;

    }

    /** 
    * create RSAPublicKey instance from the given hex string
    * @param hexString 
    * @return RSAPublicKey instance
    */
    public static RSAPublicKey publicKeyFromHexString(String hexString) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] decodedKeyBytes = HexUtils.decodeHex(hexString.toCharArray());
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedKeyBytes);
        KeyFactory factory = KeyFactory.getInstance(Algorithm);
        RSAPublicKey publicKey = (RSAPublicKey) factory.generatePublic(keySpec);
        return publicKey;
    }

    /** 
    * create RSAPrivateKey instance from the given base64 string
    * @param base64String 
    * @return RSAPrivateKey instance
    */
    public static RSAPrivateKey privateKeyFromBase64String(String base64String) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] decodedKeyBytes = Base64Utils.decodeBase64(base64String);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decodedKeyBytes);
        KeyFactory factory = KeyFactory.getInstance(Algorithm);
        RSAPrivateKey privateKey = (RSAPrivateKey) factory.generatePrivate(keySpec);
        return privateKey;
    }

    /**
     * Encrypts bytes using RSA public key
     * @param publicKey
     * @param plainData raw data content
     * @return RSA enrypted raw byte data
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public static byte[] Encrypt(RSAPublicKey publicKey, byte[] plainData) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(AlgorithmMode);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        byte[] cipherData = cipher.doFinal(plainData);
        return cipherData;
    }

    /**
     * Encrypts bytes using RSA private key
     * @param privateKey
     * @param plainData raw data content
     * @return RSA enrypted raw byte data
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public static byte[] Encrypt(RSAPrivateKey privateKey, byte[] plainData) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(AlgorithmMode);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        byte[] cipherData = cipher.doFinal(plainData);
        return cipherData;
    }

    /**
     * Decrypt raw data content using RSA private key
     * @param privateKey
     * @param cipherData decrypt  raw data content 
     * @return  RSA decrypted data
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public static byte[] Decrypt(RSAPrivateKey privateKey, byte[] cipherData) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(AlgorithmMode);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] plainData = cipher.doFinal(cipherData);
        return plainData;
    }

    /**
     * Decrypt raw data content using RSA public key 
     * @param publicKey 
     * @param cipherData decrypt  raw data content
     * @return RSA decrypted data
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public static byte[] Decrypt(RSAPublicKey publicKey, byte[] cipherData) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(AlgorithmMode);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] plainData = cipher.doFinal(cipherData);
        return plainData;
    }

    /**
     * Encrypt plain text using RSA public key
     * @param publicKey 
     * @param plainText 
     * @return base64 string of RSA encrypted text
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public static String EncryptString(
            RSAPublicKey publicKey, String plainText) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        byte[] cipherData = Encrypt(publicKey, plainText.getBytes("UTF-8"));
        return Base64Utils.encodeBase64String(cipherData);
    }

    /**
     * Encrypt plain text using RSA public key
     * @param publicKeyString
     * @param plainText 
     * @return base64 string of RSA encrypted text
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public static String EncryptString(String publicKeyString, String plainText)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        RSAPublicKey publicKey = publicKeyFromBase64String(publicKeyString);
        byte[] cipherData = Encrypt(publicKey, plainText.getBytes("UTF-8"));
        return Base64Utils.encodeBase64String(cipherData);
    }

    /**
     * Decrypt raw content using RSA private key 
     * @param privateKeyString
     * @param cipherDataString 
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws InvalidKeyException
     * @throws UnsupportedEncodingException
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public static String DecryptString(
            String privateKeyString, String cipherDataString) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, UnsupportedEncodingException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        RSAPrivateKey privateKey = privateKeyFromBase64String(privateKeyString);
        byte[] cipherData = Base64Utils.decodeBase64(cipherDataString);
        byte[] plainData = Decrypt(privateKey, cipherData);
        return new String(plainData, "UTF-8");
    }

    /** 
    * Decrypt raw content using RSA private key 
    * @param privateKey
    * @param cipherDataString 
    * @return RSA decrypted content
    * @throws NoSuchAlgorithmException
    * @throws InvalidKeySpecException
    * @throws InvalidKeyException
    * @throws UnsupportedEncodingException
    * @throws NoSuchPaddingException
    * @throws BadPaddingException
    * @throws IllegalBlockSizeException
    */
    public static String DecryptString(
            RSAPrivateKey privateKey, String cipherDataString) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        byte[] cipherData = Base64Utils.decodeBase64(cipherDataString);
        byte[] plaintextData = Decrypt(privateKey, cipherData);
        return new String(plaintextData, "UTF-8");
    }

    /** 
    * sign content with given password. 
    * @param content  plain text to be signed
    * @param charset 
    * @param keyStorePath 
    * @param keyStorePassword 
    * @return signature string 
    */
    public static String sign(String content, String charset,
            String keyStorePath, String keyStorePassword) {
        return sign(content, charset, getPrivateKey(keyStorePath,
                keyStorePassword));
    }

    /** 
    * read privateKey fromKeyStore path 
    * @param keyStorePath location of P12 file of combine public/private keys
    * @param keyStorePass 
    * @return private key of the first alias in the key store
    */
    public static PrivateKey getPrivateKey(String keyStorePath, String keyStorePass) {
        FileInputStream is = null;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            is = new FileInputStream(keyStorePath);
            ks.load(is, keyStorePass.toCharArray());
            is.close();
            Enumeration<String> enumas = ks.aliases();
            String keyAlias = null;
            if (enumas.hasMoreElements()) {
                keyAlias = enumas.nextElement();
            }
            return (PrivateKey) ks.getKey(keyAlias, keyStorePass.toCharArray());
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Unable to read private key from key store", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 
    * read public key from given certificate path
    * @param certificatePath a path of X509 format certificate
    * @return public key 
    */
    public static PublicKey getPublicKey(String certificatePath) {
        FileInputStream fis = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            fis = new FileInputStream(certificatePath);
            X509Certificate cert = (X509Certificate) cf
                    .generateCertificate(fis);
            return cert.getPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }

    /**
     * __sign with default charset 
     * @param content  data content to be singed
     * @param keyStorePath  P12 common public/private key pair format
     * @param keyStorePassword 
     * @return signature string with simple sign mechanism, not dealing with padding 
     */
    public static String sign(String content, String keyStorePath, String keyStorePassword) {
        return sign(content, Charset.defaultCharset().name(), keyStorePath, keyStorePassword);
    }

    /** 
    * sign with given arguments
    * @param content 
    * @param privateKey 
    * @return signature
    */
    public static String sign(String content, PrivateKey privateKey) {
        return sign(content, Charset.defaultCharset().name(), privateKey);
    }

    /**
     * __sign mechanism. 
     * @param content data content to be signed 
     * @param charset 
     * @param privateKey private key to sign the message 
     * @return Signature string with simple sign mechanism 
     */
    public static String sign(String content, String charset, PrivateKey privateKey) {
        try {
            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initSign(privateKey);
            signature.update(content.getBytes(charset));

            byte[] signed = signature.sign();

            return HexUtils.encodeHex(signed);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Unable to sign content", e);
        }
    }

    /**
     * verify data contenet with provided signature. 
     * @param content raw data to verify 
     * @param signature 
     * @param certificatePath path of certificate that issues public key 
     * @return if the content matches the signature with an embedded public key of the certificate. 
     */
    public static boolean verify(String content, String signature,
            String certificatePath) {
        return verify(content, Charset.defaultCharset().name(), signature,
                certificatePath);
    }

    /**
     * verify data contenet with provided signature. 
     * @param content raw data to verify 
     * @param charset default content encoding 
     * @param signature 
     * @param certificatePath path of certificate that issues public key 
     * @return if the content matches the signature with an embedded public key of the certificate. 
     */
    public static boolean verify(String content, String charset,
            String signature, String certificatePath) {
        try {
            X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(
                    getPublicKey(certificatePath).getEncoded());

            KeyFactory keyFactory = KeyFactory.getInstance(Algorithm);

            PublicKey publicKey = keyFactory.generatePublic(bobPubKeySpec);

            return verify(content, charset, signature, publicKey);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /** 
    * verify signature with public key
    * @param content raw data content 
    * @param charset charset encoding of raw data content
    * @param signature 
    * @param publicKey 
    * @return if signature matches the content with given public key. 
    */
    public static boolean verify(String content, String charset,
            String signature, PublicKey publicKey) {
        try {
            java.security.Signature signatureChecker = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signatureChecker.initVerify(publicKey);
            signatureChecker.update(content.getBytes(charset));

            boolean bverify = signatureChecker.verify(HexUtils.decodeHex(signature
                    .toCharArray()));

            return bverify;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /** 
    * verify signature with provided public key (default charset) 
    * @param content 
    * @param signature 
    * @param publicKey 
    * @return
    */
    public static boolean verify(String content, String signature,
            PublicKey publicKey) {
        return verify(content, Charset.defaultCharset().name(), signature,
                publicKey);
    }

    /** 
    * __encrption mechanism. Chop data content into sub content and encrypt them respectively. 
    * @param content raw data content
    * @param publicKey 
    * @return encrypted the source data content 
    */
    public static String encrypt(byte[] content, PublicKey publicKey) {
        ByteArrayOutputStream out = null;
        try {
            Cipher cipher = Cipher.getInstance(AlgorithmMode);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            int inputLen = content.length;
            int offSet = 0;
            byte[] cache;
            int i = 0;
            out = new ByteArrayOutputStream();
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(content, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(content, offSet, inputLen - offSet);
                }

                out.write(cache, 0, cache.length);
                i++;
                offSet = i * MAX_ENCRYPT_BLOCK;
            }

            byte[] encryptedData = out.toByteArray();

            return new String(HexUtils.encodeHex(encryptedData));
        } catch (Exception e) {
            e.printStackTrace();

            return null;

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /* 
    * __decryption 
    * @param  encryptedData after encryption 
    * @param  rsakey  
    * @return 
    */
    public static byte[] decrypt(String encryptedData, PrivateKey rsakey) {
        try {
            Cipher cipher = Cipher.getInstance(AlgorithmMode);
            cipher.init(Cipher.DECRYPT_MODE, rsakey);

            byte[] data = HexUtils.decodeHex(encryptedData.toCharArray());
            int blockSize = (((RSAKey) rsakey).getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offSet = 0; offSet < data.length; offSet += blockSize) {
                byte[] cache = cipher.doFinal(data, offSet, Math.min(blockSize, data.length - offSet));
                out.write(cache, 0, cache.length);
            }
            byte[] plaintext = out.toByteArray();
            return plaintext;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 
     * @param args
     * @throws Throwable 
     */
    public static void main(String[] args) throws Throwable {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream is = new FileInputStream(
                RSAUtils.KEYSTORE_FILE);

        char[] nPassword = null;

        if (null == RSAUtils.KEYSTORE_PASSWORD
                || "".equals(RSAUtils.KEYSTORE_PASSWORD.trim())) {
            nPassword = null;
        } else {
            nPassword = RSAUtils.KEYSTORE_PASSWORD.toCharArray();
        }

        ks.load(is, nPassword);
        is.close();

        String keyAlias = null;

        Enumeration<String> enumas = ks.aliases();
        if (enumas.hasMoreElements())// we are readin just one certificate.
        {
            keyAlias = enumas.nextElement();
            System.out.println("alias=[" + keyAlias + "]");
        }

        System.out.println("is key entry=" + ks.isKeyEntry(keyAlias));

        PrivateKey prikey = (PrivateKey) ks.getKey(keyAlias, nPassword);

        String content = "mallOrderId=01170808183910640001&vmerchantId=YOUR_MERCHANT_ID&transMoney=1";

        String sign = RSAUtils.sign(content, prikey);

        System.out.println("\u7b7e\u540d " + sign);
        /** 
         * 公钥验证 
         */
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        is = new FileInputStream("E:\\work\\YOUR_MERCHANT_ID.cer");
        X509Certificate cert = (X509Certificate) cf.generateCertificate(is);
        is.close();

        String encryptedData = "2F5120DBBAC5F01EA69475CB6007789498C548EB9D69CCE70B0C7D504C5FBEB3110E96512DB744D4B147C470DB0324812E6AB8A6C90136F03720927A392BFB2A60EBAABBE6F028F2C56FE7723DE54E190D5AC1CACFCC90F9D0D6ACF36FBFB9A22F5ABE2DB81BB21C134C1F4B535858437434B2F5C07C5D47D56056E19F0FAFB4";
        byte[] v = HexUtils.decodeHex(encryptedData.toCharArray());
        // reverse order for bytes 
        byte[] v1 = new byte[v.length];
        int i = 0;
        for (byte b : v) {
            v1[i] = v[v.length - i - 1];
            ++i;
        }

        HexUtils.encodeHex(v1);
    }
}
