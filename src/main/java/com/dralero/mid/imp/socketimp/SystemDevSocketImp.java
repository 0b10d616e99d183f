/*
 * Implements the system device interface through static native calls and a few kernel control
 * files. Native calls come in two forms. Some return an int status, where non-zero is thrown as an
 * IndicationException with device 0. Others return a byte array whose first byte is the status and
 * whose remaining bytes are the payload. Storage-record reads go through readStorageLog(byte[]);
 * the serial number, PSAM and special-SN readers build request bytes for it and then trim its
 * payload. The six toggle methods share static writer fields, reassigning them on each call.
 */
package com.dralero.mid.imp.socketimp;

import com.dralero.dev_manager.SystemDevNative;
import com.dralero.mid.bean.ClsUtils;
import com.dralero.mid.exception.DraleroApiException;
import com.dralero.mid.inf.SystemDevInf;
import com.dralero.mid.util.M3HexUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;

class SystemDevSocketImp extends AbstractDev implements SystemDevInf {

	private static final String LOG_TAG = "SystemDevSocketImp";
	/**
	 * Shared by all six toggle methods and by every instance; each call replaces both and closes
	 * them after writing, so nothing stays open between calls.
	 */
	private static FileWriter fwriter = null;
	private static BufferedWriter bwriter = null;
	private static File multiFile = new File(
			"/proc/sys/cttouch/multouchdisable");
	private static File adbFile = new File("/proc/sys/adb/enable");
	private static File hidFile = new File("/proc/sys/hid/enable");

	public SystemDevSocketImp() throws Exception {
		super();
	}

	@Override
	public void updateDev() throws Exception {
		SystemDevNative.launchUpgrade();
	}

	@Override
	public byte[] readVersion() throws Exception {

		byte[] bret = SystemDevNative.getVersion();

		// The first byte is the status; a non-zero value becomes the event id, so a reply starting
		// with 3 throws device 0, event 3.
		if (bret[0] != 0) {
			throw new DraleroApiException.IndicationException(0, bret[0]);
		}

		// The payload is everything after the status byte, so a 5-byte reply yields 4 bytes.
		byte[] res = new byte[bret.length - 1];
		System.arraycopy(bret, 1, res, 0, res.length);

		return res;

	}

	@Override
	public void verifyID(byte[] id) throws Exception {
		int i = SystemDevNative.authIdentity(id);
		if (i != 0) {
			// The exception masks the int to 0–255, so a status of 0x105 is reported as event 5.
			throw new DraleroApiException.IndicationException(0, i);
		}

	}

	@Override
	public void eraseImg(byte[] imgID) throws Exception {
		int i = SystemDevNative.eraseFirmwareData(imgID);
		if (i != 0) {
			throw new DraleroApiException.IndicationException(0, i);
		}
	}

	@Override
	public void writeImg(byte[] imgData) throws Exception {

		int i = SystemDevNative.writeFirmwareData(imgData);
		if (i != 0) {
			throw new DraleroApiException.IndicationException(0, i);
		}
	}

	@Override
	public void readImg(byte[] imgData) throws Exception {
		int i = SystemDevNative.readFirmwareData(imgData);
		if (i != 0) {
			throw new DraleroApiException.IndicationException(0, i);
		}

	}

	@Override
	public void updateComplete() throws Exception {
		int i = SystemDevNative.completeUpgrade();
		if (i != 0) {
			throw new DraleroApiException.IndicationException(0, i);
		}

	}

	@Override
	public byte checkDevStatus(byte devId) throws Exception {
		byte[] devData = new byte[1];
		devData[0] = devId;

		byte[] bret = SystemDevNative.checkDeviceStatus(devData);

		if (bret[0] != 0) {
			throw new DraleroApiException.IndicationException(0, bret[0]);
		}

		byte[] res = new byte[bret.length - 1];
		System.arraycopy(bret, 1, res, 0, res.length);
		// The result is the first payload byte, bret[1]. A reply of only the status byte leaves
		// res empty, and res[0] then throws ArrayIndexOutOfBoundsException.
		byte temp = res[0];

		return temp;

	}

	@Override
	public byte[] getSystemVersion() throws Exception {
		byte[] bret = SystemDevNative.getSystemVersion();

		if (bret[0] != 0) {
			throw new DraleroApiException.IndicationException(0, bret[0]);
		}

		byte[] res = new byte[bret.length - 1];
		System.arraycopy(bret, 1, res, 0, res.length);

		return res;

	}

	@Override
	public void sleep() throws Exception {
		int i = SystemDevNative.systemDevSleep();
		if (i != 0) {
			throw new DraleroApiException.IndicationException(0, i);
		}

	}

	@Override
	public void beeper(byte msType) throws Exception {
		byte[] bData = new byte[1];
		bData[0] = msType;
		int i = SystemDevNative.systemDevBuzz(bData);
		if (i != 0) {
			throw new DraleroApiException.IndicationException(0, i);
		}

	}

	@Override
	public void comTest() throws Exception {
		int i = SystemDevNative.commTest();
		if (i != 0) {
			throw new DraleroApiException.IndicationException(0, i);
		}
	}

