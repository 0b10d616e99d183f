package android.support.v4;

import java.util.Set;

/**
 * A push alias or tag request: action (2 set, 3 delete), tags, alias, isAliasAction = whether it
 * is an alias action.
 */
public class PushAliasRequest {

    public int action;
    public Set<String> tags;
    public String alias;
    public boolean isAliasAction;
}
