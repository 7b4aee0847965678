package org.renvano.internal.rbac.roles.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when a role with the name exists already. */
public class RoleAlreadyExistsException extends IgniteException {
    public RoleAlreadyExistsException(String roleName) {
        super(RenvanoErrorGroups.Rbac.ROLE_ALREADY_EXISTS_ERR, "Role already exists: " + roleName);
    }
}
