package android.support.v4;

/** Holder of the A8 reader-controller interface wq uses (aey implements it). */
public class A8Reader {
    /** a(amount, pinpad, callback) reads the card with PIN entry; e() stops the reader. */
    public interface Controller {
        void readCard(int amount, PinpadHelper pinpad, JsonCallback2 callback);

        void stop();
    }
}
