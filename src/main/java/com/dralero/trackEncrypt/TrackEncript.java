/*
 * Turns magnetic-stripe track 2 and track 3 text into ciphertext via a pin pad, reads a KSN record
 * from device storage, and builds two byte lists of EMV tags. Both track methods run the same
 * steps: reject null inputs, turn '=' into 'D', pad the hex string, encrypt it on the pin pad and
 * return the result as hex. getKsn must set the Context on DeviceFactory before fetching the
 * system device.
 */
package com.dralero.trackEncrypt;

import android.content.Context;

import com.dralero.mid.imp.socketimp.DeviceFactory;
import com.dralero.mid.inf.SystemDevInf;
import com.dralero.smartpos.aidl.pboc.ParcelableTrackData;
import com.dralero.smartpos.aidl.pinpad.AidlPinPad;
import com.dralero.smartpos.util.EMVTAGS;
import com.dralero.smartpos.util.HexUtil;

import java.io.ByteArrayOutputStream;

public class TrackEncript {

	/**
	 * Set only by getKsn, which replaces it on every call.
	 */
	private static SystemDevInf sysInf = null;

	public TrackEncript() {
	}


	/**
	 * 获取 二磁道密文
	 */
	public static String getTrack2Enctript(ParcelableTrackData trackData,
			AidlPinPad pinPad) throws Exception {

		if (pinPad == null)
			throw new Exception("pinpad 不能为空");

		if (trackData == null)
			throw new Exception("磁道数据 不能为空");

		String track2 = new String(trackData.getSecondTrackData());
		// The '=' separator is not a hex digit, so 'D' takes its place to let hexStringToByte
		// parse the whole track.
		track2 = track2.replace("=", "D");

		if (!track2.isEmpty()) {
			// pad with "80" followed by zeros up to a multiple of 16 hex digits
			track2 += "80";
			// Example: a 37-digit track plus "80" is 39 digits, 39 % 16 = 7, so 9 zeros are added
			// to reach 48. When the length after "80" is already a multiple of 16, unitlen is 16
			// and a whole extra block of zeros is added.
			int unitlen = 16 - (track2.length() % (16));
			while (unitlen > 0) {
				track2 += "0";
				unitlen--;
			}

			// The padded bytes are encrypted with the arguments 0, 2 and null, and the ciphertext
			// bytes are returned as a hex string.
			byte[] track2Out = pinPad.enCryptData((byte) 0, (byte) 2, null,
					HexUtil.hexStringToByte(track2));

			String track2Enctpit = HexUtil.bcd2str(track2Out);

			return track2Enctpit;
		} else {
			// An empty track skips the pin pad and yields an empty string.
			return "";
		}
	}
	/**
	 * 获取 三磁道密文
	 */
	public static String getTrack3Enctript(ParcelableTrackData trackData,
			AidlPinPad pinPad) throws Exception {

		if (pinPad == null )
			throw new Exception("pinpad 不能为空");

		if (trackData == null)
			throw new Exception("磁道数据 不能为空");

		String track3 = new String(trackData.getThirdTrackData());
		track3 = track3.replace("=", "D");

		// Same padding and encryption steps as track 2, with the same arguments.
		if (!track3.isEmpty()) {

			// pad with "80" followed by zeros up to a multiple of 16 hex digits
			track3 += "80";
			int unitlen = 16 - (track3.length() % (16));
			while (unitlen > 0) {
				track3 += "0";
				unitlen--;
			}

			byte[] track3Out = pinPad.enCryptData((byte) 0, (byte) 2, null,
					HexUtil.hexStringToByte(track3));

			String track3Enctpit = HexUtil.bcd2str(track3Out);
			return track3Enctpit;
		} else {
			return "";
		}
	}


	/**
	 * Reads the KSN from the device storage log; empty if not present.
	 */
	public static String getKsn(Context ctx) throws Exception {
		DeviceFactory.setCtx(ctx);
		sysInf = DeviceFactory.getSystemDev();
		byte[] logNumber = { 0x03, 0x00, 0x30, 0x00 };
		// The log is read with the fixed 4-byte number above.
		byte[] out = sysInf.readStorageLog(logNumber);
		String outHex = HexUtil.bcd2str(out);
		// A record counts only when its first four bytes are all 0xFF. Byte 4 holds the KSN length
		// in bytes, and the KSN starts at byte 12, which is hex offset 24. Example: out[4] = 10
		// gives substring(24, 44).
		if (outHex.startsWith("FFFFFFFF")) {
			int ksnLen = out[4];
			String ksn = outHex.substring(24, 24 + ksnLen * 2);
			return ksn;
		} else {
			return "";
		}
	}

