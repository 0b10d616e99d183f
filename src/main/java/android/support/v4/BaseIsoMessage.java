/*
 * Builds and parses ISO 8583 style messages made of a hex header, an 8-byte bitmap for fields 1 to
 * 64, and then the encoded fields in ascending number. Subclasses fill fieldDefs. setField
 * converts a value by field type and sets its bit. toBytes walks the bitmap and frames each value
 * as padded fixed-length or length-prefixed, and unpack reverses that into fieldValues. fieldFlags
 * travels with each value and marks BCD values with an odd digit count, so the length prefix and
 * the string getters can allow for the pad nibble.
 */
package android.support.v4;

import android.util.Base64;

import com.dralero.smartpos.util.HexUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 子类需提供各数据域的定义
 *
 */
public abstract class BaseIsoMessage {

    //消息头
    private byte[] header;
    /**
     * Used to turn type 2 text into bytes and back, and to encode padding characters; the
     * constructors without a charset argument use utf-8.
     */
    protected String charset;


    //数据域定义 {id, type, lengthType, length, align}
    protected int[][] fieldDefs;
    /**
     * Display labels indexed by field number: index 0 is the message type and 1 is the bitmap, so
     * the 65 entries cover 0 to 64.
     */
    protected String[] fieldNames;

    //位图
    private byte[] bitmap;

    /**
     * Keyed by field number. setField stores converted bytes for types 1, 2 and 4, keeps a String
     * unchanged for other types, and stores non-String objects as given; unpack always stores byte
     * arrays.
     */
    private Map<Integer, Object> fieldValues;
    //主要是处理字段奇偶性，奇数位填充一位
    private Map<Integer, Integer> fieldFlags;

    /**
     * Starts with all 64 bitmap bits clear. The length of the decoded header fixes how many bytes
     * unpack later reads as the header.
     */
    public BaseIsoMessage(String header, String charset) throws Exception {
        this.bitmap = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        fieldValues = new HashMap<Integer, Object>();
        fieldFlags = new HashMap<Integer, Integer>();
        setHeader(header);
        this.charset = charset;
        fieldNames = new String[]{"消息类型",
                "位图", "主账号", "交易处理码", "交易金额", "5", "6", "7", "8", "9", "10",
                "受卡方系统跟踪号", "受卡方所在地时间", "受卡方所在地日期", "卡有效期", "清算日期",
                "16", "17", "18", "19", "20", "21", "服务点输入方式码", "卡序列号",
                "24", "服务点条件码", "服务点PIN获取码", "27", "28", "29", "30", "31",
                "受理方标识码", "33", "34", "2磁道数据", "3磁道数据", "检索参考号", "授权标识应答码",
                "应答码", "40", "受卡机终端标识码", "受卡方标识码", "43", "附加响应数据", "45", "46", "47",
                "附加数据", "交易货币代码", "50", "51", "个人标识码数据", "安全控制信息",
                "余额", "IC卡数据域", "56", "57", "PBOC电子钱包标准的交易信息",
                "59", "自定义域", "原始信息域", "自定义域", "自定义域", "报文鉴别码"};
    }

    public BaseIsoMessage() throws Exception {
        this("0000", "utf-8");
    }

    public BaseIsoMessage(String header) throws Exception {
        this(header, "utf-8");
    }

    public byte[] getHeader() {
        return header;
    }

    public void setHeader(String header) throws Exception {
        this.header = HexUtil.hexStringToByte(header);
    }

    /**
     * Maps field n to byte (n+7)/8-1 and bit 8-(n%8), most significant bit first. Field 1 gives
     * byte 0, mask 0x80. Field 8 gives offset 8, which the guard turns into mask 0x01. Field 64
     * gives byte 7, mask 0x01. Only fields 1 to 64 index inside the 8-byte bitmap.
     */
    public void setBit(int field, boolean status) {
        int needed = Math.round((field + 7) / 8 - 1); //需要的字节索引
        int offset = 8 - (field % 8);  //字节偏移量
        byte bitPos = (byte) (1 << (offset > 7 ? 0 : offset));

        byte raw = bitmap[needed];
        byte bitsStatus;
        if (status) {
            bitsStatus = (byte) (raw | bitPos);
        } else {
            //清除对应位
            bitsStatus = (byte) ((byte) (bitPos ^ (byte) 0xFF) & raw);
        }
        bitmap[needed] = bitsStatus;
    }

    /**
     * Uses the same byte and mask mapping as setBit, so the two must change together.
     */
    private boolean isBitSet(int fieldNumber) {
        int byteField = Math.round(((fieldNumber + 7) / 8) - 1);
        int offset = 8 - (fieldNumber % 8);
        byte bitPos = (byte) (1 << (offset > 7 ? 0 : offset));
        return (byte) (bitmap[byteField] & bitPos) != (byte) 0x00;
    }

