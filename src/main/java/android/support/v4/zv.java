package android.support.v4;

/** Text shown for a value that may be missing: g gives "" for null, else the value trimmed. */
public class zv {

    public static String g(String text) {
        return text == null ? "" : text.trim();
    }
}
