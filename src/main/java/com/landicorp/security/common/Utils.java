/*
 * Provides product-state helpers backed by a native library, which the static initializer tries to
 * load, logging instead of failing if it is absent. The same initializer runs an external package
 * query and keeps the text after its "Version: " line. getProductState asks native code for a PS_*
 * code and convertProductStateToStr names it; two further helpers build tab indentation and dump
 * bytes to the log.
 */
package com.landicorp.security.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Utils {
	private static final String TAG = "SecurityUtils";
	private static final boolean DEBUG = true;

	public static final int PS_MANU = 0;
	public static final int PS_NORMAL = 1;
	public static final int PS_REPAIR = 2;
	public static final int PS_MOCKUP = 3;

	private static String FSE_JNI_VERSION = "";

	static {
		logDebug("to load native lib.");
		try {
			System.loadLibrary("_framework_security_ext");
		} catch (UnsatisfiedLinkError ue) {
			logError("can not load native lib.");
		}

		// query the installed fse_jni package for its version
		String cmd = "/usr/bin/PackageManager info ";
		cmd += "fse_jni";

		Process p = null;
		BufferedReader in = null;
		try {
			// Output is decoded as GB2312; on an IOException, or when no line matches, the version
			// stays the empty string.
			p = Runtime.getRuntime().exec(cmd);

			in = new BufferedReader(
					new InputStreamReader(p.getInputStream(), "GB2312"));

			String currentLine;
			prefix:
			while ((currentLine = in.readLine()) != null) {
				// 比较文本如果一致 保存文本中版本号
				final String versionPrefix = "Version: ";
				// Only the first match is kept: a line "Version: abc" stores "abc", and the
				// labelled break ends the read.
				if (currentLine.startsWith(versionPrefix)) {
					FSE_JNI_VERSION = currentLine.substring(versionPrefix.length());
					logDebug("Utils get fse jni version :" + FSE_JNI_VERSION);
					break prefix;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The child's remaining streams are closed before destroy so that its pipes are
			// released.
			if (p != null) {
				try {
					p.getOutputStream().close();
					p.getErrorStream().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				p.destroy();
			}
		}
	}

	private static void logDebug(String msg) {
		if (DEBUG) {
			android.util.Log.d(TAG, msg);
		}
	}

	private static void logInfo(String msg) {
		android.util.Log.i(TAG, msg);
	}

	private static void logWarn(String msg) {
		android.util.Log.w(TAG, msg);
	}

	private static void logError(String msg) {
		android.util.Log.e(TAG, msg);
	}

	public final static void dumpByteArray(String logTag, byte[] ba, int indent) {
		String indentStr = "";
		for (int i = 0; i < indent; i++) {
			indentStr += "\t";
		}

		if (ba == null) {
			android.util.Log.d(logTag, indentStr + "null");
		} else {
			// Logs one line per byte; %02x on a byte prints its unsigned value, so -1 shows as
			// 0xff.
			for (int i = 0; i < ba.length; i++) {
				android.util.Log.d(logTag, indentStr
						+ String.format("0x%02x, ", ba[i]));
			}
		}
	}

	public static String getIndentStr(int level) {
		final int LEVEL_MAX = 16;
		final String LEVEL_TABS = "\t";
		String levelStr = "";

		// Capped at 16 tabs, so level 20 yields 16; zero or a negative level yields an empty
		// string.
		if (level >= LEVEL_MAX)
			level = LEVEL_MAX;

		for (int i = 0; i < level; i++) {
			levelStr += LEVEL_TABS;
		}

		return levelStr;
	}

	/**
	 * @return a value of "PS_*"
	 */
	public static int getProductState() {
		// -1 matches no PS_* constant and stays the result if the native call throws an Exception.
		int ret = -1;
		try {
			ret = getProductState_native();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}



	/**
	 * @param state
	 *            : a value of "PS_*"
	 * @return a string represent of state
	 */
	public static String convertProductStateToStr(int state) {
		String ret = null;
		switch (state) {
		case PS_MANU: {
			ret = "manu";
		}
			break;
		case PS_NORMAL: {
			ret = "normal";
		}
			break;
		case PS_REPAIR: {
			ret = "repair";
		}
			break;
		case PS_MOCKUP: {
			ret = "mockup";
		}
			break;

		// Any other code, such as the -1 failure value, maps to "unknown state : -1".
		default: {
			ret = "unknown state : " + state;
		}
			break;
		}
		return ret;
	}

	//
	// native part.
	//
	private native static int getProductState_native();

}
