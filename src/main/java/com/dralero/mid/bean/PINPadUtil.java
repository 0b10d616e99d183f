/*
 * Builds byte-array command payloads for a PIN pad and decodes its version reply fields. Each
 * nested command class collects values through setters, and its getCmd packs several small flags
 * into one mode byte with shifts and ORs, then writes that byte and the byte-array fields in a
 * fixed order into a ByteArrayOutputStream. Arrays that getCmd writes unconditionally must be set
 * first, since write(null) throws NullPointerException. GetMacCmd pads its data to an 8- or
 * 16-byte block in its setters, before getCmd reads it. GetPINPadVersion holds raw reply fields
 * and decodes each through formatBytes, then as GBK text.
 */
package com.dralero.mid.bean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PINPadUtil {

	/**
	 * to format the string from PINPad to the format in android
	 * 
	 * @param data
	 *            the data from PINPad
	 * @return formatted byte[]
	 */
	private static byte[] formatBytes(byte[] data) {
		// Starts at the full length, so an array with no zero byte is kept whole; for
		// {0x41,0x42,0x00,0x43} the loop stops at index 2 and only the first two bytes survive,
		// and a leading zero byte gives an empty result.
		int lenth = data.length;
		// length of bytes: up to the first zero byte
		for (int i = 0; i < data.length; i++) {
			if (data[i] == 0) {
				lenth = i;
				break;
			}
		}
		// format into bytes
		String data_str = new String(data, 0, lenth);
		// The cut bytes are decoded and re-encoded with the platform default charset, so bytes
		// that charset cannot map may not come back unchanged before the getters decode them as
		// GBK.
		return data_str.getBytes();
	}

	public interface PINPadEventListener {
		public void event(String data);
	}

	/* pin pad command */
	public static class GetPINPadVersion {
		/**
		 * Defaults are zero-filled buffers, so a getter called before its setter returns an empty
		 * string, because formatBytes cuts at index 0.
		 */
		private byte[] bootHardVer = new byte[16];
		private byte[] bootSoftVer = new byte[16];
		private byte[] bootBuildTime = new byte[32];
		private byte[] appHardVer = new byte[16];
		private byte[] appSoftVer = new byte[16];
		private byte[] appBuildTime = new byte[32];

		/**
		 * Setters keep the caller's array reference rather than a copy, so later changes to that
		 * array show up in the getters.
		 */
		public void setBootHardVer(byte[] bootHardVer) {
			this.bootHardVer = bootHardVer;
		}

		public void setBootSoftVer(byte[] bootSoftVer) {
			this.bootSoftVer = bootSoftVer;
		}

		public void setBootBuildTime(byte[] bootBuildTime) {
			this.bootBuildTime = bootBuildTime;
		}

		public void setAppHardVer(byte[] appHardVer) {
			this.appHardVer = appHardVer;
		}

		public void setAppSoftVer(byte[] appSoftVer) {
			this.appSoftVer = appSoftVer;
		}

		public void setAppBuildTime(byte[] appBuildTime) {
			this.appBuildTime = appBuildTime;
		}

		/**
		 * Each getter trims at the first zero byte via formatBytes and then decodes as GBK; a null
		 * field set through a setter throws NullPointerException in formatBytes when it reads
		 * data.length.
		 */
		public String getBootHardVer() throws UnsupportedEncodingException {
			return new String(formatBytes(bootHardVer), "GBK");
		}

		public String getBootSoftVer() throws UnsupportedEncodingException {
			return new String(formatBytes(bootSoftVer), "GBK");
		}

		public String getBootBuildTime() throws UnsupportedEncodingException {
			return new String(formatBytes(bootBuildTime), "GBK");
		}

		public String getAppHardVer() throws UnsupportedEncodingException {
			return new String(formatBytes(appHardVer), "GBK");
		}

		public String getAppSoftVer() throws UnsupportedEncodingException {
			return new String(formatBytes(appSoftVer), "GBK");
		}

		public String getAppBuildTime() throws UnsupportedEncodingException {
			return new String(formatBytes(appBuildTime), "GBK");
		}
	}

	/**
	 * ON DECRYPT OR ENCRYPT
	 */
	public static class EDSCmd {

		/**
		 * Only the low bit of each of the four flag fields is meant to be used, because getMode
		 * shifts them into single bit positions of the mode byte.
		 */
		private byte enryptMode;
		private byte enryptOrDecrypt;
		private byte enrypt3DES = 0;
		private byte enryptMAC = 0;
		private byte[] packData;
		private byte[] mac;

		/**
		 * TO DECRYPT OR ENCRYPT THE DATA : STORAGE KEY OR COMMUNICATION KEY
		 */
		public static byte MODE_ENCRYPT_COMMUNICATION = 0x00;
		public static byte MODE_ENCRYPT_STORAGE = 0x01;

		/**
		 * ENCRYPT OR DECRYPT
		 */
		public static byte MODE_ENCRYPT = 0x00;
		public static byte MODE_DECRYPT = 0x01;

		/**
		 * 3DES OR MAC
		 */
		public static byte MODE_3DES = 0x01;
		/**
		 * MODE_3DES and MODE_MAC share the value 0x01, which is fine here because getMode shifts
		 * each into its own bit.
		 */
		public static byte MODE_MAC = 0x01;

		public void setEnryptMode(byte enryptMode) {
			this.enryptMode = enryptMode;
		}

		public void setEnryptOrDecrypt(byte enryptOrDecrypt) {
			this.enryptOrDecrypt = enryptOrDecrypt;
		}

		public void setEnrypt3DES(byte enrypt3DES) {
			this.enrypt3DES = enrypt3DES;
		}

		public void setEnryptMAC(byte enryptMAC) {
			this.enryptMAC = enryptMAC;
		}

		public void setPackData(byte[] packData) {
			this.packData = packData;
		}

		public void setMac(byte[] mac) {
			this.mac = mac;
		}

		/**
		 * Bit 7 holds enryptMode, bit 6 encrypt/decrypt, bit 1 the 3DES flag and bit 0 the MAC
		 * flag; for example, storage key, decrypt, 3DES and no MAC give 0x80|0x40|0x02|0x00 =
		 * 0xC2. A flag value above 1 would spill into a neighbouring bit, so pass only 0 or 1.
		 */
		private byte getMode() {
			return (byte) ((enryptMode << 7) | (enryptOrDecrypt << 6)
					| (enrypt3DES << 1) | enryptMAC);
		}

		/**
		 * Payload is the mode byte, then packData, then mac only when it was set; no length fields
		 * are written, so field boundaries come only from the array lengths the caller supplies.
		 */
		public byte[] getCmd() throws IOException {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			stream.write(getMode());
			stream.write(packData);
			if (null != mac) {
				stream.write(mac);
			}
			return stream.toByteArray();
		}

		public byte getEnryptMode() {
			return enryptMode;
		}

		public byte getEnryptOrDecrypt() {
			return enryptOrDecrypt;
		}

		public byte getEnrypt3DES() {
			return enrypt3DES;
		}

		public byte getEnryptMAC() {
			return enryptMAC;
		}

		public byte[] getPackData() {
			return packData;
		}

		public byte[] getMac() {
			return mac;
		}
	}

	/**
	 * SIGN SYSTEM
	 */
	public static class PINSignCmd {
		public static byte TYPE_M3_BOOT = 0x11;
		public static byte TYPE_M3_APP = 0x12;

		public static byte TYPE_A10_BOOT = 0x21;
		public static byte TYPE_A10_SYS = 0x22;
		public static byte TYPE_A10_APP = 0x23;

		// set
		private byte type; // 签名类型
		private byte[] hash; // 签名HASH
		private byte[] sign; // 签名数据
		private byte[] msg; // 签名信息

		public void setType(byte type) {
			this.type = type;
		}

		public void setHash(byte[] hash) {
			this.hash = hash;
		}

		public void setSign(byte[] sign) {
			this.sign = sign;
		}

		public void setMsg(byte[] msg) {
			this.msg = msg;
		}

		/**
		 * Writes the type byte followed by hash, sign and msg back to back with no length
		 * prefixes; all three arrays must be set before this call or write throws
		 * NullPointerException.
		 */
		public byte[] getCmd() throws IOException {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			stream.write(type);
			stream.write(hash);
			stream.write(sign);
			stream.write(msg);
			return stream.toByteArray();
		}

		public byte getType() {
			return type;
		}

		public byte[] getHash() {
			return hash;
		}

		public byte[] getSign() {
			return sign;
		}

		public byte[] getMsg() {
			return msg;
		}

	}

	/**
	 * RSA ENCRYPTOR OR DECRYPT
	 */
	public static class EDRSACmd {
		// ENCRYPT OR DECRYPT
		private byte mode_EncryptOrDecrypt;
		// PUB KEY OR PRI KEY
		private byte mode_key;
		// KEY ID
		private byte keyID;
		// DATA
		private byte[] data;

		// MODE ENCRYPT OR DECRYPT
		public static byte MODE_ENCRYPT = 0x00;
		public static byte MODE_DECRYPT = 0x01;

		// KEY MODE: PRI or PUB
		public static byte KEYMODE_PUBLIC = 0x00;
		public static byte KEYMODE_PRIVATE = 0x01;

		public void setKeyID(byte keyID) {
			this.keyID = keyID;
		}

		public void setMode_EncryptOrDecrypt(byte mode_EncryptOrDecrypt) {
			this.mode_EncryptOrDecrypt = mode_EncryptOrDecrypt;
		}

		public void setMode_key(byte mode_key) {
			this.mode_key = mode_key;
		}

		public void setData(byte[] data) {
			this.data = data;
		}

		private byte getMode() {
			// Encrypt/decrypt goes in bit 7 and the key mode in the low bits, so decrypting with
			// the private key gives 0x80|0x01 = 0x81 and encrypting with the public key gives
			// 0x00.
			return (byte) ((mode_EncryptOrDecrypt << 7) | mode_key);
		}

		/**
		 * Unlike EDSCmd, the key ID comes first and the mode byte second, followed by the data,
		 * which must be non-null.
		 */
		public byte[] getCmd() throws IOException {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			stream.write(keyID);
			stream.write(getMode());
			stream.write(data);
			return stream.toByteArray();
		}

		public byte getKeyID() {
			return keyID;
		}

		public byte getMode_EncryptOrDecrypt() {
			return mode_EncryptOrDecrypt;
		}

		public byte getMode_key() {
			return mode_key;
		}

		public byte[] getData() {
			return data;
		}

	}

	/**
	 * CAL MAC
	 */
	public static class GetMacCmd {

		/**
		 * Default mode 0x00 has bit 0 clear, so getCmd leaves out the random bytes until a mode
		 * with bit 0 set is chosen.
		 */
		private byte mode = 0x00;// 模式 默认: bit7:0 bit6:0 bit5:0 bit4:0 bi3:0 bit2:0
									// bit1:0 bit0:0
		private byte wKeyID = 0x00; // 密钥索引
		private byte type;// 算法
		private byte[] random;// 随机因子
		private byte[] data;// 数据

		/**
		 * DATA MODE: MODE_SM4_DEFAULT(USE THE DEFAULT),
		 * MODE_SM4_DEFINE(MODE_SM4_DEFINE FOR SR,GT) MODE_SM4_SNK NORMAL TDES
		 */
		public static byte MODE_SM4_DEFAULT = 0x00; // DEFAULT
		public static byte MODE_SM4_DEFINE = 0x01;
		public static byte MODE_SM4_SNK = 0x02;

		/**
		 * MODE _ DEFAULT
		 */
		public static byte MODE_SM4_DEFINE_SR = (byte) 0xC1;
		/**
		 * Of these mode values, those with bit 0 set (0x01, 0x81, 0xC1) make getCmd append random
		 * after the type byte, and 0x00, 0x02 and 0x80 do not.
		 */
		public static byte MODE_DEFAULT = (byte) 0x80;
		public static byte MODE_DEFINE = (byte) 0x81;
		public static byte MODE_DEFINE_SR = (byte) 0xC1;

		/**
		 * TYPE OF DATA
		 */
		public static byte TYPE_X9_9 = 0x00;// ANSI9.9
		public static byte TYPE_X919 = 0x02;
		public static byte TYPE_CUP_ECB = 0x03; // 银联ECB
		public static byte TYPE_X919_MP = 0x04;
		public static byte TYPE_BOC_EXTENED = 0x05;// 不符合ANSIX9.19标准的特殊电汇格式
		public static byte TYPE_X919_00 = 0x06;
		public static byte TYPE_XOR_3DES = 0x07;// 三倍长密钥的异或密钥校验
		public static byte TYPE_CUP_SM4 = 0x08;// 国密银联 MAC算法
		public static byte TYPE_CUP_ECB_16 = 0x09;// 银联ECB
		public static byte TYPE_9606_MAC = 0x0A;// MJ/T 0006-96求MAC算法
		public static byte TYPE_SM4_CPU_ECB = 0x0B;// CPU卡 MAC算法 SM4/ECB/No

		/**
		 * FORMAT OF DATA
		 */
		public static byte DATA_FORMAT_00 = 0x00;
		public static byte DATA_FORMAT_80 = 0x01;
		public static byte DATA_FORMAT_NOTENOUGH_00 = 0x02;
		public static byte DATA_FORMAT_NOTENOUGH16_00 = 0x03;

		public void setMode(byte mode) {
			this.mode = mode;
		}

		public void setwKeyID(byte wKeyID) {
			this.wKeyID = wKeyID;
		}

		public void setType(byte type) {
			this.type = type;
		}

		public void setRandom(byte[] random) {
			this.random = random;
		}

		public void setData(byte[] data) {
			this.data = data;
		}

		/**
		 * Stores the raw data and type, then setDataByType replaces data with its padded copy, so
		 * getData returns the padded bytes afterwards.
		 */
		public void setDataAndType(byte[] mData, byte type) throws Exception {
			this.data = mData;
			this.type = type;
			setDataByType(this.data, this.type);
		}

		/**
		 * Changes only the data field and never the type field, so when it is called directly the
		 * type passed here can differ from the one getCmd sends.
		 */
		public void setDataByType(byte[] mData, byte mType) throws Exception {
			ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
			// ANSI 9.9 appends zeros only when the length is not already a multiple of 8: 13 bytes
			// get 8 - 13 % 8 = 3 zeros to reach 16, 16 bytes are left as is, and empty input stays
			// empty.
			if (mType == TYPE_X9_9) {
				mByteArrayOutputStream.write(mData);
				byte[] bs1 = mByteArrayOutputStream.toByteArray();
				if ((bs1.length % 8) != 0) {
					int size = 8 - bs1.length % 8;
					for (int i = 0; i < size; i++) {
						mByteArrayOutputStream.write(0);
					}
				}
			} else if (mType == TYPE_X919_00) {
				// A 0x00 byte is always appended before padding, so 8 bytes of input become 9 and
				// then get 7 zeros, giving 16.
				mByteArrayOutputStream.write(mData);
				mByteArrayOutputStream.write(0);
				byte[] d = mByteArrayOutputStream.toByteArray();
				if ((d.length % 8) != 0) {
					int size = 8 - d.length % 8;
					for (int i = 0; i < size; i++) {
						mByteArrayOutputStream.write(0);
					}
				}
			} else if (mType == TYPE_X919) {
				// Writing 128 appends byte 0x80 before zero padding; 13 bytes become 14 and then
				// get 2 zeros, giving 16.
				mByteArrayOutputStream.write(mData);
				mByteArrayOutputStream.write(128);
				byte[] b = mByteArrayOutputStream.toByteArray();
				if ((b.length % 8) != 0) {
					int size = 8 - b.length % 8;
					for (int i = 0; i < size; i++) {
						mByteArrayOutputStream.write(0);
					}
				}

			} else if (mType == TYPE_X919_MP) {
				mByteArrayOutputStream.write(mData);
				byte[] bs = mByteArrayOutputStream.toByteArray();
				if ((bs.length % 8) != 0) {
					int size = 8 - bs.length % 8;
					for (int i = 0; i < size; i++) {
						mByteArrayOutputStream.write(0);
					}
				}
			} else if (mType == TYPE_CUP_SM4) {

				// Pads to a multiple of 16 instead of 8; 20 bytes get 16 - 20 % 16 = 12 zeros to
				// reach 32.
				mByteArrayOutputStream.write(mData);
				byte[] ds = mByteArrayOutputStream.toByteArray();
				if ((ds.length % 16) != 0) {
					int size = 16 - ds.length % 16;
					for (int i = 0; i < size; i++) {
						mByteArrayOutputStream.write(0);
					}
				}
			} else {

				// Any other type, including TYPE_CUP_ECB and TYPE_SM4_CPU_ECB, gets plain zero
				// padding to a multiple of 8, the same as TYPE_X9_9.
				mByteArrayOutputStream.write(mData);
				byte[] bs = mByteArrayOutputStream.toByteArray();
				if ((bs.length % 8) != 0) {
					int size = 8 - bs.length % 8;
					for (int i = 0; i < size; i++) {
						mByteArrayOutputStream.write(0);
					}
				}
			}
			this.data = mByteArrayOutputStream.toByteArray();
		}

		/**
		 * Pads by a DATA_FORMAT value rather than by algorithm type and leaves the type field
		 * untouched; the one-argument setData stores bytes with no padding at all.
		 */
		public void setData(byte[] mData, byte Mode) throws Exception {
			ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
			if (Mode == DATA_FORMAT_00) {
				// Format 00 appends a 0x00 byte even when the input is already aligned, so 8 bytes
				// grow to 16.
				mByteArrayOutputStream.write(mData);
				mByteArrayOutputStream.write(0);
				byte[] bs1 = mByteArrayOutputStream.toByteArray();
				if ((bs1.length % 8) != 0) {
					int size = 8 - bs1.length % 8;
					for (int i = 0; i < size; i++) {
						mByteArrayOutputStream.write(0);
					}
				}
			}

			else if (Mode == DATA_FORMAT_80) {
				// Format 80 appends 0x80 and then zero-fills; 7 bytes become exactly 8 and need no
				// further zeros.
				mByteArrayOutputStream.write(mData);
				mByteArrayOutputStream.write(128);
				byte[] bs1 = mByteArrayOutputStream.toByteArray();
				if ((bs1.length % 8) != 0) {
					int size = 8 - bs1.length % 8;
					for (int i = 0; i < size; i++) {
						mByteArrayOutputStream.write(0);
					}
				}
			} else if (Mode == DATA_FORMAT_NOTENOUGH_00) {
				// Zero-fills only a partial last block of 8; aligned input is sent unchanged.
				mByteArrayOutputStream.write(mData);
				byte[] bs1 = mByteArrayOutputStream.toByteArray();
				if ((bs1.length % 8) != 0) {
					int size = 8 - bs1.length % 8;
					for (int i = 0; i < size; i++) {
						mByteArrayOutputStream.write(0);
					}
				}
			} else if (Mode == DATA_FORMAT_NOTENOUGH16_00) {
				// Zero-fills only a partial last block of 16; 17 bytes get 15 zeros, giving 32.
				mByteArrayOutputStream.write(mData);
				byte[] lenth = mByteArrayOutputStream.toByteArray();
				if ((lenth.length % 16) != 0) {
					int size = 16 - lenth.length % 16;
					for (int i = 0; i < size; i++) {
						mByteArrayOutputStream.write(0);
					}
				}
			} else {

				// An unknown format value falls back to zero padding to a multiple of 8.
				mByteArrayOutputStream.write(mData);
				byte[] bs1 = mByteArrayOutputStream.toByteArray();
				if ((bs1.length % 8) != 0) {
					int size = 8 - bs1.length % 8;
					for (int i = 0; i < size; i++) {
						mByteArrayOutputStream.write(0);
					}
				}
			}
			this.data = mByteArrayOutputStream.toByteArray();
		}

		/**
		 * Order is mode, key index, type, random when mode bit 0 is set, then data; data must be
		 * set, and so must random whenever bit 0 is set, or write throws NullPointerException.
		 */
		public byte[] getCmd() throws IOException {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			stream.write(mode);
			stream.write(wKeyID);
			stream.write(type);
			if ((mode & 0x01) == 0x01) {
				stream.write(random);
			}
			stream.write(data);
			return stream.toByteArray();
		}

		public byte getMode() {
			return mode;
		}

		public byte getwKeyID() {
			return wKeyID;
		}

		public byte getType() {
			return type;
		}

		public byte[] getRandom() {
			return random;
		}

		public byte[] getData() {
			return data;
		}

	}

	/**
	 * GET PIN
	 */
	public static class GetPINCmd {
		private byte wMode = 0x00; // 主密钥模式 0：TDES, 1：SM4
		private byte wKeyId = 0x00; // 工作密钥索引
		/**
		 * Minimum and maximum PIN lengths both default to 6 and go into the payload as single
		 * bytes right after the mode byte.
		 */
		private byte min = 6;
		private byte max = 6;
		private byte encryMode;
		private byte PINMode;// bit0 0：标准 1：随机因子
		private byte needCardCalc;// 使用卡号的加密算法的不同 0x00：不使用卡号 0x01：卡号作为变量
		private byte inputTimes;// bit2 输入次数 0：单次输入 1：双次输入
		private byte[] random;// 随机因子
		private byte[] cardNo = null;// 卡号

		/**
		 * Default true keeps bit 1 of the mode byte clear; false sets it.
		 */
		private boolean cancelable = true; // 是否可退出

		/**
		 * getCmd writes none of these display fields or the logo, so they only travel through
		 * their getters.
		 */
		private boolean showMask = true; // 是否显示掩码
		private boolean showInputBox = true;// 是否显示密码输入框
		private boolean randomKeybord = false;// 是否随机键盘
		private String logo = "Northwind";// LOGO

		/**
		 * MODE_TDES: TDES, MODE_SM4: SM4
		 */
		public static byte MODE_TDES = 0x00;
		public static byte MODE_SM4 = 0x01;

		/**
		 * ENCRYPT MODE ANSI 9.8
		 */
		public static byte MODE_ISO_ENCRYPT_ZERO = 0x00; // PAN 中的 12位卡号（不包括校验位）左
																											// 补“0000”产生一个
																											// 16 位值，
																											// 与PIN块异或
		public static byte MODE_ISO_ENCRYPT_ONE = 0x01; // PIN明文以 0开始，最后一个为FF
																									// 补齐，卡号中的12
																									// 不包括校验位，从右起
																									// 12
																									// 为前面补“0000”,做异或运算
		public static byte MODE_ISO_ENCRYPT_TWO = 0x02; // PIN控制域，取 PAN 中的
																									// 从右起第 13 位至第 24 位，
																									// 不包括
																									// PAN
																									// 的校验位，该12位
																									// 数字前面加 4位“0000”，然
																									// 后与 PIN
																									// 控制域做逻辑与运算，将其结果与
																									// PIN
																									// 分组异或
		public static byte MODE_ISO_ENCRYPT_THREE = 0x03; // 卡号中的12
															// 不包括校验位，从右起 12 为前面补“0000”,
															// 与PIN控制域异或

		/**
		 * USE CARD No. OR NOT
		 */
		public static byte MODE_NEED_CARD = 0x01;
		public static byte MODE_NO_NEED_CARD = 0x00;

		/**
		 * CHOOSE INPUT TIMES
		 */
		public static byte MODE_INPUT_TIMES_ONCE = 0x00;
		public static byte MODE_INPUT_TIMES_TWICE = 0x01;

		/**
		 * WORK KEY OR PROCESSED KEY
		 */
		public static byte MODE_SELECT_PIN_MODE_WKEY = 0x00;// 0表示按标准逻辑运行
		public static byte MODE_SELECT_PIN_MODE_PROCESSKEY = 0x01;// 1表示按随机因子逻辑运行

		/**
		 * wMode ends up in bit 7 of the mode byte, so MODE_SM4 sets 0x80.
		 */
		public void setwMode(byte wMode) {
			this.wMode = wMode;
		}

		public void setRandom(byte[] random) {
			this.random = random;
		}

		public void setwKeyId(byte wKeyId) {
			this.wKeyId = wKeyId;
		}

		/**
		 * Bit 0 holds PINMode, bit 1 is set when not cancelable, bit 2 holds inputTimes, bit 3
		 * needCardCalc, bits 4 and 5 encryMode (values 0 to 3) and bit 7 wMode; for example,
		 * random factor, two inputs, card number, encryMode 2, cancelable and SM4 give
		 * 0x01|0x04|0x08|0x20|0x80 = 0xAD.
		 */
		private byte getMode() {
			return (byte) (PINMode | (inputTimes << 2) | (needCardCalc << 3)
					| (encryMode << 4) | ((cancelable ? (byte) 0x00
					: (byte) 0x01) << 1) | wMode << 7);
		}

		public void setEncryMode(byte encryMode) {
			this.encryMode = encryMode;
		}

		public void setNeedCardCalc(byte needCardCalc) {
			this.needCardCalc = needCardCalc;
		}

		public void setInputTimes(byte inputTimes) {
			this.inputTimes = inputTimes;
		}

		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}

		public byte getInputTimes() {
			return inputTimes;
		}

		/**
		 * Sets PINMode, which feeds bit 0 and decides whether getCmd sends random; the ISO PIN
		 * block format goes through setEncryMode instead.
		 */
		public void setPINEncryMode(byte mode) {
			this.PINMode = mode;
		}

		public void setMin(byte min) {
			this.min = min;
		}

		public void setMax(byte max) {
			this.max = max;
		}

		public void setCardNo(byte[] cardNo) {
			this.cardNo = cardNo;
		}

		/**
		 * Order is key index, mode byte, min, max, then random only when PINMode equals exactly
		 * 0x01 and cardNo only when needCardCalc equals exactly 0x01.
		 */
		public byte[] getCmd() throws IOException {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			stream.write(wKeyId);
			stream.write(getMode());
			stream.write(min);
			stream.write(max);
			if (PINMode == MODE_SELECT_PIN_MODE_PROCESSKEY) {
				stream.write(random);
			}
			// cardNo starts out null, so asking for card-number calculation without calling
			// setCardNo makes this write throw NullPointerException.
			if (needCardCalc == MODE_NEED_CARD) {
				stream.write(cardNo);
			}
			return stream.toByteArray();
		}

		public byte getwMode() {
			return wMode;
		}

		public byte getEncryMode() {
			return encryMode;
		}

		public boolean isCancelable() {
			return cancelable;
		}

		public byte[] getCardNo() {
			return cardNo;
		}

		public boolean isShowMask() {
			return showMask;
		}

		public boolean isShowInputBox() {
			return showInputBox;
		}

		public void setShowMask(boolean showMask) {
			this.showMask = showMask;
		}

		public void setShowInputBox(boolean showInputBox) {
			this.showInputBox = showInputBox;
		}

		public boolean isRandomKeybord() {
			return randomKeybord;
		}

		public void setRandomKeybord(boolean randomKeybord) {
			this.randomKeybord = randomKeybord;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public byte getMax() {
			return max;
		}

		public byte getMin() {
			return min;
		}

		public byte getNeedCardCalc() {
			return needCardCalc;
		}

		public byte getPINMode() {
			return PINMode;
		}

		public byte[] getRandom() {
			return random;
		}

		public byte getwKeyId() {
			return wKeyId;
		}

	}
}
