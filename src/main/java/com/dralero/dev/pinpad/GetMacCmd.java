/*
 * Prepares MAC requests for a PIN pad. setData can pad the input to 8-byte blocks, and getCmdList
 * cuts the stored data into chunks of at most 2000 bytes. Each chunk gets its own header of mode
 * byte, work key ID and algorithm type, plus the random bytes in some modes. The mode byte also
 * carries the SM4 choice in bit 7 and a not-last-packet flag as 0x20.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PinPad模块获取主密钥mac命令数据封装
 *
 */
public class GetMacCmd implements Parcelable{
	private byte mode=0,wKeyID=0x00,useSm4 = 0x01;//选择mode，选择工作密钥序号 , 算法
	private int splitIndex = 0;//分包后的索引
	public static byte DATA_FORMAT_00 = 0x00,DATA_FORMAT_80 = 0x01,DATA_FORMAT_NOTENOUGH_00 = 0x02;
	public static byte MODE_DEFAULT = 0x00,MODE_DEFINE = 0X01,MODE_SERIALNUM_KEY = 0X02
			, MODE_DEFINE_SR = 0X41;
	public static byte TYPE_X919 = 2,TYPE_CUP_ECB = 3,TYPE_X919_MP = 4,TYPE_BOC_EXTENED = 5
			, TYPE_X919_00 = 6, TYPE_XOR_3DES = 7;
	private byte type;//mac计算算法
	private byte[] random;//随机数
	private byte[] data;
	private static final int MAX_LENGTH = 2000;

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setwKeyID(byte wKeyID) {
		this.wKeyID = wKeyID;
	}
	/**
	 * The stored byte is inverted: true stores 0x00 and false stores 0x01, and getCmd shifts it
	 * into bit 7.
	 */
	public void setUseSm4(boolean useSm4) {
		this.useSm4 = (byte) (useSm4 ? 0x00 : 0x01);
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
	 * DATA_FORMAT_00 and DATA_FORMAT_80 append one marker byte and then zero-pad to a multiple of
	 * 8, so 13 bytes become 16 and 8 bytes also become 16. DATA_FORMAT_NOTENOUGH_00 pads only when
	 * needed, so 16 bytes stay 16. Any other format keeps the data as it is.
	 */
	public void setData(byte[] data,byte dataFormat) throws Exception {
		ByteArrayOutputStream bo=new ByteArrayOutputStream();
		if(dataFormat==DATA_FORMAT_00){
			bo.write(data);
			bo.write(0x00);
			byte[] cache = bo.toByteArray();
			if(cache.length%8!=0){
				int lengthTemp = cache.length%8;
				for(int i=0;i<8-lengthTemp;i++){
					bo.write(0x00);
				}
			}
		}else if(dataFormat==DATA_FORMAT_80){
			bo.write(data);
			bo.write(0x80);
			byte[] cache = bo.toByteArray();
			if(cache.length%8!=0){
				int lengthTemp = cache.length%8;
				for(int i=0;i<8-lengthTemp;i++){
					bo.write(0x00);
				}
			}
		}else if(dataFormat==DATA_FORMAT_NOTENOUGH_00){
			bo.write(data);
			byte[] cache = bo.toByteArray();
			if(cache.length%8!=0){
				int lengthTemp = cache.length%8;
				for(int i=0;i<8-lengthTemp;i++){
					bo.write(0x00);
				}
			}
		}else{
			//raw
			bo.write(data);
		}
		this.data = bo.toByteArray();
	}

	private byte[] getCmd(boolean isEnd,byte[] data){
		ByteArrayOutputStream bo=new ByteArrayOutputStream();

		// With mode 0x01 and the default SM4 byte 0x01, a packet that is not the last gets
		// 0x01|0x80|0x20 = 0xA1.
		int cache = mode | (useSm4 << 7);
		//非最后一包时置0x20位
		cache = cache | (isEnd ? 0x00 : 0x20);

		bo.write(cache);
		bo.write(wKeyID);
		bo.write(type);
		// Random bytes follow the header whenever bit 0 of the mode byte is set, which covers both
		// MODE_DEFINE and MODE_DEFINE_SR, and they are repeated in every packet.
		if((cache&0x01) == MODE_DEFINE && random!=null)
			bo.write(random,0,random.length);
		else if(cache == MODE_DEFINE_SR && random!=null)
			bo.write(random,0,random.length);
		if(data!=null)//数据为空时不写入
			bo.write(data,0,data.length);
		return bo.toByteArray();
	}

	public GetMacCmd() {
	}

	public List<byte[]> getCmdList(){
		List<byte[]> list = new ArrayList<>();

		int allLength = data.length;
		// Ceiling division: 4500 bytes give 2+1 = 3 packets of 2000, 2000 and 500 bytes, and only
		// the last is flagged as end. Empty data gives an empty list, and null data throws.
		int totalNum = allLength/MAX_LENGTH+(allLength%MAX_LENGTH==0?0:1);

		for(int i=0;i<totalNum;i++){
			boolean isEnd = i==(totalNum-1);
			int startIndex = i*MAX_LENGTH;
			int endIndex = (i+1)*MAX_LENGTH;
			if(endIndex>allLength)endIndex = allLength;
			list.add(getCmd(isEnd,Arrays.copyOfRange(data,startIndex,endIndex)));
		}
		return list;
	}

	  @Override
	  public int describeContents() {
		  return 0;
	  }
	  @Override
	  public void writeToParcel(Parcel dest, int flags) {
		  dest.writeByte(mode);
		  dest.writeByte(wKeyID);
		  dest.writeByte(type);
		  ParcelableUtil.writeByteArray(dest, random);
		  ParcelableUtil.writeByteArray(dest, data);
		  dest.writeByte(useSm4);
	  }
	  
	  private GetMacCmd(Parcel src){
		  mode = src.readByte();
		  wKeyID = src.readByte();
		  type = src.readByte();
		  random = ParcelableUtil.readByteArray(src);
		  data  = ParcelableUtil.readByteArray(src);
		  useSm4  = src.readByte();
	  }
	  
	  public static final Creator<GetMacCmd> CREATOR = new Creator<GetMacCmd>() {
	        @Override
	        public GetMacCmd createFromParcel(Parcel in) {
	            return new GetMacCmd(in);
	        }
	        
	        @Override
	        public GetMacCmd[] newArray(int size) {
	            return new GetMacCmd[size];
	        }
	   };
}
