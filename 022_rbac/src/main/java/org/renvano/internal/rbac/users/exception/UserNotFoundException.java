/*
 * Signals a missing user by name, carrying USER_NOT_FOUND_ERR from the Rbac error group, with a
 * message that names the user.
 */
package org.renvano.internal.rbac.users.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when a user does not exist. */
public class UserNotFoundException extends IgniteException {
    public UserNotFoundException(String username) {
        super(RenvanoErrorGroups.Rbac.USER_NOT_FOUND_ERR, "User not found: " + username);
    }
}
