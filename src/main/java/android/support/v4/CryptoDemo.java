/*
 * Normalizes and prints a fixed message, checks key, message and IV with HexUtil.checkHex, then
 * prints what CipherUtil.encrypt returns.
 */
package android.support.v4;

/**
 * 根据明文和密钥计算密文
 * 
 *
 */
public class CryptoDemo {
	
	public static void runCryptoDemo(String[] args) throws Exception{
		
		//要加密的原文
		String content = "0210 300000 109946 094843 1229 00 0803021000 A0 07785501 010700053116746";
		content = HexUtil.normalize(content); 
	    System.out.println(content);
		
		//秘钥
		String secretKey = "YOUR_3DES_KEY_HEX"; 
		//初始化向量
		String iv = "0000000000000000"; 
		
		HexUtil.checkHex(secretKey);
		// The message is checked after normalize, so validation sees the same string that encrypt
		// receives.
		HexUtil.checkHex(content);
		HexUtil.checkHex(iv);
		
		String encryptedStr = CipherUtil.encrypt(secretKey, content, iv, 0, 4);
		System.out.println(encryptedStr);
		
	}
}
