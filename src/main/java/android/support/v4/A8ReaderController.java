package android.support.v4;

/**
 * PbocPayment as the A8 reader controller wq uses: readCard(amount, pinpad, callback) reads a card
 * (swipe, chip or contactless; the amount goes in as onEvent's first value) and stop() stops it.
 */
public class A8ReaderController extends PbocPayment implements A8Reader.Controller {
    @Override
    public void readCard(int amount, PinpadHelper pinpad, final JsonCallback2 callback) {
        onEvent(amount, pinpad, new JsonCallback2() {
            @Override
            public void onJsonResult(org.json.JSONObject json) {
                callback.onJsonResult(json);
            }
        });
    }

    @Override
    public void stop() {
        onComplete();
    }
}
