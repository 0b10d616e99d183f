/*
 * Builds a command frame for a card reader from a one-byte command code and optional data bytes.
 * getCmdByte lays out five sync bytes, then a two-byte big-endian length counting the command plus
 * data, then the command and data. It ends with an XOR checksum over the length, command and data
 * bytes.
 */
package com.dralero.dev.idcard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class IDCardCmd {

    public static final byte CMD_OPEN = 0x04;
    public static final byte CMD_CLOSE = 0x7F;

	public static final int BAUD_RATE = 115200;
    
	private byte cmd = 0x00;
	private byte[] data = new byte[]{};

	public IDCardCmd(){

	}

	// 第一个字节为命令码，其余为数据
	public IDCardCmd(byte... fields){

		if(fields.length >= 1){
			this.cmd = fields[0];
		}

		if(fields.length > 1){
			this.data = new byte[fields.length-1];
			for(int i = 1;i < fields.length;i++){
				this.data[i-1] = fields[i];
			}
		}

	}

	public byte getCmd() {
		return cmd;
	}

	public void setCmd(byte cmd) {
		this.cmd = cmd;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getCmdByte(){

		byte[] ret = null;
		ByteArrayOutputStream bais = new ByteArrayOutputStream();
		try {
			bais.write(new byte[]{(byte)(0xAA),(byte)(0xAA),(byte)(0xAA),(byte)(0x96),(byte)(0x69)});// SYNC_CODE
			// The length includes the command byte. For CMD_OPEN with no data: len is 1, lenH
			// 0x00, lenL 0x01, and the checksum is 0x00^0x01^0x04 = 0x05, giving the frame AA AA
			// AA 96 69 00 01 04 05.
			int len = data.length+1;
			byte lenH = (byte)(len>>8);
			bais.write(lenH);
			byte lenL = (byte)(len & 0xFF);
			bais.write(lenL);

			bais.write(cmd);
			// XOR checksum over length, command and data
			byte a = 0,b = 0,c = 0;
			a ^= lenH;
			b ^= lenL;
			c ^= cmd;
			c ^= a;c ^= b;

			bais.write(this.data);

			for(byte d : data){
				c ^= d;
			}

			bais.write(c);

        } catch (IOException e) {
			e.printStackTrace();
		}



		ret = bais.toByteArray();
		try {
			bais.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}
}
