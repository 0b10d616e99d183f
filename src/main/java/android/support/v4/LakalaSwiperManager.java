/*
 * Drives a card swiper through CSwiperController and turns its events into one result per swipe.
 * The manager registers itself as the controller's state listener, so swipe, decode, timeout and
 * unplug events all arrive in its callbacks. startSwipe replaces the controller and stores the
 * caller's ResultCallback. A completed decode or a timeout passes a string or null to that
 * callback through notifyResult, which then releases the controller and clears the shared
 * instance. Decode errors restart swiping instead of reporting, and an unplugged device only stops
 * it.
 */
package android.support.v4;

import android.content.Context;
import android.text.TextUtils;

import com.newland.cswiper.CSwiperController;

import org.json.JSONObject;

public class LakalaSwiperManager implements CSwiperController.CSwiperStateChangedListener {

    private String TAG = "LakalaManager";
    private Context context;
    /**
     * Callback for the swipe in progress; set by startSwipe and read by notifyResult.
     */
    private ResultCallback listener;

    private CSwiperController swiper;
    /**
     * Shared manager returned by getInstance; release sets it back to null so the next getInstance
     * builds a new manager and controller.
     */
    private static LakalaSwiperManager instance;

    public LakalaSwiperManager(Context context) {
        this.context = context;
        swiper = new CSwiperController(context, this);
    }

    /**
     * Returns the shared manager, creating it on first use or after release has cleared it.
     */
    public static LakalaSwiperManager getInstance(Context context) {
        if (instance == null) {
            instance = new LakalaSwiperManager(context);
        }
        return instance;
    }

    /**
     * Reads the device serial from the controller; any exception is logged and the method returns
     * null instead of throwing.
     */
    public String getSn() {
        String sn = null;
        try {
            sn = new String(swiper.getCSwiperKsn());
        } catch (Exception e) {
            Logger.error("ME10", "getSN", e);
            e.printStackTrace();
        }
        return sn;
    }

    /**
     * Reports the serial as JSON: state 9000 with sn when it is non-empty, otherwise state 9001
     * alone. Unlike getSn, exceptions from the controller or the JSON building reach the caller.
     */
    public void reportSn(JsonCallback callback) throws Exception {
        JSONObject obj = new JSONObject();
        String sn = new String(swiper.getCSwiperKsn());
        if (!TextUtils.isEmpty(sn)) {
            obj.put("state", "9000");
            obj.put("sn", sn);
        } else {
            obj.put("state", "9001");
        }
        callback.onResult(obj);
    }

    /**
     * Builds a fresh controller for each swipe and keeps callback for the decode result. A
     * controller that is not idle is stopped before starting. If an exception is thrown, callback
     * receives null and the manager is released.
     */
    public void startSwipe(ResultCallback callback) {
        try {
            // The previous controller is stopped and deleted first; failures here are only
            // printed, so a new controller is still built.
            if (swiper != null) {
                try {
                    swiper.stopCSwiper();
                    swiper.deleteCSwiper();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            swiper = new CSwiperController(context, this);
            listener = callback;
            if (swiper != null) {
                if (swiper.getCSwiperState() != CSwiperController.CSwiperControllerState.STATE_IDLE) {
                    System.out.println("stopCSwiper");
                    swiper.stopCSwiper();
                }
                swiper.isDevicePresent();

                swiper.startCSwiper();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Set again here because the exception may come before the assignment above, and
            // notifyResult only reaches a non-null listener.
            listener = callback;
            notifyResult((String) null);
        }
    }

    @Override
    public void onCardSwipeDetected() {
        Logger.debug(TAG, "onCardSwipeDetected");
    }

    @Override
    public void onDecodeCompleted(String formatId, String sn, String mData,
                                  int track1Length, int track2Length, int track3Length,
                                  String random, String maskedPan, String expiryDate, String cardholderName) {
        Logger.debug(TAG, "解码完成");
        JSONObject object = new JSONObject();
        try {
            // A missing mData, random or sn yields state 9002 with no other fields; otherwise all
            // three go out with type 00 and state 9000.
            if (mData == null || random == null || sn == null) {
                object.put("state", "9002");
            } else {
                object.put("sn", sn);
                object.put("mData", mData);
                object.put("random", random);
                object.put("type", "00");
                object.put("state", "9000");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "OK>>>" + object);
        notifyResult(object.toString());
    }

    /**
     * Delivers one result and then releases the controller, so each delivered result ends the
     * session and another swipe needs startSwipe again.
     */
    private void notifyResult(String result) {
        if (listener != null) {
            listener.onResult(result);
        }
        release();
    }

    /**
     * Stops and deletes the controller and clears the shared instance; if stopping throws, the
     * deletion and the reset of instance are skipped.
     */
    public void release() {
        try {
            swiper.stopCSwiper();
            swiper.deleteCSwiper();
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void stopSwipe() {
        try {
            swiper.stopCSwiper();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and then starts the controller again, so a decode error leaves the device waiting for
     * another swipe rather than reporting.
     */
    private void restartSwipe() {
        try {
            swiper.stopCSwiper();
            swiper.startCSwiper();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDecodeError(CSwiperController.DecodeResult result) {
        Logger.debug(TAG, "onDecodeError");
        restartSwipe();
    }

    @Override
    public void onDecodingStart() {
        Logger.debug(TAG, "onDecodingStart");
    }

    @Override
    public void onDevicePlugged() {
        Logger.debug(TAG, "onDevicePlugged");
    }

    @Override
    public void onDeviceUnplugged() {
        Logger.debug(TAG, "onDeviceUnplugged");
        // Only stops swiping; no result goes to the listener and the controller is not deleted.
        stopSwipe();

    }

    @Override
    public void onError(int errCode, String errMsg) {
        Logger.debug(TAG, "onError");
    }

    @Override
    public void onInterrupted() {
        Logger.debug(TAG, "onInterrupted");
    }

    @Override
    public void onNoDeviceDetected() {
        Logger.debug(TAG, "onNoDeviceDetected");
    }

    @Override
    public void onTimeout() {
        Logger.debug(TAG, "onTimeout");
        // A timeout reports null to the listener and then releases the controller.
        notifyResult((String) null);
    }

    @Override
    public void onWaitingForCardSwipe() {
        Logger.debug(TAG, "onWaitingForCardSwipe");
    }

    @Override
    public void onWaitingForDevice() {
        Logger.debug(TAG, "onWaitingForDevice");
    }
}
