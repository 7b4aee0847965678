package org.renvano.internal.rbac.assignments.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when a role to drop is still assigned to users. */
public class RoleAssignmentExistsException extends IgniteException {
    public RoleAssignmentExistsException(String roleName) {
        super(RenvanoErrorGroups.Rbac.ROLE_ASSIGNMENT_EXISTS_ERR, "Role is assigned to users: " + roleName);
    }
}
