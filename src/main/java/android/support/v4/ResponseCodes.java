/*
 * Status strings for success, failure and pending.
 */
package android.support.v4;

public class ResponseCodes {
	
	public static final String CODE_SUCCESS = "0000";
	public static final String CODE_FAILURE = "0001";
	public static final String CODE_PENDING = "0002";

}
