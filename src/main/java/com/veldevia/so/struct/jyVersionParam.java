package com.veldevia.so.struct;

/**
 * Holder that the SDK's getVersion fills with its version text.
 */
public class jyVersionParam {
    public String version;

    public String getVersion() {
        return version;
    }
}
