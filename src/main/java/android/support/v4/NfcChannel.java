package android.support.v4;

/**
 * Exchanges card commands as strings. IsoDepChannel is one implementation.
 */
public interface NfcChannel {
	void  connect(); 	  		//连接NFC
	String transceive(String in); 
	void   close();    	  		//关闭
	String getUid();			//获取UID
	String getAts();			//获取ATS
}
