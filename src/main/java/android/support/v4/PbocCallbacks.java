package android.support.v4;

public interface PbocCallbacks {

    /**
     * Listener for one card transaction. Several events hand over the PinpadHelper and
     * JsonCallback2 to use.
     */
    interface TransactionListener {

        void onComplete();

        void onEvent(int code, PinpadHelper pinpadHelper, JsonCallback2 callback);

        void onCardActivate();

        void onTimeout();

        void onCancel();

        void onStart();

        void onCardDetected(PinpadHelper pinpadHelper, JsonCallback2 callback);

        void onCardInfo(PinpadHelper pinpadHelper, DataCallback cardInfo);

        void onResult(JsonCallback2 callback);
    }
}
