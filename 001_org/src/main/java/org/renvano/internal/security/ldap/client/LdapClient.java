/*
 * One-call contract: authenticate returns the user with its groups, or throws
 * LdapAuthenticationException when the lookup fails.
 */
package org.renvano.internal.security.ldap.client;

import org.renvano.internal.security.ldap.LdapUserContext;
import org.renvano.internal.security.ldap.exception.LdapAuthenticationException;

/**
 * Authenticates users against a directory.
 */
public interface LdapClient {
    LdapUserContext authenticate(String username, String password) throws LdapAuthenticationException;
}
