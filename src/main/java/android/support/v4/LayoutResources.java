/*
 * Empty subclass exposing ResourceIds.LayoutResources and its members under this shorter name.
 */
package android.support.v4;

public class LayoutResources extends ResourceIds.LayoutResources {
}
