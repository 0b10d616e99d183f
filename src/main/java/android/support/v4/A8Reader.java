package android.support.v4;

/** Holder of the A8 reader-controller interface wq uses (A8ReaderController implements it). */
public class A8Reader {
    /** readCard(amount, pinpad, callback) reads the card with PIN entry; stop() stops the reader. */
    public interface Controller {
        void readCard(int amount, PinpadHelper pinpad, JsonCallback2 callback);

        void stop();
    }
}
