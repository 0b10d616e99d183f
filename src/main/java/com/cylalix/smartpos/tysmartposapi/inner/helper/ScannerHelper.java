/*
 * Empty scanner helper class with no fields or methods.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

public class ScannerHelper {
}
