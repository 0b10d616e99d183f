/*
 * Provides static helpers for an external PIN pad. getAuthCode computes a DES-based MAC over
 * concatenated byte arrays, XORing each block into the next encryption. The two formartStr
 * overloads encode text into single-byte codes, mapping supported Chinese characters to table
 * positions and padding the result to 8-byte blocks.
 */
package com.dralero.dev.externalpinpad;

import com.dralero.dev.util.SecurityUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ExternalPINpadUtil {

	
	/**
	 * Each character's index in this string, plus 127, becomes its one-byte code in formartStr.
	 */
	private static final String HANZI_TABLE = "￥请输入密码余额元您的再金银联欢"+ "迎光临福建升腾资讯";

	
	 /**
     * MAC computing function, using X9.19 MAC algorithm
     * 
     * @param macKey	mac key
     * @param data	data
     * @param dataStart	data start
     * @param dataEnd	data end
     * @return MAC data
     * @throws IOException
     */
    public static byte[] getAuthCode(byte[] macKey, byte[] data,
            byte[] dataStart, byte[] dataEnd) throws IOException {
        // The first 16 bytes of macKey are split into two 8-byte DES keys; a shorter key makes
        // arraycopy throw.
        byte[] leftKey = new byte[8];
        byte[] rightKey = new byte[8];
        System.arraycopy(macKey, 0, leftKey, 0, 8);
        System.arraycopy(macKey, 8, rightKey, 0, 8);
        int tmpDataStartLen = dataStart.length;
        int tmpDataLen = data.length;
        int tmpDataEndLen = dataEnd != null ? dataEnd.length : 0;
        int MACDataLen = tmpDataStartLen + tmpDataLen + tmpDataEndLen;
        ByteArrayOutputStream tmpDataStream = new ByteArrayOutputStream();
        // Bytes are buffered in the order data, dataStart, dataEnd; only dataEnd may be null.
        tmpDataStream.write(data);
        tmpDataStream.write(dataStart);
        if (dataEnd != null)
            tmpDataStream.write(dataEnd);
        final int DES_BLOCK_LEN = 8;
        // The buffer is zero-padded to a multiple of 8; for example, a 13-byte total gets 3 zeros,
        // giving two blocks.
        if ((MACDataLen % DES_BLOCK_LEN) != 0) {
            for (int i = 0; i < DES_BLOCK_LEN - MACDataLen % DES_BLOCK_LEN; i++)
                tmpDataStream.write((byte) 0x00);
        }
        byte[][] MACDataList = new byte[tmpDataStream.toByteArray().length
                / DES_BLOCK_LEN][DES_BLOCK_LEN];
        for (int i = 0; i < tmpDataStream.toByteArray().length / DES_BLOCK_LEN; i++) {
            System.arraycopy(tmpDataStream.toByteArray(), i * DES_BLOCK_LEN,
                    MACDataList[i], 0, DES_BLOCK_LEN);
        }
        // If all inputs are empty there are no blocks, and this index throws
        // ArrayIndexOutOfBoundsException.
        byte[] initBlock = MACDataList[0];
        byte[] rslt = SecurityUtil.encryptDes(leftKey, initBlock);
        // Each later block is XORed with the previous result and encrypted with the left key, so
        // every input byte affects the last result.
        for (int i = 1; i < tmpDataStream.toByteArray().length / DES_BLOCK_LEN; i++) {
            byte[] tmpBlock = MACDataList[i];
            byte[] tmpMacData = xor(rslt, tmpBlock);
            rslt = SecurityUtil.encryptDes(leftKey, tmpMacData);
        }

        // The last chained result is decrypted with the right key and encrypted again with the
        // left key to produce the MAC.
        byte[] tmpRslt = SecurityUtil.decryptDes(rightKey, rslt);
        rslt = SecurityUtil.encryptDes(leftKey, tmpRslt);
        return rslt;
    }
    
    private static byte[] xor(byte[] left, byte[] right) throws IOException {
        // A length mismatch is signalled with an IOException, which getAuthCode passes on to its
        // caller.
        if (left.length != right.length) {
            throw new IOException();
        }
        byte[] out = new byte[left.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) ((left[i] ^ right[i]) & 0xff);
        }
        return out;
    }
    
    /**
     * format string( Chinese characters are allowed).
     * 
     * @param str	original str
     * @return the formatted string
     * @throws Exception
     */
    public static byte[] formartStr(String str) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int j = 0; j < str.length(); j++) {
            char ch = str.charAt(j);
            String ecstr = String.valueOf(ch);
            // A character that encodes to more than one byte in the default charset must appear in
            // HANZI_TABLE, or a plain Exception is thrown; any other character is written as its
            // single byte.
            if (ecstr.getBytes().length > 1) {
                int pos = HANZI_TABLE.indexOf(ch);
                if (pos!=-1) {
                    // write keeps only the low 8 bits, so the first table character becomes 127
                    // and the second becomes 128.
                    out.write(127+pos);
                }else {
                    throw new Exception();
                }
            } else {
                byte b[] = ecstr.getBytes();
                out.write(b);
            }
        }
        // 0x80 marks the end of the text before the zero padding; "ab" becomes a, b, 0x80 and five
        // zeros, 8 bytes in all.
        out.write(0x80);
        byte[] formatted = out.toByteArray();
        if (formatted.length%8!=0) {
            for (int i = 0; i < 8 - formatted.length % 8; i++)
                out.write((byte) 0x00);
        }
      
        return out.toByteArray();
    }
    
    /**
     * format string( Chinese characters are allowed).
     * 
     * @param str	original str
     * @param filler0x80	whether to append 0x80 before zero padding
     * @return the formatted string
     * @throws Exception
     */
    public static byte[] formartStr(String str, boolean filler0x80) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int j = 0; j < str.length(); j++) {
            char ch = str.charAt(j);
            String ecstr = String.valueOf(ch);
            if (ecstr.getBytes().length > 1) {
                int pos = HANZI_TABLE.indexOf(ch);
                if (pos!=-1) {
                    out.write(127+pos);
                }else {
                    throw new Exception();
                }
            } else {
                byte b[] = ecstr.getBytes();
                out.write(b);
            }
        }
        // The encoding is the same as in the one-argument version; when filler0x80 is false the
        // text is zero-padded directly, so "ab" gives a, b and six zeros.
        if(filler0x80)
        out.write(0x80);
        byte[] formatted = out.toByteArray();
        if (formatted.length%8!=0) {
            for (int i = 0; i < 8 - formatted.length % 8; i++)
                out.write((byte) 0x00);
        }
      
        return out.toByteArray();
    }
}
