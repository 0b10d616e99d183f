package android.support.v4;

public interface PbocCallbacks {

    /**
     * Listener for one card transaction. Several events hand over the PinpadHelper and
     * JsonResultCallback to use.
     */
    interface TransactionListener {

        void onCompletion();

        void onEvent(int code, PinpadHelper pinpadHelper, JsonResultCallback callback);

        void onCardActivate();

        void onTimeout();

        void onCancel();

        void onStart();

        void onCardDetected(PinpadHelper pinpadHelper, JsonResultCallback callback);

        void onCardInfo(PinpadHelper pinpadHelper, CardInfo2 cardInfo);

        void onResult(JsonResultCallback callback);
    }
}
