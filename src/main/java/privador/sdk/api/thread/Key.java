/*
 * A plain holder filled through setters; isOverDue is its only logic, and CleanKeyThread uses it
 * to drop entries.
 */
package privador.sdk.api.thread;

import java.security.PublicKey;
import java.util.Date;

import privador.sdk.api.key.KeyPair;

/**
 * 秘钥协商结果: 客户端密钥对、平台公钥及失效时间。
 */
public class Key {

    private KeyPair keyPair;

    private PublicKey publicKey;

    private Date overDueTime;

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public Date getOverDueTime() {
        return overDueTime;
    }

    public void setOverDueTime(Date overDueTime) {
        this.overDueTime = overDueTime;
    }

    /** 失效时间已过 */
    public boolean isOverDue(Date now) {
        // A now equal to overDueTime already counts as overdue, since before is false for equal
        // times; a null overDueTime never expires.
        return overDueTime != null && !now.before(overDueTime);
    }
}
