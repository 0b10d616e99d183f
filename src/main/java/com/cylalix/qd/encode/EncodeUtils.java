/*
 * Converts text to an uppercase hex string through the native NewSign cipher and back. Encoding
 * hex-encodes the text's bytes, pads that hex with 80 and 00 pairs to whole 8-byte blocks,
 * enciphers it and hex-encodes the output. Decoding undoes each step, working in 50000-character
 * pieces once the input reaches 51200 characters. The text entry points return null for null or
 * empty input, and also after reporting any exception.
 */
package com.cylalix.qd.encode;

import android.support.v4.ErrorReporter2;
import android.support.v4.AppSettings;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public class EncodeUtils {
	private final static Random randomFactor = new Random();

	public final static int DEFAULT_TYPE = 0;
	public final static int BIND_TYPE = 1;
	public final static int NEW_TYPE = -1;

	
	public static String encodeDataFromText(String source){
		return encodeDataFromText(source, BIND_TYPE);
	}
	
	public static String encodeDataFromText(String source, int type){
		String encodeStr = null;
		if(!TextUtils.isEmpty(source)){
			try {
				encodeStr = encode(source, type).toUpperCase();
			} catch (Exception e) {
				ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
				e.printStackTrace();
			}
		}
		return encodeStr;
	}
	
	private static String encode(String s, int type) throws Exception {
		if (s == null || "".equals(s)) {
			return null;
		} else {
			String es = null;
			// getBytes here and the later new String in decode both use the platform default
			// charset.
			String hs = hexEncode(s.getBytes());
			es = hexEncode(encodeDataNew(hs));
			return es;
		}
	}

	private static byte[] encodeDataNew(String s) {
		// The cipher receives the bytes of the padded hex text, not the original text bytes.
		byte[] es = NewSign.encodeData(0, 1234, 5678, padding80(s).getBytes());
		return es;
	}
	
	public static String decodeDataToText(String source){
		return decodeDataToText(source, BIND_TYPE);
	}

	public static String decodeDataToText(String source, int type){
		String s = null;
		if(!TextUtils.isEmpty(source)){
			try {
				s = decode(source, type);
			} catch (Exception e) {
				ErrorReporter2.traceError(e, 2, AppSettings.tracePageName);
				e.printStackTrace();
			}
		}
		return s;
	}
	
	private static String decode(String s, int type) throws Exception {
		String d;
		int len = s.length();
		if(len < 51200 ){
			byte[] b1 = hexDecode(s);
			byte[] b2 = decodeSelect(type, b1); 
			String hs = new String(b2);

			int hlen = hs.length();
			// The deciphered hex ends in 80 plus at most seven 00 pairs, so a last 80 within 16
			// characters of the end is cut off: "41428000" keeps "4142".
			int sep = hs.lastIndexOf("80");
			if (sep!=-1 && hlen - sep <= 16 ) {
				hs = hs.substring(0, sep);
			}
			byte[] b3 = hexDecode(hs);
			d = new String(b3);
		}else{
			// Every piece after the first is decoded with these leading 32 hex characters
			// prepended.
			String sessionKey = s.substring(0,32);
			// For 120000 characters, count is 2 and remainder is 20000, so the loop decodes two
			// pieces and the remainder step decodes a third.
			int count = len/50000;
			int remainder = len%50000;
			StringBuffer sb = new StringBuffer(1024);
			for(int i = 0 ; i < count ; i++){
				String temp = s.substring(i*50000,(i+1)*50000);
				if(i != 0){
					temp = sessionKey + temp;
				}
				byte[] b1 = hexDecode(temp);
				byte[] b2 = decodeSelect(type, b1); 
				String hs = new String(b2);
				// With no remainder, the loop's last piece is where the data ends.
				if(remainder == 0 && i == count - 1){
					int sep = hs.lastIndexOf("80");
					if (sep!=-1 && hs.length() - sep <= 16 ) {
						hs = hs.substring(0, sep);
					}
				}
				sb.append(hs);
			}
			// Only the final piece, full or shorter, has its padding stripped.
			if(remainder != 0){
				String temp = sessionKey + s.substring(count*50000);
				byte[] b1 = hexDecode(temp);
				byte[] b2 = decodeSelect(type, b1); 
				String hs = new String(b2);
				int hlen = hs.length();
				int sep = hs.lastIndexOf("80");
				if (sep!=-1 && hlen - sep <= 16 ) {
					hs = hs.substring(0, sep);
				}
				sb.append(hs);
			}
			d = new String(hexDecode(sb.toString()));
		}
		return d;
	}

	private static byte[] decodeSelect(int type, byte[] b1) {
		byte[] b2;
		switch (type) {
			case BIND_TYPE:
				b2=decodeDataNew(b1);
				break;
			default:
				b2=decodeDataNew(b1);
				break;
		}
		return b2;
	}

	private static byte[] decodeDataNew(byte[] b1) {
		byte[] b2 = NewSign.decodeData(0, 1234, 5678, b1);
		return b2;
	}
	
	private static String padding80(String s) {
		int lastnum = s.length();
		// last is the byte count mod 8, at two hex digits per byte. For 10 digits, last is 5 and p
		// is 3, which adds 80 and 0000. For 16 digits, a whole block is added: 80 and seven 00.
		int last = (lastnum/2 % 8);
		int p = 8 - last;
		String padding = "";
		for (int i =0 ;i < p-1 ;i++) {
			padding+="00"; 
		}
		return s + "80" + padding;
	}
	
	private static byte[] hexDecode(String s) {
		int len = s.length();
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		int i = 0;
		while (i < len) {
			// An odd length or a non-hex pair throws, and the text entry points catch it.
			String x = s.substring(i, i+2);
			int j = Integer.parseInt(x,16);
			bs.write(j & 0xff);
			i+=2;
		}
		return bs.toByteArray();
	}

	public static String hexEncode(byte[] b) {
		if (b == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Masking turns byte -1 into ff, and single digits such as a get a leading 0.
			String s = Integer.toHexString(b[i] & 0xFF);
			if (s.length() < 2)
				sb.append('0');
			sb.append(s);
		}
		return sb.toString().toUpperCase();
	}

}
