/*
 * Role-not-found error whose message is either built from a role name, as in "Role not found: r",
 * or taken as given through fromMessage. Both entry points take a String, so a flag in the shared
 * private constructor tells the two cases apart.
 */
package org.renvano.internal.rbac.roles.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when a role does not exist. */
public class RoleNotFoundException extends IgniteException {
    public RoleNotFoundException(String roleName) {
        this(roleName, true);
    }

    private RoleNotFoundException(String text, boolean isName) {
        super(RenvanoErrorGroups.Rbac.ROLE_NOT_FOUND_ERR, isName ? "Role not found: " + text : text);
    }

    /** Uses the message as given. */
    public static RoleNotFoundException fromMessage(String message) {
        return new RoleNotFoundException(message, false);
    }
}
