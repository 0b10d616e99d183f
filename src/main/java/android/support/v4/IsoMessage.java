/*
 * Concrete ISO 8583 message whose constructor installs the field table that BaseIsoMessage uses
 * for every encode and decode. The no-argument constructor keeps the base defaults of header
 * "0000" and utf-8, and the header constructor replaces only the header. getResponseCode reads
 * field 39 once a message has been set or unpacked.
 */
package android.support.v4;

/**
 * ISO8583 报文，定义各数据域的格式
 */
public class IsoMessage extends BaseIsoMessage {

    public final int attrNone = 0;
    public final int attrBinary = 1;
    public final int attrNumeric = 2;
    public final int attrAlpha = 3;
    public final int attrPadded = 4;

    public final int lenNone = 0;
    public final int lenPrefix1 = 1;
    public final int lenPrefix2 = 2;
    public final int lenPrefix3 = 3;
    public final int lenPrefix4 = 4;

    public final int flagNone = 0;
    public final int flagSet = 1;


    /**
     * Rows follow {id, type, lengthType, length, align}. Type 1 is hex to binary, 2 is charset
     * text and 4 is BCD. lengthType 0 means a fixed size of length bytes; lengthType 1 means a BCD
     * length prefix of length bytes. {4, 4, 0, 6, 2} makes the amount 6 fixed BCD bytes padded on
     * the left with '0', and {55, 1, 1, 2, 0} is binary behind a 2-byte prefix.
     */
    public IsoMessage() throws Exception {
        // {id, type, lengthType, length, align}
        this.fieldDefs = new int[][]{
                {2, 4, 1, 1, 4},
                {3, 4, 0, 3, 0},
                {4, 4, 0, 6, 2},
                {11, 4, 0, 3, 0},
                {12, 4, 0, 3, 0},
                {13, 4, 0, 2, 0},
                {14, 4, 0, 2, 0},
                {15, 4, 0, 2, 0},
                {22, 4, 0, 2, 4},
                {23, 4, 0, 2, 2},
                {25, 4, 0, 1, 4},
                {26, 4, 0, 1, 0},
                {32, 4, 1, 1, 0},
                {35, 4, 1, 1, 0},
                {36, 4, 1, 2, 0},
                {37, 2, 0, 12, 3},
                {38, 2, 0, 6, 3},
                {39, 2, 0, 2, 3},
                {41, 2, 0, 8, 3},
                {42, 2, 0, 15, 3},
                {44, 2, 1, 1, 0},
                {48, 4, 1, 2, 0},
                {49, 2, 0, 3, 0},
                {52, 1, 0, 8, 0},
                {53, 4, 0, 8, 0},
                {54, 2, 1, 2, 0},
                {55, 1, 1, 2, 0},
                {59, 1, 1, 2, 0},
                {60, 4, 1, 2, 0},
                {61, 4, 1, 2, 0},
                {62, 1, 1, 2, 0},
                {63, 2, 1, 2, 0},
                {64, 1, 0, 8, 0}
        };
    }

    public IsoMessage(String header) throws Exception {
        this();
        setHeader(header);
    }

    /**
     * Decodes the raw field 39 bytes directly with charset, skipping the hex step of
     * getFieldString; field 39 must hold a value.
     */
    public String getResponseCode() throws Exception {
        byte[] code = getFieldRaw(39);
        String responseCode = new String(code, charset);
        return responseCode;
    }

}
