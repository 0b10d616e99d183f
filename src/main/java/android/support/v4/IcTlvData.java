package android.support.v4;

/** TlvParser under the name the 0114 M-POS channel uses for the card's IC data (field 55). */
public class IcTlvData extends TlvParser {

    public static final String[] FIELD55_TAGS = TAGS_FIRST;

    @Override
    public IcTlvData parse(String icData) {
        super.parse(icData);
        return this;
    }

    public String buildField(String[] tags) {
        return concatValues(tags);
    }
}
