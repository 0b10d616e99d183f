/*
 * Supplies the current payment channel as a string through a single getter.
 */
package android.support.v4;

public interface PayChannelProvider {
    String getPayChannel();
}
