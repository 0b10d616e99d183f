// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.emv.EmvControllerListener: the EMV kernel's callbacks to the application.
package com.newland.mtype.module.common.emv;

public interface EmvControllerListener {
    void onRequestOnline(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onEmvFinished(boolean success, EmvTransInfo info) throws Exception;

    void onFallback(EmvTransInfo info) throws Exception;

    void onError(EmvTransController controller, Exception e);
}
