package com.dralero.dev.externalpinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ExPinInfo implements Parcelable{

	public ExPinInfo()
	{
	}
	
	private ExPinInfo(Parcel in) {
		wkeyID = in.readByte();
		disperFlag = in.readByte() != 0;
		beep = in.readByte() != 0;
		cancleMode = in.readByte() != 0;
		format = in.readByte();
		processKeyFlag = in.readByte() != 0;
		inputTwice = in.readByte() != 0;
		useNewInterface = in.readByte() != 0;
		min = in.readByte();
		max = in.readByte();
		timeout = in.readInt();
		cardno = ParcelableUtil.readByteArray(in);
		fsyz = ParcelableUtil.readByteArray(in);
		msg = ParcelableUtil.readByteArray(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order mirrors the Parcel constructor exactly. timeout is the only int, and the
		// three byte arrays go last.
		dest.writeByte(wkeyID);
		dest.writeByte((byte) (disperFlag ? 1 : 0));
		dest.writeByte((byte) (beep ? 1 : 0));
		dest.writeByte((byte) (cancleMode ? 1 : 0));
		dest.writeByte(format);
		dest.writeByte((byte) (processKeyFlag ? 1 : 0));
		dest.writeByte((byte) (inputTwice ? 1 : 0));
		dest.writeByte((byte) (useNewInterface ? 1 : 0));
		dest.writeByte(min);
		dest.writeByte(max);
		dest.writeInt(timeout);
		ParcelableUtil.writeByteArray(dest,cardno);
		ParcelableUtil.writeByteArray(dest,fsyz);
		ParcelableUtil.writeByteArray(dest,msg);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ExPinInfo> CREATOR = new Creator<ExPinInfo>() {
		@Override
		public ExPinInfo createFromParcel(Parcel in) {
			return new ExPinInfo(in);
		}

		@Override
		public ExPinInfo[] newArray(int size) {
			return new ExPinInfo[size];
		}
	};

	// 以下参数不能为空
	private byte wkeyID = 0;// 密钥ID
	private boolean disperFlag = false;// 是否分散
	private boolean beep = true;// 是否响铃
	private boolean cancleMode = false;// 取消键返回模式
	private byte format = 0;// pin block格式
	private boolean processKeyFlag = false;// 是否进行工作密钥运算
	private byte min = 6;// 最小pin长度
	private byte max = 12;// 最大pin长度
	private boolean inputTwice;//是否双次输入密码
	private boolean useNewInterface = true;//是否使用新接口
	private int timeout;//超时限制
	/**
	 * 账号（明文），扩展后为 “0000”+12位账号
	 */
	private byte[] cardno;
	private byte[] fsyz;// 主密钥运算随机因子
	private byte[] msg;// 显示信息

	/**
	 * The specified parameter is used to obtain the working key
	 */
	public byte getWkeyID() {
		return wkeyID;
	}

	/**
	 * The specified parameter is used to obtain the working key
	 * @param wkeyID
	 */
	public void setWkeyID(byte wkeyID) {
		this.wkeyID = wkeyID;
	}


	/**
	 * Little keyboard click tone =true use<br>
	 * false: Tweeter did not use
	 * @return the beep
	 */
	public boolean isBeep() {
		return beep;
	}

	/**
	 * Little keyboard click tone
	 * @param beep the beep to set
	 */
	public void setBeep(boolean beep) {
		this.beep = beep;
	}

	/**
	 * @return the cancleMode
	 * @see #setCanclable(boolean)
	 */
	public boolean isCancleMode() {
		return cancleMode;
	}

	/**
	 * The cancel key entry, allowing PinPad stop
	 * @param cancleMode the cancleMode to set
	 */
	public void setCanclable(boolean cancleMode) {
		this.cancleMode = cancleMode;
	}

	/**
	 * @return the format
	 * @see #setFormat(byte)
	 */
	public byte getFormat() {
		return format;
	}

	/**
	 * Encrypt the PIN block format
	 * @param format only support 0~3
	 */
	public void setFormat(byte format) {
		// Format occupies bits 1 and 2 of the mode byte, so values outside 0 to 3 would spill into
		// other flags.
		if (0 > format || format > 3) {
			throw new IllegalArgumentException("only support 0~3 format");
		}
		this.format = format;
	}

	/**
	 * @return the processKeyFlag
	 * @see #setUseProcessKey(boolean)
	 */
	public boolean isUseProcessKey() {
		return processKeyFlag;
	}

	/**
	 * Processing storage key
	 * @param processKeyFlag
	 */
	public void setUseProcessKey(boolean processKeyFlag) {
		this.processKeyFlag = processKeyFlag;
	}

	/**
	 * Min-PINpad can only enter pin length
	 *@return the min
	 *@see #setMin(byte)
	 */
	public byte getMin() {
		return min;
	}

	/**
	 * Min-PINpad can only enter pin length
	 * @param min between [4,12]
	 */
	public void setMin(byte min) {
		if (4 > min || min > 12) {
			throw new IllegalArgumentException("pin block min length between [4,12] "+min+" is invalid");
		}
		this.min = min;
	}

	/**
	 * @return the max
	 * @see #setMax(byte)
	 */
	public byte getMax() {
		return max;
	}

	/**
	 * Max-PINpad can only enter pin length 
	 * @param max between [4,12]
	 */
	public void setMax(byte max) {
		if (4 > max || max > 12) {
			throw new IllegalArgumentException("pin block max length between [4,12], "+max +" is invalid");
		}
		this.max = max;
	}

	/**
	 * Account number data
	 * @return the cardNumber
	 */
	public byte[] getCardno() {
		return cardno;
	}

	/**
	 * Takes the 12 digits before the last one and left pads them with '0000'
	 * @param cardNumber
	 */
	public void setCardno(String cardNumber) {
		// Sixteen leading zeros make the substring below valid for any card length, including an
		// empty one. It takes the 12 digits before the last digit.
		cardNumber = "0000000000000000" + cardNumber;
		// For "6222021234567890123" this yields "0000123456789012". "123" yields
		// "0000000000000012". The result is always 16 ASCII bytes.
		cardNumber = "0000"
				+ cardNumber.substring(cardNumber.length() - 13,
				cardNumber.length() - 1);
		this.cardno = cardNumber.getBytes();
	}
	
	
	/**
	 * Sets the account data as is
	 * @param cardRawData
	 */
	public void setCardRawData(byte[] cardRawData)
	{
		this.cardno = cardRawData;
	}
	

	/**
	 * Master key operation random factor, 8 byte data of random factor
	 * @param RandomFactor
	 */
	public void setRandomFactor(byte[] RandomFactor)
	{
		this.fsyz = RandomFactor;
	}

	/**
	 * @return the msg
	 * @see #setMsg(byte[])
	 */
	public byte[] getMsg() {
		return msg;
	}

	/**
	 * Packed format message
	 * @param msg
	 */
	public void setMsg(byte[] msg) {
		this.msg = msg;
	}


	public byte getMode() {
		// Bit 7 is always set. Bit 5 is set when beep is false, bit 4 when cancleMode is true,
		// bits 1 and 2 hold format, and bit 0 holds processKeyFlag. The defaults give 0x80, and
		// format 3 alone gives 0x86.
		byte mode = (byte) (1 << 7);
		mode = (byte) (disperFlag ? mode | 1 << 6 : mode);
		mode = (byte) (disperFlag ? mode | 1 << 7 : mode);
		mode = (byte) (beep ? mode | 0 << 5 : mode | 1 << 5);
		mode = (byte) (cancleMode ? mode | 1 << 4 : mode | 0 << 4);
		mode = (byte) (mode | format << 1);
		mode = (byte) (processKeyFlag ? mode | (1) : mode);
		return mode;
	}

	public boolean isInputTwice() {
		return inputTwice;
	}

	public void setInputTwice(boolean inputTwice) {
		this.inputTwice = inputTwice;
	}

	public boolean isUseNewInterface() {
		return useNewInterface;
	}

	public void setUseNewInterface(boolean useNewInterface) {
		this.useNewInterface = useNewInterface;
	}


	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Generate the message data
	 * @return the message data
	 */
	public byte[] toCmd() {
		// The local msg shadows the field. The field is read as this.msg below.
		byte[] msg = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Command layout is wkeyID, mode, min, max, cardno, then fsyz only when both
			// disperFlag and processKeyFlag are true, then msg if set. cardno must be set before
			// this call.
			out.write(wkeyID);
			out.write(getMode());
			out.write(min);
			out.write(max);
			out.write(cardno);
			if (disperFlag & isUseProcessKey()) {
				out.write(fsyz);
			}

			if (this.msg != null) {
				out.write(this.msg);
			}
			msg = out.toByteArray();
		} catch (IOException e) {
			// On IOException the method returns null rather than throwing.
			e.printStackTrace();
		}

		return msg;
	}
}
