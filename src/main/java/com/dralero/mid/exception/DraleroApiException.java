/*
 * Defines a checked base exception and a set of nested subclasses, so callers can catch either the
 * base type or one specific device or protocol failure. Some subclasses carry numeric device or
 * event codes and override printStackTrace so those codes are printed to standard error before the
 * stack trace. IndicationException and PrinterException mask their codes to 0–255.
 * XZF10PinPadException keeps its code as a signed byte. The remaining subclasses carry only a
 * message or nothing.
 */
package com.dralero.mid.exception;

/**
 * Base type for every nested exception below; because it extends Exception, it is checked and must
 * be declared or caught.
 */
public class DraleroApiException extends Exception {

	public DraleroApiException(String message) {
		super(message);
	}

	public DraleroApiException() {
		super();
	}

	/**
	 * 底层通信异常
	 * 
	 */
	public static class InvalidPacketException extends DraleroApiException {
		/**
		 * Only printStackTrace reads this text. The same text is also passed to the superclass.
		 */
		String msg = null;

		public InvalidPacketException() {
			super();
		}

		public InvalidPacketException(String msg) {
			super(msg);
			// The text is also kept here and handed to super, so getMessage() returns it for this
			// exception.
			this.msg = msg;
		}

		/**
		 * The extra message line is printed only when the String constructor supplied one; the
		 * no-arg constructor leaves msg null, so only the stack trace is printed.
		 */
		@Override
		public void printStackTrace() {
			if (msg != null)
				System.err.println(msg);
			super.printStackTrace();
		}
	}

	/**
	 * 设备通信超时异常
	 */
	public static class SocketReadTimeoutException extends
			DraleroApiException {
		public SocketReadTimeoutException() {
		}
	}

	/**
	 * Cancelled!
	 */
	public static class SocketReadCancelException extends
			DraleroApiException {
		public SocketReadCancelException() {
		}
	}

	/**
	 * 错误指示异常
	 * 
	 * 
	 */
	public static class IndicationException extends DraleroApiException {
		/**
		 * -1 marks a code that was not given: the no-arg constructor leaves both at -1, and the
		 * one-arg constructor leaves devId at -1.
		 */
		private int devId = -1;
		private int eventId = -1;

		public IndicationException() {
		}

		public IndicationException(int eventId) {
			super();
			// Masking turns a signed byte into its unsigned value: a byte 0x82 arrives as -126, is
			// stored as 130 and is printed as 0x82.
			this.eventId = eventId & 0xff;
		}

		public IndicationException(int devId, int eventId) {
			super();
			this.devId = devId & 0xff;
			this.eventId = eventId & 0xff;
		}

		public int getDevId() {
			return devId;
		}

		public int getEventId() {
			return eventId;
		}

		@Override
		public void printStackTrace() {
			// The event is printed in hex, while the device id is printed in decimal.
			System.err.println("An exception occurs by device : " + devId
					+ "  , The error id is  0x" + Integer.toHexString(eventId)
					+ " ,please refer to error list");
			super.printStackTrace();
		}

	}

	/**
	 * 打印机异常
	 * 
	 * 
	 */
	public static class PrinterException extends DraleroApiException {
		/**
		 * Defaults to 0 rather than -1, and printStackTrace prints it in decimal rather than hex.
		 */
		private int eventId = 0;

		public PrinterException() {
		}

		public PrinterException(int eventId) {
			this.eventId = eventId & 0xff;
		}

		public int getEventId() {
			return eventId;
		}

		@Override
		public void printStackTrace() {
			System.err
					.println("An exception occurs by printer , The error id is  "
							+ eventId + " ,please refer to error list");
			super.printStackTrace();
		}

	}


	/**
	 * 磁卡读卡CMD异常
	 * 
	 * 
	 */
	public static class MagCardCMDException extends DraleroApiException {
		

		public MagCardCMDException() {
			super();
		}

		
	}
	
	/**
	 * 磁卡异常
	 * 
	 * 
	 */
	public static class MagCardException extends DraleroApiException {
		

		public MagCardException() {
			super();
		}

		
	}
	
	

	/**
	 * 卡数据为空异常
	 * 
	 * 
	 */
	public static class NullCardDataException extends DraleroApiException {
		

		public NullCardDataException() {
			super();
		}

		
	}

	/**
	 * PINPad异常
	 * 
	 * 
	 */
	public static class PINPadException extends DraleroApiException {
		

		public PINPadException() {
			super();
		}

		
	}

	/**
	 * PBOC异常
	 * 
	 * 
	 */
	public static class PBOCException extends DraleroApiException {
		

		public PBOCException() {
			super();
		}

		
	}

	/**
	 * XZF10 PIN PAD异常
	 * 
	 * 
	 */
	public static class XZF10PinPadException extends DraleroApiException {
		/**
		 * Stored as the raw signed byte with no masking; the default is -1.
		 */
		private byte errorId = -1;

		public XZF10PinPadException() {
		}

		public XZF10PinPadException(byte eventId) {
			super();
			this.errorId = eventId;
		}

		public byte getErrorId() {
			return errorId;
		}

		@Override
		public void printStackTrace() {
			System.err.println("An exception occurs by device : " + (int) errorId
					+ "  , The error id is  0x"
					+ Integer.toHexString(errorId)
					+ " ,please refer to error list");
			super.printStackTrace();
		}

	}

	/**
	 * 外置密码键盘异常
	 * 
	 * 
	 */
	public static class ExternalPINPadException extends DraleroApiException {

	}

	/**
	 * 设备操作异常
	 * 
	 *
	 */
	public static class DevOperateException extends DraleroApiException {

	}
	
	/**
	 * These two carry only a caller-supplied message and have no no-arg constructor.
	 */
	public static class ATCommadException extends DraleroApiException {
		public ATCommadException(String message) {
			super(message);
		}
	}

	public static class ModemUnConnectException extends DraleroApiException {
		public ModemUnConnectException(String message) {
			super(message);
		}
	}



}
