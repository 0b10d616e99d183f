/*
 * Hashes a whole byte array with Bouncy Castle's SM3Digest; a new digest per call means no digest
 * state is shared between callers.
 */
package com.qd.pay.common.cryptographicsm;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3 杂凑 (32 字节)。
 */
public class SM3Util {

    public static byte[] hash(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
