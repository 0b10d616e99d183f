package com.landicorp.pinpad;

import com.landicorp.typetrans.TypeTrans;

import java.util.List;

/**
 * The security Utils (getIndentStr) plus the byte packing that the pinpad data classes use.
 */
public class Utils extends com.landicorp.security.common.Utils {

	/**
	 * Four bytes, big-endian as TypeTrans packs them.
	 */
	public static byte[] getBytes(int value) {
		return TypeTrans.int2Byte(value, 4);
	}

	/**
	 * Joins the arrays in list order into one.
	 */
	public static byte[] sysCopy(List<byte[]> list) {
		int length = 0;
		for (byte[] part : list) {
			length += part.length;
		}
		byte[] all = new byte[length];
		int offset = 0;
		for (byte[] part : list) {
			System.arraycopy(part, 0, all, offset, part.length);
			offset += part.length;
		}
		return all;
	}
}
