/*
 * Exposes android.support.v4.Logger under this package, adding no members.
 */
package com.qd.common.commonutils;

public class LogUtils extends android.support.v4.Logger {
}
