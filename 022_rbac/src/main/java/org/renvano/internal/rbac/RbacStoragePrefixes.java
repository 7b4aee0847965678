/*
 * Holds the metastorage key prefixes for RBAC records, each adding a short tag to the common
 * "gg.rbac." root.
 */
package org.renvano.internal.rbac;

/**
 * RBAC-specific metastorage key prefix constants.
 */
public final class RbacStoragePrefixes {
    private static final String RBAC_PREFIX = "gg.rbac.";
    public static final String ROLES_PREFIX = RBAC_PREFIX + "r.";
    public static final String USERS_PREFIX = RBAC_PREFIX + "u.";
    /**
     * Package-private, so only this package can build these mapping keys.
     */
    static final String USERS_TO_ROLES_PREFIX = RBAC_PREFIX + "ur.";
    static final String ROLES_TO_USERS_PREFIX = RBAC_PREFIX + "ru.";
    static final String ROLES_TO_PRIVILEGES_PREFIX = RBAC_PREFIX + "rp.";
}