    /**
     * Lists the set fields in ascending order, each followed by a comma, e.g. "2,3,4,64,"; the
     * result is empty when no bit is set.
     */
    public String getBitmapList() {
        StringBuilder bitList = new StringBuilder();
        for (int i = 1; i <= 64; i++) {
            if (isBitSet(i)) {
                bitList.append(i);
                bitList.append(",");
            }
        }
        return bitList.toString();
    }

    /**
     * Copies one fieldDefs row in its fixed order id, type, lengthType, length, align; a row needs
     * at least five entries.
     */
    public FieldAttr createFieldDef(int[] def) {
        FieldAttr attr = new FieldAttr();
        attr.setId(def[0]);
        attr.setType(def[1]);
        attr.setLengthType(def[2]);
        attr.setLength(def[3]);
        attr.setAlign(def[4]);
        return attr;
    }

    /**
     * Linear search that returns a new FieldAttr for the first row with that id, or null when none
     * matches; the subclass must have set fieldDefs first.
     */
    public FieldAttr findFieldDef(int field) {
        FieldAttr f = null;
        for (int[] i : fieldDefs) {
            if (i[0] == field) {
                f = createFieldDef(i);
                break;
            }
        }
        return f;
    }

    /**
     * Sets the bit before looking up the definition, then converts a String by field type: type 1
     * is hex text to bytes, type 2 is encoded with charset, type 4 is packed as BCD. An odd BCD
     * digit count records flag 1; "021" has 3 digits, so its packed value carries one pad nibble.
     * Every call overwrites the previous value and flag.
     */
    public void setField(int id, Object object) throws Exception {
        setBit(id, true);
        FieldAttr field = findFieldDef(id);
        int flag = 0;
        if (object instanceof String) {
            String value = (String) object;
            switch (field.getType()) {
                case 1: //十六进制字符串转字节
                    object = HexUtil.hexStringToByte(value);
                    flag = 0;
                    break;
                case 2: //字符串字节
                    object = value.getBytes(charset);
                    flag = 0;
                    break;
                case 4: //BCD 编码,奇数长度时记录填充
                    object = BcdCodec.toBcd(value);
                    flag = value.length() % 2 > 0 ? 1 : 0;
                    break;
                default:
                    break;
            }
        }

        fieldFlags.put(id, flag);
        fieldValues.put(id, object);
    }

    /**
     * Stores the object without conversion, so the caller must pass the final bytes and the
     * matching pad flag.
     */
    public void setFieldWithFlag(int id, Object object, int flag) {
        setBit(id, true);
        fieldValues.put(id, object);
        fieldFlags.put(id, flag);
    }

    private byte[] getFieldBytes(FieldAttr field) {
        return (byte[]) fieldValues.get(field.getId());
    }

    /**
     * Returns null for an undefined field and an empty string when no value is held. Otherwise the
     * bytes become hex and a flagged BCD value loses its trailing pad nibble, so bytes 02 10 with
     * flag 1 give "021". Type 2 values are then decoded back to text, while other types come back
     * as hex digits.
     */
    public String getFieldString(int field) throws Exception {
        FieldAttr fieldObj = findFieldDef(field);
        String value;
        if (fieldObj == null) {
            value = null;
        } else {
            byte[] bytes = getFieldBytes(fieldObj);
            if (bytes == null) {
                value = "";
            } else {
                value = HexUtil.bytesToHexString(bytes);
                if (fieldFlags.get(field) != null && fieldFlags.get(field) > 0) {
                    value = value.substring(0, value.length() - 1);
                }
                switch (fieldObj.getType()) {
                    case 2:
                        value = new String(HexUtil.hexStringToByte(value), charset);
                        break;
                    default:
                        break;
                }
            }
        }
        return value;
    }

    //返回原始字节
    public byte[] getFieldRaw(int field) {
        byte[] raw = null;
        FieldAttr fieldObj = findFieldDef(field);
        if (fieldObj != null) {
            raw = getFieldBytes(fieldObj);
        }
        return raw;
    }

