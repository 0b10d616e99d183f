package com.veldevia.so;

import com.veldevia.so.struct.BufParam;
import com.veldevia.so.struct.ValueMap;
import com.veldevia.so.struct.jyDataParam;
import com.veldevia.so.struct.jyVersionParam;

/**
 * Stand-in for the liveness SDK's native library (veldeViaVVSDK), which can't be had here.
 * Its licence check always refuses: package_virefy answers "licence invalid", so no model is
 * taken, no instance is ever created, and every call that needs one answers "not initialised".
 */
public final class veldeViaVVSDK {
    /** SDK codes, as LiveExecption reads them. */
    static final int NOT_INITED = -5003;
    static final int LICENSE_INIT_FAILED = -5000;
    static final int LICENSE_INVALID = -7001;
    static final String VERSION = "stand-in";

    private static final veldeViaVVSDK INSTANCE = new veldeViaVVSDK();

    private veldeViaVVSDK() {
    }

    public static veldeViaVVSDK getInstance() {
        return INSTANCE;
    }

    /** Drops the values of an earlier licence check. */
    public void package_clear() {
    }

    /** Takes one value (package name, signature, licence) of the licence check. */
    public void package_setValue(int key, byte[] value) {
    }

    /** The licence check: always refused. */
    public int package_virefy(BufParam result) {
        return LICENSE_INVALID;
    }

    /** No model is taken without a valid licence. */
    public int pushModel(int type, byte[] model) {
        return LICENSE_INIT_FAILED;
    }

    /** No instance without a valid licence: a negative handle. */
    public int createInstance() {
        return LICENSE_INIT_FAILED;
    }

    public int getVersion(jyVersionParam param) {
        param.version = VERSION;
        return 0;
    }

    public int pushData(int instance, int faceID, byte[] rgb, int width, int height) {
        return NOT_INITED;
    }

    public int getFrameValue(int instance, ValueMap valueMap) {
        return NOT_INITED;
    }

    public int pushCaptureImg(byte[] rgb, int width, int height) {
        return NOT_INITED;
    }

    /** Nothing is ever captured, so there is nothing to clear. */
    public int clearAllCaptureImg() {
        return 0;
    }

    public int getPicDataArray(jyDataParam param) {
        return NOT_INITED;
    }

    public void releaseInstance(int instance) {
    }
}
