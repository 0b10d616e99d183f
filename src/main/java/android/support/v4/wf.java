package android.support.v4;

import android.os.Bundle;

/**
 * BaseActivity2 under its obfuscated name; its screens see themselves as a wf.
 */
public class wf extends BaseActivity2 {

    protected wf mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mInstance = this;
        super.onCreate(savedInstanceState);
    }
}
