/*
 * Immutable value grouping one directory search: base DN, LdapFilter, ScopeType and an optional
 * attribute name. All are set once by the constructor and returned unchanged by the accessors.
 */
package org.renvano.internal.security.ldap;

import org.jetbrains.annotations.Nullable;

/**
 * Where and how to search, and which attribute of the found entries to read.
 */
public class LdapSearchParams {
    private final String dn;

    private final LdapFilter filter;

    private final ScopeType scope;

    /**
     * Null is accepted and not checked, so readers must handle its absence.
     */
    @Nullable
    private final String attribute;

    public LdapSearchParams(String dn, LdapFilter filter, ScopeType scope, @Nullable String attribute) {
        this.dn = dn;
        this.filter = filter;
        this.scope = scope;
        this.attribute = attribute;
    }

    public String dn() {
        return dn;
    }

    public LdapFilter filter() {
        return filter;
    }

    public ScopeType scope() {
        return scope;
    }

    @Nullable
    public String attribute() {
        return attribute;
    }
}
