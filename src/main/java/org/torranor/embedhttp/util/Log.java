/*
 * Passes error and debug messages to android.util.Log only while the static TEST flag is true;
 * otherwise every call returns at once.
 */
package org.torranor.embedhttp.util;

public final class Log {
	public static boolean TEST = false;
	
	public static void e(String tag, String msg) {
		if (!TEST) return;
		android.util.Log.e(tag, msg);
	}
	
	public static void e(String tag, String msg, Throwable tr) {
		if (!TEST) return;
		android.util.Log.e(tag, msg, tr);
	}
	
	public static void d(String tag, String msg) {
		if (!TEST) return;
		android.util.Log.d(tag, "========"+msg+"======");
	}
	
	public static void d(String tag, String msg, Throwable tr) {
		if (!TEST) return;
		android.util.Log.d(tag, msg, tr);
	}
}
