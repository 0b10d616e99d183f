package android.support.v4;

/**
 * The base of Iso8583Fields: BaseIsoMessage under the names its callers use. The subclass fills
 * fieldTable (BaseIsoMessage's fieldDefs); pack() is the packed message (toBytes), getField the
 * field as text (getFieldString), setHexData parses hex text and setField(id, true) only marks a
 * field present, as field 64 is before its MAC is computed over the message up to it.
 */
public abstract class IsoMessage2 extends BaseIsoMessage {

    protected int[][] fieldTable;

    public IsoMessage2() throws Exception {
        super();
    }

    @Override
    public FieldAttr findFieldDef(int field) {
        if (fieldDefs == null) {
            fieldDefs = fieldTable;
        }
        return super.findFieldDef(field);
    }

    public void setField(int id, boolean present) {
        setBit(id, present);
    }

    /** the field as text, "" when unset; null when the table has no such field or it is unreadable */
    public String getField(int id) {
        try {
            return getFieldString(id);
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] pack() {
        return toBytes();
    }

    public byte[] packMessage() {
        return toBytes();
    }

    public boolean setHexData(String hex) throws Exception {
        return unpackFromHex(hex);
    }

    /** the type (header), then each present field as "[n]value"; the card number, tracks, PIN block and IC data as "[n]*" */
    public String toLogString() {
        StringBuilder sb = new StringBuilder(com.dralero.smartpos.util.HexUtil.bytesToHexString(getHeader()));
        for (String n : getBitmapList().split(",")) {
            if (!n.isEmpty()) {
                boolean secret = ",2,35,36,52,55,".contains("," + n + ",");
                sb.append(" [").append(n).append(']').append(secret ? "*" : getField(Integer.parseInt(n)));
            }
        }
        return sb.toString();
    }
}
