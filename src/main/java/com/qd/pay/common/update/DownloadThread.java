package com.qd.pay.common.update;

import android.content.Context;
import android.os.Handler;

import java.io.File;

/**
 * DownloadThread2 that reports to a Handler: what DOWNLOAD_OK (1) when the file is saved,
 * DOWNLOAD_ERR (-1) with the reason as obj when it fails or is cancelled.
 */
public class DownloadThread extends DownloadThread2 {

    public DownloadThread(Context context, String url, File file, final Handler handler) {
        super(context, url, file);
        setStateListener(new StateListener() {
            @Override
            public void onFailure(String errMsg) {
                handler.obtainMessage(DOWNLOAD_ERR, errMsg).sendToTarget();
            }

            @Override
            public void onSucess() {
                handler.obtainMessage(DOWNLOAD_OK).sendToTarget();
            }
        });
    }
}
