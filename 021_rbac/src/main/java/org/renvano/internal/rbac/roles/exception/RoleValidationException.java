package org.renvano.internal.rbac.roles.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when a role operation is not allowed for the role. */
public class RoleValidationException extends IgniteException {
    public RoleValidationException(String message) {
        super(RenvanoErrorGroups.Rbac.ROLE_VALIDATION_ERR, message);
    }
}