	@Override
	public void writeStorageLog(byte[] log) throws Exception {
		int i = SystemDevNative.writeStoreRecord(log);
		if (i != 0) {
			throw new DraleroApiException.IndicationException(0, i);
		}
	}

	@Override
	public void writeStorageLog(Short index, byte[] data) throws Exception {
		// Indices strictly between 0x10 and 0x20 are rejected: 0x15 throws, while 0x10 and 0x20
		// pass.
		if (index > 0x0010 && index < 0x0020) {
			throw new Exception("Illegal Argument");
		}

		// The request is the index bytes followed by the data, sent through the single-argument
		// overload so the status check lives in one place.
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		bao.write(M3HexUtil.shortToBytes(index));
		bao.write(data);
		byte[] bData = bao.toByteArray();
		writeStorageLog(bData);
	}

	@Override
	public byte[] readStorageLog(byte[] log) throws Exception {

		byte[] bret = SystemDevNative.readStoreRecord(log);

		if (bret[0] != 0) {
			throw new DraleroApiException.IndicationException(0, bret[0]);
		}

		byte[] res = new byte[bret.length - 1];
		System.arraycopy(bret, 1, res, 0, res.length);

		return res;
	}

	@Override
	public byte[] readStorageLog(short id, short count) throws Exception {
		byte[] bData = null;
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// The request is the id bytes followed by the count bytes, both produced by shortToBytes.
		bao.write(M3HexUtil.shortToBytes(id));
		bao.write(M3HexUtil.shortToBytes(count));
		bData = bao.toByteArray();
		bData = readStorageLog(bData);
		return bData;
	}

	@Override
	public void m3ProduceTest() throws Exception {
		int ret = SystemDevNative.manufactureTest(new byte[] { 0x01 });

		if (ret != 0) {
			throw new DraleroApiException.IndicationException(0, ret);
		}
	}

	@Override
	public void m3BoardTest() throws Exception {
		int ret = SystemDevNative.boardTest(new byte[] { 0x01 });

		if (ret != 0) {
			throw new DraleroApiException.IndicationException(0, ret);
		}
	}

	@Override
	public void openMultiTouch() throws Exception {

		// If the file is absent, the call does nothing. Here "0" opens and "1" closes, the reverse
		// of the ADB and HID toggles.
		if (multiFile.exists()) {
			// FileWriter without the append flag truncates the file, so each call leaves only the
			// single written character.
			fwriter = new FileWriter(multiFile);
			bwriter = new BufferedWriter(fwriter);
			bwriter.write("0");
			bwriter.flush();
			bwriter.close();
		}

	}

	@Override
	public void closeMultiTouch() throws Exception {

		if (multiFile.exists()) {
			fwriter = new FileWriter(multiFile);
			bwriter = new BufferedWriter(fwriter);
			bwriter.write("1");
			bwriter.flush();
			bwriter.close();
		}

	}

	@Override
	public void openADB() throws Exception {

		if (adbFile.exists()) {
			fwriter = new FileWriter(adbFile);
			bwriter = new BufferedWriter(fwriter);
			bwriter.write("1");
			bwriter.flush();
			bwriter.close();
		}

	}

	@Override
	public void closeADB() throws Exception {

		if (adbFile.exists()) {
			fwriter = new FileWriter(adbFile);
			bwriter = new BufferedWriter(fwriter);
			bwriter.write("0");
			bwriter.flush();
			bwriter.close();
		}

	}

	@Override
	public void openHID() throws Exception {

		if (hidFile.exists()) {
			fwriter = new FileWriter(hidFile);
			bwriter = new BufferedWriter(fwriter);
			bwriter.write("1");
			bwriter.flush();
			bwriter.close();
		}

	}

	@Override
	public void closeHID() throws Exception {

		if (hidFile.exists()) {
			fwriter = new FileWriter(hidFile);
			bwriter = new BufferedWriter(fwriter);
			bwriter.write("0");
			bwriter.flush();
			bwriter.close();
		}

	}

	/**
	 * Nothing is released here; the toggle writers are already closed after each write.
	 */
	@Override
	public void release() throws Exception {

	}

