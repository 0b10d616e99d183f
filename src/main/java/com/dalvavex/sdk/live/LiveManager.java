/*
 * Lazily created singleton that passes liveness calls on to the JYManager singleton. Each data
 * method (clear, frame value, picture data, push capture, push data) first asks
 * JYManager.isInited() and returns -5003 without passing the call on when it is false. init calls
 * JYManager.init only when it is not yet initialised, and otherwise reports success at once.
 * release frees JYManager and then clears its captured images.
 */
package com.dalvavex.sdk.live;

import com.veldevia.so.JYManager;
import com.veldevia.so.struct.BitmapInfo;
import com.veldevia.so.struct.ValueMap;
import com.veldevia.so.struct.jyDataParam;

/**
 * 活体检测入口
 *
 */
public final class LiveManager {

    public static LiveManager liveManager;

    public static LiveManager getInstance() {
        if(liveManager == null){
            liveManager = new LiveManager();
        }
        return liveManager;
    }

    public int clearAllCaptureImg(){
        if (JYManager.getInstance().isInited()) {
            return JYManager.getInstance().clearAllCaptureImg();
        } else {
            // LiveExecption.getMessageByCode maps -5003 to the "not initialised" message.
            return -5003;
        }
    }

    public int getFrameValue(ValueMap ob){
        if (JYManager.getInstance().isInited()) {
            return JYManager.getInstance().getFrameValue(ob);
        } else {
            return -5003;
        }
    }

    public int getPicData(jyDataParam jyDataParam) {
        if (JYManager.getInstance().isInited()) {
            return JYManager.getInstance().getPicDataArray(jyDataParam);
        } else {
            return -5003;
        }
    }

    public boolean init() {
        if (!JYManager.getInstance().isInited()) {
            // Returns JYManager's own init result, so false here means setup failed; a later call
            // after a success skips re-initialising and returns true.
            return  JYManager.getInstance().init();
        }else {
            return true;
        }
    }

    public int pushCaptureImg(BitmapInfo bitmapInfo){
        if (JYManager.getInstance().isInited()) {
            return JYManager.getInstance().pushCaptureImg(bitmapInfo);
        } else {
            return -5003;
        }
    }

    public int pushData(int frameNum, BitmapInfo bitmapInfo) {
        if (JYManager.getInstance().isInited()) {
            return JYManager.getInstance().pushData(frameNum, bitmapInfo);
        } else {
            return -5003;
        }
    }

    public void release(){
        // The release order is release first, then clear, and it runs without the isInited check
        // used by the other methods.
        JYManager.getInstance().release();
        JYManager.getInstance().clearAllCaptureImg();
    }
}
