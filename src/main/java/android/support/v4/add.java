package android.support.v4;

/** TlvParser under its short name: b(hex) parses, a(tag) reads a tag, b(tags) joins field 55. */
public class add extends TlvParser {

    public static final String[] a = TAGS_FIRST;

    public add b(String hex) {
        parse(hex);
        return this;
    }

    public String a(String tag) {
        return getValue(tag);
    }

    public String b(String[] tags) {
        return concatValues(tags);
    }
}
