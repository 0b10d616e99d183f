/*
 * Passes a fixed string to HexUtil.decode and prints the returned value to standard output.
 */
package android.support.v4;

public class DecodeDemo {

	public static void printDecodedValue(String[] args) {
		String toDecodeValue = "3143304131373830";
		String decodedValue = HexUtil.decode(toDecodeValue);
		System.out.println(decodedValue);
	}

}
