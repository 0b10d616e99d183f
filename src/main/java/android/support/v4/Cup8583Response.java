package android.support.v4;

/**
 * Iso8583Fields under the name the 0114 M-POS channel and the P20 card screen use; parse reads a
 * packed message.
 */
public class Cup8583Response extends Iso8583Fields {

    public Cup8583Response() throws Exception {
        super();
    }

    public Cup8583Response(String type) throws Exception {
        super(type);
    }

    public boolean parse(byte[] data) throws Exception {
        return unpack(data);
    }
}
