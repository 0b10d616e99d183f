package android.support.v4;

/** TlvParser under the name the QR channel uses: get(tag) reads a tag, getTagValue(tags) joins field 55. */
public class TlvDecoder extends TlvParser {

    @Override
    public TlvDecoder parse(String icData) {
        super.parse(icData);
        return this;
    }

    public String get(String tag) {
        return getValue(tag);
    }

    public String getTagValue(String[] tags) {
        return concatValues(tags);
    }
}
