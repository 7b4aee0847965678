package org.renvano.internal.rbac.privileges.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when the current user lacks a required privilege.
 */
public class AuthorizationException extends IgniteException {
    public AuthorizationException(String message) {
        super(RenvanoErrorGroups.Rbac.AUTHORIZATION_FAILED_ERR, message);
    }
}
