/*
 * Assembles and splits a message made of a length prefix, a 5-byte header, a 6-byte bitmap section
 * and the packed field data. toBytes writes a prefix from LengthEncoder over the total size of the
 * three parts, then writes the parts in order. parse skips a two-byte prefix, stores the header
 * and bitmap as hex in their sections, and hands the rest to Iso8583Fields.unpack. The sections
 * are shared with callers through the getters. Header and bitmap data must be set before toBytes.
 */
package android.support.v4;

import com.dralero.smartpos.util.HexUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class Iso8583Message {
    private HeaderSection header = null;
    private BitmapSection bitmap = null;
    private Iso8583Fields fields = null;

    /**
     * If creating a section throws, the exception is swallowed and that section and any later ones
     * stay null, so later use throws NullPointerException.
     */
    public Iso8583Message() {
        try {
            header = new HeaderSection();
            bitmap = new BitmapSection();
            fields = new Iso8583Fields();
        } catch (Exception e) {
        }
    }

    public Iso8583Message(Iso8583Fields fields) {
        try {
            header = new HeaderSection();
            bitmap = new BitmapSection();
            // The given fields object is shared rather than copied, so changes made on either side
            // show in this message.
            this.fields = fields;
        } catch (Exception e) {
        }
    }

    /**
     * 实例化8583报文
     *
     * @param hexString
     *            8583报文
     * @throws Exception
     *             抛出异常信息
     */
    public Iso8583Message(String hexString) throws Exception {
        // Only the field data comes from the hex string; the header and bitmap stay unset.
        this();
        fields.setHexData(hexString);
    }

    /**
     * 8583报文头域段
     *
     * @return 返回8583报文头域段
     */
    public HeaderSection getHeader() {
        return header;
    }

    /**
     * 8583字段位图域段
     *
     * @return 返回字段位图域段
     */
    public BitmapSection getBitmapSection() {
        return bitmap;
    }

    /**
     * 8583字段数据域段
     *
     * @return 返回字段数据域段
     */
    public Iso8583Fields getFields() {
        return fields;
    }

    /**
     * 返回报文字节数组
     *
     * @return 报文字节数组
     * @throws Exception
     */
    public byte[] toBytes() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] headerData = header.getData();
        byte[] bitmapData = bitmap.getData();
        // pack runs before the length is taken, so the prefix matches the fields as they are at
        // this call.
        byte[] fieldsData = fields.pack();
        // The length covers header, bitmap and fields but not the prefix itself. For example, 5 +
        // 6 + 40 bytes gives 51.
        buffer.write(HexUtil.hexStringToByte(
                LengthEncoder.encode(headerData.length + bitmapData.length + fieldsData.length)));
        buffer.write(headerData);
        buffer.write(bitmapData);
        buffer.write(fieldsData);
        return buffer.toByteArray();
    }

    /**
     * 返回返回报文HEXString
     *
     * @return 返回返回报文HEXString
     * @throws Exception
     *             抛出异常
     */
    public String toHexString() throws Exception {
        return HexUtil.bytesToHexString(toBytes());
    }

    /**
     * 返回报文解析
     *
     * @param packString
     *            输入报文
     * @return 返回boolean类型
     * @throws Exception
     */
    public boolean parseHex(String packString) throws Exception {
        return parse(HexUtil.hexStringToByte(packString));
    }

    /**
     * 返回报文解析
     *
     * @param buffer
     *            返回报文流
     * @return 返回boolean类型
     * @throws Exception
     */
    public boolean parse(byte[] buffer) throws Exception {

        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        DataInputStream in = new DataInputStream(bais);


        // Skips the two-byte length prefix without checking it against the buffer size.
        in.readUnsignedShort();

        //解析报文头
        byte[] headerByte = new byte[5];
        // A buffer too short to fill headerByte leaves its tail zero rather than failing.
        in.read(headerByte);
        String headerHex = HexUtil.bytesToHexString(headerByte);
        getHeader().setData(headerHex);

        //解析字段位图域段
        byte[] bitmapByte = new byte[6];
        in.read(bitmapByte);
        String bitmapHex = HexUtil.bytesToHexString(bitmapByte);
        getBitmapSection().setData(bitmapHex);


        //报文总长度然后减去解析出来的头域字段，还有2个字节取到的长度位
        byte[] fieldsData = new byte[buffer.length - (2 + headerByte.length + bitmapByte.length)];
        in.read(fieldsData);



        getFields().unpack(fieldsData);
        in.close();
        bais.close();
        // The result is false on this path; failures surface as exceptions instead.
        return false;
    }
}
