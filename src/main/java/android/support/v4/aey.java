package android.support.v4;

/**
 * PbocPayment as the A8 reader controller wq uses: a(amount, pinpad, callback) reads a card
 * (swipe, chip or contactless; the amount goes in as onEvent's first value) and e() stops it.
 */
public class aey extends PbocPayment implements aex.a {
    @Override
    public void a(int amount, PinpadHelper pinpad, final JsonCallback2 callback) {
        onEvent(amount, pinpad, new JsonCallback2() {
            @Override
            public void onJsonResult(org.json.JSONObject json) {
                callback.onJsonResult(json);
            }
        });
    }

    @Override
    public void e() {
        onComplete();
    }
}
