package org.renvano.internal.security.ldap;

/**
 * Depth of an LDAP search below its base DN.
 */
public enum ScopeType {
    ONE_LEVEL,
    SUB_TREE,
    BASE
}
