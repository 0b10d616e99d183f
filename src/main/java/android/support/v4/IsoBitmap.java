/*
 * Encodes a set of field numbers into an 8-byte bitmap and decodes such a bitmap back into
 * numbers. Field 1 is the highest bit of the first byte and field 64 is the lowest bit of the
 * eighth byte.
 */
package android.support.v4;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class IsoBitmap {

	private HashSet<Integer> bits = null;

	public IsoBitmap() {
		bits = new HashSet<Integer>();
	}

	/**
	 * 清除bitmap位图
	 */
	public void clearBits() {
		bits.clear();
	}

	/**
	 * 添加一项位图
	 */
	public void addBit(int bit) {
		bits.add(bit);
	}
	
	/**
	 * 根据位图生成8字节位图字符串
	 */
	public String toBitmapString() {
		Integer bit;
		StringBuffer sb = new StringBuffer();
		int dataArray[] = new int[8];

		Iterator<Integer> iter = bits.iterator();
		while (iter.hasNext()){
			bit = iter.next();
			// Field numbers must be 1 to 64; 65 or more indexes past the 8-slot array. Example:
			// field 11 gives index 10/8 = 1 and mask 1 << (7 - 2) = 0x20.
			dataArray[(bit - 1) / 8] |= (1 << (7 - ((bit - 1) % 8)));
		}
		for(int i = 0;i<8;i++){
			sb.append(HexUtils2.intToHex(dataArray[i]));
		}
		return sb.toString();
	}

	/**
	 * 从b的start位置起解析8字节位图，返回已置位的位号
	 */
	public ArrayList<Integer> decodeBits(byte[] b, int start) {
		ArrayList<Integer> bits = new ArrayList<Integer>();
		byte s;
		for (int i = 0; i < 8; i++) {
			s = b[start + i];
			for (int n = 0; n < 8; n++) {
				// Bit n (0 = lowest) of byte i maps to field 8 - n + 8i, the inverse of the
				// encoder, so 0x20 in byte 1 gives 11. Higher numbers come first within a byte,
				// and start + 8 must not exceed b.length.
				if ((s & (1 << n)) != 0)
					bits.add((7 - n + 1) + (i * 8));
			}
		}
		return bits;
	}

	public static void main(String[] args) {
		ArrayList<Integer> resultbits;
		IsoBitmap isoBitmap = new IsoBitmap();
		isoBitmap.addBit(8);
		isoBitmap.addBit(2);
		isoBitmap.addBit(3);
		isoBitmap.addBit(4);
		isoBitmap.addBit(11);
		isoBitmap.addBit(22);
		isoBitmap.addBit(25);
		isoBitmap.addBit(41);
		isoBitmap.addBit(42);
		isoBitmap.addBit(49);
		isoBitmap.addBit(55);
		isoBitmap.addBit(60);
		isoBitmap.addBit(63);
		isoBitmap.addBit(64);

		String bitmap = isoBitmap.toBitmapString();
		System.out.println(bitmap);

		resultbits = isoBitmap.decodeBits(HexUtils2.hexToBytes(bitmap), 0);
		for (int i = 0; i < resultbits.size(); i++) {
			System.out.println(resultbits.get(i));
		}
	}
}
