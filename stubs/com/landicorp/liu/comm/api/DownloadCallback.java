// Stand-in for Landi's comm library com.landicorp.liu.comm.api.DownloadCallback (firmware download progress).
package com.landicorp.liu.comm.api;

public interface DownloadCallback {
    void onDownloadProgress(int current, int total);

    void onDownloadComplete();

    void onDownloadError(int errorCode);
}
