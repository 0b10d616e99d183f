package com.landicorp.android.mpos.reader;

import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult;
import com.landicorp.mpos.reader.OnErrorListener;

/** Result of PrivaDorMPOS.onlineDataProcess: the card's decision on the issuer's reply. */
public interface PBOCOnlineDataProcessListener extends OnErrorListener {
    void onPBOCOnlineDataProcess(OnlineDataProcessResult result);
}
