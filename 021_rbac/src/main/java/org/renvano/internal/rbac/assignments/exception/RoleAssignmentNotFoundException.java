package org.renvano.internal.rbac.assignments.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when a role assignment does not exist. */
public class RoleAssignmentNotFoundException extends IgniteException {
    public RoleAssignmentNotFoundException(String message) {
        super(RenvanoErrorGroups.Rbac.ROLE_ASSIGNMENT_NOT_FOUND_ERR, message);
    }
}
