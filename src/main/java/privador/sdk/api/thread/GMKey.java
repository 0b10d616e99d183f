package privador.sdk.api.thread;

/**
 * 国密秘钥: SM2 密钥对与平台 SM2 公钥。
 */
public class GMKey extends Key {
}
