/*
 * Exposes ResourceIds.ColorResources in this package without adding any members.
 */
package android.support.v4;

public class ColorResources extends ResourceIds.ColorResources {
}
