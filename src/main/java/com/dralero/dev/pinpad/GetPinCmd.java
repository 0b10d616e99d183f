/*
 * Collects the settings of a PIN entry request, from key, PIN block format and card number to
 * keyboard display options and timeout, and builds the PIN pad command from part of them. getCmd
 * writes the key ID, a packed mode byte and a length-prefixed package. It then adds the random
 * bytes or the card number when the chosen modes call for them. Parcelable carries the state to
 * another process; the SM4 flag and the backspace option travel in a trailing two-byte array after
 * the other fields.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * PinPad模块获取PIN命令数据封装
 *
 */
public class GetPinCmd implements Parcelable{
	private byte wKeyId=0,encryMode=MODE_ISO_ENCRYPT_ONE;//选择工作密钥序号,选择加密模式
	public static byte MODE_ISO_ENCRYPT_ZERO = 0X00,MODE_ISO_ENCRYPT_ONE = 0X01
			, MODE_ISO_ENCRYPT_TWO = 0X02,MODE_ISO_ENCRYPT_THREE = 0X03,MODE_ISO_ENCRYPT_FOUR = 0X04;//选择PIN加密方法
	private byte needCardCalc;//是否需要用卡号参与计算PIN BLOCK：0否；1是
	public static byte MODE_NEED_CARD = 0X01,MODE_NO_NEED_CARD = 0X00;
	private byte inputTimes;//输入密码次数：0一次、1二次
	public static byte MODE_INPUT_TIMES_ONCE = 0X00,MODE_INPUT_TIMES_TWICE = 0X01;
	private byte PINMode;//PIN处理方式：0 工作密钥生成 ，1傀儡卡密钥生成
	public static byte MODE_SELECT_PIN_MODE_WKEY = 0X00,
			MODE_SELECT_PIN_MODE_PROCESSKEY = 0X01;
	private byte min=6,max=6;//最小密码长度；最大密码长度
	private byte[] cardNo=null;//参与计算的卡号，需要左补零成为16个字节，并且去掉后一位校验位
	private boolean cancelable=true;//是否允许用户取消PINPAD，true允许，false不允许
	private boolean showMask=true;//是否以星号的形式显示输入密码长度
	private boolean showInputBox=false;//是否显示密码输入的占位符
	private boolean randomKeybord=false;//是否随机键盘
	private boolean cleanWhenBackspace=false;//当退格所有输入内容
	private int timeout=1000*60;//pin输入超时时间
	private byte[] random;//安全键盘随机数
	private String logo="Dralero";
	private byte isSm4;//是否使用SM4算法

	public void setRandom(byte[] random) {
		this.random = random;
	}
	public void setwKeyId(byte wKeyId) {
		this.wKeyId = wKeyId;
	}