	@Override
	public String getmwcompile() {
		Class cl = null;
		try {

			// Looks up the system properties class by reflection; if it is not found, the stack
			// trace is printed and cl is still passed on as null.
			cl = ClsUtils.creatClassObject("android.os.SystemProperties");

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return ClsUtils.getSystemProperties(cl, "ct.mw.id");
	}

	@Override
	public String getmwprotocal() {
		Class cl = null;
		try {

			cl = ClsUtils.creatClassObject("android.os.SystemProperties");

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return ClsUtils.getSystemProperties(cl, "ct.mw.protocal");
	}

	@Override
	public String getmwversion() {
		Class cl = null;
		try {

			cl = ClsUtils.creatClassObject("android.os.SystemProperties");

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return ClsUtils.getSystemProperties(cl, "ct.mw.version");
	}

	@Override
	public byte[] getPsamNo() throws Exception {
		// The request is {0x01, 0x00, 0x10, 0x00}; the unset bytes are zero by default.
		byte[] bData = new byte[4];
		bData[0] = 0x01;
		bData[2] = 0x10;

		return this.readStorageLog(bData);
	}

	@Override
	public String readSerialNum() throws Exception {
		byte[] data;

		byte[] order = new byte[] { 0x00, 0x00, 0x20, 0x00 };
		data = this.readStorageLog(order);
		int i = 0;
		// A null or empty payload yields null; a failing status has already thrown inside
		// readStorageLog.
		if (data != null && data.length >= 1) {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// At most 32 bytes are copied, stopping at the first 0xFF; for example, a payload 0x41
			// 0x42 0xFF 0x43 gives "AB". The String uses the platform default charset.
			for (i = 0; i < 32 && i < data.length; i++) {
				if ((data[i] & 0xff) == 0xff) {
					break;
				}
				bao.write(data[i]);
			}
			return new String(bao.toByteArray());
		} else
			return null;
	}

	@Override
	public String readSerialNum(byte index) throws Exception {
		byte[] data;
		byte[] order = new byte[] { 0x00, 0x00, index, 0x00 };
		data = this.readStorageLog(order);
		// Unlike the no-arg version, the whole payload is converted, with no 32-byte cap and no
		// 0xFF trimming.
		if (data != null && data.length >= 1) {
			return new String(data);
		} else
			return null;
	}

	@Override
	public String readManuSerialNum(byte index) throws Exception {
		byte[] data;
		// Same as readSerialNum(byte), except that the first request byte is 0x02.
		byte[] order = new byte[] { 0x02, 0x00, index, 0x00 };
		data = this.readStorageLog(order);
		if (data != null && data.length >= 1) {
			return new String(data);
		} else
			return null;
	}

	@Override
	public String readManuSerialNum() throws Exception {
		byte[] data;
		int i = 0;
		byte[] order = new byte[] { 0x02, 0x00, 0x20, 0x00 };
		data = this.readStorageLog(order);
		if (data != null && data.length >= 1) {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// Same 32-byte cap and 0xFF stop as readSerialNum().
			for (i = 0; i < 32 && i < data.length; i++) {
				if ((data[i] & 0xff) == 0xff) {
					break;
				}
				bao.write(data[i]);
			}
			return new String(bao.toByteArray());
		} else
			return null;
	}

	@Override
	public void setLed(byte ledId, short on, short off) throws Exception {
		// The LED request is ledId followed by the on and off values, each encoded by
		// shortToBytes.
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		bao.write(ledId);
		bao.write(M3HexUtil.shortToBytes(on));
		bao.write(M3HexUtil.shortToBytes(off));

		SystemDevNative.rfLed(bao.toByteArray());
		bao.close();

	}

	@Override
	public void closePolling() throws Exception {
		int result = SystemDevNative.closePolling();
		if (0 != result) {
			throw new DraleroApiException.IndicationException(0, result);
		}
	}

	@Override
	public void openPolling() throws Exception {
		int result = SystemDevNative.openPolling();
		if (0 != result) {
			throw new DraleroApiException.IndicationException(0, result);
		}
	}

	@Override
	public byte[] readSpecialSn(byte[] cmd) throws Exception {
		byte[] result = readStorageLog(cmd);
		// result[4] gives the value length, and the value starts at offset 12: with result[4] = 6,
		// bytes 12–17 are returned. Because a Java byte is signed, a length of 0x80 or more is
		// negative and makes new byte[] throw NegativeArraySizeException.
		byte[] realBytes = new byte[result[4]];
		System.arraycopy(result, 12, realBytes, 0, realBytes.length);
		return realBytes;
	}

	@Override
	public byte[] readSpecialSn(short index, short type) throws Exception {
		// Same extraction, but the request is built by the (short, short) overload.
		byte[] result = readStorageLog(index, type);
		byte[] realBytes = new byte[result[4]];
		System.arraycopy(result, 12, realBytes, 0, realBytes.length);
		return realBytes;
	}

	/**
	 * Both version getters here return null unconditionally.
	 */
	@Override
	public String getHwVer() {
		return null;
	}

	@Override
	public String getFwVer() {
		return null;
	}

	@Override
	public byte[] getHardWareSN() {
		byte[] ret = null;
		try {
			// Reads id 17 with count 60. Any exception, including a non-zero status, is caught and
			// printed, and the method then returns null.
			byte[] data = readStorageLog((short) 17, (short) 60);
			if (data != null) {
				// record layout: 0x5A 0x5A, length, value, XOR checksum of all preceding bytes
				if (data[0] == (byte) 0x5A && data[1] == (byte) 0x5A) {

					// XOR check: with data[2] = 4, bytes 0–6 are XORed and compared with data[7],
					// and on a match bytes 3–6 become the result.
					byte lrc = 0;
					for (int i = 0; i < data[2] + 3; i++) {
						lrc ^= data[i];
					}

					// A checksum mismatch or a missing 0x5A 0x5A header leaves ret null.
					if (lrc == data[data[2] + 3]) {
						byte[] dataValue = new byte[data[2]];
						System.arraycopy(data, 3, dataValue, 0,
								dataValue.length);
						ret = dataValue;
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
