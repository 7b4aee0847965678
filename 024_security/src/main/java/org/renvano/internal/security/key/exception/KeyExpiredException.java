package org.renvano.internal.security.key.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when a key is past its lifetime. */
public class KeyExpiredException extends IgniteException {
    public KeyExpiredException(String message) {
        super(RenvanoErrorGroups.NodeKeyManagement.KEY_EXPIRED_ERR, message);
    }
}
