/*
 * A final class with an empty body: no fields, constructors or methods.
 */
package android.support.v4;

public final class Defaults {
}
