/*
 * Loads and clears the AID and CA public key (RID) parameters on the Landi M-POS reader for
 * KeyParamStore, turning each asynchronous reader call into a blocking boolean. Each request gets
 * a fresh Answer, a one-shot latch that the reader's listener callbacks count down while the
 * calling thread waits up to 30 seconds. The reader is fetched lazily from the app context and
 * dropped by close, so a later call fetches it again.
 */
package android.support.v4;

import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The AID and RID (CA public key) parameters of the connected Landi M-POS reader (PrivaDorMPOS):
 * each call waits for the reader's answer (at most 30 s), which comes on its own thread.
 */
public class PrivaDorReaderAdapter implements KeyParamStore {

    private PrivaDorMPOS reader;

    @Override
    public void init() {
        reader = PrivaDorMPOS.getInstance(AppContextHolder.getAppContext());
    }

    /**
     * Runs init when needed, so calls made before init or after close still reach a reader.
     */
    private PrivaDorMPOS reader() {
        if (reader == null) {
            init();
        }
        return reader;
    }

    /** one reader answer: count down on success or error, ok only on success */
    private static final class Answer implements BasicReaderListeners.AddAidListener, BasicReaderListeners.ClearAidsListener,
            BasicReaderListeners.AddPubKeyListener, BasicReaderListeners.ClearPubKeysListener {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Set before countDown, and the latch makes that write visible to the thread returning
         * from await.
         */
        boolean ok;

        private void answer(boolean success) {
            ok = success;
            done.countDown();
        }

        boolean await() {
            try {
                // A timeout returns false before ok is read, and an interrupt also yields false.
                return done.await(30, TimeUnit.SECONDS) && ok;
            } catch (InterruptedException e) {
                return false;
            }
        }

        @Override
        public void onAddAidSucc() {
            answer(true);
        }

        @Override
        public void onClearAidsSucc() {
            answer(true);
        }

        @Override
        public void onAddPubKeySucc() {
            answer(true);
        }

        @Override
        public void onClearPubKeysSucc() {
            answer(true);
        }

        @Override
        public void onError(int errorCode, String message) {
            Logger.error("PrivaDorReaderAdapter", errorCode + " " + message);
            answer(false);
        }
    }

    @Override
    public boolean loadAid(List<String> aids) {
        // Starting at true means an empty list returns true without contacting the reader. Because
        // &= does not stop the loop, each AID is still sent after a failure. For example, with
        // three AIDs where the second errors, all three are sent and the result is false.
        boolean ok = true;
        for (String aid : aids) {
            Answer answer = new Answer();
            reader().AddAid(aid, answer);
            ok &= answer.await();
        }
        return ok;
    }

    @Override
    public boolean clearAid() {
        Answer answer = new Answer();
        reader().clearAids(answer);
        return answer.await();
    }

    @Override
    public boolean loadRid(List<String> rids) {
        // Same rule as loadAid: each key is sent and awaited in turn, and one failure makes the
        // whole result false.
        boolean ok = true;
        for (String rid : rids) {
            Answer answer = new Answer();
            reader().addPubKey(rid, answer);
            ok &= answer.await();
        }
        return ok;
    }

    @Override
    public boolean clearRid() {
        Answer answer = new Answer();
        reader().clearPubKey(answer);
        return answer.await();
    }

    @Override
    public void close() {
        // Only drops the reference, and the next call gets the reader again through reader().
        reader = null;
    }
}
