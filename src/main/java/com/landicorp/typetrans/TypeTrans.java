/*
 * Converts between ints, big-endian byte arrays and hex strings, with some results logged.
 */
package com.landicorp.typetrans;

import com.landicorp.poslog.Log;

/**
 * 
 * ClassName: TypeTrans Description: 类型转换类
 */
public class TypeTrans {
	private static final String TAG = "landi_tag_andcomlib_TypeTrans";

	/**
	 * Function: 把int转换成byte数组.
	 * 
	 * @param src
	 *            待转换的int值
	 * @param length
	 *            转换后数组的长度
	 * @return 转换后的byte数组, length不在1~4之间时返回null
	 */
	public static byte[] int2Byte(int src, int length) {
		if ((length > 4) || (length<=0)) {
			return null;
		}
		// Keeps the low length bytes, most significant first: 0x12345678 with length 2 gives
		// {0x56, 0x78}.
		byte[] ret = new byte[length];
		for (int i = 0; i < ret.length; i++) {
			int offset = (ret.length - 1 - i) * 8;
			ret[i] = (byte) ((src >> offset) & 0xff);
		}
		return ret;
	}
	
	/**
	 * Function: 把byte数组转换成int.
	 * 
	 * @param src
	 *            待转换的byte数组
	 * @return 转换后的int值
	 */
	public static int byte2Int(byte[] src) {
		int length = src.length;
		int ret = 0;
		if (length > 4) {
			return ret;
		}
		for (int i = 0; i < length; i++) {
			int offset = (length - 1 - i) * 8;
			// Masking keeps each byte in 0..255 so sign bits don't spread. Four bytes starting
			// with 0xFF wrap into a negative int: FF FF FF FE gives -2. An empty array gives 0.
			ret += (src[i] & 0xff) << offset;
		}
		Log.i(TAG, "byte2Int ret = " + ret);
		return ret;
	}
	
	/**
	 * Function:  将字节数组转为16进制的字符串
	 * 
	 * @param bArr 转换的字节数组
	 * @return 字符串
	 */
	public static String byte2HexString(byte[] bArr) {
		if (bArr == null) {
			return null;
		}
		StringBuilder strBuilder = new StringBuilder();
		for (byte b : bArr) {
			// Each byte becomes two lowercase digits plus a space, so {0x0A, (byte)0xFF} gives "0a
			// ff " with a trailing space.
			strBuilder.append(String.format("%02x ", b));
		}
		return strBuilder.toString();
	}

    public static byte[] hexString2ByteArray(String hexStr){
    	if(null == hexStr || (hexStr.length()%2)!=0){
    		Log.i(TAG,"hexString2ByteArray: hexStr % 2 != 0");
    		return null;
    	}
    	byte[] hexArr = new byte[hexStr.length()/2];
    	for(int i=0;i<hexStr.length()/2;i++){
    		char hc = hexStr.charAt(i * 2);
    		char lc = hexStr.charAt(i * 2 + 1);
    		byte high = hexChar2Byte(hc);
    		byte low = hexChar2Byte(lc);
    		if(high < 0 || low < 0)
    			return null;
    		// For "fF": high 15 shifts to (byte)0xF0 = -16, and adding low 15 gives -1, which is
    		// 0xFF. low is always 0..15 here, so the sum fits in one byte.
    		hexArr[i] = (byte) ((byte)(high << 4) + low);
    	}
    	return hexArr;
    }
    
    private static byte hexChar2Byte(char ch) {
		if (ch >= '0' && ch <= '9') {
			return (byte) (ch - '0');
		} else if (ch >= 'a' && ch <= 'f') {
			return (byte) (ch - 'a' + 10);
		} else if (ch >= 'A' && ch <= 'F') {
			return (byte) (ch - 'A' + 10);
		}
		return -1;
	}
}
