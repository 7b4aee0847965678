package org.renvano.internal.rbac.assignments.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when a role to drop is still granted. */
public class RoleGrantedException extends IgniteException {
    public RoleGrantedException(String roleName) {
        super(RenvanoErrorGroups.Rbac.ROLE_GRANTED_ERR, "Role is granted: " + roleName);
    }
}
