package org.renvano.internal.license;

/**
 * Edition a license is issued for.
 */
public enum Edition {
    COMMUNITY,
    ENTERPRISE,
    ULTIMATE
}
