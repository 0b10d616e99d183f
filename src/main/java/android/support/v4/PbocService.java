/*
 * Declares the card reader operations PbocPayment drives and the callback interfaces each
 * operation reports through. Every operation except cancel returns void and answers only through
 * the callback passed in. Most callbacks share BaseCallback's power-up, activation, timeout and
 * error methods.
 */
package android.support.v4;

import android.os.Bundle;

public interface PbocService {
    public abstract void checkMagCard(MagCardCallback callback);

    public abstract void checkMagCardOrIcCard(int timeout, CardOrIcCallback callback);

    public abstract void readCardInfo(ReadCardCallback callback);

    public abstract void readEcBalance(EcBalanceCallback callback);

    public abstract void checkOnlineBalance(OnlineBalanceCallback callback);

    public abstract void quickPay(QuickPayCallback callback);

    public abstract void onlinePay(OnlinePayCallback callback);

    public abstract void cancel();

    public static interface MagCardCallback {
        public abstract void onCardSwiped(Bundle data);

        public abstract void onTimeout();

        public abstract void onError(int errCode, String message);
    }
    /**
     * Unlike BaseCallback, this interface declares onIccActivate as abstract and has no
     * onRfActivate, so CardOrIcCallback implementers must write both ICC methods themselves.
     */
    public static interface CardReadCallback {
        public abstract void onIccPowerUp();

        public abstract void onIccActivate();

        public abstract void onCardSwiped(Bundle data);

        public abstract void onTimeout();

        public abstract void onError(int errCode, String message);
    }

    public static interface CardOrIcCallback extends CardReadCallback {
        public abstract void onTransactionResult(int reuslt, Bundle data);

        public abstract void onOnlineProcessRequest(Bundle data);
    }

    public static interface ReadCardCallback extends BaseCallback {
        public abstract void onCardRead(Bundle data);
    }

    public static interface EcBalanceCallback extends BaseCallback {
        public abstract void onEcRead(Bundle data);
    }

    public static interface OnlineBalanceCallback extends BaseCallback {
        public abstract void onOnlineProcessRequest(Bundle data);
    }

    /**
     * Has no timeout or error methods, so a quick payment reports only an online request and a
     * transaction result.
     */
    public static interface QuickPayCallback {
        public abstract void onOnlineProcessRequest(Bundle data);

        public abstract void onTransactionResult(int result, Bundle data);
    }

    public static interface OnlinePayCallback extends BaseCallback {
        public abstract void onOnlineProcessRequest(Bundle data);

        public abstract void onTransactionResult(int result, Bundle data);
    }

    public static interface BaseCallback {
        public abstract void onIccPowerUp();

        public abstract void onRfActivate();

        /** The form PbocCardReader calls. */
        default void onIccActivate() {
            // Forwards to onRfActivate, so BaseCallback implementers write only onRfActivate and
            // see chip activation through it.
            onRfActivate();
        }

        public abstract void onTimeout();

        public abstract void onError(int errCode, String message);
    }
}
