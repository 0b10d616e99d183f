/*
 * Holds the options of a symmetric cipher or MAC request and builds a command array from them: one
 * packed mode byte, then the data and MAC bytes when present. The same six fields also cross
 * processes through Parcelable, in one fixed order shared by writeToParcel and the Parcel
 * constructor.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;

/**
 * 对称算法运算参数封装
 *
 */
public class EDSCmd implements Parcelable{
	public static byte MODE_ENCRYPT_COMMUNICATION = 0X00,MODE_ENCRYPT_STORAGE = 0X01;//通讯还是存储加密
	public static byte MODE_ENCRYPT = 0X00,MODE_DECRYPT = 0X01;//加密还是解密类型标识
	public static byte MODE_3DES = 1 , MODE_MAC = 1;//3des和mac标识
	private byte enryptMode;//模式，用于存储或通讯加密
	private byte enryptOrDecrypt;//模式，是加密还是解密
	private byte enrypt3DES=0X00;//模式，3des的加密还是解密：1是，0否
	private byte enryptMAC=0X00;//模式，mac计算还是校验：1是，0否
	private byte[] packData;//加密数据
	private byte[] mac;//加密数据所需要的mac
	
	public EDSCmd() {
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other shifts every later value.
	 */
	private EDSCmd(Parcel src){
		  enryptMode = src.readByte();
		  enryptOrDecrypt = src.readByte();
		  enrypt3DES = src.readByte();
		  enryptMAC = src.readByte();
		  packData = ParcelableUtil.readByteArray(src);
		  mac = ParcelableUtil.readByteArray(src);
	  }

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
	 * Bit 7 selects storage or communication and bit 6 decrypt or encrypt, while bit 1 holds the
	 * 3DES flag and bit 0 the MAC flag. Storage decryption with 3DES gives 0x80|0x40|0x02 = 0xC2.
	 * Each flag must be 0 or 1, because nothing masks the shifted values.
	 */
	private byte getMode(){
		return (byte)(enryptMode<<7|enryptOrDecrypt<<6|enrypt3DES<<1|enryptMAC);
	}
	
	public byte[] getCmd(){
		ByteArrayOutputStream bo=new ByteArrayOutputStream();
		bo.write(getMode());
		//数据为空时不写入
		if(packData!=null)
			bo.write(packData,0,packData.length);
		if(mac!=null)
			bo.write(mac,0,mac.length);
		return bo.toByteArray();
	}

	@Override
	public int describeContents() { 
		return 0;
	}
	  
	  @Override
	  public void writeToParcel(Parcel dest, int flags) {
		  dest.writeByte(enryptMode);
		  dest.writeByte(enryptOrDecrypt);
		  dest.writeByte(enrypt3DES);
		  dest.writeByte(enryptMAC);
		  ParcelableUtil.writeByteArray(dest, packData);
		  ParcelableUtil.writeByteArray(dest, mac);
	  }
	  
	  public static final Creator<EDSCmd> CREATOR = new Creator<EDSCmd>() {

			@Override
			public EDSCmd createFromParcel(Parcel source) {
				return new EDSCmd(source);
			}

			@Override
			public EDSCmd[] newArray(int size) {
				return new EDSCmd[size];
			}
		};

	
}
