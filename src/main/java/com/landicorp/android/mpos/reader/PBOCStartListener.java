package com.landicorp.android.mpos.reader;

import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.mpos.reader.OnErrorListener;

/** Result of PrivaDorMPOS.startPBOC: the PIN block and online IC data, or the error of the step that failed. */
public interface PBOCStartListener extends OnErrorListener {
    void onPBOCStartSuccess(StartPBOCResult result);
}
