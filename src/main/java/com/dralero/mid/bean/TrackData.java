/*
 * Holds raw magnetic-card track bytes (tracks 1 to 3) plus a random value, and derives a card
 * number and a hex-packed track 2/3 block from them. Getters without "Whole" in their name return
 * the track with its start and end sentinels stripped by formatTrackData, while the "Whole"
 * getters return the stored array. getTrackDataEncrypeData builds the packed block once and caches
 * it, so tracks set after that call are not reflected; getPacket rebuilds it on every call.
 */
package com.dralero.mid.bean;

import com.dralero.mid.util.M3HexUtil;
import com.dralero.mid.util.M3Utility;

public class TrackData {

	private byte[] random;
	private byte[] firstTrackData;
	private byte[] secondTrackData;
	private byte[] thirdTrackData;
	private byte[] trackDataEncrypeData;// 二三磁道加密数据
	

	public byte[] getSecondTrackData() {

		return formatTrackData(secondTrackData);
	}
	
	public byte[] getWholeSecondTrackData(){
		return secondTrackData;
	}

	public void setRandom(byte[] random) {
		this.random = random;
	}

	public byte[] getRandom() {
		return random;
	}

	public void setSecondTrackData(byte[] secondTrackData) {
		this.secondTrackData = secondTrackData;
	}

	public void setFirstTrackData(byte[] firstTrackData) {
		this.firstTrackData = firstTrackData;
	}

	public byte[] getFirstTrackData() {
		return formatTrackData(firstTrackData);
	}
	
	
	
	public byte[] getWholeFirstTrackData() {
		return firstTrackData;
	}

	public byte[] getThirdTrackData() {
		return formatTrackData(thirdTrackData);
	}
	
	
	public byte[] getWholeThirdTrackData() {
		return thirdTrackData;
	}


	public void setThirdTrackData(byte[] thirdTrackData) {
		this.thirdTrackData = thirdTrackData;
	}

	public byte[] getTrackDataEncrypeData() {
		if (trackDataEncrypeData == null) {
			this.trackDataEncrypeData = encrypTrackData();
		}
		return this.trackDataEncrypeData;
	}
	
	public byte[] getPacket(){
		return encrypTrackData();
	}

	public void setTrackDataEncrypeData(byte[] trackDataEncrypeData) {
		this.trackDataEncrypeData = trackDataEncrypeData;
	}
	
	public String getCardNo(){
		String cardNo = null;
		
		// Uses the raw field; a null track 2 falls back to track 3.
		if(this.secondTrackData == null || this.secondTrackData.length<10){
			//磁道2数据过短时从磁道3获取，并去掉"99"前缀
			cardNo = M3Utility.getCardNo(getThirdTrackData());
			
			if(cardNo.startsWith("99")){
				cardNo = cardNo.substring(2);
			}
		}else{
			//使用磁道2进行转换获取
			cardNo = M3Utility.getCardNo(getSecondTrackData());
		}
		
		return cardNo;
	}
	
	
	public String getPartEncrypedCardNo() throws Exception{
		return M3Utility.enctryCardNo(getCardNo());
	}
	
	
	

	/**
	 * 组包格式：磁道2长度(HEX) + 磁道2数据 + 磁道3长度(HEX) + 磁道3数据，
	 * 其中"="替换为"D"，奇数长度数据后补"F"，最后以"90"加若干"00"补齐到8字节的倍数。
	 */
	private byte[] encrypTrackData() {
		
		// A null track becomes an empty array in formatTrackData, so it packs as length "00" with
		// no data. The bytes are decoded with the platform default charset.
		String track2 = new String(getSecondTrackData()).replace("=", "D");
		String track3 = new String(getThirdTrackData()).replace("=", "D");
		
		// 长度
		int track2Length = track2.length();
		int track3Length = track3.length();
		// 长度补齐
		String track2LengthHex = Integer.toHexString(track2Length);
		String track3LengthHex = Integer.toHexString(track3Length);
		
		
		// toHexString gives no leading zero, so a length of 9 ("9") becomes "09", keeping each
		// length prefix an even number of hex digits.
		if (track2LengthHex.length() % 2 == 1) {
			track2LengthHex = "0" + track2LengthHex;
		}
		if (track3LengthHex.length() % 2 == 1) {
			track3LengthHex = "0" + track3LengthHex;
		}

		// 数据补齐
		if (track2Length % 2 != 0) {
			track2 = track2 + "F";
		}
		if (track3Length % 2 != 0) {
			track3 = track3 + "F";
		}

		String data = track2LengthHex + track2 + track3LengthHex + track3;

		// The data length is always even here. Example: track 2 of 37 characters gives "25" + 38 +
		// "00" = 42 characters; 42 % 16 = 10, i = 8 - 5 = 3, so "90" plus two "00" brings it to 48
		// hex characters, or 24 bytes.
		int i = 8 - (data.length() % 16) / 2;
		if (i > 0) {
			data += "90";
			for (int j = 0; j < i-1; j++) {
				data += "00";
			}
		}

		return M3HexUtil.hexStringToByte(data.toUpperCase());
	}
	
	
	/**
	 * Strips a leading '%', ';', '+', ';' in that order, each at most once, and one trailing '?';
	 * for example ";1234=5678?" becomes "1234=5678".
	 */
	private byte[] formatTrackData(byte[] trackData){
		// 去除磁道数据的起始符和结束符
		byte[] result = null;
		if(trackData == null){
			result = new byte[0];
		}else{
			
			
			String str = new String(trackData);
			
			if(str.startsWith("%")){
				str = str.substring(1, str.length());
			} 
			
			if(str.startsWith(";")){
				str = str.substring(1, str.length());
			}
			
			if(str.startsWith("+")){
				str = str.substring(1, str.length());
			}
			
			if(str.startsWith(";")){
				str = str.substring(1, str.length());
			} 
			
			
			//去除结束符'?'
			if(str.endsWith("?")){
				str = str.substring(0,str.length()-1);
			} 
			
			result = str.getBytes();
			
		}
		return result;
	}
}
