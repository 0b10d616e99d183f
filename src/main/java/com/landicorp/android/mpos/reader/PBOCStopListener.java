/*
 * Stop callback: success comes here, failures come through the inherited error callback.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.mpos.reader.OnErrorListener;

/** Result of PrivaDorMPOS.PBOCStop. */
public interface PBOCStopListener extends OnErrorListener {
    void onPBOCStopSuccess();
}
