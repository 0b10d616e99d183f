/*
 * Builds one BER-TLV element as bytes: a one- or two-byte tag, a length field computed from the
 * value, and the value, joined in that order by toBytes. A new entity holds tag 00 and length 00
 * with no value, which toBytes turns into the two bytes 00 00. The setters check their input and
 * return false without changing anything when they reject it.
 */
package android.support.v4;

import com.dralero.smartpos.util.HexUtil;

/**
 * TLV实体（写tlv转换成二进制）
 *
 */
public class TlvEntity {
    
    /**
     * tag字节数组
     */
    private byte[] tag;
    /**
     * 长度字节数组
     */
    private byte[] length;
    /**
     * 值字节数组
     */
    private byte[] value;

    public TlvEntity(){
        tag = new byte[1];
        tag[0] = 0x00;
        length = new byte[1];
        length[0] = 0x00;
    }
    
    /**
     * 获取tag
     */
    public byte[] getTag() {
        return tag;
    }

    /**
     * 获取length
     */
    public byte[] getLength() {
        return length;
    }

    /**
     * 获取value
     */
    public byte[] getValue() {
        return value;
    }
    
    /**
     * 设置TLV的tag值
     * @param tags
     * @return 设置成功返回true 否则返回false
     */
    public boolean setTag(byte[] tags){
        // Accepts one or two bytes; a single byte with all five low bits set is refused, since in
        // TLV such a byte announces a second tag byte. Example: 0x50 and {0x9F, 0x06} are
        // accepted, 0x9F alone is refused.
        boolean success = false;
        if(tags != null && (tags.length >= 1 && tags.length <= 2)){
            if((tags[0] & 0x1f) != 0x1f || tags.length != 1){
                tag = tags;
                success = true;
            }
        }
        return success;
    }
    
    /**
     * 设置TLV的tag值
     * @param tags 16进制tag值
     * @return 设置成功返回true 否则返回false
     */
    public boolean setTag(String tags){
        boolean success = false;
        try{
            // A string that fails hex conversion returns false instead of throwing.
            success = setTag(HexUtil.hexStringToByte(tags));
        }catch(Exception e){
        }
        return success;
    }

    /**
     * 设置TLV的值 (长度自动计算),
     * 字节数组最大65535
     * @param values 字节数组
     * @return 值为空返回false
     */
    public boolean setValue(byte[] values){
        boolean toggle = true;
        // Null or empty values return false. The length field follows the BER size rule: 100 bytes
        // give 0x64, 200 give 0x81 0xC8, 300 give 0x82 0x01 0x2C.
        if(values != null && values.length != 0){
            if(values.length < 128){ //值小于128
                this.length = new byte[]{(byte)values.length};
            }else if(values.length > 127 && values.length < 256){ //值大于127并且小于256
                byte[] tmp = {(byte)0x81, (byte)values.length};
                this.length = tmp;
            }else if(values.length > 255 && values.length < 65536){ //值大于255并且小于65536
                byte[] tmp = {(byte)0x82, (byte)((values.length >> 8) & 0xff), (byte)(values.length & 0xff)};
                this.length = tmp;
            }
            this.value = values;
        }else{
            toggle = false;
        }
        return toggle;
    }
    
    /**
     * 设置TLV的值 (长度自动计算),
     * 字节数组最大65535
     * @param values  16进制字符串值
     * @return 设置成功返回true 否则返回false
     */
    public boolean setValue(String values){
        boolean toggle = false;
        try{
            toggle = setValue(HexUtil.hexStringToByte(values));
        }catch(Exception e){
        }
        return toggle;
    }
    
    /**
     * 把值转换成二进制数组
     */
    public byte[] toBytes(){
        // A new array is built on each call; a null value contributes nothing.
        int totalLength = tag.length + length.length;
        if(this.value != null){
            totalLength += value.length;
        }
        byte[] result = new byte[totalLength];
        int index = 0;
        System.arraycopy(tag, 0, result, index, tag.length);
        index += tag.length;
        System.arraycopy(length, 0, result, index, length.length);
        index += length.length;
        if(value != null){
            System.arraycopy(value, 0, result, index, value.length);
        }
        return result;
    }
}
