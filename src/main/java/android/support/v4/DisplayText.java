package android.support.v4;

/** Text shown for a value that may be missing: trimToEmpty gives "" for null, else the value trimmed. */
public class DisplayText {

    public static String trimToEmpty(String text) {
        return text == null ? "" : text.trim();
    }
}
