package android.support.v4;

/** Holder of the A8 reader-controller interface wq uses (aey implements it). */
public class aex {
    /** a(amount, pinpad, callback) reads the card with PIN entry; e() stops the reader. */
    public interface a {
        void a(int amount, PinpadHelper pinpad, JsonCallback2 callback);

        void e();
    }
}
