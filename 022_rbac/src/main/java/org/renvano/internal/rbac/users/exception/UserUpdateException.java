package org.renvano.internal.rbac.users.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when a user update is not allowed. */
public class UserUpdateException extends IgniteException {
    public UserUpdateException(String message) {
        super(RenvanoErrorGroups.Rbac.USER_UPDATE_ERR, message);
    }
}
