/*
 * Logger under another name; it adds no fields or methods.
 */
package android.support.v4;

public class DebugLog extends Logger {
}
