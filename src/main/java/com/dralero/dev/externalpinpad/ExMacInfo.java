/*
 * Describes an external PIN pad MAC request. Its fields are set through accessors and round-trip
 * through a Parcel, and toCmd packs them into a payload whose mode and type bytes come from
 * getMode and getType.
 */
package com.dralero.dev.externalpinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ExMacInfo  implements Parcelable {
	
	
	public static final Creator<ExMacInfo> CREATOR = new Creator<ExMacInfo>() {
		
		@Override
		public ExMacInfo[] newArray(int size) {
			return new ExMacInfo[size];
		}
		
		@Override
		public ExMacInfo createFromParcel(Parcel in) {
			return new ExMacInfo(in);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(wkIndex);
		dest.writeByte(methodType);
		dest.writeByte((byte) (disperseFlag ? 1 : 0));
		dest.writeByte((byte) (processKey ? 1 : 0));
		dest.writeByte((byte) (useSm4 ? 1 : 0));
		ParcelableUtil.writeByteArray(dest,random);
	}

	public ExMacInfo()
	{
		
	}

	/**
	 * Fields are read in the same order writeToParcel writes them; a flag is true only for a byte
	 * of exactly 1, which is what writeToParcel emits for true.
	 */
	private ExMacInfo(Parcel in)
	{
		wkIndex = in.readByte();
		methodType = in.readByte();
		disperseFlag = in.readByte() == 1;
		processKey = in.readByte() == 1;
		useSm4 = in.readByte() == 1;
		random = ParcelableUtil.readByteArray(in);
	}
	
	/**
	 * index of working key  (0-9)
	 */
	private byte wkIndex;
	/**
	 * MAC algorithm type
	 */
	private byte methodType;
	/**
	 * dispersing key flag
	 */
	private boolean disperseFlag = false;
	/**
	 * if you want to process key
	 */
	private boolean processKey = false;
	/**
	 * if you use sm4 
	 */
	private boolean useSm4 = false;
	
	/**
	 * random data ,8 byte
	 */
	private byte[] random = null;
	
	public byte getWkIndex() {
		return wkIndex;
	}

	public void setWkIndex(byte wkIndex) {
		this.wkIndex = wkIndex;
	}

	public byte getMethodType() {
		return methodType;
	}

	public void setMethodType(byte methodType) {
		this.methodType = methodType;
	}

	public void setRandomFactor(byte[] random)
	{
		this.random = random;
	}
	
	public byte[] getRandomFactor()
	{
		return this.random;
	}
	
	
	public boolean isDisperseFlag() {
		return disperseFlag;
	}

	public void setDisperseFlag(boolean disperseFlag) {
		this.disperseFlag = disperseFlag;
	}

	public boolean isProcessKey() {
		return processKey;
	}

	public void setProcessKey(boolean processKey) {
		this.processKey = processKey;
	}

	public boolean isUseSm4() {
		return useSm4;
	}

	public void setUseSm4(boolean useSm4) {
		this.useSm4 = useSm4;
	}

	/**
	 * 1*******  DES算法（SM4算法时为0）
	 * *X******  不分散（0扩展）/分散（1扩展）
	 * *******1  做随机因子运算
	 */
	private byte getMode() {
		// Choosing SM4 clears bit 7 rather than setting a separate bit. For example, DES with
		// dispersal and key processing gives 0x80|0x40|0x01 = 0xC1, while SM4 alone gives 0x00.
		byte mode = useSm4 ? 0 : (byte)(1<<7);
		mode = disperseFlag ? (byte) (mode | 1 << 6)  : mode; 
		mode = processKey ? (byte) (mode | (1)) : mode;
		return mode;
	}
	
	/*
	 * 1*******	入参
	 * *XXXXXXX	MAC算法类型
	 */
	private byte getType() {
		// Bit 7 is always set and ORed with methodType, so methodType 2 yields 0x82, and a
		// methodType with bit 7 already set comes out unchanged.
		return (byte) (1 << 7 | methodType);
	}
	
	
	/**
	 * The payload is the working-key index, mode, type, then the random factor only when dispersal
	 * and key processing are both on, so otherwise it is three bytes. A null random factor with
	 * both flags on throws NullPointerException.
	 */
	public byte[] toCmd() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(wkIndex);
		out.write(getMode());
		out.write(getType());
		if(disperseFlag & processKey)
		out.write(random);
		return out.toByteArray();
	}
	
}
