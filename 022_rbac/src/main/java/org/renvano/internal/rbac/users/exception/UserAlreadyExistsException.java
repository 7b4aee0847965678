package org.renvano.internal.rbac.users.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when a user with the name exists already. */
public class UserAlreadyExistsException extends IgniteException {
    public UserAlreadyExistsException(String username) {
        super(RenvanoErrorGroups.Rbac.USER_ALREADY_EXISTS_ERR, "User already exists: " + username);
    }
}
