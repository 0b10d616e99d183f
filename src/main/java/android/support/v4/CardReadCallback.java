package android.support.v4;

/** The P20 screen's card-read result (a JSON object with state, type, mData), as JsonCallback3. */
public interface CardReadCallback extends JsonCallback3 {
}