    /**
     * 按照指定的align方向补齐值
     */
    private byte[] padField(FieldAttr field, byte[] value) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int align = field.getAlign();
        int needed = field.getLength() - value.length;
        switch (align) {
            case 1:
                buffer.write(
                        StringUtils3.repeatString(" ", needed).getBytes(charset)

                );
                buffer.write(value);
                break;
            case 2:
                buffer.write(StringUtils3.repeatString("0", needed).getBytes(charset));
                buffer.write(value);
                break;
            case 3:
                buffer.write(value);
                buffer.write(StringUtils3.repeatString(" ", needed).getBytes(charset));
                break;
            case 4:
                buffer.write(value);
                buffer.write(StringUtils3.repeatString(" ", needed).getBytes(charset));
                break;
            default:
                buffer.write(value);
                break;
        }
        return buffer.toByteArray();
    }

    /**
     * 按照指定的长度类型在字段值前加上长度
     */
    private byte[] prefixLength(FieldAttr field, byte[] value) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int length = field.getLength();
        int valueLength = value.length;

        switch (field.getType()) {
            case 4:
                // Unboxes the field's flag, which setField, setFieldWithFlag and unpack always
                // store.
                valueLength = valueLength * 2 - fieldFlags.get(field.getId());
                break;
            default:
                break;
        }

        String lengthStr = Integer.toString(valueLength);
        byte[] result = HexUtil.hexStringToByte(StringUtils3.padLeftToBytes(lengthStr, 2 * length));
        buffer.write(result);
        buffer.write(value);
        return buffer.toByteArray();

    }

    /**
     * lengthType 0 fields are padded to fixed length, lengthType 1 fields get a length prefix, and
     * any other lengthType is written unchanged.
     */
    private byte[] encodeField(FieldAttr field, byte[] value) throws Exception {
        switch (field.getLengthType()) {
            case 0:
                value = padField(field, value);
                break;
            case 1:
                value = prefixLength(field, value);
                break;
            default:
                break;
        }
        return value;
    }

    public String toBase64() {
        HexUtil.bytesToHexString(toBytes());
        return Base64.encodeToString(toBytes(), Base64.NO_WRAP);
    }

    /**
     * Writes the header, the whole 8-byte bitmap, then each set field in ascending order. A set
     * field with no value or no definition stops encoding at that field.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            buffer.write(header);
            buffer.write(bitmap);
            FieldAttr field = null;
            for (int i = 1; i <= 64; i++) {
                if (isBitSet(i)) {
                    field = findFieldDef(i);
                    buffer.write(encodeField(field, getFieldBytes(field)));
                }
            }
        } catch (Throwable e) {
            //编码失败时返回已写入的部分
            return buffer.toByteArray();
        }
        return buffer.toByteArray();
    }

    public String toHexString() {
        return HexUtil.bytesToHexString(toBytes());
    }

    /**
     * Hex-decodes the text and hands the bytes to unpack.
     */
    public boolean unpackFromHex(String data) throws Exception {
        return unpack(HexUtil.hexStringToByte(data));
    }

    /**
     * Reads the header into the existing header array, so its length comes from setHeader, then
     * reads 8 bitmap bytes, then each set field in ascending order. A set bit with no definition
     * throws. Entries for fields not set in this bitmap stay as they were in fieldValues.
     */
    public boolean unpack(byte[] data) throws Exception {
        ByteArrayInputStream buffer = new ByteArrayInputStream(data);
        DataInputStream bufferReader = new DataInputStream(buffer);
        bufferReader.read(header);
        bufferReader.read(bitmap);
        FieldAttr currFieldDef = null;
        int valueLength = 0;
        for (int i = 1; i <= 64; i++) {
            if (isBitSet(i)) {
                // Clears the pad flag first, so a flag left by an earlier setField cannot survive
                // into the parsed value.
                fieldFlags.put(i, 0);
                currFieldDef = findFieldDef(i);
                if (currFieldDef == null) {
                    throw new Exception("Undefined field " + i);
                }
                byte[] value = null;
                switch (currFieldDef.getLengthType()) {
                    case 0:
                        valueLength = currFieldDef.getLength();
                        value = new byte[valueLength];
                        bufferReader.read(value);
                        fieldValues.put(i, value);
                        break;
                    case 1:
                        value = new byte[currFieldDef.getLength()];
                        bufferReader.read(value);
                        // The prefix is BCD: bytes 0x01 0x30 read as "0130", which parses to 130.
                        valueLength = Integer.parseInt(HexUtil.bytesToHexString(value));
                        switch (currFieldDef.getType()) {
                            case 4:
                                if (valueLength % 2 > 0) { //BCD 奇数长度需多读半个字节
                                    fieldFlags.put(i, 1);
                                    valueLength += 1;
                                }
                                // BCD lengths count digits, so 19 digits become 20 and then 10
                                // bytes; even counts are simply halved.
                                valueLength = Math.round(valueLength / 2);
                                break;
                            default:
                                break;
                        }
                        // Rejects a length that the remaining input cannot cover before allocating
                        // the value array.
                        if (valueLength < 0 || valueLength > bufferReader.available()) {
                            throw new Exception("Invalid length for field " + i);
                        }
                        value = new byte[valueLength];
                        bufferReader.read(value);
                        fieldValues.put(i, value);
                        break;
                    default:
                        value = null;
                        valueLength = 0;
                        break;
                }

                String fieldval = HexUtil.bytesToHexString(value);
                if (fieldFlags.get(i) != null && fieldFlags.get(i) > 0) {
                    fieldval = fieldval.substring(0, fieldval.length() - 1);
                }
                switch (currFieldDef.getType()) {
                    case 2:
                        fieldval = new String(HexUtil.hexStringToByte(fieldval), charset);
                        break;
                    default:
                        break;
                }

                int realLength = valueLength;
                switch (currFieldDef.getType()) {
                    case 4:
                        realLength = valueLength * 2;
                        if (fieldFlags.get(i) != null && fieldFlags.get(i) > 0) {
                            realLength = realLength - 1;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        bufferReader.close();
        buffer.close();
        return true;
    }


}
