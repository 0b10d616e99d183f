/*
 * Static, stateless helpers that pad an amount string to 12 digits for byte conversion, pack pairs
 * of hex characters into bytes, and mask a card number for display.
 */
package com.landicorp.android.mpos.reader.util;

import com.landicorp.mpos.util.ByteUtils;

public class FormatTranUtils {
	
	private static final String TAG = "AmountUtil";
	
	
		/**
		 * 将金额字符串转化为金额byte数组(左补0，不足12位)
		 * @param str
		 * @return
		 */
		public static byte[] amountStr2Bcd(String str) {
			if (str == null || "".equals(str)) {
				return null;
			}
			String result = "";
			// The string is split on the dot, so "12.5" gives "12" and "5", the fraction is padded
			// to "50", and result becomes "1250"; a third fraction digit is cut off, not rounded.
			String strs[] = str.split("\\.");
			if(strs.length< 2) {
				result = str + "00";
			} else {
				if(strs[1].length() == 1) {
					strs[1] = strs[1] + "0";
				} else if(strs[1].length() > 2) {
					strs[1] = strs[1].substring(0, 2);
				}
				result = strs[0] + strs[1];
			}
			int len = result.length();
			// Left-pads to 12 digits, so "1250" becomes "000000001250"; a result of 12 or more
			// characters is left as it is.
			for(int i = 0; i < 12-len; i++) {
				result = "0" + result;
			}
			return ByteUtils.hexString2ByteArray(result);
		}
		
		
		public static byte[] ASCString2BCD_2(String asc)
		{
			byte uc1 = 0;
			byte uc2 = 0;
			
			char[] dest = asc.toCharArray();
			byte[] bcd = new byte[asc.length() / 2];
			// Each pass reads two characters, and the last character of an odd-length string is
			// ignored. Letters end up in the low nibble as 10 to 15: 'a' gives 42, and 0x2A & 0x0F
			// is 10, so "1A" packs to 0x1A.
			for (int j = 0,i = 0; j < bcd.length; j++)
			{
				uc1 = (byte) dest[i++];
				uc2 = (byte) dest[i++];

				if (uc1 >= 'A' && uc1 <= 'F' || uc1 >= 'a' && uc1 <= 'f')
				{
					uc1 = (byte) (uc1 - 'A');
					uc1 = (byte) (uc1 + 10);
				}

				if (uc2 >= 'A' && uc2 <= 'F' || uc2 >= 'a' && uc2 <= 'f')
				{
					uc2 = (byte) (uc2 - 'A');
					uc2 = (byte) (uc2 + 10);
				}
				
				bcd[j] = (byte) ((uc1 & 0x0F) << 4 | (uc2 & 0x0F));
			}
			
			return bcd;
		}
		
		public static String formatCard(String card) {
			String temp = card.replace(" ", "");
			int length = temp.length();
			// Keeps the first 6 and last 4 characters, so a 16-digit number shows 6 digits, 6
			// stars and 4 digits; 10 or fewer characters come back with only the spaces removed.
			if(length > 10) {
				String start = temp.substring(0, 6);
				String end = temp.substring(length - 4 );
				String str = getRepeatString("*", length-10);
				temp = start + str + end;
			}
			
			return temp;
		}
		
		private static String getRepeatString(String src, int num) {
			String temp = "";
			for(int i = 0; i < num; i++) {
				temp += src;
			}
			return temp;
		}
		

}
