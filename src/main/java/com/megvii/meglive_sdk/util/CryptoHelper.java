package com.megvii.meglive_sdk.util;

/**
 * The SDK's crypto helper, one per process.
 */
public final class CryptoHelper {
    private static final CryptoHelper INSTANCE = new CryptoHelper();

    private CryptoHelper() {
    }

    public static CryptoHelper getInstance() {
        return INSTANCE;
    }
}
