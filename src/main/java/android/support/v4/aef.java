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

    public void a(String bccomm, vn callback) {
        preAuth(bccomm, callback);
    }

    public void e(vn callback) {
        reversePreAuth(callback);
    }

    public void f(vn callback) {
        batchSettle(callback);
    }
}
