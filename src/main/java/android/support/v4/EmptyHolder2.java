/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package android.support.v4;

public class EmptyHolder2 {
}
