/*
 * Adds no members; its statics are ResourceHelper's, reached through this name.
 */
package android.support.v4;

public class ResourceUtil extends ResourceHelper {
}
