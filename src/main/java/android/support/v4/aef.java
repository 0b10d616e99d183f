package android.support.v4;

/**
 * TradeManager under its short name: a() the instance, a(pin, callback) pre-authorises,
 * e(callback) reverses it, f(callback) settles the batch.
 */
public class aef extends TradeManager {

    private static final aef INSTANCE = new aef();

    public static aef a() {
        return INSTANCE;
    }

    public void a(String bccomm, TradeCallback callback) {
        preAuth(bccomm, callback);
    }

    public void e(TradeCallback callback) {
        reversePreAuth(callback);
    }

    public void f(TradeCallback callback) {
        batchSettle(callback);
    }
}
