/*
 * Adds no members to ResourceIds.StyleResources and only gives it a top-level name.
 */
package android.support.v4;

public class StyleResources extends ResourceIds.StyleResources {
}
