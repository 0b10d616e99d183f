/*
 * Builds a message from a map of field numbers to values. It creates a message from a fixed field
 * hex string, sets a fixed header and bitmap, and copies each entry in with setField. Exceptions
 * are printed and swallowed.
 */
package android.support.v4;

import java.util.Map;

public class Iso8583Packer {

	public static String buildMessage(Map<Integer, String> fields) {
		try {
			Iso8583Message msg = new Iso8583Message("0800");
			msg.getHeader().setData("6005010000");
			msg.getBitmapSection().setData("600100000000");
			Iso8583Fields msgFields = msg.getFields();
			for (Integer key : fields.keySet()) {
				msgFields.setField(key, fields.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
