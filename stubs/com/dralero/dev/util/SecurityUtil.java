package com.dralero.dev.util;

import devicesim.SimCrypto;

/** Stand-in for the Dralero SDK's SecurityUtil: DES of 8-byte blocks, ECB (ExternalPINpadUtil's X9.19 MAC). */
public class SecurityUtil {
    public static byte[] encryptDes(byte[] key, byte[] data) {
        return SimCrypto.encrypt(key, data);
    }

    public static byte[] decryptDes(byte[] key, byte[] data) {
        return SimCrypto.decrypt(key, data);
    }
}
