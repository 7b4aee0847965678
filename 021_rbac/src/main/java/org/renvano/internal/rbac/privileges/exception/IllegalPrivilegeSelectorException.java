package org.renvano.internal.rbac.privileges.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when a selector lacks a name its object type needs.
 */
public class IllegalPrivilegeSelectorException extends IgniteException {
    public IllegalPrivilegeSelectorException(String message) {
        super(RenvanoErrorGroups.Rbac.ILLEGAL_PRIVILEGE_SELECTOR_ERR, message);
    }
}
