/*
 * An empty class: it declares no fields, methods or constructors.
 */
package android.support.v4;

public class SessionHolder {
}
