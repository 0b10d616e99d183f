// Stand-in for the Newland CSwiper audio swiper SDK's com.newland.cswiper.CSwiperController, written from its
// caller (LakalaSwiperManager). A swipe runs on the swiper's own thread and reports through the listener:
// no device, waiting, the card data decoded (mData = 3DES-ECB of track 2 'D' track 3, F-padded, under the
// data key of SimulatedSwiper), or a timeout.
package com.newland.cswiper;

import android.content.Context;

import java.security.SecureRandom;

import devicesim.SimCard;
import devicesim.SimCrypto;

public class CSwiperController {

    public enum CSwiperControllerState { STATE_IDLE, STATE_WAITING_FOR_CARD_SWIPE, STATE_DECODING }

    public enum DecodeResult { DECODE_SWIPE_FAIL }

    public interface CSwiperStateChangedListener {
        void onCardSwipeDetected();

        void onDecodeCompleted(String formatId, String ksn, String mData, int track1Length, int track2Length,
                               int track3Length, String random, String maskedPan, String expiryDate, String cardholderName);

        void onDecodeError(DecodeResult result);

        void onDecodingStart();

        void onDevicePlugged();

        void onDeviceUnplugged();

        void onError(int errCode, String errMsg);

        void onInterrupted();

        void onNoDeviceDetected();

        void onTimeout();

        void onWaitingForCardSwipe();

        void onWaitingForDevice();
    }

    private final CSwiperStateChangedListener listener;
    private volatile CSwiperControllerState state = CSwiperControllerState.STATE_IDLE;
    private volatile Thread swipe;

    public CSwiperController(Context context, CSwiperStateChangedListener listener) {
        this.listener = listener;
    }

    public byte[] getCSwiperKsn() {
        if (!SimulatedSwiper.plugged) {
            throw new IllegalStateException("no swiper in the audio jack");
        }
        return SimulatedSwiper.ksn.getBytes();
    }

    public CSwiperControllerState getCSwiperState() {
        return state;
    }

    public boolean isDevicePresent() {
        return SimulatedSwiper.plugged;
    }

    public synchronized void startCSwiper() {
        final Thread t = new Thread(() -> {
            if (!SimulatedSwiper.plugged) {
                listener.onNoDeviceDetected();
                return;
            }
            state = CSwiperControllerState.STATE_WAITING_FOR_CARD_SWIPE;
            listener.onWaitingForCardSwipe();
            long end = System.currentTimeMillis() + SimulatedSwiper.timeoutMillis;
            SimCard c;
            while ((c = SimulatedSwiper.card) == null || c.kind != SimCard.MAG) {
                if (System.currentTimeMillis() >= end) {
                    state = CSwiperControllerState.STATE_IDLE;
                    listener.onTimeout();
                    return;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    state = CSwiperControllerState.STATE_IDLE;
                    listener.onInterrupted();
                    return;
                }
            }
            listener.onCardSwipeDetected();
            state = CSwiperControllerState.STATE_DECODING;
            listener.onDecodingStart();
            byte[] random = new byte[4];
            new SecureRandom().nextBytes(random);
            StringBuilder tracks = new StringBuilder(c.track2 + "D" + c.track3);
            while (tracks.length() % 16 != 0) {
                tracks.append('F');
            }
            String mData = SimCrypto.hex(SimCrypto.encrypt(SimCrypto.hex(SimulatedSwiper.dataKey),
                    SimCrypto.hex(tracks.toString().replace('=', 'D'))));
            state = CSwiperControllerState.STATE_IDLE;
            listener.onDecodeCompleted("00", SimulatedSwiper.ksn, mData, 0, c.track2.length(), c.track3.length(),
                    SimCrypto.hex(random), c.maskedPan(), c.expiry, c.holderName);
        }, "cswiper");
        swipe = t;
        t.start();
    }

    public synchronized void stopCSwiper() {
        Thread t = swipe;
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
        }
        swipe = null;
        state = CSwiperControllerState.STATE_IDLE;
    }

    public void deleteCSwiper() {
        stopCSwiper();
    }
}
