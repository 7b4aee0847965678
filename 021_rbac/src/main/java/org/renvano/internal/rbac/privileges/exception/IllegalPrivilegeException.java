/*
 * Raised for a privilege that cannot be used, built either from a plain message or from an action
 * and a selector that do not fit each other.
 */
package org.renvano.internal.rbac.privileges.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Selector;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when a privilege is malformed or its selector does not fit its action.
 */
public class IllegalPrivilegeException extends IgniteException {
    public IllegalPrivilegeException(String message) {
        super(RenvanoErrorGroups.Rbac.ILLEGAL_PRIVILEGE_ERR, message);
    }

    public IllegalPrivilegeException(Action action, Selector selector) {
        // The message names the action and the object type, then appends the raw selector after a
        // space when it is not null.
        this("Action " + action.name() + " is not applicable to " + selector.objectType().name()
                + (selector.toRawString() == null ? "" : " " + selector.toRawString()));
    }
}
