/*
 * Exposes android.support.v4.ResourceHelper under this package, adding no members.
 */
package com.qd.common.commonutils;

public class ResourceUtil extends android.support.v4.ResourceHelper {
}
