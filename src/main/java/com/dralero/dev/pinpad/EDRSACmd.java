/*
 * Holds the parameters of an asymmetric encrypt or decrypt request and turns them into a command
 * array: the key ID, one packed mode byte, then the data. It is also Parcelable, so writeToParcel
 * and the private Parcel constructor must handle the same four fields in the same order.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;

/**
 * 
 * 非对称算法命令参数
 *
 */
public class EDRSACmd implements Parcelable{
	public static byte MODE_ENCRYPT = 0X00,MODE_DECRYPT = 0X01;//加密还是解密
	public static byte KEYMODE_PUBLIC = 0X00,KEYMODE_PRIVATE = 0X01;//公钥还是私钥
	private byte keyID;//密钥ID
	private byte mode_EncryptOrDecrypt;//模式，是加密还是解密
	private byte mode_key;//模式，所用密钥的类型是公钥还是私钥
	private byte[] data;//密文或明文 
	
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

	/**
	 * Puts the direction in bit 7 and the key type in bit 0, so decrypting with a private key
	 * gives 0x01<<7|0x01 = 0x81. Each flag must be 0 or 1, because nothing masks the shifted
	 * values.
	 */
	private byte getMode(){
		return (byte)(mode_EncryptOrDecrypt<<7|mode_key);
	}
	public byte[] getCmd(){
		ByteArrayOutputStream bo=new ByteArrayOutputStream();
		bo.write(keyID);
		bo.write(getMode());
		// data must be set before this call; a null array throws here.
		bo.write(data,0,data.length);
		return bo.toByteArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(keyID);
		dest.writeByte(mode_EncryptOrDecrypt);
		dest.writeByte(mode_key);
		ParcelableUtil.writeByteArray(dest, data);
	}
	
	private EDRSACmd(Parcel src){
		keyID = src.readByte();
		mode_EncryptOrDecrypt = src.readByte();
		mode_key = src.readByte();
		data = ParcelableUtil.readByteArray(src);
	}

	public static final Creator<EDRSACmd> CREATOR = new Creator<EDRSACmd>() {

		@Override
		public EDRSACmd createFromParcel(Parcel source) {
			return new EDRSACmd(source);
		}

		@Override
		public EDRSACmd[] newArray(int size) {
			return new EDRSACmd[size];
		}
	};
	public EDRSACmd() {
	}
	
}
