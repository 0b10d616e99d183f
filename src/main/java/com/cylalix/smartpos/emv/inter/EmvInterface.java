package com.cylalix.smartpos.emv.inter;

/**
 * Single shared entry point to the native EMV kernel. The constructor is private, so instances
 * come only from getInstance.
 */
public class EmvInterface {

	private static EmvInterface emvInterface;
	

	private EmvInterface() {
		
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static EmvInterface getInstance() {
		if (emvInterface == null) {
			emvInterface = new EmvInterface();
		}
		return emvInterface;
	}


	/********************************native************************************/
    static {
        // Runs once at class load, before any native method here can be called.
        try {
            System.loadLibrary("emv");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
	/**
	 * emv init
	 */
	public native void emvImplenmentsInit(Object object);

	/**
	 * emv implements uninit
	 */
	public native void emvImplenmentsUninit();

	/**
	 * emv kernel init
	 */
	public native void emvKernelInit();

	/**
	 * get emv kernel version
	 */
	public native byte[] emvGetKernalVersion();

	
	/**
	 * emv kernel process
	 */
	public native int emvProcess(byte[] data);
	
	/**
	 * get emv kernel process result
	 */
	public native byte[] emvGetKernelProcessResult();

	/**
	 * emv set tag value
	 */
	public native int emvSetTlv(int tag, byte[] data);
	
	/**
	 * emv get tag value
	 */
	public native byte[] emvGetTlv(int tag);

	/**
	 * emv after online process
	 */
	public native int emvAfterOnlineProcess(byte[] data);

	/**
	 * emv get card log
	 */
	public native byte[] emvGetCardLog(int logtype);
	
	/**
	 * emv get electron balance
	 */
	public native byte[] emvGetEcBalance(int type);


	/**
	 * emv log switch
	 */
	public native void jniEmvLogSwitch(int enabled);

	/**
	 * emv set tag value list
	 */
	public native int emvSetTlvList(byte[] data);
}
