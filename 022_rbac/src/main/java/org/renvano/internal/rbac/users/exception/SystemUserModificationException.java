package org.renvano.internal.rbac.users.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** Thrown on an attempt to change a built-in user or role. */
public class SystemUserModificationException extends IgniteException {
    public SystemUserModificationException(String message) {
        super(RenvanoErrorGroups.Rbac.SYSTEM_USER_MODIFICATION_ERR, message);
    }
}
