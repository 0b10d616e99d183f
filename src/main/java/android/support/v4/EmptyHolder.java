/*
 * Declares a final class with no members, so it holds no state and cannot be extended.
 */
package android.support.v4;

public final class EmptyHolder {
}
