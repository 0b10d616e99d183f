/*
 * Holds a header section as bytes converted from a hex string; getData returns null before
 * setData.
 */
package android.support.v4;

import java.io.IOException;

public class HeaderSection {
	private byte[] data = null;

	public void setData(String data) throws Exception {
		this.data = BcdCodec.hexToBytes(data);
	}

	public byte[] getData() throws IOException {
		return this.data;
	}

}
