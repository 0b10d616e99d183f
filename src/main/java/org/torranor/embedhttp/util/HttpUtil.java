package org.torranor.embedhttp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Contains utilities for HTTP-related tasks.
 * 
 */
public class HttpUtil {

	/**
	 * Parse data like that from a request body or uri
	 * 
	 * @param data
	 *            Data to parse
	 * @return Data map list
	 */
	public static Map<String, Object> parseData(String data) {
		Map<String, Object> dm = new HashMap<String, Object>();
		for (String entry : data.split("&")) {
			int lei = entry.indexOf('=');
			try {
				if (lei != -1) {
					dm.put(
							URLDecoder.decode(entry.substring(0, lei), "UTF-8"),
							URLDecoder.decode(entry.substring(lei + 1), "UTF-8"));
				} else {
					dm.put(URLDecoder.decode(entry, "UTF-8"), "true");
				}
			} catch (UnsupportedEncodingException ex) {
			}
		}
		return dm;
	}

	/**
	 * Capitalize an HTTP header field
	 * 
	 * @param header
	 *            Header to capitalize
	 * @return Capitalized header
	 */
	public static String capitalizeHeader(String header) {
		StringTokenizer tok = new StringTokenizer(header, "-");
		StringBuilder b = new StringBuilder();
		while (tok.hasMoreTokens()) {
			String t = tok.nextToken();
			b.append(Character.toUpperCase(t.charAt(0)));
			if (t.length() > 1) {
				b.append(t.substring(1));
			}
			if (tok.hasMoreTokens()) {
				b.append('-');
			}
		}
		return b.toString();
	}

}
