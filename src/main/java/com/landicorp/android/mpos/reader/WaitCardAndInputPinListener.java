package com.landicorp.android.mpos.reader;

import com.landicorp.android.mpos.reader.model.WaitCardAndInputPinResult;
import com.landicorp.mpos.reader.OnErrorListener;

/** 等待刷卡监听器 **/
public interface WaitCardAndInputPinListener extends OnErrorListener {
    /** 刷卡成功时的回调，传回打包后的卡信息 **/
    public void onWaitCardAndInputPinListenerSucc(WaitCardAndInputPinResult cardResult);
}
