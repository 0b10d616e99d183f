/*
 * Parses hex or byte TLV data into a flat list of TlvEntity objects and searches such lists by
 * tag. Entries are read one after another with no nesting. Any truncated or out-of-range entry
 * makes the whole result null rather than a partial list. The string overloads convert hex to
 * bytes first and turn any exception into a null result.
 */
package android.support.v4;

import com.dralero.smartpos.util.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TLV解析工具
 * 
 *
 */
public class TlvParser2 {

    /**
     * 把16进制的TLV字符串解析成TLV列表
     * @param hexVal 16进制TLV字符串 
     * @return 返回解析后的TLV对象列表
     */
    public static List<TlvEntity> parseTlvs(String hexVal){
        List<TlvEntity> tlvs = null;
        try{
            byte[] tlv = HexUtil.hexStringToByte(hexVal);
            tlvs = parseTlvs(tlv);
        }catch(Exception e){}
        return tlvs;
    }
    
    /**
     * 把TLV字节数组解析成TLV列表
     * @param tlvVal 字节数组
     * @return 返回解析后的TLV对象列表 长度不足2返回null
     */
    public static List<TlvEntity> parseTlvs(byte[] tlvVal){
        List<TlvEntity> tlvs = null;
        // Fewer than two bytes cannot hold a tag and a length, so the result is null; a null array
        // throws here, which the string overload catches.
        if(tlvVal.length < 2){//长度异常
            return tlvs;
        }
        tlvs = new ArrayList<TlvEntity>();
        int i = 0;
        while(i < tlvVal.length){
            byte tagType[] = new byte[1];
            System.arraycopy(tlvVal, i, tagType, 0, tagType.length);
            // A first byte whose low five bits are 0x1F means a two-byte tag; longer tags are not
            // handled.
            int tagLen = (tagType[0] & 0x1f) == 0x1f ? 2 : 1;
            // At least one byte must remain after the tag for the length.
            if(i + tagLen >= tlvVal.length){//长度异常
                return null;
            }
            byte[] tagByte = new byte[tagLen];
            System.arraycopy(tlvVal, i, tagByte, 0, tagByte.length);
            i += tagByte.length;
            int valueType = tlvVal[i];
            int valueLen = valueType & 0x7F; 
            byte[] lenByte;
            // Long form: the low seven bits give how many length bytes follow, read big-endian.
            // Example: 82 01 2C gives 0x012C = 300.
            if((valueType & 0x80) == 0x80){ 
                lenByte = new byte[(valueType & 0x7F) + 1];
                if(lenByte.length > tlvVal.length - i){//长度异常
                    return null;
                }
                System.arraycopy(tlvVal, i + 1, lenByte, 0, lenByte.length - 1);
                int sumValue = 0;
                for(int i1 = 0; i1 < lenByte.length - 1; i1++){
                    sumValue = (sumValue << 8) | (lenByte[i1] & 0xFF);
                }
                valueLen = sumValue;
            }else{
                lenByte = new byte[1];
            }
            // Copying from i puts the whole length field, first byte included, into lenByte, so i
            // then skips the complete field.
            System.arraycopy(tlvVal, i, lenByte, 0, lenByte.length);
            i += lenByte.length;
            // The value must fit in the remaining bytes; a negative length from many length bytes
            // is refused as well.
            if(valueLen < 0 || valueLen > tlvVal.length - i){//长度异常
                return null;
            }
            byte value[] = new byte[valueLen];
            System.arraycopy(tlvVal, i, value, 0, value.length);
            i += value.length;
            
            TlvEntity tlv = new TlvEntity();
            // A zero-length value makes setValue return false, so that entity keeps length 00 and
            // no value.
            tlv.setTag(tagByte);
            tlv.setValue(value);
            Logger.debug("value:" + HexUtil.bytesToHexString(value));
            Logger.debug("tlvEntity:" + HexUtil.bytesToHexString(tlv.toBytes()));
            tlvs.add(tlv);
        }
        return tlvs;
    }
    /**
     * 查找TLV算法
     * @param tlvs 要查找的TLV对象列表
     * @param tag 要查找的tag值（16进制字符串）
     * @return tlv对象 找不到返回null
     */
    public static TlvEntity findTlv(List<TlvEntity> tlvs, String tag) {
        TlvEntity tlvEntity = null;
        try{
            tlvEntity = findTlv(tlvs,HexUtil.hexStringToByte(tag));
        }catch(Exception e){
        }
        return tlvEntity;
    }
    /**
     * 查找TLV算法
     * @param tlvs 要查找的TLV对象列表
     * @param tag 要查找的tag值（字节数组）
     * @return tlv对象 找不到返回null
     */
    public static TlvEntity findTlv(List<TlvEntity> tlvs, byte[] tag) {
        TlvEntity result = null;
        // Returns the first entry whose tag bytes equal tag exactly; a null list throws here,
        // while the string overload returns null for it.
        for(TlvEntity tlv : tlvs){
            if(Arrays.equals(tlv.getTag(), tag)){
                result = tlv;
                break;
            }
        }
        return result;
    }

    /**
     * 过滤TLV算法
     * @param tlvs 要查找的TLV对象列表
     * @param tag 要查找的tag值（16进制字符串）
     * @return 匹配的tlv对象列表 解析异常返回null
     */
    public static List<TlvEntity> filterTlvs(List<TlvEntity> tlvs, String tag) {
        List<TlvEntity> tlvEntities = null;
        try{
            tlvEntities = filterTlvs(tlvs,HexUtil.hexStringToByte(tag));
        }catch(Exception e){
        }
        return tlvEntities;
    }
    /**
     * 过滤TLV算法
     * @param tlvs 要查找的TLV对象列表
     * @param tag 要查找的tag值（字节数组）
     * @return 匹配的tlv对象列表 找不到返回空列表
     */
    public static List<TlvEntity> filterTlvs(List<TlvEntity> tlvs, byte[] tag) {
        // Keeps every matching entry in list order; no match gives an empty list, not null.
        List<TlvEntity> result = new ArrayList<TlvEntity>();
        for(TlvEntity tlv : tlvs){
            if(Arrays.equals(tlv.getTag(), tag)){
                result.add(tlv);
            }
        }
        return result;
    }
}
