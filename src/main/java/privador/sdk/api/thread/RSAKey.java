package privador.sdk.api.thread;

/**
 * 国标秘钥: RSA 密钥对与平台 RSA 公钥。
 */
public class RSAKey extends Key {
}
