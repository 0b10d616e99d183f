package android.support.v4;

import com.qd.pay.common.cryptographicsm.SM3Util;

/**
 * USER_SIGN of a business request: the SM3 digest of the session token (as HttpUtil sends it).
 */
public class SessionSigner {

    public static byte[] sign(byte[] token) {
        return SM3Util.hash(token);
    }
}
