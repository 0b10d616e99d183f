/*
 * Exposes ResourceIds.IdResources under this package's top-level name, adding nothing.
 */
package android.support.v4;

public class IdResources extends ResourceIds.IdResources {
}
