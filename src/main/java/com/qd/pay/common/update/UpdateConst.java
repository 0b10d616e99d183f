/*
 * Holds the fixed file name used for the downloaded update package.
 */
package com.qd.pay.common.update;

public class UpdateConst {
	public static final String fileName = "update.apk";
}
