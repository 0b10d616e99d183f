/*
 * Empty marker interface whose use is restricted to the same library group.
 */
package android.support.v4;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface LibraryGroup {
}