	/**
	 * Bit 7 holds SM4, bits 4 to 6 the ISO format, bit 3 card use, bit 2 the input count and bit 0
	 * the PIN mode. Bit 1 is set when the entry may not be cancelled. The defaults give 0x10, and
	 * SM4 with card use, no cancel and format 1 gives 0x80|0x10|0x08|0x02 = 0x9A.
	 */
	private byte getMode(){
		return (byte)(isSm4<<7
				|encryMode<<4
				|needCardCalc<<3
				|inputTimes<<2
				|(cancelable?(byte)0X00:(byte)0X01)<<1
				|PINMode);
	}
	public void setEncryMode(byte encryMode) {
		this.encryMode = encryMode;
	}
	public void setUseSm4(boolean useSm4) {
		this.isSm4 = (byte) (useSm4 ? 0x01 : 0x00);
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
	
	public byte getInputTimes(){
		return this.inputTimes;
	}

	public void setPINEncryMode(byte mode) {
		PINMode = mode;
	}

	public void setMin(byte min) {
		this.min = min;
	}

	public void setMax(byte max) {
		this.max = max;
	}
	/**
	 * Needs at least 13 characters, or substring throws. It drops the last character, keeps the 12
	 * before it and prefixes four zeros, so 1234567890123 becomes 0000123456789012.
	 */
	public void setCardNo(byte[] cardNo) {
		String card=new String(cardNo);
		card=card.substring(card.length()-13,card.length()-1);
		card="0000"+card;//将卡号要变成16个字节
		this.cardNo=card.getBytes();
	}
	
	/**
	 * Stores the bytes as given, with none of the trimming or zero prefix that setCardNo applies.
	 */
	public void setRawCardNo(byte[] rawCardNo){
		this.cardNo=rawCardNo;
	}

	public byte getPINMode() {
		return PINMode;
	}

	public void setPINMode(byte PINMode) {
		this.PINMode = PINMode;
	}
	
	public byte getwKeyId() {
		return wKeyId;
	}
	public byte getEncryMode() {
		return encryMode;
	}
	public byte getNeedCardCalc() {
		return needCardCalc;
	}
	
	public byte getMin() {
		return min;
	}

	public byte getMax() {
		return max;
	}
	public byte[] getCardNo() {
		return cardNo;
	}
	public byte[] getRandom() {
		return random;
	}
	public boolean isCancelable() {
		return cancelable;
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

	//当退格时清楚所有数据
	public void setCleanInputWhenBackspace(boolean cleanInputWhenBackspace){
		this.cleanWhenBackspace = cleanInputWhenBackspace;
	}

	public boolean isCleanInputWhenBackspace(){
		return this.cleanWhenBackspace;
	}

	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}

	public byte[] getCmd(byte[] pkg) throws IOException{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(wKeyId);
		bo.write(getMode());
		// Only the low 8 bits of the length are written, so a 300-byte package is announced as 44.
		bo.write((byte)pkg.length);
		bo.write(pkg,0,pkg.length);
		// Random bytes are appended only in PIN mode PROCESSKEY, and never for ISO format 2. The
		// card number follows only when needCardCalc is MODE_NEED_CARD, so setCardNo or
		// setRawCardNo must have been called first.
		if(encryMode != MODE_ISO_ENCRYPT_TWO){
			if(PINMode==MODE_SELECT_PIN_MODE_PROCESSKEY)
				bo.write(random);
		}
		if(needCardCalc==MODE_NEED_CARD)
			bo.write(cardNo);
		return bo.toByteArray();
	}

	public GetPinCmd() {
	}
	
	private GetPinCmd(Parcel src){
		  wKeyId = src.readByte();
		  encryMode = src.readByte();
		  needCardCalc = src.readByte();
		  inputTimes = src.readByte();
		  PINMode = src.readByte();
		  min=src.readByte();
		  max=src.readByte();
		  cardNo=ParcelableUtil.readByteArray(src);
		  random=ParcelableUtil.readByteArray(src);
		  // Booleans arrive as ints, and any value other than 1 reads as false.
		  cancelable=src.readInt()==1;
		  showMask=src.readInt()==1;
		  showInputBox=src.readInt()==1;
		  randomKeybord=src.readInt()==1;
		  timeout=src.readInt();
		  // The trailing array holds SM4 at index 0 and the backspace option at index 1; an empty
		  // array leaves both at their defaults.
		  byte[] settingCache = ParcelableUtil.readByteArray(src);
		  if(settingCache.length>0){
		  	isSm4 = settingCache[0];
			  cleanWhenBackspace = settingCache[1]==1;
		  }
	  }

	@Override
	public int describeContents() {
		return 0;
	}
	
	  @Override
	  public void writeToParcel(Parcel dest, int flags) {
		  dest.writeByte(wKeyId);
		  dest.writeByte(encryMode);
		  dest.writeByte(needCardCalc);
		  dest.writeByte(inputTimes);
		  dest.writeByte(PINMode);
		  dest.writeByte(min);
		  dest.writeByte(max);
		  ParcelableUtil.writeByteArray(dest, cardNo);
		  ParcelableUtil.writeByteArray(dest, random);
		  dest.writeInt(cancelable?1:0);
		  dest.writeInt(showMask?1:0);
		  dest.writeInt(showInputBox?1:0);
		  dest.writeInt(randomKeybord?1:0);
		  dest.writeInt(timeout);
		  // Writes isSm4 and then the backspace flag as 0 or 1, which the Parcel constructor reads
		  // back by index.
		  ByteArrayOutputStream bo = new ByteArrayOutputStream();
		  bo.write(isSm4);
		  bo.write(cleanWhenBackspace?1:0);
		  ParcelableUtil.writeByteArray(dest, bo.toByteArray());
	  }

	public static final Creator<GetPinCmd> CREATOR = new Creator<GetPinCmd>() {
		
			@Override
			public GetPinCmd createFromParcel(Parcel source) {
				
				return new GetPinCmd(source);
			}
		
			@Override
			public GetPinCmd[] newArray(int size) {
				return new GetPinCmd[size];
			}
		};
}
