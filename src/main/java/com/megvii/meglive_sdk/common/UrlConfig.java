package com.megvii.meglive_sdk.common;

/**
 * Paths of the SDK's server.
 */
public final class UrlConfig {
    /** Path of the licence-and-config request on the host, set by the caller ("url_path"). */
    public static String urlPath = "";

    private UrlConfig() {
    }
}
