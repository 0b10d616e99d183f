/*
 * Represents a signature-pad failure. The constructor passes a fixed category byte and one of four
 * short codes to the parent, and getErrorReason maps that code to a Chinese message.
 */
package com.dralero.dev.error;

public class SignaturePadException extends DeviceIndicationException {
	
	public static final short EXP_HANDSHAKE_ERROR = 1;
	public static final short EXP_SIGNATURE_CANCLED = 2;
	public static final short EXP_SIGNATURE_TIMEOUT = 3;
	public static final short EXP_SIGNATUREPAD_NOT_READY = 4;
	
	public SignaturePadException(short errorId)
	{
		super((byte) -122, errorId);
	}

	@Override
	public String getErrorReason() {
		
		String reason = "";
		
		// Any unknown code, including zero or a negative value, falls through to the generic
		// pad-error text.
		switch (this.getErrorId()) {
		case EXP_HANDSHAKE_ERROR:
			reason = "握手失败";
			break;
		case EXP_SIGNATURE_CANCLED:
			reason = "签名取消";
			break;
		case EXP_SIGNATURE_TIMEOUT:
			reason = "签名超时";
			break;
		case EXP_SIGNATUREPAD_NOT_READY:
			reason = "签名板未准备好";
			break;
		default:
			reason = "签名板错误";
			break;
		}
		return reason;
	}

}
