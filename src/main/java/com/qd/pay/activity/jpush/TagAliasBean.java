/*
 * Mutable holder with public fields for an action code, a tag set, an alias and an alias flag;
 * toString prints all four.
 */
package com.qd.pay.activity.jpush;

import java.util.Set;

public class TagAliasBean {

    public int action;
    public Set<String> tags;
    public String alias;
    public boolean isAliasAction;

    @Override
    public String toString() {
        // String concatenation prints null tags or alias as null; only the alias is wrapped in
        // single quotes.
        return "TagAliasBean{" +
                "action=" + action +
                ", tags=" + tags +
                ", alias='" + alias + '\'' +
                ", isAliasAction=" + isAliasAction +
                '}';
    }
}