	/**
	 * Joins the encoded tags in this fixed order. If any write throws, the exception is swallowed
	 * and null is returned.
	 */
	public static byte[] getIc55() {
		byte[] lo = null;
		try {
			ByteArrayOutputStream los = new ByteArrayOutputStream();
			los.write(EMVTAGS.combine(0x9F, 0x26));
			los.write(EMVTAGS.combine(0x9F, 0x27));
			los.write(EMVTAGS.combine(0x9F, 0x10));
			los.write(EMVTAGS.combine(0x9F, 0x37));
			los.write(EMVTAGS.combine(0x9F, 0x36));
			los.write(EMVTAGS.combine(0x95));
			los.write(EMVTAGS.combine(0x9A));
			los.write(EMVTAGS.combine(0x9C));
			los.write(EMVTAGS.combine(0x9F, 0x02));
			los.write(EMVTAGS.combine(0x5F, 0x2A));
			los.write(EMVTAGS.combine(0x82));
			los.write(EMVTAGS.combine(0x9F, 0x1A));
			los.write(EMVTAGS.combine(0x9F, 0x33));
			los.write(EMVTAGS.combine(0x9F, 0x34));
			los.write(EMVTAGS.combine(0x9F, 0x35));
			los.write(EMVTAGS.combine(0x84));
			los.write(EMVTAGS.combine(0x9F, 0x09));
			los.write(EMVTAGS.combine(0x9F, 0x1E));
			los.write(EMVTAGS.combine(0x9F, 0x03));
			los.write(EMVTAGS.combine(0x9F, 0x41));
			los.write(EMVTAGS.combine(0x5A));
			los.write(EMVTAGS.combine(0x57));
			los.write(EMVTAGS.combine(0x5F, 0x34));
			lo = los.toByteArray();
		} catch (Exception e) {

		}
		return lo;
	}

	public static byte[] getRf55() {
		byte[] lo = null;
		try {
			ByteArrayOutputStream los = new ByteArrayOutputStream();
			// Unlike getIc55, this list leaves out 9F27 and 9F34 and adds AC, 9B02 and FF21 before
			// 5A.
			los.write(EMVTAGS.combine(0x9F, 0x26));

			los.write(EMVTAGS.combine(0x9F, 0x10));
			los.write(EMVTAGS.combine(0x9F, 0x37));
			los.write(EMVTAGS.combine(0x9F, 0x36));
			los.write(EMVTAGS.combine(0x95));
			los.write(EMVTAGS.combine(0x9A));
			los.write(EMVTAGS.combine(0x9C));
			los.write(EMVTAGS.combine(0x9F, 0x02));
			los.write(EMVTAGS.combine(0x5F, 0x2A));
			los.write(EMVTAGS.combine(0x82));
			los.write(EMVTAGS.combine(0x9F, 0x1A));
			los.write(EMVTAGS.combine(0x9F, 0x33));

			los.write(EMVTAGS.combine(0x9F, 0x35));
			los.write(EMVTAGS.combine(0x84));
			los.write(EMVTAGS.combine(0x9F, 0x09));
			los.write(EMVTAGS.combine(0x9F, 0x1E));
			los.write(EMVTAGS.combine(0x9F, 0x03));
			los.write(EMVTAGS.combine(0x9F, 0x41));
			los.write(EMVTAGS.combine(0xAC));
			los.write(EMVTAGS.combine(0x9B, 0x02));
			los.write(EMVTAGS.combine(0xff, 0x21));

			los.write(EMVTAGS.combine(0x5A));
			los.write(EMVTAGS.combine(0x57));
			los.write(EMVTAGS.combine(0x5F, 0x34));
			lo = los.toByteArray();
		} catch (Exception e) {

		}
		// Null when building the list failed.
		return lo;
	}
       
}
