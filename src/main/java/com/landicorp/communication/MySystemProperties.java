package com.landicorp.communication;

import android.os.SystemProperties;

/**
 * Reads Android system properties ("" when a property is not set).
 */
public class MySystemProperties {

	public static String get(String key) {
		return SystemProperties.get(key);
	}
}
