/*
 * IgniteException subtype that carries an int error code and a message, optionally with a cause.
 * Both constructors pass these unchanged to the superclass.
 */
package org.renvano.internal.security.ldap.exception;

import org.apache.ignite.lang.IgniteException;

/**
 * Thrown when a directory lookup for authentication fails.
 */
public class LdapAuthenticationException extends IgniteException {
    public LdapAuthenticationException(int code, String message) {
        super(code, message);
    }

    public LdapAuthenticationException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
