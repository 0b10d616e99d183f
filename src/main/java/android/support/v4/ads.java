package android.support.v4;

/**
 * Iso8583Fields under its short name: a(n, value) sets a field (a(n, true) only marks it), e()
 * packs the message, a(bytes) parses one.
 */
public class ads extends Iso8583Fields {

    public ads() throws Exception {
        super();
    }

    public ads(String type) throws Exception {
        super(type);
    }

    public void a(int id, Object value) throws Exception {
        setField(id, value);
    }

    public void a(int id, boolean present) {
        setField(id, present);
    }

    public byte[] e() {
        return toBytes();
    }

    public boolean a(byte[] data) throws Exception {
        return unpack(data);
    }
}
