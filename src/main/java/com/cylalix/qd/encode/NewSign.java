/*
 * Declares native cipher, MAC and signing entry points whose code lives in the newsign library.
 * EncodeUtils calls encodeData and decodeData.
 */
package com.cylalix.qd.encode;

import android.content.Context;

public class NewSign {
	
	static {
		// Runs once when the class is initialised. If the library cannot be loaded, that
		// initialisation fails with an UnsatisfiedLinkError.
		System.loadLibrary("newsign");
	}
	
	public final static int LOG_OPEN = 0;
	public final static int LOG_CLOSE = 1;
	
	public native static void DebugState(int state);
	public native static void init(Context c,String s);

	public native static void initFilePath(String s1,String s2);
    
    public native static byte[] calcMac(byte[] sourceData);
    
    public native static byte[] encodeData(int timeout, long itemLen,
			long outItemLen, byte[] itemSource);

	public native static byte[] decodeData(int timeout, long itemLen,
			long outItemLen, byte[] itemSource);

	public native static byte [] getSignData(int timeout, long TransMax, long TimeMax);
}
