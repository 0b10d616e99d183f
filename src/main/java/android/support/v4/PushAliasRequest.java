package android.support.v4;

import java.util.Set;

/**
 * A push alias or tag request under the short names: a = action (2 set, 3 delete), b = tags,
 * c = alias, d = whether it is an alias action.
 */
public class PushAliasRequest {

    public int action;
    public Set<String> tags;
    public String alias;
    public boolean isAliasAction;
}
