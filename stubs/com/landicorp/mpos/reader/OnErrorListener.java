// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.OnErrorListener, the error half of every listener.
package com.landicorp.mpos.reader;

public interface OnErrorListener {
    void onError(int errorCode, String message);
}
