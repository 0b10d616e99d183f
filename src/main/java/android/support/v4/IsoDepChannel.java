/*
 * Adapts Android's IsoDep to NfcChannel. The constructor gets the IsoDep for a Tag. connect and
 * close print any IOException instead of throwing it. transceive turns the command string into
 * bytes with BytesToStringUtil, exchanges them, converts the reply back and logs both directions.
 */
package android.support.v4;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

public class IsoDepChannel implements NfcChannel {

	IsoDep isoDep = null;
	
	
	public IsoDepChannel(Tag tag) {
		isoDep = IsoDep.get(tag);
	}
	
	@Override
	public void close() {
		if (isoDep != null) {
			try {
				isoDep.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	}

	@Override
	public void connect() {
		if (isoDep != null) {
			try {
				isoDep.connect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String transceive(String in) {
		String r = null;
		Logger.log("nfc send>>", in+"");
		// IsoDep.get yields null for a tag without IsoDep support; the guards then turn every call
		// into a no-op or a null reply.
		if (isoDep == null) {
			Logger.log("nfc rsp<<", "null");
			return r;
		}
		byte[] bin = BytesToStringUtil.stringToBytes(in);
		byte[] out = null;
		try {
			out = isoDep.transceive(bin);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed exchange sets the shared AppConfig flag, leaves out as null, and the method
			// returns null.
			AppConfig.isHomeDisplayed=true;
		}
		if (out != null)
		{
			r = BytesToStringUtil.bytesToString(out);
			Logger.log("nfc rsp<<", r+"");
		}
		else
		{
			Logger.log("nfc rsp<<", "null");
		}
		return r;
	}

	@Override
	public String getUid() {
		return null;
	}

	@Override
	public String getAts() {
		return null;
	}
	

}
