package android.support.v4;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Prints the low five bits of the first tag byte, for example 0x9F & 0x1F = 0x1F, printed as "1f".
 */
public class TlvParser {
	public static void printTagClassMask(String[] mask) {
		String tagClass = "9F41";
		String tagByteStr1 = tagClass.substring(0, 2);
		int tagByte1 = Integer.parseInt(tagByteStr1, 16);
		int tc = tagByte1 & 0x1f;
		System.out.println(Integer.toHexString(tc));
	}

	/**
	 * Both lists hold the same tags in different orders, and concatValues keeps the order it is
	 * given.
	 */
	public static final String[] TAGS_FIRST = { "9F26", "9F27", "9F10", "9F37",
			"9F36", "95", "9A", "9C", "9F02", "5F2A", "82", "9F1A", "9F03",
			"9F33" };
	public static final String[] TAGS_SECOND = { "9F26", "9F27", "9F10",
			"9F36", "9F37", "95", "9A", "9C", "9F02", "5F2A", "9F1A", "9F03",
			"82", "9F33" };
	private static final String[] DEFAULT_TAGS = { "5A", "9F26", "9F37",
			"9F36", "82", "95", "9F33", "9F10", "57", "9F34", "9A", "9C",
			"9F02", "5F2A", "9F1A", "5F34" };
	/**
	 * Keys are stored upper-case, so getValue upper-cases its argument before the lookup.
	 */
	private HashMap<String, String> tagValues = new HashMap();
	/** the tags of field 55 (IC data) under the names the channels use */
	public static final String[] ICC_DATA_TAG = DEFAULT_TAGS;
	public static final String[] TAG_55 = TAGS_FIRST;
	/** field 55 of the older message layer (TradeFieldUtil): channels 0022/0096, and 0081/0097 */
	public static final String[] FIELD55_TAGS = TAGS_FIRST, FIELD55_TAGS_EXT = TAGS_SECOND;

	public String packTags(String[] tags) {
		return concatValues(tags);
	}

	public String getTagValue(String tag) {
		return getValue(tag);
	}

	public String getTagBytes(String[] tags) {
		return concatValues(tags);
	}

	public String getTagTlv(String[] tags) {
		return concatValues(tags);
	}

	/** tag to value (hex, without its length field) of a hex TLV string */
	public static Map<String, String> parseTlvValues(String hex) {
		Map<String, String> values = new HashMap<String, String>();
		TlvParser parser = new TlvParser().parse(hex);
		for (Map.Entry<String, String> e : parser.tagValues.entrySet()) {
			String lv = e.getValue();
			int s = Integer.parseInt(lv.substring(0, 2), 16) > 0x7f ? 2 : 0;
			for (int k = s + 2; k <= lv.length(); k += 2) {
				if (k + 2 * new BigInteger(lv.substring(s, k), 16).intValue() == lv.length()) {
					values.put(e.getKey(), lv.substring(k));
					break;
				}
			}
		}
		return values;
	}

	public String getValue(String tag) {
		if (tag == null) {
			return null;
		}
		return this.tagValues.get(tag.toUpperCase());
	}

	// Parses a hex-encoded TLV string; each tag maps to its length field followed by its value.
	public TlvParser parse(String nfcData) {
		this.tagValues.clear();
		StringBuffer sb = new StringBuffer(64);
		nfcData = nfcData.toUpperCase();
		int nfcLen = nfcData.length();
		int n = 0;
		do {
			if (n + 2 > nfcLen) {
				break;
			}
			String firstTag = nfcData.substring(n, n + 2);
			System.out.println("firstTag:" + firstTag);
			int v1 = Integer.parseInt(firstTag, 16);
			int chkv = v1 & 0x1f;
			System.out.println("chkv:" + Integer.toHexString(chkv));
			// low five bits all set: the tag continues in the next byte
			boolean isFollowed = chkv == '\037';
			int length = isFollowed ? 4 : 2;
			if (n + length > nfcLen) {
				break;
			}
			String tag = nfcData.substring(n + 0, n + length);
			n += length;
			int lenLen = 2;
			if (n + 2 > nfcLen) {
				break;
			}
			String lenStr = nfcData.substring(n, n + 2);
			v1 = Integer.parseInt(lenStr, 16);
			// long form: the low seven bits give the number of length bytes that follow
			if (v1 >> 7 == 1) {
				lenLen = 0x7f & v1;
				lenLen *= 2;
				// Example: "8105" gives two length characters "05", and lenLen becomes 4.
				if (lenLen == 0 || n + 2 + lenLen > nfcLen) {
					break;
				}
				lenStr = nfcData.substring(n + 2, n + 2 + lenLen);
				lenLen = 2 + lenLen;
			}
			int remaining = nfcLen - (n + lenLen);
			BigInteger declared = new BigInteger(lenStr, 16);
			// The check uses BigInteger so that a long length field cannot overflow int before it
			// is compared with the bytes left.
			if (declared.compareTo(BigInteger.valueOf(remaining / 2)) > 0) {
				break;
			}
			length = declared.intValue() * 2;
			String value = nfcData.substring(n + lenLen, n + lenLen + length);
			n += lenLen + length;
			sb.append(tag);
			sb.append("\r\n");
			sb.append(lenStr);
			sb.append("\r\n");
			sb.append(value);
			sb.append("\r\n");
			// The stored value keeps the whole length field, including the long-form prefix byte.
			this.tagValues.put(tag, nfcData.substring(n - length - lenLen, n - length) + value);
		} while (n < nfcLen);
		return this;
	}

	public String concatValues(String[] tags) {
		if ((this.tagValues == null) || (this.tagValues.size() == 0)) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (String tag : tags) {
			// Tags 5A and 57 are always left out.
			if ((!tag.equalsIgnoreCase("5A")) && (!tag.equalsIgnoreCase("57"))) {
				// This lookup is case-sensitive, and a tag not in the map is skipped.
				String value = this.tagValues.get(tag);
				if (value == null) {
					continue;
				}
				sb.append(tag);
				sb.append(value);
			}
		}
		return sb.toString();
	}
}
