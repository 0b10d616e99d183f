package android.support.v4;

/**
 * One row of an ISO 8583 field table ({id, type, lengthType, length, align}) as BaseIsoMessage
 * reads it: type 1 hex bytes, 2 text, 4 BCD; lengthType 0 fixed, 1 a BCD length prefix of
 * {@code length} bytes; align 1/2 left-pads with spaces/zeros, 3/4 right-pads with spaces.
 */
public class FieldAttr {

    private int id;
    private int type;
    private int lengthType;
    private int length;
    private int align;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLengthType() {
        return lengthType;
    }

    public void setLengthType(int lengthType) {
        this.lengthType = lengthType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }
}
