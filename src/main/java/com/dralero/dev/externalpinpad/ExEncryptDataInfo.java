/*
 * Holds the settings for an external PIN pad encryption request and carries them between Android
 * processes as a Parcelable. toCmd packs them into a command payload whose second byte getMode
 * derives from the flags.
 */
package com.dralero.dev.externalpinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ExEncryptDataInfo implements Parcelable{
	

	public ExEncryptDataInfo()
	{
		
	}
	
	/**
	 * Fields are read in exactly the order writeToParcel writes them; changing one side without
	 * the other misreads every later field.
	 */
	protected ExEncryptDataInfo(Parcel in) {
		keyId = in.readByte();
		disperFlag = in.readByte() != 0;
		useCBC = in.readByte() != 0;
		useSM4 = in.readByte() != 0;
		processKeyFlag = in.readByte() != 0;
		random = ParcelableUtil.readByteArray(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ExEncryptDataInfo> CREATOR = new Creator<ExEncryptDataInfo>() {
		@Override
		public ExEncryptDataInfo createFromParcel(Parcel in) {
			return new ExEncryptDataInfo(in);
		}

		@Override
		public ExEncryptDataInfo[] newArray(int size) {
			return new ExEncryptDataInfo[size];
		}
	};

	private byte keyId;// 密钥ID
	private boolean disperFlag;// 是否分散
	private boolean useCBC = false;// 使用CBC模式  否则ECB模式
	private boolean useSM4 = false;// 使用SM4 否则DES

	private boolean processKeyFlag = false;// 是否进行随机数运算

	private byte[] random;// 随机数


	public byte getKeyId() {
		return keyId;
	}

	public void setKeyId(byte keyId) {
		this.keyId = keyId;
	}

	public boolean isDisperFlag() {
		return disperFlag;
	}

	public void setDisperFlag(boolean disperFlag) {
		this.disperFlag = disperFlag;
	}

	public boolean isUseCBC() {
		return useCBC;
	}

	public void setUseCBC(boolean useCBC) {
		this.useCBC = useCBC;
	}

	public boolean isUseSM4() {
		return useSM4;
	}

	public void setUseSM4(boolean useSM4) {
		this.useSM4 = useSM4;
	}

	public boolean isProcessKeyFlag() {
		return processKeyFlag;
	}

	public void setProcessKeyFlag(boolean processKeyFlag) {
		this.processKeyFlag = processKeyFlag;
	}

	public byte[] getRandomFactor() {
		return random;
	}

	public void setRandomFactor(byte[] random) {
		this.random = random;
	}
	/**
	 * 1XXXXXXX  加密算法类型
	 * 10XXXXXX  不分散
	 * 11XXXXXX  分散
	 * XX1XXXXX  CBC
	 * XXX1XXXX  SM4
	 * XXXXXXX1  先进行随机因子运算
	 */
	public byte getMode() {
		// Bit 7 is set on every path; for example, disperFlag and useCBC true with the rest false
		// gives 0x80|0x40|0x20 = 0xE0.
		byte mode = (byte)(0x80);
		if (disperFlag) {
			mode = (byte)(mode | 0x40);
			mode = (byte)(mode | 0x80);
		}
		if (useCBC) {
			mode=(byte)(mode|0x20);
		}
		if (useSM4) {
			mode=(byte)(mode|0x10);
		}
		
		if(processKeyFlag)
			mode = (byte)(mode | 0x01);
		return mode;
	}

	/**
	 * The payload is the key ID, then the mode byte, then the random factor only when disperFlag
	 * and processKeyFlag are both set; if either flag is false the result is two bytes.
	 */
	public byte[] toCmd() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(keyId);
		out.write(getMode());
		// If both flags are set while random is null, writing the array throws
		// NullPointerException.
		if(disperFlag & processKeyFlag)
		out.write(random);
		return out.toByteArray();
	}

	/**
	 * Each boolean goes out as one byte, 1 or 0, matching the != 0 checks in the Parcel
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(keyId);
		dest.writeByte((byte) (disperFlag ? 1 : 0));
		dest.writeByte((byte) (useCBC ? 1 : 0));
		dest.writeByte((byte) (useSM4 ? 1 : 0));
		dest.writeByte((byte) (processKeyFlag ? 1 : 0));
		ParcelableUtil.writeByteArray(dest,random);
	}
}
